/*
 * Holds the shared string keys, int error codes, resource names and a few mutable flags that the
 * rest of the program reads from one place, so that every writer and reader of an entry uses the
 * same spelling. Almost every member is a static final String or int set from a literal. Java
 * treats those as compile-time constants and copies them into each class that reads them, so
 * changing one means recompiling those classes too. VERSIONCODE, isOpenMainPage and
 * isOpenOoapOrders are plain static fields instead: they are read at run time, and any code can
 * reassign them. They therefore act as process-wide state shared by everything that touches this
 * class.
 */
package com.mellerel.forgoogle.constant;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance holds nothing
 * of its own because every member is static.
 */
public class Constants {


    /**
     * Not final, so unlike the strings below it is read from this field at run time rather than
     * copied into callers, and any assignment elsewhere changes the value every later reader sees.
     */
    public static String VERSIONCODE = "1.3.4";
    /**
     * Equals the simple class name at the end of JAR_NAME, so renaming that class leaves both
     * strings to be changed by hand.
     */
    public static final String TAG = "GooglePayMellerelImpl";
    //包名
    public static final String JAR_NAME = "com.mellerel.forgoogle.GooglePayMellerelImpl";

    /*************************首页控制*************************/
    public static final String CHANGED_OSDK_CONF_ID = "changed_osdk_conf_id";
    //请求订单数据的标记
    public static final String ORDER_ID = "order_id";
    public static final String TEANSACTION_ID = "transaction_id";
    /**
     * CHANGED_OSDK_CONF_ID above holds "changed_osdk_conf_id", which contains this key's
     * "osdk_conf_id"; an exact equals separates the two, but a contains test would match both.
     */
    public static final String OSDK_CONF_ID = "osdk_conf_id";

    public static final String IS_LOSE = "is_lose";
    //orderList
    public static final String GOOGLE_OOAP_ORDER = "google_ooap_order";
    /**
     * All three order keys start with "google_ooap_order", so startsWith(GOOGLE_OOAP_ORDER) is
     * also true for "google_ooap_order_words" and "google_ooap_order_history"; only equals tells
     * them apart.
     */
    public static final String GOOGLE_OOAP_ORDER_WORDS = "google_ooap_order_words";
    public static final String GOOGLE_OOAP_ORDER_HISTORY = "google_ooap_order_history";

    public static final String PRODUCT_NAME = "product_name";
    public static final String CHANGE_PAYMENT = "change_payment";
    /**
     * The value is the short "opid", so it shares no prefix with CHANGE_PAYMENT's "change_payment"
     * even though the names are grouped together.
     */
    public static final String CHANGE_PAYMENT_OPID = "opid";


    //各种支付打开标识
    public static boolean isOpenMainPage = false;
    /**
     * Both flags are false when the class loads and then keep whatever value was last assigned.
     * They are shared by every caller in the process.
     */
    public static boolean isOpenOoapOrders = false;

    /*************************首页控制*************************/


    /********************** 数据处理对接渠道常量set ********************/

    public static final String DATA = "data";
    public static final String KEY_LIST_PARAMETER = "list_parameter";
    /**
     * The value "risk_control_hint" is longer than the constant name, so anything that builds or
     * parses this key must use the full value.
     */
    public static final String KEY_RISK_CONTROL = "risk_control_hint";

    // 支付方式国际化直译
    public static final String JA_PAY_RESTRAIN = "ja_pay_restrain";
    /**
     * These values are snake_case identifiers, not display text. Four of them carry a "google_"
     * prefix that their names omit: ALL_CONFIRM is "google_all_confirm", and the same holds for
     * CONFIRM_CONSUMPTION, CLOSE and PAY_ERROR_HINT. JA_PAY_RESTRAIN and CUSTOMER_SERVICE have no
     * such prefix.
     */
    public static final String ALL_CONFIRM = "google_all_confirm";
    public static final String CONFIRM_CONSUMPTION = "google_confirm_consumption";
    public static final String CLOSE = "google_close";
    public static final String CUSTOMER_SERVICE = "contact_customer_service";
    public static final String PAY_ERROR_HINT = "google_pay_error_hint";

