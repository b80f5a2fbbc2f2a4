/*
 * Holds the consumer credentials and callback shared with OAuthAccessTokenActivity. sendTweet
 * reads the stored access token, signs with both secrets and posts one status update.
 */
package com.sr.twitter;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.io.IOException;

/**
 * Twitter's REST calls, signed with OAuth 1.0a. The server's base URL is the system property
 * "twitter.api", Twitter's own when it is not set.
 */
public class TwitterUtils
{
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Sent as the request token's callback and matched by OAuthAccessTokenActivity's WebView
	 * client to catch the redirect.
	 */
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	public static String api()
	{
		return System.getProperty("twitter.api", "https://api.twitter.com");
	}

	/**
	 * Posts the status with the token that the CredentialStore keeps. Throws when there is no
	 * token or the server refuses the call.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws IOException
	{
		String[] credentials = new SharedPreferencesCredentialStore(prefs).read();
		// An empty stored token is treated as not signed in and stops before any request is made.
		if (credentials[0].length() == 0)
			throw new IOException("No Twitter token: sign in first");

		OAuthHmacSigner signer = new OAuthHmacSigner();
		signer.clientSharedSecret = CONSUMER_SECRET;
		signer.tokenSharedSecret = credentials[1];
		// createRequestFactory(oauth) installs these parameters on every request it builds, so
		// each one gets an Authorization header signed with both secrets.
		OAuthParameters oauth = new OAuthParameters();
		oauth.consumerKey = CONSUMER_KEY;
		oauth.token = credentials[0];
		oauth.signer = signer;

		// The status goes in the URL, so the signature covers it.
		GenericUrl url = new GenericUrl(api() + "/1.1/statuses/update.json");
		url.set("status", msg);
		// The body is empty; a non-2xx reply throws HttpResponseException, which is an
		// IOException, and disconnect releases the connection after a success.
		new NetHttpTransport().createRequestFactory(oauth).buildPostRequest(url, new EmptyContent()).execute().disconnect();
	}
}
