package com.elvano.dm.uar;

public final class R {

    public static final class anim {
        public static int h5sdk_picker_bottom_in = 2130771993;
        public static int h5sdk_picker_bottom_out = 2130771994;
        public static int h5sdk_picker_fade_in = 2130771995;
        public static int h5sdk_picker_fade_out = 2130771996;
        public static int h5sdk_picker_hide2bottom = 2130771997;
        public static int h5sdk_picker_left_in = 2130771998;
        public static int h5sdk_picker_left_out = 2130771999;
        public static int h5sdk_picker_right_in = 2130772000;
        public static int h5sdk_picker_right_out = 2130772001;
        public static int h5sdk_picker_scale_in = 2130772002;
        public static int h5sdk_picker_scale_out = 2130772003;
        public static int h5sdk_picker_show_from_bottom = 2130772004;
        public static int h5sdk_picker_top_in = 2130772005;
        public static int h5sdk_picker_top_out = 2130772006;
        public static int h5sdk_player_quit_fullscreen = 2130772007;
        public static int h5sdk_player_start_fullscreen = 2130772008;

        private anim() {
        }
    }

    public static final class color {
        public static int h5sdk_error_text = 2131099736;
        public static int h5sdk_picker_black = 2131099737;
        public static int h5sdk_picker_dark = 2131099738;
        public static int h5sdk_picker_oval_brown = 2131099739;
        public static int h5sdk_picker_oval_light_blue = 2131099740;
        public static int h5sdk_picker_oval_light_green = 2131099741;
        public static int h5sdk_picker_oval_light_yellow = 2131099742;
        public static int h5sdk_picker_oval_pink = 2131099743;
        public static int h5sdk_picker_oval_purple = 2131099744;
        public static int h5sdk_picker_tab_main_text_1 = 2131099745;
        public static int h5sdk_picker_tab_main_text_2 = 2131099746;
        public static int h5sdk_picker_tab_top2_text_1 = 2131099747;
        public static int h5sdk_picker_tab_top2_text_2 = 2131099748;
        public static int h5sdk_picker_tab_top_text_1 = 2131099749;
        public static int h5sdk_picker_tab_top_text_2 = 2131099750;
        public static int h5sdk_picker_text_5e = 2131099751;
        public static int h5sdk_picker_theme_body = 2131099752;
        public static int h5sdk_picker_theme_body_dark = 2131099753;
        public static int h5sdk_picker_white = 2131099754;
        public static int h5sdk_progress_text = 2131099755;

        private color() {
        }
    }

