package com.huawei.hms.baselegacyapi;

/**
 * Define resource id.
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static int emui_color_gray_1 = 2131099731;
        public static int emui_color_gray_10 = 2131099732;
        public static int emui_color_gray_7 = 2131099733;

        private color() {
        }
    }

    public static final class id {
        public static int enable_service_text = 2131296393;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_endisable_service = 2131492892;

        private layout() {
        }
    }

    public static final class string {
        public static int hms_apk_not_installed_hints = 2131755135;
        public static int hms_bindfaildlg_message = 2131755136;
        public static int hms_bindfaildlg_title = 2131755137;
        public static int hms_confirm = 2131755138;
        public static int hms_is_spoof = 2131755139;
        public static int hms_spoof_hints = 2131755140;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Translucent = 2131820710;

        private style() {
        }
    }
}
