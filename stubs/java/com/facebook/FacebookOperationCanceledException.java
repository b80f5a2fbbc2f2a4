package com.facebook;

/** Stand-in for the Facebook SDK 3 error of a step the user cancelled. */
@SuppressWarnings("serial")
public class FacebookOperationCanceledException extends FacebookException {
}
