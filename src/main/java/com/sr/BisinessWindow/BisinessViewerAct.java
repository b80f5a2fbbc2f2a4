/*
 * Shows the user's remaining shuffle count and a purchase panel, and switches between the two.
 * onCreate loads ParceWrapper state, inflates the layout and runs init, which finds the views,
 * creates the billing and Facebook helpers and wires one shared click listener. onResume saves
 * ParceWrapper state and refreshes the status overlays and social buttons from BisinessHelper.
 * Lifecycle calls are forwarded to the Facebook wrapper and StartStopHelper. Those forwards
 * dereference fields set in init, so init must run in onCreate before any other lifecycle step.
 */
package com.sr.BisinessWindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.StartStopHelper;
import com.parse.Parse;
import com.evveza.bisinesswindow.R;
import com.sr.DialogWrapper.ProgressDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.SocialNetwotk;
import com.sr.bisiness.Status;
import com.sr.inApp.InAppHelper;
import com.sr.social.FacebookWrapper;

public class BisinessViewerAct extends Activity
{
	/**
	 * Public so the click listener can call share on it; it is built in init from the saved state
	 * and used without a null check in onPause, onResume and onDestroy.
	 */
	public FacebookWrapper facebook;

	private ImageView subsStatusView;
	private ImageView butFB, butTwitter, butVK, butInst;

	private View buyView, residueView, backButton, butFill;
	private View subsCurtain, shuffleCountCurtain;
	private View butPremium, but10shuffle, but25shuffle, butSubs;
	private TextView shuffleCount;
	private BisinessViewerClickListner clickListner;

	private InAppHelper inAppHelper;

	@Override protected void onStart()
	{
		super.onStart();
		StartStopHelper.start(this);
		Log.d("inapp", "onStart");
	}
	
	@Override protected void onStop()
	{
		super.onStop();
		StartStopHelper.stop(this);		
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		facebook.pause();
		StartStopHelper.pause(this);
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		facebook.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

		ParceWrapper.load(this);
		setContentView(R.layout.bisinessview);
		// init must come before showResidueView, because that method uses buyView, residueView and
		// shuffleCount, which init looks up.
		init(savedInstanceState);
		showResidueView();
		
		StartStopHelper.create(this);
		
		Log.d("inapp", "onCreate");
	}

	@Override protected void onResume()
	{
		super.onResume();
		ProgressDialogHelper.setActivity(this);
		facebook.resume();
		// Runs on every resume, so purchases or posts made in activities launched from here show
		// up when the user returns.
		ParceWrapper.save(this);
		updateAppStatus();
		
		StartStopHelper.resume(this);
		Log.d("inapp", "onResume");
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		facebook.saveInstanceState(outState);
	}

