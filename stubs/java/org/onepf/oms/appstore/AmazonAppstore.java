package org.onepf.oms.appstore;

/** Stand-in for OpenIAB's Amazon store: this build holds no Amazon classes. */
public class AmazonAppstore {
	public static boolean hasAmazonClasses() {
		return false;
	}
}