    //支付成功的结果 以及消耗的结果
    public static final String MELLEREL_ORDER_RESULT = "mellerel_order_result";
    /**
     * Result keys end in "_result", while request keys begin with "call_" or "create_", so a
     * request and its outcome are always stored under different strings.
     */
    public static final String MELLEREL_ORDER_CONSUME_RESULT = "mellerel_order_consume_result";
    public static final String CALL_MELLEREL_ORDER_CONSUME = "call_mellerel_order_consume";
    public static final String CALL_MELLEREL_PAY = "call_mellerel_pay";
    public static final String CREATE_MELLEREL_ORDER = "create_mellerel_order";

    // 渠道响应结果的key
    public static final String CHANNEL_PAY_RESULT = "channel_pay_result";
    /**
     * Each result key pairs by name with a CALL_CHANNEL_* key below; for example,
     * "call_channel_productid_info" goes with this "channel_productid_info_result".
     * CHANNEL_QUERY_PURCHASES_RETURN ends in "_return" instead of "_result".
     */
    public static final String CHANNEL_PRODUCTID_INFO_RESULT
            = "channel_productid_info_result";
    public static final String CHANNEL_CONSUME_PURCHASES_RESULT
            = "channel_consume_purchases_result";
    public static final String CHANNEL_QUERY_PURCHASES_RETURN
            = "channel_query_purchases_return";


    // 渠道响应错误类型
    public static final int USER_INFO_IS_NULL = 50012;
    /**
     * Unlike the EXC_CODE_* values further down, these two codes are ints, so they compare with ==
     * against int codes, while the EXC_CODE_* strings need equals or parsing; the two sets share
     * no value.
     */
    public static final int CHANNEL_RESULT_ERROR = 50013;

    // 渠道数据处理结果的key
    public static final String CALL_CHANNEL_PAY = "call_channel_pay";
    public static final String CALL_CHANNEL_CONSUME_PURCHASES
            = "call_channel_consume_purchases";
    public static final String CALL_CHANNEL_PRODUCTID_INFO
            = "call_channel_productid_info";

    public static final String IS_SANDBOX = "is_sandbox";// 是否沙盒
    public static final String CHANNEL_ID = "channel_id";
    public static final String USER_ID = "user_id";
    public static final String GAME_ROLE_ID = "game_role_id";
    public static final String SERVER_ID = "server_id";
    public static final String PRODUCT_ID = "product_id";
    /**
     * PRODUCT_ID, PRODUCT_TYPE and PRODUCT_NAME all begin with "product_", so only an exact match
     * tells these keys apart.
     */
    public static final String PRODUCT_TYPE = "product_type";
    public static final String AMOUNT = "amount";
    public static final String CUSTOM_DATA = "custom_data";// 扩展数据
    public static final String DEVICE_ID = "device_id";// 设备标识

    public static final String SIGN = "sign";// 签名
    public static final String PAYMENT_SDK_ID = "payment_sdk_id";// 支付方式的SDKID
    /**
     * The three callback types are case-sensitive camelCase values that each begin with
     * "getProductsInfo", so startsWith(CALLBACK_TYPE_GETPRODUCTSINFO) is also true for
     * "getProductsInfoJson" and "getProductsInfos"; use equals to pick one.
     */
    public static final String CALLBACK_TYPE_GETPRODUCTSINFO = "getProductsInfo";// 获取商品信息的回调类型
    public static final String CALLBACK_TYPE_GETPRODUCTSINFOJSON = "getProductsInfoJson";// 获取商品信息json数据的回调类型
    public static final String CALLBACK_TYPE_GETPRODUCTSINFOS = "getProductsInfos";// 获取商品信息成功的回调类型
    public static final String SUB_PROFESSION_GOOGLE = "google";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    /**
     * The value "get_currency_type" shares no words with the constant name, so searches in stored
     * data must use the value.
     */
    public static final String SKUS_NAME = "get_currency_type";

    public static final String RECEIPT = "receipt";
    /**
     * The key "version" is unrelated to VERSIONCODE, which holds the dotted number string "1.3.4"
     * rather than a key.
     */
    public static final String VERSION = "version";
    public static final String PAYLOAD = "payload";
    /*********************** 数据处理对接渠道常量set *********************/



    /********************** 数据处理给支付方式常量set *********************/

