/*
 * Names the app's three paid states; getValue is the declaration index, so reordering the
 * constants remaps stored numbers.
 */
package com.sr.bisiness;

/**ENUM of application statuses
 * ORIGIN - shuffle pages are counted
 * PREMIUM - bought once, unlimited
 * SUBSCRIBE - subscribed, unlimited*/
public enum Status {
	ORIGIN,
	PREMIUM,
	SUBSCRIBE;

	/**
	 * The stored value; BisinessHelper reads it back with values()[value], so it is the index.
	 */
	public int getValue() {
		return ordinal();
	}
}
