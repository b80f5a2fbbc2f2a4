package com.facebook;

/** Stand-in for the Facebook SDK 3 error. */
@SuppressWarnings("serial")
public class FacebookException extends RuntimeException {
}
