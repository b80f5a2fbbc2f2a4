/*
 * Keeps one signer and the request token in fields, because the flow spans two SignIn tasks that
 * must run in order. onCreate sets the consumer secret and starts SignIn with no argument;
 * requestToken stores the request token and returns the authorize URL, which onPostExecute loads.
 * When the WebView reaches the callback, a second SignIn with the verifier calls accessToken,
 * which reuses that stored token. It then returns null, and that null closes the screen.
 */
package com.sr.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.ixdalix.StartStopHelper;

import java.io.IOException;

/**
 * Signs in to Twitter with OAuth 1.0a: a request token, then Twitter's authorize page in a
 * WebView, where the user signs in and approves the app. Twitter then sends the WebView on to the
 * callback with the verifier, which is traded for the access token; the token goes to the
 * CredentialStore and the screen closes.
 */
public class OAuthAccessTokenActivity extends Activity
{
	/**
	 * Shared by both token requests.
	 */
	private final HttpTransport transport = new NetHttpTransport();
	/**
	 * Built up across the flow: the consumer secret is set in onCreate and the request token's
	 * secret in accessToken, so both requests sign with the same object.
	 */
	private final OAuthHmacSigner signer = new OAuthHmacSigner();
	/**
	 * Null until requestToken succeeds; accessToken reads its token and secret, so it only works
	 * after step one.
	 */
	private OAuthCredentialsResponse temporary;
	/**
	 * Kept so onPostExecute can load the authorize page into it.
	 */
	private WebView web;

	@Override
	protected void onStart()
	{
		super.onStart();
		// Only create, start and stop are reported to StartStopHelper here.
		StartStopHelper.start(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		StartStopHelper.stop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartStopHelper.create(this);
		web = new WebView(this);
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Twitter's own pages load normally; only the callback is caught, and it is never
				// loaded.
				if (!url.startsWith(TwitterUtils.CALLBACK_URL))
					return false;
				// e.g. a callback carrying ?oauth_token=t&oauth_verifier=v gives "v"; a redirect
				// without a verifier closes the screen.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null)
					finish();
				else
					new SignIn().execute(verifier);
				return true;
			}
		});
		setContentView(web);
		// Set before the first SignIn, so the request-token call is already signed with the
		// consumer secret.
		signer.clientSharedSecret = TwitterUtils.CONSUMER_SECRET;
		// No argument selects step one.
		new SignIn().execute();
	}

	/**
	 * Without a verifier: gets the request token and shows the authorize page. With the verifier:
	 * gets the access token, stores it and closes the screen. A failure is logged and closes it.
	 */
	private class SignIn extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... verifier)
		{
			try
			{
				// The varargs array is empty for execute() and holds one verifier for
				// execute(verifier).
				if (verifier.length == 0)
					return requestToken();
				// After a successful exchange this falls through to return null, which closes the
				// screen just as a failure does.
				accessToken(verifier[0]);
			} catch (IOException e)
			{
				Log.d("AndroidTwitterOauth1", "Sign in failed: " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String authorizePage)
		{
			// null covers both the finished second step and any failure; a non-null value is only
			// ever the authorize URL.
			if (authorizePage == null)
				finish();
			else
				web.loadUrl(authorizePage);
		}
	}

	private String requestToken() throws IOException
	{
		OAuthGetTemporaryToken requestToken = new OAuthGetTemporaryToken(TwitterUtils.api() + "/oauth/request_token");
		requestToken.transport = transport;
		requestToken.signer = signer;
		requestToken.consumerKey = TwitterUtils.CONSUMER_KEY;
		// Twitter redirects to this callback after approval, and the WebView client matches on the
		// same constant.
		requestToken.callback = TwitterUtils.CALLBACK_URL;
		// Signed with the consumer secret only, since no token secret exists yet.
		temporary = requestToken.execute();

		OAuthAuthorizeTemporaryTokenUrl authorize = new OAuthAuthorizeTemporaryTokenUrl(TwitterUtils.api() + "/oauth/authorize");
		// The authorize URL carries only the request token.
		authorize.temporaryToken = temporary.token;
		return authorize.build();
	}

	private void accessToken(String verifier) throws IOException
	{
		// From here the signer holds both secrets, the consumer's and the request token's, which
		// the access-token request needs.
		signer.tokenSharedSecret = temporary.tokenSecret;
		OAuthGetAccessToken accessToken = new OAuthGetAccessToken(TwitterUtils.api() + "/oauth/access_token");
		accessToken.transport = transport;
		accessToken.signer = signer;
		accessToken.consumerKey = TwitterUtils.CONSUMER_KEY;
		accessToken.temporaryToken = temporary.token;
		accessToken.verifier = verifier;
		OAuthCredentialsResponse access = accessToken.execute();

		// Stores token then secret, in that order; TwitterUtils.sendTweet reads credentials[0] as
		// the token and credentials[1] as the secret.
		new SharedPreferencesCredentialStore(PreferenceManager.getDefaultSharedPreferences(this))
				.write(new String[] { access.token, access.tokenSecret });
	}
}
