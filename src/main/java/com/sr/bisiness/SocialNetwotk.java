package com.sr.bisiness;

/**ENUM of social nets for post
 * VK
 * TWITTER
 * FACEBOOK
 * INST*/
public enum SocialNetwotk {
	/**
	 * The names form preference keys and event names, so renaming one resets its post flag.
	 */
	VK,
	TWITTER,
	FACEBOOK,
	INST
}
