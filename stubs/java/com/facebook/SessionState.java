package com.facebook;

/** Stand-in for the Facebook SDK 3 session states. */
public enum SessionState {
	/**
	 * Only two of the SDK's session states exist here.
	 */
	CREATED, OPENED
}
