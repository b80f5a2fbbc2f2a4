/*
 * Stores a token and its token secret in SharedPreferences under two fixed keys.
 */
package com.sr.twitter;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesCredentialStore implements CredentialStore
{
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";
	private SharedPreferences prefs;

	public SharedPreferencesCredentialStore(SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	@Override
	public String[] read()
	{
		// Missing keys read as empty strings, so the result always has two elements: the token,
		// then the secret.
		String token = prefs.getString(TOKEN, "");
		String tokenSecret = prefs.getString(TOKEN_SECRET, "");
		return new String[] { token, tokenSecret };
	}

	@Override
	public void write(String[] credentials)
	{
		Editor edit = prefs.edit();
		// Expects at least two elements, the token then the secret; extra elements are ignored,
		// and a shorter array throws before anything is committed.
		edit.putString(TOKEN, credentials[0]);
		edit.putString(TOKEN_SECRET, credentials[1]);
		edit.commit();
	}

	@Override
	public void clearCredentials()
	{
		Editor edit = prefs.edit();
		edit.remove(TOKEN);
		edit.remove(TOKEN_SECRET);
		edit.commit();
	}

}
