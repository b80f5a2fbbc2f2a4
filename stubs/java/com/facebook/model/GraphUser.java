package com.facebook.model;

/** Stand-in for the Facebook SDK 3 user. */
public interface GraphUser {
	/**
	 * Only getName exists, unlike the SDK's GraphUser with getId and more.
	 */
	String getName();
}
