package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v3's log settings. */
public interface Logger {
	enum LogLevel {
		/**
		 * Only INFO exists; v3 also has VERBOSE, WARNING and ERROR.
		 */
		INFO
	}
}
