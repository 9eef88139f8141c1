/*
 * Sends game data to two server endpoints and reports each outcome to an OnHttpRequestCallback.
 * getUrl must succeed first: it reads the "Analysis" config and fills the static reportUrl and
 * taskUrl that getTask and report both use. getTask fetches tasks with a signed GET, and report
 * fills a ReportDataNew and posts it as JSON. Results reach the callback as a value and an int
 * code: 0 or the server's code on success, -1 on failure, and 999 when the server rejects the
 * report.
 */
package com.prinodor.gnms.fuction.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinodor.gnms.GNMSDK;
import com.prinodor.gnms.base.GNMSLog;
import com.prinodor.gnms.base.Tools;
import com.prinodor.gnms.bean.BaseBean;
import com.prinodor.gnms.bean.HttpData;
import com.prinodor.gnms.bean.ReportDataNew;
import com.prinodor.gnms.callback.BaseHttpCallback;
import com.prinodor.gnms.callback.OnHttpRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
    private static String TAG = "GNMSDK";

    /**
     * Report endpoint: the configured base plus a trailing slash. It stays null until getUrl
     * succeeds.
     */
    private static String reportUrl;

    /**
     * Task endpoint: the configured base plus "/api/v1/task/". It stays null until getUrl
     * succeeds.
     */
    private static String taskUrl;
    /**
     * Sends a GET with ts/sign headers (needSign is true) and the query client_type, product and
     * opid. A failure becomes (null, -1) and a parsed HttpData becomes (bean, 0).
     */
    public static void getTask(Context context,final String gameId, final String op_id, final OnHttpRequestCallback<HttpData> callback){
        Map<String, Object> parms = new HashMap<>();
        parms.put("client_type","android");
        parms.put("product",gameId);
        parms.put("opid",op_id);
        GNMSLog.i(TAG,"HttpUtils"+"--------url---"+taskUrl);
        OkhttpHelper.getInstance().get(taskUrl, true,parms, new BaseHttpCallback<HttpData>() {
            @Override
            public void onRequestFailed(Exception e) {
                callback.onResult(null, -1);
            }

            @Override
            public void onSuccess(HttpData bean) {
                callback.onResult(bean, 0);
            }

        });
    }

    public static void report(Context context,ReportDataNew reportData, final OnHttpRequestCallback<String> callback) {
        // These setters overwrite whatever the caller already put in these fields, so only the
        // other fields of reportData come from the caller.
        reportData.setClient_type("Android");
        reportData.setSdkversion(GNMSDK.getInstance().getVersion());
        reportData.setNet_type(Tools.getNetworkType(context));
        reportData.setClient_ip("");
        reportData.setDevice_id(YZUtils.getSuMeiId(context));
        reportData.setSignal_level("");
        reportData.setGame_id(GNMSDK.getInstance().getGameId());
        reportData.setOp_id(GNMSDK.getInstance().getOpId());
        reportData.setFactory(Tools.getFactory());
        reportData.setOs(Tools.getAndroidVerion());
        reportData.setDs(0);
        String json = GsonUtils.toString(reportData);
        Log.i(TAG, "report: "+json);
        // The single object is wrapped in brackets, so the server gets a one-element JSON array:
        // {...} is sent as [{...}].
        OkhttpHelper.getInstance().post(reportUrl, "[" + json + "]", new BaseHttpCallback<BaseBean>() {
            @Override
            public void onRequestFailed(Exception e) {
                if (e!=null){
                    Log.i(TAG, "report: 失败"+e.getMessage());
                    Log.i(TAG, "report: 失败"+e.toString());
                }

                callback.onResult("失败", -1);
            }

            @Override
            public void onSuccess(BaseBean bean) {
                if(bean != null){
                    // Code 999 sets the SDK stop flag before the callback runs. The callback then
                    // gets "失败" and 999 rather than the server's message.
                    if (bean.getCode() == 999) {
                        Log.i(TAG, "report: 拦截");
                        GNMSDK.getInstance().setStop(true);
                        callback.onResult("失败", 999);
                    }else {
                        Log.i(TAG, "report: 成功");
                        callback.onResult(bean.getMsg(), bean.getCode());
                    }
                }else {
                    // An unparsed or null body counts as failure, the same as a network error.
                    callback.onResult("失败", -1);
                }
            }
        });
    }


    /**
     * Takes the china/taskA pair when isForeign is false and the foreign/taskB pair otherwise. It
     * returns false if either value is empty or if any exception is thrown, for example a missing
     * key raising JSONException, and then leaves both URLs unchanged.
     */
    public static boolean getUrl(Context context){
        BaseUrls baseUrls = BaseUrls.getInstance();
        JSONObject baseUrl = baseUrls.getUrlConfig(context,"Analysis");

        try {
            String report;
            String task;
            if(! GNMSDK.getInstance().isForeign()){
                report = baseUrl.getString("china");
                task = baseUrl.getString("taskA");
            }else {
                report = baseUrl.getString("foreign");
                task = baseUrl.getString("taskB");
            }

            if(TextUtils.isEmpty(report) || TextUtils.isEmpty(task)){
                GNMSLog.i(TAG, "getUrl为空，请检查base_config文件-----------");
                return false;
            }

            reportUrl = report + "/";
            // Example: a task base "X" gives "X/api/v1/task/", and a report base "Y" gives "Y/".
            taskUrl = task + "/api/v1/task/";

        } catch (Exception e) {
            e.printStackTrace();
            GNMSLog.i(TAG, "getUrl失败-----------");
            return false;
        }

        return true;
    }

}
