/*
 * Drives password recovery through two kinds of methods. Two of them open screens by starting
 * SdkActivity with a model class name in the intent. Four post form requests through one shared
 * GtarcadeHttp client, each in the same way: build RequestParams, send a POST, run the
 * ProgressRequestCallback superclass handler first, then pass the result to the caller's
 * ForgotPasswordCallback if it is not null. resetPassword sends the same email and code fields
 * that sendVerificationCode and checkEmailCode use, while checkAccount is a separate email-only
 * request.
 */
package com.elvano.sdk.gtarcade.module.account.forgotpsw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.ForgotPasswordCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ForgotPasswordRESponse;

import java.util.Locale;

public class ForgotpswManager {

    /**
     * Lazily created single instance: getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static ForgotpswManager fpm = null;
    private GtarcadeHttp mHttpUtils;

    private ForgotpswManager() {

        mHttpUtils = new GtarcadeHttp();
    }

    public static ForgotpswManager getInstance() {
        if (fpm == null) {
            fpm = new ForgotpswManager();
        }
        return fpm;
    }

    /**
     * 找回密码
     */
    public void forgotPassword(Context context, String account) {
        // Delegates with an empty goToPage, so no follow-on page is passed.
        forgotPassword(context, "", account);
    }

    /**
     * 找回密码
     *
     * @param context
     * @param goToPage 需要从找回密码页进入的页面，从找回密码回来的时候就直接进入该页
     */
    public void forgotPassword(Context context, String goToPage, String account) {
        // The model extra holds a fully qualified class name as a string. FLAG_ACTIVITY_NEW_TASK
        // is needed because context may not be an Activity, and Android requires this flag to
        // start an activity from a non-Activity context.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.forgotpsw.ForgotpswModelNew");
        intent.putExtra("go_to_page", goToPage);
        intent.putExtra("account", account);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the reset screen with the email and verify code already gathered, so that screen can
     * send them along with the new password.
     */
    public void goToResetPassword(Context context, String email, String verifyCode, String goToPage) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.forgotpsw.ResetPasswordModel");
        intent.putExtra("go_to_page", goToPage);
        intent.putExtra("email", email);
        intent.putExtra("verify_code", verifyCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void checkAccount(final Activity activity, String email, final ForgotPasswordCallback callback) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("email", email);
        // Builds the region half of lang from the device language: en becomes us, vi becomes vn,
        // and other codes are kept. English therefore yields lang en-us, Vietnamese vi-vn and
        // French fr-fr.
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if ("en".equals(language)) {
                language = "us";
            } else if ("vi".equals(language)) {
                language = "vn";
            }
        }

        // If the default locale's display name contains the Simplified Chinese text, both fields
        // are set to the fixed values zh-cn and zh_cn instead of the derived ones.
        if (!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("简体中文")) {
            requestParams.addBodyParameter("lang", "zh-cn");
            requestParams.addBodyParameter("language", "zh_cn");
        } else {
            requestParams.addBodyParameter("lang", Locale.getDefault().getLanguage() + "-" + language);
            requestParams.addBodyParameter("language", Locale.getDefault().getLanguage());
        }
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://user.sdkvendor.example/password/SdkForgotPassword", requestParams,
                new ProgressRequestCallback<ForgotPasswordRESponse>(activity, Tools.getString(activity, "gta_forgot_sending")) {
                    @Override
                    public void onSuccess(ForgotPasswordRESponse responseInfo) {
                        // The superclass handler runs first, on both success and failure, before
                        // the caller's callback.
                        super.onSuccess(responseInfo);
                        // A null response still counts as success: it is logged without fields and
                        // passed on to the callback.
                        if (responseInfo != null) {
                            GtaLog.debugLog("找回密码请求请求成功,status：" + responseInfo.getStatus() + " ,desc: " + responseInfo.getDesc() + " ,msg: " + responseInfo.getMsg());
                        } else {
                            GtaLog.debugLog("找回密码请求请求成功,status：");
                        }
                        // A success event is sent to analytics for every successful response,
                        // whatever its status field holds.
                        GtaAnalysisUtils.getInstance().reportThird("Success", "发送邮箱成功并到达GTA登录页", "10.1.5");
                        if (callback != null) {
                            callback.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        GtaLog.debugLog("找回密码请求失败：" + msg);
                        if (callback != null) {
                            callback.onFailed(error, msg);
                        }
                    }
                });
    }

