package com.elvano.sdk.gtarcade.constant;

/**
 * The exit flags of the SDK's screens. EXIT_TYPE is 1 once the title bar's back or close was
 * used, until SdkActivity has destroyed that screen. Each *_EXIT is 0 while its screen is open and
 * 1 once the screen was left on purpose; a screen destroyed with both at 0 was closed abnormally.
 */
public final class Constants {
    private Constants() {
    }

    public static int EXIT_TYPE = 0;
    public static int ACTIVATION_CODE_MODEL_EXIT = 0;
    public static int EU_DATE_BIRTH_EXIT = 0;
    public static int EU_SELECT_REGION_EXIT = 0;
    public static int FORGOT_PASSWORD_MODEL_EXIT = 0;
    public static int GTARCADE_LOGIN_MODEL_EXIT = 0;
    public static int GUEST_BIND_AGREEMENT_MODEL_EXIT = 0;
    public static int GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT = 0;
    public static int GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT = 0;
    public static int JA_DATE_BIRTH_EXIT = 0;
    public static int LOGIN_MODEL_EXIT = 0;
    public static int REGISTER_MODEL_NEW_EXIT = 0;
    public static int RESET_PASSWORD_MODEL_EXIT = 0;
    public static int SECONDARY_GTARCADE_LOGIN_EXIT = 0;
    public static int SECONDARY_LOGIN_MODEL_EXIT = 0;
    public static int USER_AGREEMENT_MODEL_EXIT = 0;
    public static int VERIFY_MODEL_EXIT = 0;
}