    //服务器返回错误:
    public static final String EXC_TYPE_SERVER = "server";
    //http错误
    public static final String EXC_TYPE_CLIENT = "client";
    //开发者错误:
    public static final String EXC_REASON_DEVELOPER = "developer";
    //用户侧操作:
    public static final String EXC_REASON_USER = "user";
    //支付方式错误:
    public static final String EXC_REASON_CHANNEL = "channel";


    //探针错误码:
    public static final String EXC_CODE_PAYMENT_CALL_FAILURE = "200017";
    /**
     * Each EXC_CODE_* string pairs with the EXC_TITLE_* of the same suffix below. The six codes
     * run from 200017 to 200022 with no gaps, but the titles are listed in a different order.
     */
    public static final String EXC_CODE_PAYMENT_RETURN_FAILURE = "200018";
    public static final String EXC_CODE_PAYMENT_VERIFY_FAILURE = "200019";
    public static final String EXC_CODE_QUERY_PRODUCTS_FAILURE = "200020";
    public static final String EXC_CODE_CREATE_ORDER_REQUEST_FAILURE = "200021";
    public static final String EXC_CODE_CREATE_ORDER_RETURN_FAILURE = "200022";


    /**
     * The request and return failure titles are the same text, so the title alone cannot tell the
     * two cases apart; only the codes 200021 and 200022 do.
     */
    public static final String EXC_TITLE_CREATE_ORDER_REQUEST_FAILURE = "下单失败";
    public static final String EXC_TITLE_CREATE_ORDER_RETURN_FAILURE = "下单失败";
    public static final String EXC_TITLE_PAYMENT_CALL_FAILURE = "支付接口调用失败";
    public static final String EXC_TITLE_PAYMENT_RETURN_FAILURE = "支付接口返回失败";
    public static final String EXC_TITLE_PAYMENT_VERIFY_FAILURE = "主查失败";
    public static final String EXC_TITLE_QUERY_PRODUCTS_FAILURE = "请求商品信息失败";


    public static final String PREFERENCE_NORMAL = "yz_grarcade_normal";
    public static final String KEY_LANGUAGE_DIR = "language_dir";

    /**
     * Each value is the lowercase form of its constant name, so anything matched against them must
     * be named exactly "yz_ic_title_back" or "yz_ic_title_close".
     */
    public static final String YZ_ICON_TITLE_BACK = "yz_ic_title_back";
    public static final String YZ_ICON_TITLE_CLOSE = "yz_ic_title_close";


