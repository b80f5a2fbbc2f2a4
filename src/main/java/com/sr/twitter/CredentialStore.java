/*
 * Reads, writes and clears an array of stored credential strings.
 */
package com.sr.twitter;

public interface CredentialStore
{
	public String[] read();

	public void write(String[] credentials);

	public void clearCredentials();
}
