/*
 * Runs an Instagram sign-in and follow from one screen. A tap on btn_connect swaps the login
 * layout for a WebView on the authorize page. When Instagram redirects to REDIRECT_URI, the
 * WebView client copies the token from the URL fragment into the token field and starts
 * ShowUserAndFollow. That task works on a worker thread: it reads the user's profile and picture,
 * hands them to the UI, then sends the follow, and its result decides between closing the screen
 * and crediting the post. Every lifecycle step is also reported to StartStopHelper after the
 * framework's own.
 */
package com.sr.instagram;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.bisinesswindow.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.ixdalix.StartStopHelper;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The Instagram screen: btn_connect signs in through Instagram's authorize page in a WebView,
 * whose redirect carries the access token. The screen then shows the signed-in user and follows
 * the app's account; the follow gives the pages once and thanks the user. Instagram's server is
 * at the base URL that the system property "instagram.api" gives, Instagram's own when it is not
 * set.
 */
public class InstagramSubscriptionAct extends Activity
{
	/**
	 * Sent as client_id in the authorize URL.
	 */
	public static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	/**
	 * Sent as redirect_uri, and also the prefix the WebView client watches for, so this URL is
	 * caught and never loaded.
	 */
	public static final String REDIRECT_URI = "x-oauthflow-instagram://callback";
	/**
	 * Account name placed in the relationship path, so the follow targets
	 * /v1/users/<APP_ACCOUNT>/relationship.
	 */
	static final String APP_ACCOUNT = "shufflereader";

	/**
	 * One request factory with no initializer, shared by every request of the task; the token
	 * travels as a query parameter, not a header.
	 */
	private final HttpRequestFactory http = new NetHttpTransport().createRequestFactory();
	/**
	 * Written on the UI thread by the redirect handler and read by ShowUserAndFollow on its worker
	 * thread; the task only starts when it is non-null.
	 */
	private String token;

	public static String api()
	{
		// Read on every call, so a change to the property takes effect on the next URL built.
		return System.getProperty("instagram.api", "https://api.instagram.com");
	}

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
		// This layout lasts only until the first tap: signIn replaces it with the WebView, and the
		// user screen later replaces that.
		setContentView(R.layout.activity_inst_login);
		findViewById(R.id.btn_connect).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signIn();
			}
		});
	}

	private void signIn()
	{
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every other URL, Instagram's own login pages included, loads normally inside the
				// WebView.
				if (!url.startsWith(REDIRECT_URI))
					return false;
				// The token comes back in the fragment, e.g. a fragment of access_token=abc gives
				// "abc", since "access_token=" is 13 characters long.
				String fragment = Uri.parse(url).getFragment();
				token = fragment != null && fragment.startsWith("access_token=") ? fragment.substring(13) : null;
				// A denied or failed sign-in redirects without an access_token fragment, so the
				// screen simply closes.
				if (token == null)
					finish();
				else
					new ShowUserAndFollow().execute();
				// Returning true keeps the WebView from trying to load the custom scheme.
				return true;
			}
		});
		// From here the WebView fills the window and the login button is gone.
		setContentView(web);
		GenericUrl authorize = new GenericUrl(api() + "/oauth/authorize/");
		authorize.set("client_id", CLIENT_ID);
		authorize.set("redirect_uri", REDIRECT_URI);
		// response_type=token asks for the token directly in the redirect, so no code exchange and
		// no client secret are needed.
		authorize.set("response_type", "token");
		web.loadUrl(authorize.build());
	}

	/**
	 * Gets the user and their picture, shows them, then follows the app's account. A failure is
	 * logged and closes the screen.
	 */
	private class ShowUserAndFollow extends AsyncTask<Void, Object, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				// Step one: the signed-in user, whose data object holds profile_picture, full_name
				// and username.
				GenericUrl self = new GenericUrl(api() + "/v1/users/self/");
				self.set("access_token", token);
				JSONObject user = new JSONObject(http.buildGetRequest(self).execute().parseAsString()).getJSONObject("data");
				// The picture is fetched and decoded here on the worker thread; publishProgress
				// passes the JSON and the bitmap to onProgressUpdate on the UI thread as user[0]
				// and user[1].
				publishProgress(user, BitmapFactory.decodeStream(http.buildGetRequest(
						new GenericUrl(user.getString("profile_picture"))).execute().getContent()));

				// Step two: a POST of action=follow to the app account's relationship endpoint.
				GenericUrl relationship = new GenericUrl(api() + "/v1/users/" + APP_ACCOUNT + "/relationship");
				relationship.set("access_token", token);
				JSONObject follow = new JSONObject(http.buildPostRequest(relationship,
						new UrlEncodedContent(Collections.singletonMap("action", "follow"))).execute().parseAsString());
				// Only an outgoing_status of "follows" counts as success; any other status returns
				// false and closes the screen.
				return "follows".equals(follow.getJSONObject("data").getString("outgoing_status"));
			} catch (Exception e)
			{
				Log.d("Instagram", "Follow failed: " + e);
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Object... user)
		{
			// The indexes follow the publishProgress call: the JSON first, the bitmap second.
			JSONObject data = (JSONObject) user[0];
			// This swaps out the WebView, so the views found below belong to activity_sub_inst.
			setContentView(R.layout.activity_sub_inst);
			((ImageView) findViewById(R.id.iv_user)).setImageBitmap((Bitmap) user[1]);
			((TextView) findViewById(R.id.tv_name)).setText(data.optString("full_name"));
			((TextView) findViewById(R.id.tv_username)).setText("@" + data.optString("username"));
		}

		@Override
		protected void onPostExecute(Boolean followed)
		{
			// followed is never null, because doInBackground returns a boolean on every path.
			if (!followed)
			{
				finish();
				return;
			}
			// Crediting runs only after a confirmed follow; the screen stays open under the thanks
			// dialog.
			BisinessHelper.get(InstagramSubscriptionAct.this).postToSocialNetwork(SocialNetwotk.INST);
			AlertDialogHelper.alertTnxToPost(InstagramSubscriptionAct.this, Constants.SocialAddition, true);
		}
	}
}
