/*
 * Holds the refund flow's shared constants: intent extra keys, SDK type tags, the class names of
 * the two screen models, and three mutable static exit flags. The models read and write these
 * flags to tell a deliberate close from an unexpected one.
 */
package com.elvano.sdk.refund.constant;

public final class Constants {
    /**
     * SDK 版本
     */
    public static final String SDK_VERSION = "1.0.4";

    public static final String PREFERENCE_NORMAL = "yz_grarcade_normal";

    public static final String KEY_LANGUAGE_DIR = "language_dir";

    //参数
    public static final String PARAMETER = "parameter";

    public static final String KEY_LIST_PARAMETER = "list_parameter";

    //谷歌订单参数
    public static final String GOOGLE_REFUND_ORDER_INFO = "googleRefundOrderInfo";

    //退款退出方法1强制关闭RefundSdk退出
    public static int EXIT_TYPE = 0;

    /**
     * Set to 0 when GoogleRefundOrderModel is built and to 1 when it closes on purpose. Its
     * onDestroy reports an abnormal close only while this flag and EXIT_TYPE are both 0.
     */
    public static int GOOGLE_ORDER_MODEL_EXIT = 0;

    /**
     * Reset to 0 by GuideFillingOrderModel's constructor; its onDestroy reports an abnormal close
     * only while this flag and EXIT_TYPE are both 0.
     */
    public static int FILLING_ORDER_MODEL_EXIT = 0;

    /**
     * 退款sdk对应sign_key
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String GAMA_SDK = "GAMA";

    public static final String GTA_SDK = "GTA";

    public static final String GTA_KO_SDK = "GTAKO";

    public static final String WGAME_SDK = "WGAME";

    public static final String GTA_BOBCAT_SDK = "GTABOBCAT";

    public static final String GOOGLE_REFUND_ORDER_MODEL="com.elvano.sdk.refund.module.GoogleRefundOrderModel";

    public static final String GUIDE_FILLING_ORDER_MODEL="com.elvano.sdk.refund.module.GuideFillingOrderModel";

}
