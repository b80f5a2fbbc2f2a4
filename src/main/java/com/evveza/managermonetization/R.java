package com.evveza.managermonetization;

public final class R {
	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f060000;
		public static final int ga_reportUncaughtExceptions = 0x7f060001;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020057;
	}
	public static final class string {
		public static final int ShuffleModNotGive = 0x7f05000c;
		public static final int app_name = 0x7f050001;
		public static final int doubleInstall = 0x7f05000b;
		public static final int fix = 0x7f05000a;
		public static final int ga_trackingId = 0x7f050000;
		public static final int pageInSM = 0x7f050008;
		public static final int youHaveNoMoreSM = 0x7f050009;
		public static final int youNowHave = 0x7f050007;
		public static final int postTnx = 0x7f05000d;
		public static final int forReturn = 0x7f05000e;
		public static final int pagesInShuffle = 0x7f05000f;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}
}
