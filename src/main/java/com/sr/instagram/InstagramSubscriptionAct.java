package com.sr.instagram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evveza.android.free.R;
import com.ixdalix.StartStopHelper;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;

import local.InstagramServer;

/**
 * The Instagram screen, done as VKAct and VKListner do theirs: the user signs in, then follows
 * the app's account; a follow gives the pages once and thanks the user.
 */
public class InstagramSubscriptionAct extends Activity
{
	static final String APP_ACCOUNT = "shufflereader";

	@Override
	protected void onStart()
	{
		super.onStart();
		StartStopHelper.start(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		StartStopHelper.stop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StartStopHelper.pause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StartStopHelper.resume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartStopHelper.create(this);
		setContentView(R.layout.activity_inst_login);
		findViewById(R.id.btn_connect).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InstagramServer.signIn(new InstagramServer.Callback<InstagramServer.User>()
				{
					public void done(InstagramServer.User user)
					{
						showUser(user);
					}
				});
			}
		});
	}

	private void showUser(final InstagramServer.User user)
	{
		setContentView(R.layout.activity_sub_inst);
		((TextView) findViewById(R.id.tv_name)).setText(user.fullName);
		((TextView) findViewById(R.id.tv_username)).setText("@" + user.username);
		findViewById(R.id.imgLogo).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InstagramServer.follow(user, APP_ACCOUNT, new InstagramServer.Callback<String>()
				{
					public void done(String followId)
					{
						BisinessHelper.get(InstagramSubscriptionAct.this).postToSocialNetwork(SocialNetwotk.INST);
						AlertDialogHelper.alertTnxToPost(InstagramSubscriptionAct.this, Constants.SocialAddition, true);
					}
				});
			}
		});
	}
}