	public void init(Bundle savedInstanceState)
	{
		Log.i("inapp", "Begin init vussines View");
		
		this.inAppHelper = new InAppHelper();
		// Billing is only initialised when a network is available; otherwise InternetConnection
		// shows an alert, and the helper stays created but uninitialised, so the listener still
		// receives a non-null object.
		if( InternetConnection.isNetworkAvailable(this) )
			this.inAppHelper.init(this);
			
		this.facebook = new FacebookWrapper(this, savedInstanceState);
		residueView = findViewById(R.id.residueRelative);
		buyView = findViewById(R.id.buyRelative);
		shuffleCountCurtain = findViewById(R.id.iv_plug_now);
		subsCurtain = findViewById(R.id.iv_plug_sub);
		subsStatusView = (ImageView) findViewById(R.id.iv_sub);

		backButton = findViewById(R.id.iv_back);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});

		butFill = findViewById(R.id.buttonFill);
		butPremium = findViewById(R.id.btn_premium);
		but10shuffle = findViewById(R.id.btn_10);
		but25shuffle = findViewById(R.id.btn_25);
		butSubs = findViewById(R.id.btn_1_month);
		butFB = (ImageView) findViewById(R.id.buttonFacebook);
		butTwitter = (ImageView) findViewById(R.id.buttonTwitter);
		butVK = (ImageView) findViewById(R.id.buttonVK);
		butInst = (ImageView) findViewById(R.id.buttonInst);
		shuffleCount = (TextView) findViewById(R.id.tv_count);

		// A single listener serves the fill, purchase and social buttons; it tells them apart by
		// view id.
		clickListner = new BisinessViewerClickListner(this, this.inAppHelper);

		// The social buttons are not wired here; updateAppStatus attaches the listener only to
		// networks that allow posting.
		butFill.setOnClickListener(clickListner);
		butPremium.setOnClickListener(clickListner);

		but10shuffle.setOnClickListener(clickListner);
		but25shuffle.setOnClickListener(clickListner);
		butSubs.setOnClickListener(clickListner);
	}

	@Override public void onBackPressed()
	{
		// Back first closes the purchase panel and returns to the count view; only a second press
		// finishes the activity.
		if (buyView.getVisibility() == View.VISIBLE)
			showResidueView();
		else
			finish();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Pass on the activity result to the helper for handling
	    if (inAppHelper != null && inAppHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	    	Log.i("inapp", "onActivityResult handled by IABUtil.");
	    } 
	    
	    // Facebook always receives the result as well, whether or not billing handled it.
	    if (facebook != null)
			facebook.activityResult(requestCode, resultCode, data);
	}

	public void showBuyView()
	{
		buyView.setVisibility(View.VISIBLE);
		residueView.setVisibility(View.GONE);
	}

	public void showResidueView()
	{

		buyView.setVisibility(View.GONE);
		residueView.setVisibility(View.VISIBLE);
		correctShuffleCount();
	}

	public void correctShuffleCount()
	{
		int count = BisinessHelper.get(this).getTotalShuffleCount();
		// Below 5 the count is red and from 5 up it is green: 4 shows red, 5 shows green.
		if (count < 5)
			shuffleCount.setTextColor(Color.RED);
		else
			shuffleCount.setTextColor(Color.GREEN);

		shuffleCount.setText(String.valueOf(count));
	}

	public void updateAppStatus()
	{
		correctShuffleCount();
		// Both overlays are cleared before the switch so a status change between resumes does not
		// leave the old overlay; a status with no case leaves both clear.
		subsCurtain.setAlpha(0);
		shuffleCountCurtain.setAlpha(0);

		switch (BisinessHelper.get(this).nowAppStatus)
		{
			// ORIGIN dims the subscription area and shows a cross; PREMIUM dims both areas;
			// SUBSCRIBE dims the shuffle-count area and shows a circle.
			case ORIGIN:
				subsCurtain.setAlpha(0.7f);
				subsStatusView.setImageDrawable(getResources().getDrawable(R.drawable.crossred));
				break;
			case PREMIUM:
				shuffleCountCurtain.setAlpha(0.7f);
				subsCurtain.setAlpha(0.7f);
				break;
			case SUBSCRIBE:
				shuffleCountCurtain.setAlpha(0.7f);
				subsStatusView.setImageDrawable(getResources().getDrawable(R.drawable.circle));
				break;
		}

		// An unavailable network gets its inactive image. A listener attached on an earlier resume
		// stays in place, so the listener checks availability again on click.
		if (BisinessHelper.get(this).isPostAvialable(SocialNetwotk.FACEBOOK))
			this.butFB.setOnClickListener(clickListner);
		else
			this.butFB.setImageDrawable(getResources().getDrawable(R.drawable.facebook_inactive));
		
		if (BisinessHelper.get(this).isPostAvialable(SocialNetwotk.TWITTER))
			this.butTwitter.setOnClickListener(clickListner);
		else
			this.butTwitter.setImageDrawable(getResources().getDrawable(R.drawable.twitter_inactive));

		if (BisinessHelper.get(this).isPostAvialable(SocialNetwotk.VK))
			this.butVK.setOnClickListener(clickListner);
		else
			this.butVK.setImageDrawable(getResources().getDrawable(R.drawable.vk_inactive));

		if (BisinessHelper.get(this).isPostAvialable(SocialNetwotk.INST))
			this.butInst.setOnClickListener(clickListner);
		else
			this.butInst.setImageDrawable(getResources().getDrawable(R.drawable.instagram_inactive));
	}
}
