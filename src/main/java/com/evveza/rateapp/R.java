package com.evveza.rateapp;

public final class R {
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020057;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int dialog_title=0x7f050002;
        public static final int ga_trackingId=0x7f050000;
        public static final int later=0x7f050005;
        public static final int no_thanks=0x7f050006;
        public static final int rate=0x7f050004;
        public static final int rate_message=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