    /**
     * All 103 constants follow one rule: the value is "InAppPurchase_V2_" plus the same number as
     * the constant's suffix, from 1 to 103 with no gaps, so the string for index n equals
     * "InAppPurchase_V2_" + n.
     */
    public static final String INAPPPURCHASE_V2_1 = "InAppPurchase_V2_1";
    public static final String INAPPPURCHASE_V2_2 = "InAppPurchase_V2_2";
    public static final String INAPPPURCHASE_V2_3 = "InAppPurchase_V2_3";
    public static final String INAPPPURCHASE_V2_4 = "InAppPurchase_V2_4";
    public static final String INAPPPURCHASE_V2_5 = "InAppPurchase_V2_5";
    public static final String INAPPPURCHASE_V2_6 = "InAppPurchase_V2_6";
    public static final String INAPPPURCHASE_V2_7 = "InAppPurchase_V2_7";
    public static final String INAPPPURCHASE_V2_8 = "InAppPurchase_V2_8";
    public static final String INAPPPURCHASE_V2_9 = "InAppPurchase_V2_9";
    public static final String INAPPPURCHASE_V2_10 = "InAppPurchase_V2_10";
    public static final String INAPPPURCHASE_V2_11 = "InAppPurchase_V2_11";
    public static final String INAPPPURCHASE_V2_12 = "InAppPurchase_V2_12";
    public static final String INAPPPURCHASE_V2_13 = "InAppPurchase_V2_13";
    public static final String INAPPPURCHASE_V2_14 = "InAppPurchase_V2_14";
    public static final String INAPPPURCHASE_V2_15 = "InAppPurchase_V2_15";
    public static final String INAPPPURCHASE_V2_16 = "InAppPurchase_V2_16";
    public static final String INAPPPURCHASE_V2_17 = "InAppPurchase_V2_17";
    public static final String INAPPPURCHASE_V2_18 = "InAppPurchase_V2_18";
    public static final String INAPPPURCHASE_V2_19 = "InAppPurchase_V2_19";
    public static final String INAPPPURCHASE_V2_20 = "InAppPurchase_V2_20";
    public static final String INAPPPURCHASE_V2_21 = "InAppPurchase_V2_21";
    public static final String INAPPPURCHASE_V2_22 = "InAppPurchase_V2_22";
    public static final String INAPPPURCHASE_V2_23 = "InAppPurchase_V2_23";
    public static final String INAPPPURCHASE_V2_24 = "InAppPurchase_V2_24";
    public static final String INAPPPURCHASE_V2_25 = "InAppPurchase_V2_25";
    public static final String INAPPPURCHASE_V2_26 = "InAppPurchase_V2_26";
    public static final String INAPPPURCHASE_V2_27 = "InAppPurchase_V2_27";
    public static final String INAPPPURCHASE_V2_28 = "InAppPurchase_V2_28";
    public static final String INAPPPURCHASE_V2_29 = "InAppPurchase_V2_29";
    public static final String INAPPPURCHASE_V2_30 = "InAppPurchase_V2_30";
    public static final String INAPPPURCHASE_V2_31 = "InAppPurchase_V2_31";
    public static final String INAPPPURCHASE_V2_32 = "InAppPurchase_V2_32";
    public static final String INAPPPURCHASE_V2_33 = "InAppPurchase_V2_33";
    public static final String INAPPPURCHASE_V2_34 = "InAppPurchase_V2_34";
    public static final String INAPPPURCHASE_V2_35 = "InAppPurchase_V2_35";
    public static final String INAPPPURCHASE_V2_36 = "InAppPurchase_V2_36";
    public static final String INAPPPURCHASE_V2_37 = "InAppPurchase_V2_37";
    public static final String INAPPPURCHASE_V2_38 = "InAppPurchase_V2_38";
    public static final String INAPPPURCHASE_V2_39 = "InAppPurchase_V2_39";
    public static final String INAPPPURCHASE_V2_40 = "InAppPurchase_V2_40";
    public static final String INAPPPURCHASE_V2_41 = "InAppPurchase_V2_41";
    public static final String INAPPPURCHASE_V2_42 = "InAppPurchase_V2_42";
    public static final String INAPPPURCHASE_V2_43 = "InAppPurchase_V2_43";
    public static final String INAPPPURCHASE_V2_44 = "InAppPurchase_V2_44";
    public static final String INAPPPURCHASE_V2_45 = "InAppPurchase_V2_45";
    public static final String INAPPPURCHASE_V2_46 = "InAppPurchase_V2_46";
    public static final String INAPPPURCHASE_V2_47 = "InAppPurchase_V2_47";
    public static final String INAPPPURCHASE_V2_48 = "InAppPurchase_V2_48";
    public static final String INAPPPURCHASE_V2_49 = "InAppPurchase_V2_49";
    /**
     * The numbers are not zero-padded, so sorting these values as strings does not follow numeric
     * order: "InAppPurchase_V2_10" sorts before "InAppPurchase_V2_2", and "InAppPurchase_V2_100"
     * before "InAppPurchase_V2_11".
     */
    public static final String INAPPPURCHASE_V2_50 = "InAppPurchase_V2_50";
    public static final String INAPPPURCHASE_V2_51 = "InAppPurchase_V2_51";
    public static final String INAPPPURCHASE_V2_52 = "InAppPurchase_V2_52";
    public static final String INAPPPURCHASE_V2_53 = "InAppPurchase_V2_53";
    public static final String INAPPPURCHASE_V2_54 = "InAppPurchase_V2_54";
    public static final String INAPPPURCHASE_V2_55 = "InAppPurchase_V2_55";
    public static final String INAPPPURCHASE_V2_56 = "InAppPurchase_V2_56";
    public static final String INAPPPURCHASE_V2_57 = "InAppPurchase_V2_57";
    public static final String INAPPPURCHASE_V2_58 = "InAppPurchase_V2_58";
    public static final String INAPPPURCHASE_V2_59 = "InAppPurchase_V2_59";
    public static final String INAPPPURCHASE_V2_60 = "InAppPurchase_V2_60";
    public static final String INAPPPURCHASE_V2_61 = "InAppPurchase_V2_61";
    public static final String INAPPPURCHASE_V2_62 = "InAppPurchase_V2_62";
    public static final String INAPPPURCHASE_V2_63 = "InAppPurchase_V2_63";
    public static final String INAPPPURCHASE_V2_64 = "InAppPurchase_V2_64";
    public static final String INAPPPURCHASE_V2_65 = "InAppPurchase_V2_65";
    public static final String INAPPPURCHASE_V2_66 = "InAppPurchase_V2_66";
    public static final String INAPPPURCHASE_V2_67 = "InAppPurchase_V2_67";
    public static final String INAPPPURCHASE_V2_68 = "InAppPurchase_V2_68";
    public static final String INAPPPURCHASE_V2_69 = "InAppPurchase_V2_69";
    public static final String INAPPPURCHASE_V2_70 = "InAppPurchase_V2_70";
    public static final String INAPPPURCHASE_V2_71 = "InAppPurchase_V2_71";
    public static final String INAPPPURCHASE_V2_72 = "InAppPurchase_V2_72";
    public static final String INAPPPURCHASE_V2_73 = "InAppPurchase_V2_73";
    public static final String INAPPPURCHASE_V2_74 = "InAppPurchase_V2_74";
    public static final String INAPPPURCHASE_V2_75 = "InAppPurchase_V2_75";
    public static final String INAPPPURCHASE_V2_76 = "InAppPurchase_V2_76";
    public static final String INAPPPURCHASE_V2_77 = "InAppPurchase_V2_77";
    public static final String INAPPPURCHASE_V2_78 = "InAppPurchase_V2_78";
    public static final String INAPPPURCHASE_V2_79 = "InAppPurchase_V2_79";
    public static final String INAPPPURCHASE_V2_80 = "InAppPurchase_V2_80";
    public static final String INAPPPURCHASE_V2_81 = "InAppPurchase_V2_81";
    public static final String INAPPPURCHASE_V2_82 = "InAppPurchase_V2_82";
    public static final String INAPPPURCHASE_V2_83 = "InAppPurchase_V2_83";
    public static final String INAPPPURCHASE_V2_84 = "InAppPurchase_V2_84";
    public static final String INAPPPURCHASE_V2_85 = "InAppPurchase_V2_85";
    public static final String INAPPPURCHASE_V2_86 = "InAppPurchase_V2_86";
    public static final String INAPPPURCHASE_V2_87 = "InAppPurchase_V2_87";
    public static final String INAPPPURCHASE_V2_88 = "InAppPurchase_V2_88";
    public static final String INAPPPURCHASE_V2_89 = "InAppPurchase_V2_89";
    public static final String INAPPPURCHASE_V2_90 = "InAppPurchase_V2_90";
    public static final String INAPPPURCHASE_V2_91 = "InAppPurchase_V2_91";
    public static final String INAPPPURCHASE_V2_92 = "InAppPurchase_V2_92";
    public static final String INAPPPURCHASE_V2_93 = "InAppPurchase_V2_93";
    public static final String INAPPPURCHASE_V2_94 = "InAppPurchase_V2_94";
    public static final String INAPPPURCHASE_V2_95 = "InAppPurchase_V2_95";
    public static final String INAPPPURCHASE_V2_96 = "InAppPurchase_V2_96";
    public static final String INAPPPURCHASE_V2_97 = "InAppPurchase_V2_97";
    public static final String INAPPPURCHASE_V2_98 = "InAppPurchase_V2_98";
    public static final String INAPPPURCHASE_V2_99 = "InAppPurchase_V2_99";
    public static final String INAPPPURCHASE_V2_100 = "InAppPurchase_V2_100";
    public static final String INAPPPURCHASE_V2_101 = "InAppPurchase_V2_101";
    public static final String INAPPPURCHASE_V2_102 = "InAppPurchase_V2_102";
    /**
     * This is the highest index, and its value is 20 characters long, against 18 for one-digit and
     * 19 for two-digit indexes, so the values do not share a fixed length.
     */
    public static final String INAPPPURCHASE_V2_103 = "InAppPurchase_V2_103";


}
