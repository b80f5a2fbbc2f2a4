package com.sr.bisiness;

/**This class for collect business Constant 
 * This constants is editable! (Variables not final!)*/
public class Constants {
	/**
	 * These are not final so the A/B group can overwrite them at runtime.
	 */
	public static int FirstLoadCount = 30;
	public static int DailyAddition = 3;
	public static int SocialAddition = 10;
}
