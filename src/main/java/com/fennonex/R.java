package com.fennonex;

public final class R {
	public static final class style {
		public static final int AppTheme = 0x7f070001;
		public static final int AppBaseTheme = 0x7f070000;
	}
	public static final class string {
		public static final int ga_trackingId = 0x7f050000;
		public static final int app_name = 0x7f050001;
	}
	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f060000;
		public static final int ga_reportUncaughtExceptions = 0x7f060001;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020057;
	}
}
