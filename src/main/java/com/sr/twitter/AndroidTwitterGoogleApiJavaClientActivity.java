/*
 * Shows a Twitter repost screen and sends a fixed tweet in the background as soon as the screen is
 * created, using the token pair kept in the default SharedPreferences. onCreate builds the top
 * panel, opens a spinner through ProgressDialogHelper and starts ApiCallExecutor. The task sends
 * the tweet, records the post with BisinessHelper and shows a thanks alert on the UI thread, and
 * onPostExecute closes the spinner whether or not sending failed. The post button opens
 * OAuthAccessTokenActivity, and onResume closes the screen once BisinessHelper reports that no
 * Twitter post is available.
 */
package com.sr.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.StartStopHelper;
import com.evveza.bisinesswindow.R;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.DialogWrapper.ProgressDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;

public class AndroidTwitterGoogleApiJavaClientActivity extends Activity
{
	private SharedPreferences prefs;
	private Activity act;
	private Resources res;
	private View backButton;
	private ImageView socialNetIcon;
	private TextView socialNetName;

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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartStopHelper.create(this);
		setContentView(R.layout.repost);
		configTopPanel();

		// prefs and res must be set before performApiCall, since the background task reads both of
		// them.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		res = getResources();
		act = this;

		View launchOauth = findViewById(R.id.btn_post);
		launchOauth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent().setClass(v.getContext(), OAuthAccessTokenActivity.class));
			}
		});

		// The spinner must be open before the task starts, because onPostExecute closes it; a
		// failed send still reaches onPostExecute, as the exception is caught inside
		// doInBackground.
		ProgressDialogHelper.setActivity(this);
		ProgressDialogHelper.show(ProgressDialog.STYLE_SPINNER);
		ProgressDialogHelper.setDialogMessageAndProgress("Waiting Twitter..", 0);

		performApiCall();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		StartStopHelper.resume(this);
		// Runs on every resume, including a return from OAuthAccessTokenActivity, so the screen
		// closes as soon as the post is no longer available.
		if (!BisinessHelper.get(this).isPostAvialable(SocialNetwotk.TWITTER))
			finish();
	}

	private void performApiCall()
	{
		new ApiCallExecutor().execute();
	}

	private class ApiCallExecutor extends AsyncTask<Uri, Void, Void>
	{
		@Override
		protected Void doInBackground(Uri... params)
		{
			try
			{
				// Any exception from reading the string or sending the tweet is caught below and
				// logged, and then the post is not recorded and no alert is shown.
				String tweet = res.getString(R.string.twietMSG);

				TwitterUtils.sendTweet(prefs, tweet);
				Log.d("AndroidTwitterOauth1", "Tweet send!");
				BisinessHelper.get(null).postToSocialNetwork(SocialNetwotk.TWITTER);
				// The alert is a dialog, so it is made on the UI thread.
				act.runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialogHelper.alertTnxToPost(act, Constants.SocialAddition, true);
					}
				});
			} catch (Exception ex)
			{
				Log.d("AndroidTwitterOauth1", "Tweet not send!");
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			ProgressDialogHelper.close();

		}
	}

	public void configTopPanel()
	{
		backButton = findViewById(R.id.iv_back);
		socialNetIcon = (ImageView) findViewById(R.id.iv_social);
		socialNetName = (TextView) findViewById(R.id.tv_label);

		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		socialNetIcon.setImageDrawable(getResources().getDrawable(R.drawable.twitter_icon));
		socialNetName.setText("Twitter");
	}
}
