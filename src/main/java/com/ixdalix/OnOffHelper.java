/*
 * The analytics helpers read these switches on each call to enable services.
 */
package com.ixdalix;

public class OnOffHelper {
	public static Boolean FLURRY = true;
	public static Boolean GA = true;
	public static Boolean YM = false;
}
