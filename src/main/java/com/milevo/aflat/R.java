package com.milevo.aflat;

public final class R {

    public static final class color {
        public static final int notification_template_icon_bg = 0x7f040065;
        public static final int notification_template_icon_low_bg = 0x7f040066;
    }

    public static final class string {
        public static final int app_name = 0x7f0b001e;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0005;
        public static final int AppTheme = 0x7f0c0006;
    }
}