    public static final class dimen {
        public static int h5sdk_picker_image_cover_size = 2131165292;
        public static int h5sdk_player_jc_start_button_w_h_fullscreen = 2131165293;
        public static int h5sdk_player_jc_start_button_w_h_normal = 2131165294;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int h5sdk_button_refresh = 2131230858;
        public static int h5sdk_close = 2131230859;
        public static int h5sdk_closeshare = 2131230860;
        public static int h5sdk_drawable_wvback = 2131230861;
        public static int h5sdk_drawable_wvforward = 2131230862;
        public static int h5sdk_icon_back = 2131230863;
        public static int h5sdk_icon_back_disable = 2131230864;
        public static int h5sdk_icon_back_to_game = 2131230865;
        public static int h5sdk_icon_close = 2131230866;
        public static int h5sdk_icon_forward = 2131230867;
        public static int h5sdk_icon_forward_disable = 2131230868;
        public static int h5sdk_icon_refresh = 2131230869;
        public static int h5sdk_leaf = 2131230870;
        public static int h5sdk_load_error = 2131230871;
        public static int h5sdk_network_error = 2131230872;
        public static int h5sdk_picker_bg_btn_dis = 2131230873;
        public static int h5sdk_picker_bg_btn_nor = 2131230874;
        public static int h5sdk_picker_bg_btn_pre = 2131230875;
        public static int h5sdk_picker_default_check = 2131230876;
        public static int h5sdk_picker_default_img = 2131230877;
        public static int h5sdk_picker_head_photo_preview_circle_mask = 2131230878;
        public static int h5sdk_picker_ic_back = 2131230879;
        public static int h5sdk_picker_ic_camera = 2131230880;
        public static int h5sdk_picker_ic_media_item_nor = 2131230881;
        public static int h5sdk_picker_ic_media_item_sel = 2131230882;
        public static int h5sdk_picker_sel_back_press = 2131230883;
        public static int h5sdk_picker_sel_grid_camera_bg = 2131230884;
        public static int h5sdk_picker_sel_media_item_checked = 2131230885;
        public static int h5sdk_picker_sel_top_ok = 2131230886;
        public static int h5sdk_picker_text_indicator = 2131230887;
        public static int h5sdk_player_jc_add_volume = 2131230888;
        public static int h5sdk_player_jc_back_normal = 2131230889;
        public static int h5sdk_player_jc_back_pressed = 2131230890;
        public static int h5sdk_player_jc_back_tiny_normal = 2131230891;
        public static int h5sdk_player_jc_back_tiny_pressed = 2131230892;
        public static int h5sdk_player_jc_backward_icon = 2131230893;
        public static int h5sdk_player_jc_battery_level_10 = 2131230894;
        public static int h5sdk_player_jc_battery_level_100 = 2131230895;
        public static int h5sdk_player_jc_battery_level_30 = 2131230896;
        public static int h5sdk_player_jc_battery_level_50 = 2131230897;
        public static int h5sdk_player_jc_battery_level_70 = 2131230898;
        public static int h5sdk_player_jc_battery_level_90 = 2131230899;
        public static int h5sdk_player_jc_bottom_bg = 2131230900;
        public static int h5sdk_player_jc_bottom_progress = 2131230901;
        public static int h5sdk_player_jc_bottom_seek_progress = 2131230902;
        public static int h5sdk_player_jc_bottom_seek_thumb = 2131230903;
        public static int h5sdk_player_jc_brightness_video = 2131230904;
        public static int h5sdk_player_jc_click_back_selector = 2131230905;
        public static int h5sdk_player_jc_click_back_tiny_selector = 2131230906;
        public static int h5sdk_player_jc_click_error_selector = 2131230907;
        public static int h5sdk_player_jc_click_pause_selector = 2131230908;
        public static int h5sdk_player_jc_click_play_selector = 2131230909;
        public static int h5sdk_player_jc_click_replay_selector = 2131230910;
        public static int h5sdk_player_jc_click_share_selector = 2131230911;
        public static int h5sdk_player_jc_close_volume = 2131230912;
        public static int h5sdk_player_jc_dialog_progress = 2131230913;
        public static int h5sdk_player_jc_dialog_progress_bg = 2131230914;
        public static int h5sdk_player_jc_enlarge = 2131230915;
        public static int h5sdk_player_jc_error_normal = 2131230916;
        public static int h5sdk_player_jc_error_pressed = 2131230917;
        public static int h5sdk_player_jc_forward_icon = 2131230918;
        public static int h5sdk_player_jc_loading = 2131230919;
        public static int h5sdk_player_jc_loading_bg = 2131230920;
        public static int h5sdk_player_jc_pause_normal = 2131230921;
        public static int h5sdk_player_jc_pause_pressed = 2131230922;
        public static int h5sdk_player_jc_play_normal = 2131230923;
        public static int h5sdk_player_jc_play_pressed = 2131230924;
        public static int h5sdk_player_jc_restart_normal = 2131230925;
        public static int h5sdk_player_jc_restart_pressed = 2131230926;
        public static int h5sdk_player_jc_seek_thumb_normal = 2131230927;
        public static int h5sdk_player_jc_seek_thumb_pressed = 2131230928;
        public static int h5sdk_player_jc_share_normal = 2131230929;
        public static int h5sdk_player_jc_share_pressed = 2131230930;
        public static int h5sdk_player_jc_shrink = 2131230931;
        public static int h5sdk_player_jc_title_bg = 2131230932;
        public static int h5sdk_player_jc_volume_icon = 2131230933;
        public static int h5sdk_player_jc_volume_progress_bg = 2131230934;
        public static int h5sdk_player_tabbar_tips = 2131230935;
        public static int h5sdk_progress_bg_l = 2131230936;
        public static int h5sdk_progress_bg_p = 2131230937;
        public static int h5sdk_progress_fg_l = 2131230938;
        public static int h5sdk_progress_fg_p = 2131230939;
        public static int h5sdk_shareicon_1 = 2131230940;
        public static int h5sdk_shareicon_2 = 2131230941;
        public static int h5sdk_shareicon_3 = 2131230942;
        public static int h5sdk_shareicon_4 = 2131230943;
        public static int h5sdk_shareicon_5 = 2131230944;
        public static int h5sdk_webview_progress = 2131230945;
        public static int h5sdk_wheel = 2131230946;
        public static int push_icon = 2131231000;

        private drawable() {
        }
    }

