package com.prinodor.plugin.app;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int yz_file_path = 2131951622;

        private xml() {
        }
    }

    public static final class string {
        public static int default_notification_channel_id = 2131755080;

        private string() {
        }
    }

    public static final class style {
        public static int ActionSheetDialogStyle = 2131820544;

        private style() {
        }
    }

    public static final class layout {
        public static int ralvilin_bottom_dialog = 2131492963;
        public static int ralvilin_dialog_item = 2131492964;

        private layout() {
        }
    }

    public static final class id {
        public static int gridview = 2131296405;
        public static int item_img = 2131296438;
        public static int item_text = 2131296439;

        private id() {
        }
    }

    public static final class drawable {
        public static int push_icon = 2131231000;
        public static int ralvilin_facebook = 2131231003;
        public static int ralvilin_instagram = 2131231004;
        public static int ralvilin_kakao = 2131231005;
        public static int ralvilin_line = 2131231006;
        public static int ralvilin_tiktok = 2131231007;
        public static int ralvilin_twitter = 2131231008;
        public static int ralvilin_vkontakte = 2131231009;
        public static int ralvilin_weibo = 2131231010;

        private drawable() {
        }
    }

    public static final class color {
        public static int ralvilin_black = 2131099857;
        public static int ralvilin_dark = 2131099858;
        public static int ralvilin_white = 2131099859;

        private color() {
        }
    }
}