    /**
     * 发送邮箱验证码
     */
    public void sendVerificationCode(final Context activity, String email, final ForgotPasswordCallback callback) {
        RequestParams requestParams = new RequestParams();
        // Type 4 is sent with both the send and check requests, and both pass their params through
        // Tools.completeRequest before posting.
        requestParams.addBodyParameter("type", "4");
        requestParams.addBodyParameter("email", email);
        Tools.completeRequest(requestParams);
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.sdkvendor.example/sdk/v6/sendEmailCode", requestParams,
                new ProgressRequestCallback<ForgotPasswordRESponse>(activity, Tools.getString(activity, "gta_forgot_sending")) {
                    @Override
                    public void onSuccess(ForgotPasswordRESponse responseInfo) {
                        super.onSuccess(responseInfo);
                        if (responseInfo != null) {
                            // On success the server's desc text is shown to the user as a toast.
                            ToastUtils.show(activity, responseInfo.getDesc());
                        }
                        if (callback != null) {
                            callback.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        GtaLog.debugLog("SEND_EMAIL_CODE： onFailure" + msg);
                        if (callback != null) {
                            callback.onFailed(error, msg);
                        }
                    }
                });
    }

    /**
     * 校验邮箱验证码是否正确
     */
    public void checkEmailCode(final Context activity, String email, String code, final ForgotPasswordCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("type", "4");
        requestParams.addBodyParameter("email", email);
        requestParams.addBodyParameter("code", code);
        Tools.completeRequest(requestParams);
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.sdkvendor.example/sdk/v6/checkEmailCode", requestParams,
                new ProgressRequestCallback<ForgotPasswordRESponse>(activity) {
                    @Override
                    public void onSuccess(ForgotPasswordRESponse responseInfo) {
                        super.onSuccess(responseInfo);
                        GtaLog.debugLog("CHECK_EMAIL_CODE onSuccess:" + "status:" + responseInfo.getStatus() + " ,desc: " + responseInfo.getDesc());
                        if (callback != null) {
                            callback.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        GtaLog.debugLog("CHECK_EMAIL_CODE： onFailure" + msg);
                        if (callback != null) {
                            callback.onFailed(error, msg);
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    public void resetPassword(final Context activity, String email, String code, String psw, String pswRe, final ForgotPasswordCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("email", email);
        requestParams.addBodyParameter("code", code);
        // Both entries are sent as CryptUtils MD5 values, not as plain text. password_re is hashed
        // the same way, so two equal entries produce equal values.
        requestParams.addBodyParameter("password", CryptUtils.getMD5(psw));
        requestParams.addBodyParameter("password_re", CryptUtils.getMD5(pswRe));
        Tools.completeRequest(requestParams);
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.sdkvendor.example/sdk/v6/resetPwd", requestParams,
                new ProgressRequestCallback<ForgotPasswordRESponse>(activity) {
                    @Override
                    public void onSuccess(ForgotPasswordRESponse responseInfo) {
                        super.onSuccess(responseInfo);
                        if (responseInfo != null) {
                            ToastUtils.show(activity, responseInfo.getDesc());
                        }
                        if (callback != null) {
                            callback.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Failures log the message and pass both the exception and the message to
                        // the callback unchanged.
                        GtaLog.debugLog("RESET_PASSWORD: onFailure" + msg);
                        if (callback != null) {
                            callback.onFailed(error, msg);
                        }
                    }
                });
    }
}
