/*
 * Collects packed ARGB colour ints for the UI, with alpha in the top byte and red, green, blue
 * below, ready for Android calls such as GradientDrawable.setColor used by BottomRoundCorner.
 * Every member is a static final int, so each is a compile-time constant inlined at its use and
 * callers need recompiling after a change. The class holds no state. Most colours are fully opaque
 * (alpha FF); the translucent ones are marked below with their alpha worked out.
 */
package com.elvano.sdk.gtarcade.common.bg;

/**
 * 常量颜色<br>
 */
public final class Color {
    /**
     * 透明颜色
     */
    public static final int TRANSPARENT = 0x00000000;
    /**
     * 白色
     */
    public static final int WHITE = 0xFFFFFFFF;
    /**
     * 黑色
     */
    public static final int BLACK = 0xFF000000;
    /**
     * 灰色
     */
    public static final int GRAY = 0xFF888888;
    /**
     * 深灰色
     */
    public static final int DKGRAY = 0xFF444444;
    /**
     * 浅灰色
     */
    public static final int LTGRAY = 0xFFCCCCCC;
    /**
     * 红色
     */
    public static final int RED = 0xFFFF0000;
    /**
     * 绿色
     */
    public static final int GREEN = 0xFF00FF00;
    /**
     * 蓝色
     */
    public static final int BLUE = 0xFF0000FF;
    /**
     * 黄色
     */
    public static final int YELLOW = 0xFFFFFF00;
    /**
     * 青色
     */
    public static final int CYAN = 0xFF00FFFF;
    /**
     * 洋红色
     */
    public static final int MAGENTA = 0xFFFF00FF;
    /**
     * Alpha 0xF2 is 242 of 255, about 95% opaque, so this light grey background lets what lies
     * behind show only faintly.
     */
    public static final int BACGROUND = 0xF2EEEEEE;
    /**
     * 标题颜色
     */
    public static final int TITLE_TEXT = 0xFFFF6815;
    /**
     * 提示文本颜色
     */
    public static final int TIP_TEXT = 0xFFF66815;
    /**
     * 右按钮默认颜色
     */
    public static final int RIGHT_BUTTON_NORMAL = 0xFFFF7D12;
    /**
     * 右按钮选择颜色
     */
    public static final int RIGHT_BUTTON_SELECTED = 0xFFFF680F;

    /**
     * Normal and selected orange for a button; the selected one has lower red and green (DE/65
     * against FE/6C), so it reads as a darker pressed shade.
     */
    public static final int GTA_BUTTON_NORMAL = 0xFFFE6C00;
    public static final int GTA_BUTTON_SELECTED = 0xFFDE650D;
    /**
     * 左按钮默认颜色(取消，否定性按钮背景)
     */
    public static final int LEFT_BUTTON_NORMAL = 0xFFFFBC31;
    /**
     * 左按钮选择颜色
     */
    public static final int LEFT_BUTTON_SELECTED = 0xFFFFA72B;
    /**
     * 不可使用的颜色
     */
    public static final int DISABLED = 0xFFFFD395;
    /**
     * 底部文本颜色
     */
    public static final int BOTTOM_TEXT = 0xFF414141;
    /**
     * 输入框内容颜色
     */
    public static final int INPUT_EDIT_TEXT = 0xFF1B1B1B;
    /**
     * 拉取验证码按钮默认颜色
     */
    public static final int SEND_BUTTON_NORMAL = 0xFFFFA72B;
    /**
     * 拉取验证码按钮按压颜色
     */
    public static final int SEND_BUTTON_PRESSED = 0x55FFA72B;
    /**
     * 切换账号背景
     */
    public static final int SWITCH_ACCOUNT_BG = 0xFFD4D2D2;
    /**
     * 输入框背景颜色
     */
    public static final int INPUT_BACKGROUND = 0xFFFFFFFF;
    /**
     * 输入框边框颜色
     */
    public static final int INPUT_TROKE = 0xFFD3D3D3;
    /**
     * 右箭头颜色
     */
    public static final int ARROW = 0xFF9A9A9A;
    /**
     * These names mostly spell the RGB digits; alpha comes from the value itself, so read the
     * literal rather than the name before reusing one, e.g. COLOR_A17448 has alpha 0xBF.
     */
    public static final int COLOR_84412C = 0XFF84412C;
    public static final int COLOR_5B4576 = 0XFF5B4576;
    public static final int COLOR_A39DBA = 0XFFA39DBA;
    public static final int COLOR_23253B = 0XFF23253B;// 对话框背景色
    public static final int COLOR_353D61 = 0XFF353D61;
    public static final int COLOR_48486E = 0XFF48486E;
    public static final int COLOR_F08128 = 0XFFF08128;
    public static final int COLOR_F06C28 = 0XFFF06C28;
    /**
     * Alpha 0x80 is 128 of 255, about half transparent.
     */
    public static final int COLOR_80333366 = 0x80333366;
    public static final int COLOR_FAD153 = 0XFFFF9933;// 对话框文本颜色
    /**
     * Alpha 0xBF is 191 of 255, about 75% opaque.
     */
    public static final int COLOR_A17448 = 0xBFA17448; // 退出登录背景色
    /**
     * Both share alpha 0xCC, 204 of 255 or 80%, and differ only in the blue byte, 0x20 against
     * 0x10.
     */
    public static final int COLOR_CC030420 = 0xCC030420; // 对话框其他背景色
    public static final int COLOR_CC030410 = 0XCC030410; // 对话框背景色
    public static final int COLOR_FF030410 = 0XFF030410; // 退出登录文本颜色
    public static final int COLOR_FF141320 = 0XFF141320; // 退出登录文本颜色

