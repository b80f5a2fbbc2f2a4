/*
 * Shares the app to Facebook through the Facebook SDK's session API. share() shows a progress
 * spinner, then either logs in or presents a dialog: the native share dialog when the installed
 * Facebook app supports it, otherwise the web feed dialog. When login succeeds it calls share()
 * again. Native dialog results come back through activityResult and feed dialog results through
 * its listener; both close the spinner and, on a confirmed post, record the post with
 * BisinessHelper and show a thank-you alert. The host activity must forward its lifecycle calls so
 * that UiLifecycleHelper can track the session and any pending dialog call.
 */
package com.sr.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.evveza.bisinesswindow.R;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.DialogWrapper.ProgressDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;

import java.util.Arrays;
import java.util.List;

public class FacebookWrapper {

	private Activity _act;
	private Resources _res;
	
	//Facebook
	private UiLifecycleHelper uiHelper;
	
	/**
	 * Set to true only after a successful me request in login; nothing here resets it, so share
	 * also checks that an active session still exists.
	 */
	private boolean isLogin = false;

	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");	

	
	public FacebookWrapper(Activity act,Bundle savedInstanceState) {
		create(act, savedInstanceState);
	}
	
	public void create(Activity act, Bundle savedInstanceState) {		
		_act = act;
		_res = _act.getResources();
		// The helper gets no status callback, so session changes reach this class only through the
		// callback that login passes to openActiveSession.
		uiHelper = new UiLifecycleHelper(_act, null);
		uiHelper.onCreate(savedInstanceState);
	}
	
	/**
	 * Must be called from the activity's onActivityResult; the helper matches the result to the
	 * call tracked in publishShareDialog and then runs this callback.
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(
							FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						ProgressDialogHelper.close();
						Log.e("FACEBOOK",
								String.format("Error: %s", error.toString()));
					}
					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall,
							Bundle data) {						
						ProgressDialogHelper.close();						
						Log.i("FACEBOOK", "Success!");
						boolean complete = FacebookDialog
								.getNativeDialogDidComplete(data);
						Log.i("FACEBOOK", "complete: " + complete);
						Log.i("FACEBOOK",
								"Completion gesture: "
										+ FacebookDialog
												.getNativeDialogCompletionGesture(data));
						// Only the "post" completion gesture counts as a share; a cancel or any
						// other gesture just closes the spinner.
						if ("post".equals(FacebookDialog.getNativeDialogCompletionGesture(
								data))) {
							BisinessHelper.get(_act).postToSocialNetwork(SocialNetwotk.FACEBOOK);
							AlertDialogHelper.alertTnxToPost(_act, Constants.SocialAddition, false);
						}
					}
				});
	}

	public void resume() {
		uiHelper.onResume();
	}

	public void saveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public void pause() {
		uiHelper.onPause();
	}

	public void destroy() {
		uiHelper.onDestroy();
	}

	public void publishFeedDialog() {

		Bundle params = new Bundle();
		params.putString("name", "Shuffle Scan PDF Reader");
		params.putString("caption", _res.getString(R.string.FBcaption));
		params.putString("description", _res.getString(R.string.FBdisc));
		params.putString("link", "http://www.sample-app.example");
		params.putString("picture",
				"http://i59.tinypic.com/24xpheu.jpg");
		// share reaches this point only when an active session is non-null.
		Session ses = Session.getActiveSession();
		
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(_act, ses,
				params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				ProgressDialogHelper.close();
				// The outcomes are: no error with a post_id, which records the post; no error
				// without a post_id, which is treated as cancelled; a cancel exception, which
				// shows the cancel toast; and any other error, which shows the error toast. The
				// spinner is closed before any of these.
				if (error == null) {					
					final String postId = values.getString("post_id");
					if (postId != null) {
						BisinessHelper.get(_act).postToSocialNetwork(SocialNetwotk.FACEBOOK);
						AlertDialogHelper.alertTnxToPost(_act, Constants.SocialAddition, false);
					} else {
						Toast.makeText(_act
								.getApplicationContext(),
								"Publish cancelled", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (error instanceof FacebookOperationCanceledException) {
					Toast.makeText(_act
							.getApplicationContext(),
							"Publish cancelled", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_act
							.getApplicationContext(),
							"Error posting story", Toast.LENGTH_SHORT).show();
				}
			}

		}).build();
		feedDialog.show();
	}

	public void publishShareDialog() {
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(_act)
				.setName("Shuffle Scan PDF Reader")
				.setCaption(
						_res.getString(R.string.FBcaption))
				.setDescription(
						_res.getString(R.string.FBdisc))
				.setLink("http://www.sample-app.example")
				.setPicture(
						"http://i59.tinypic.com/24xpheu.jpg").build();
		// Tracking the pending call lets uiHelper route the native dialog's result to the callback
		// in activityResult.
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	public void share() {
		// The spinner is shown before branching. It is closed by the dialog callbacks, or by login
		// when sign-in raises an exception.
		ProgressDialogHelper.show(ProgressDialog.STYLE_SPINNER);
		ProgressDialogHelper.setDialogMessageAndProgress("Waiting Facebook..", 0);
		if (isLogin && Session.getActiveSession() != null) {
			// canPresentShareDialog checks whether the installed Facebook app supports the native
			// share dialog; the web feed dialog is the fallback.
			if (FacebookDialog.canPresentShareDialog(
					_act .getApplicationContext(),FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				publishShareDialog();
			} else {
				publishFeedDialog();
			}
		} else {
			login();
		}
	}

	private void login() {
		// When the session opens, this callback issues a me request, and one that returns a user
		// calls share() again.
		Session.openActiveSession(_act, true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				// A failed or cancelled sign-in closes the progress dialog that share() opened.
				if (exception != null)
					ProgressDialogHelper.close();
				// The status callback fires for every state change, for example while the session
				// is still opening; only OPENED goes on to the me request.
				if (state != SessionState.OPENED)
					return;
				Request.newMeRequest(session,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								// A null user leaves isLogin false and does not call share again.
								if (user != null) {
									isLogin = true;
									Log.d("FACEBOOK",
											"complete user name = "
													+ user.getName());
									Toast.makeText(_act,
											"Welcome, " + user.getName(),
											Toast.LENGTH_SHORT).show();
									// On re-entry isLogin is true, so share takes a dialog branch
									// as long as the active session is still non-null.
									share();
								}
							}
						}).executeAsync();
			}
		});
	}
}
