package com.elvano.dm.app;

public final class R {

    public static final class drawable {
        public static int ic_launcher = 2131230953;
        public static int ic_launcher_background = 2131230954;
        public static int ic_launcher_foreground = 2131230955;

        private drawable() {
        }
    }

    public static final class id {
        public static int unitySurfaceView = 2131296684;

        private id() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131623936;
        public static int ic_launcher = 2131623937;
        public static int ic_launcher_background = 2131623938;
        public static int ic_launcher_foreground = 2131623939;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755037;
        public static int com_crashlytics_android_build_id = 2131755038;
        public static int default_web_client_id = 2131755081;
        public static int facebook_app_id = 2131755082;
        public static int facebook_app_name = 2131755083;
        public static int facebook_authorities = 2131755084;
        public static int fb_login_protocol_scheme = 2131755086;
        public static int game_services_client_id = 2131755088;
        public static int game_services_project_id = 2131755089;
        public static int game_view_content_description = 2131755090;
        public static int gcm_defaultSenderId = 2131755091;
        public static int google_api_key = 2131755092;
        public static int google_app_id = 2131755093;
        public static int google_crash_reporting_api_key = 2131755094;
        public static int google_storage_bucket = 2131755095;
        public static int project_id = 2131755155;
        public static int server_client_id = 2131755157;
        public static int twitter_key = 2131755168;
        public static int twitter_secret = 2131755169;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131820708;
        public static int UnityThemeSelector = 2131820844;
        public static int UnityThemeSelector_Translucent = 2131820845;

        private style() {
        }
    }

    private R() {
    }
}