    public static final class id {
        public static int back = 2131296324;
        public static int back_tiny = 2131296325;
        public static int battery_level = 2131296326;
        public static int battery_time_layout = 2131296327;
        public static int bottom_bar = 2131296331;
        public static int bottom_progress = 2131296332;
        public static int bottom_seek_progress = 2131296333;
        public static int brightness_progressbar = 2131296335;
        public static int btn_backpress = 2131296341;
        public static int btn_check = 2131296342;
        public static int btn_dir = 2131296343;
        public static int btn_ok = 2131296344;
        public static int btn_pic_ok = 2131296345;
        public static int btn_pic_rechoose = 2131296346;
        public static int container = 2131296371;
        public static int cover = 2131296374;
        public static int current = 2131296375;
        public static int divider = 2131296384;
        public static int duration_image_tip = 2131296385;
        public static int duration_progressbar = 2131296386;
        public static int error_close = 2131296391;
        public static int error_img = 2131296392;
        public static int error_refresh = 2131296393;
        public static int error_text = 2131296394;
        public static int error_view = 2131296395;
        public static int footer_panel = 2131296401;
        public static int fullscreen = 2131296404;
        public static int h5sdk_webAc_Notch = 2131296407;
        public static int h5sdk_webAc_backBt = 2131296408;
        public static int h5sdk_webAc_closeBt = 2131296409;
        public static int h5sdk_webAc_forwardBt = 2131296410;
        public static int h5sdk_webAc_lLay_control = 2131296411;
        public static int h5sdk_webAc_rLay = 2131296412;
        public static int h5sdk_webAc_refreshBt = 2131296413;
        public static int h5sdk_webAc_wv = 2131296414;
        public static int image_back_to_game = 2131296432;
        public static int imagesgridview = 2131296433;
        public static int indicator = 2131296434;
        public static int iv_pic = 2131296440;
        public static int iv_show = 2131296441;
        public static int iv_thumb = 2131296442;
        public static int iv_thumb_check = 2131296443;
        public static int jc_video = 2131296444;
        public static int layout_bottom = 2131296446;
        public static int layout_top = 2131296447;
        public static int loading = 2131296505;
        public static int name = 2131296574;
        public static int photo_preview_dock = 2131296587;
        public static int previewviewpager = 2131296600;
        public static int progressLayout = 2131296601;
        public static int progressView = 2131296602;
        public static int quality = 2131296606;
        public static int quality_high = 2131296607;
        public static int quality_normal = 2131296608;
        public static int quality_super = 2131296609;
        public static int retry_text = 2131296611;
        public static int size = 2131296634;
        public static int start = 2131296643;
        public static int start_layout = 2131296644;
        public static int surface_container = 2131296648;
        public static int thumb = 2131296667;
        public static int thumb_check_panel = 2131296668;
        public static int title = 2131296670;
        public static int top_bar = 2131296675;
        public static int total = 2131296676;
        public static int tv_brightness = 2131296677;
        public static int tv_current = 2131296678;
        public static int tv_duration = 2131296679;
        public static int tv_title_count = 2131296680;
        public static int tv_volume = 2131296681;
        public static int video_current_time = 2131296688;
        public static int video_quality_wrapper_area = 2131296689;
        public static int volume_image_tip = 2131296695;
        public static int volume_progressbar = 2131296696;
        public static int webview_progress_bar = 2131296697;

        private id() {
        }
    }

    public static final class layout {
        public static int h5sdk_picker_activity_crop = 2131492901;
        public static int h5sdk_picker_activity_image_pre = 2131492902;
        public static int h5sdk_picker_activity_images_grid = 2131492903;
        public static int h5sdk_picker_fragment_avatar_crop = 2131492904;
        public static int h5sdk_picker_fragment_images_grid = 2131492905;
        public static int h5sdk_picker_fragment_preview = 2131492906;
        public static int h5sdk_picker_grid_item_camera = 2131492907;
        public static int h5sdk_picker_image_grid_item = 2131492908;
        public static int h5sdk_picker_list_item_folder = 2131492909;
        public static int h5sdk_player_activity = 2131492910;
        public static int h5sdk_player_jc_dialog_brightness = 2131492911;
        public static int h5sdk_player_jc_dialog_progress = 2131492912;
        public static int h5sdk_player_jc_dialog_volume = 2131492913;
        public static int h5sdk_player_jc_layout_base = 2131492914;
        public static int h5sdk_player_jc_layout_standard = 2131492915;
        public static int h5sdk_player_video_quality_items = 2131492916;
        public static int h5sdk_webview_activity = 2131492917;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623937;
        public static int ic_launcher_background = 2131623938;
        public static int ic_launcher_foreground = 2131623939;
        public static int ic_launcher_round = 2131623940;

        private mipmap() {
        }
    }

    public static final class string {
        public static int h5sdk_error_load_error = 2131755102;
        public static int h5sdk_error_network = 2131755103;
        public static int h5sdk_error_refresh = 2131755104;
        public static int h5sdk_picker_all_images = 2131755105;
        public static int h5sdk_picker_complete = 2131755106;
        public static int h5sdk_picker_piece = 2131755107;
        public static int h5sdk_picker_select_complete = 2131755108;
        public static int h5sdk_picker_you_have_a_select_limit = 2131755109;
        public static int h5sdk_player_no_url = 2131755110;
        public static int h5sdk_player_replay = 2131755111;
        public static int h5sdk_player_tips_not_wifi = 2131755112;
        public static int h5sdk_player_tips_not_wifi_cancel = 2131755113;
        public static int h5sdk_player_tips_not_wifi_confirm = 2131755114;

        private string() {
        }
    }

    public static final class style {
        public static int h5sdk_player_jc_popup_toast_anim = 2131820931;
        public static int h5sdk_player_jc_style_dialog_progress = 2131820932;
        public static int popupwindow_anim_style = 2131820964;

        private style() {
        }
    }

    private R() {
    }
}
