/*
 * Shared intent key, request codes and result codes for the microphone permission flow, plus two
 * mutable static flags that PermissionActivity reads and writes.
 */
package com.elvano.bcore.module.social;

/**
 * 静态常量，请求码、返回码
 */
public class PermissionConstant {

    public static final String REQUEST = "REQUEST";
    public static final int REQUEST_CODE_DEFAULT = 8986;
    /**
     * Also comes back as a guide screen result code.
     */
    public static final int RECORD_AUDIO = 8918; //RECORD_AUDIO 权限请求码

    public static final String RESULT = "RESULT";
    public static final int RESULT_SUCCESS = 200;
    public static final int RESULT_FAILED = -1;

    public static final int RESULT_GUIDE_SUCCESS = 300; //引导页返回结果
    public static final int RESULT_GUIDE_FAILED = -300; //引导页返回结果

    /**
     * 语音界面是否主动结束
     */
    public static boolean isFinish = false;

    /**
     * 要求强制开启
     */
    public static boolean isForce = true;

}