    /**
     * Opaque light grey for a pressed dialog button.
     */
    public static final int DIALOG_BTN_PRESSED = 0xFFDEDCDC;
    /**
     * 游客按钮选择颜色
     */
    public static final int GUEST_BUTTON_SELECTED = 0XFFDA9123;
    /**
     * 日本本地facebook背景颜色
     */
    public static final int JAPAN_FACEBOOK = 0XFF3D5B97;

    /**
     * 日本本地google背景颜色
     */
    public static final int JAPAN_GOOGLE = 0XFFE4E4E4;

    /**
     * 日本本地游客背景颜色
     */
    public static final int JAPAN_GUEST = 0XFFEF7A18;

    /**
     * 日本本地twitter背景颜色
     */
    public static final int JAPAN_TWITTER = 0XFF1AA1E6;
    /**
     * 编辑字体
     */
    public static final int EDIT_INPUT_BLACK = 0XCC030410;

    /**
     * 编辑边框线
     */
    public static final int EDIT_INPUT_STROKE = 0X7FFF9933;

    /**
     * Opaque green-cyan and red pair, picked by name for error hint states.
     */
    public static final int ERROR_HINT_CYAN = 0XFF79BD9A;
    public static final int ERROR_HINT_RED = 0XFFE71D36;
    //警告提示框背景
    public static final int TOAST_BACKGROUND = 0XB3000000;

    public static final int TEXT_TIPS_RED = 0XFFEE555A;

    /**
     * Opaque near-white grey page background.
     */
    public static final int LAYOUT_BACKGROUND_WHITE = 0XFFF5F5F5;
    /**
     * Black at alpha 0xA0, 160 of 255 or about 63%, dims the content under a top bar without
     * hiding it.
     */
    public static final int TOPBAR_BACK = 0XA0000000;
    public static final int WEB_TITLE = 0XFFF7F7F7;
    public static final int WEB_LINE = 0XFFA7A6AB;

    public static final int TEXT_PASSWORD_YELLOW = 0XFFF79B00;
    //输入框提示颜色
    public static final int EDIT_HINT_GRAY = 0XFF777777;
    //输入框提示颜色
    public static final int TEXT_HINT_YELLOW = 0XFFF57823;
    //输入框提示颜色
    public static final int TEXT_HINT_GRAY = 0XFF9B9B9B;

    public static final int OAUTH_TEXT = 0XFF424242;
    public static final int LOGOUT_BUTTON_LINE = 0XFFB5B3B4;

    public static final int GRAY_TEXT = 0XFF808080;

    public static final int DEFAULT_TEXT = 0XFF464646;

    public static final int LOGIN_B_LINE_TEXT = 0XFFFFBF5C;

    public static final int LOGIN_B_BUTTON_TEXT = 0XFF333333;

    /**
     * Fully opaque orange, redder than TEXT_HINT_YELLOW (0xF57823), named as that hint text's
     * selected state.
     */
    public static final int TEXT_HINT_YELLOW_SELECTED = 0XFFFF6600;

    /**
     * Opaque orange shades named for password, register and account-deletion views;
     * REGISTER_TEXTVIEW and its selected variant differ in green and blue (78/19 against A6/23).
     */
    public static final int FORGOT_PASSWORD_BUTTON_NORMAL = 0XFFF9A11B;
    public static final int REGISTER_TEXTVIEW = 0XFFF87819;
    public static final int REGISTER_TEXTVIEW_SELECTED = 0XFFF5A623;
    public static final int LOGIN_LINE_TEXT = 0XFFABABAB;
    public static final int ACCOUNT_DELETE_TITLE_TEXT = 0XFFFA9B41;
    public static final int ACCOUNT_DELETE_DETAILS_COLOR = 0XFF5B5A70;
    public static final int ACCOUNT_DELETE_DAY_COLOR = 0XFFEF8E24;
    public static final int ACCOUNT_DELETE_LINE = 0XFFF8A032;
    public static final int USER_AGREEMENT_BLACK = 0XFF4A4A4A;

    public static final int LOGIN_LINE_BG = 0XFFC6C6C6;

    /**
     * White at alpha 0xBB, 187 of 255 or about 73%, sits under the opaque dark LOGIN_TOAST_TEXT so
     * the toast stays readable over the screen.
     */
    public static final int LOGIN_TOAST_BG = 0XBBFFFFFF;
    public static final int LOGIN_TOAST_TEXT = 0XFF303032;
    public static final int PROTOCAL_TEXT = 0XFF09A5FF;
    /**
     * Facebook按钮默认颜色
     */
    public static final int FACEBOOK_BUTTON_NORMAL = 0XFF365AB2;
    /**
     * Facebook按钮选择颜色
     */
    public static final int FACEBOOK_BUTTON_SELECTED = 0XFF39579F;
    /**
     * Google按钮默认颜色
     */
    public static final int GOOGLE_BUTTON_NORMAL = 0XFFFFFFFF;
    /**
     * Google按钮选择颜色
     */
    public static final int GOOGLE_BUTTON_SELECTED = 0XFFEEEEEE;
    /**
     * Twitter按钮默认颜色
     */
    public static final int TWITTER_BUTTON_NORMAL = 0XFF1DA1F3;
    /**
     * Twitter按钮选择颜色
     */
    public static final int TWITTER_BUTTON_SELECTED = 0XFF2491D5;

    /**
     * Dark grey at alpha 0xBF, about 75% opaque, for a pressed overlay state.
     */
    public static final int OATH_PRESSED = 0XBF434343;
}
