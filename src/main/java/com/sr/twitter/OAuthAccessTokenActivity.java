package com.sr.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.ixdalix.StartStopHelper;

import java.io.IOException;

/**
 * Signs in to Twitter with OAuth 1.0a: a request token, the user's approval at the authorize
 * page, then the access token, which goes to the CredentialStore; then the screen closes.
 */
public class OAuthAccessTokenActivity extends Activity
{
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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartStopHelper.create(this);
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					signIn();
				} catch (IOException e)
				{
					Log.d("AndroidTwitterOauth1", "Sign in failed: " + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				finish();
			}
		}.execute();
	}

	private void signIn() throws IOException
	{
		HttpTransport transport = new NetHttpTransport();
		OAuthHmacSigner signer = new OAuthHmacSigner();
		signer.clientSharedSecret = TwitterUtils.CONSUMER_SECRET;

		OAuthGetTemporaryToken requestToken = new OAuthGetTemporaryToken(TwitterUtils.api() + "/oauth/request_token");
		requestToken.transport = transport;
		requestToken.signer = signer;
		requestToken.consumerKey = TwitterUtils.CONSUMER_KEY;
		requestToken.callback = TwitterUtils.CALLBACK_URL;
		OAuthCredentialsResponse temporary = requestToken.execute();

		// Once the user approves, the authorize page sends them on to the callback with the
		// verifier.
		OAuthAuthorizeTemporaryTokenUrl authorize = new OAuthAuthorizeTemporaryTokenUrl(TwitterUtils.api() + "/oauth/authorize");
		authorize.temporaryToken = temporary.token;
		HttpResponse approval = transport.createRequestFactory().buildGetRequest(authorize)
				.setFollowRedirects(false).setThrowExceptionOnExecuteError(false).execute();
		String callback = approval.getHeaders().getLocation();
		approval.disconnect();
		if (callback == null)
			throw new IOException("Twitter sign in was not approved");

		signer.tokenSharedSecret = temporary.tokenSecret;
		OAuthGetAccessToken accessToken = new OAuthGetAccessToken(TwitterUtils.api() + "/oauth/access_token");
		accessToken.transport = transport;
		accessToken.signer = signer;
		accessToken.consumerKey = TwitterUtils.CONSUMER_KEY;
		accessToken.temporaryToken = temporary.token;
		accessToken.verifier = Uri.parse(callback).getQueryParameter("oauth_verifier");
		OAuthCredentialsResponse access = accessToken.execute();

		new SharedPreferencesCredentialStore(PreferenceManager.getDefaultSharedPreferences(this))
				.write(new String[] { access.token, access.tokenSecret });
	}
}
