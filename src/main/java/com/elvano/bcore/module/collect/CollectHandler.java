/*
 * Runs the device-report flow, which report() starts. initConfig loads the endpoint and ids,
 * cached token and expiry values are read from SPTools, and checkToken either reports at once or
 * fetches a new token first. startReport posts a BEGIN message to a background HandlerThread, and
 * its handler calls buildReportInfo to sign the device-info JSON and post it. The server's reply
 * decides what happens next: a request for a device id, one token refetch on code 507, or nothing.
 * The token, ids and URLs live in fields shared by these steps and their HTTP callbacks, so
 * initConfig must run before any request is built.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.mellerel.framework.util.StringUtil;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.push.fcm.BaseUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.collect.utils.BatInfoReceiver;
import com.elvano.bcore.module.collect.utils.CollectCallBack;
import com.elvano.bcore.module.collect.utils.CollectHttp;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.module.collect.utils.SPTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectHandler {

    /**
     * Holder-class singleton: the JVM creates the instance once, when InstanceImpl is first loaded
     * by this call.
     */
    public static final CollectHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private OnModuleListener listener;

    private Activity mActivity;

    private Handler collectHandler;
    private BatInfoReceiver receiver;
    /**
     * Set on each buildReportInfo call and passed into the device-info JSON for that report.
     */
    private long beginTime = 0;
    private String app_id;
    private String op_id;
    private String game_id;
    private String token;
    /**
     * Compared with the current time in seconds in checkToken, so it is read as epoch seconds.
     */
    private long expiredTime;
    /**
     * Set on the first 507 reply and cleared on success, so a second 507 in a row stops instead of
     * fetching the token again.
     */
    private boolean tokenRetried = false;
    private final int BEGIN = 1;
    /**
     * Counts the 10 s retries scheduled while no fingerprint is stored; once it reaches 3, further
     * BEGIN messages in init mode return early.
     */
    private int reportCount = 0;
    /**
     * Set by checkToken; only when true does the BEGIN handler apply the retry cap and the
     * fingerprint check.
     */
    private boolean isInit = true;
    private String baseUrl;

    /**
     * Built from baseUrl in initConfig; they stay null until a config lookup yields a non-empty
     * baseUrl.
     */
    private String url_token;
    private String url_report;
    private String url_device_id;

    /**设备指纹*/
    public String getFingerprintId(Map<String, Object> map) {
        // mActivity is assigned only in initConfig, so before report() has run this passes null to
        // DeviceInfoUtil.
        String fingerprintId = DeviceInfoUtil.getFingerprintId(mActivity);
        BCoreLog.d("DeviceInfo getFingerprintId == " + fingerprintId);
        return fingerprintId;
    }

    /**yz id*/
    public String getClientId(Map<String, Object> map) {
        String yzid = DeviceInfoUtil.getYzid(mActivity);
        BCoreLog.d("DeviceInfo getClientId == " + yzid);
        return yzid;
    }

    /**
     * An empty baseUrl stops here before any network call; the token and expiry come from the same
     * SPTools keys that getToken writes.
     */
    public void report(String app_id) {
        this.app_id = app_id;
        initConfig();
        if(TextUtils.isEmpty(baseUrl)){
            BCoreLog.d("DeviceInfo baseUrl为空,请检查base_config文件");
            return;
        }
        token = SPTools.getString(mActivity, "token");
        expiredTime = SPTools.getLong(mActivity, "expired");
        BCoreLog.d("DeviceInfo expiredTime==" + expiredTime);
        // True marks the first run, so the BEGIN handler applies the fingerprint retry cap.
        checkToken(true);
    }

    /**
     * Example: with expiredTime 5000 and a current time of 4000 s the cached token is reused and
     * startReport runs; at 5000 s or later getToken runs first, and startReport follows only if it
     * succeeds.
     */
    public void checkToken(boolean isInit) {
        this.isInit = isInit;
        if (TextUtils.isEmpty(token)) {
            BCoreLog.d("DeviceInfo 本地token为空，重新获取token");
            getToken();
            return;
        } else {
            BCoreLog.d("DeviceInfo currentTimeMillis==" + System.currentTimeMillis() / 1000);
            if (System.currentTimeMillis() / 1000 < expiredTime) {
                BCoreLog.d("DeviceInfo token未失效，直接上报");
                startReport();
            } else {
                BCoreLog.d("DeviceInfo token已失效，重新获取token");
                getToken();
            }
        }
    }

    /**
     * Picks the "china" or "foreign" entry of the "Collect" URL config. If the lookup throws,
     * baseUrl keeps its earlier value, which is null on the first call, and the early return
     * leaves the URLs, op_id and game_id unset.
     */
    public void initConfig() {
        BCoreLog.d("DeviceInfo initConfig==");
        listener = CollectModule.getInstance().getModuleListener();
        mActivity = CollectModule.getInstance().getActivity();
        boolean isThroughSeas = BCoreUrls.getInstance().isForeign();
        JSONObject root = BaseUrls.getInstance().getUrlConfig(mActivity, "Collect");
        try {
            if(!isThroughSeas){
                baseUrl = root.getString("china");
            }else {
                baseUrl = root.getString("foreign");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo 域名解析失败==");
        }

        if(TextUtils.isEmpty(baseUrl)){
            return;
        }
        url_token = baseUrl + "/api/get-token/report_device_info";
        url_report = baseUrl + "/api/report/report_device_info";
        url_device_id = baseUrl + "/api/get-device-id/report_device_info";

        DeviceInfoUtil.getGlInfo(mActivity);

        // The same map is reused, and the second put replaces "key", so the second lookup reads
        // "yz_game_id".
        Map map = new HashMap();
        map.put("key", "opid");
        op_id = MelleRel.invokeString("config", "getValue", map);
        map.put("key", "yz_game_id");
        game_id = MelleRel.invokeString("config", "getValue", map);
    }

    /**
     * The time is in seconds. The "data" entry takes part in the signature, but buildParamString
     * later removes it, so the JSON travels only in the POST body.
     */
    private Map<String, String> signInfo(JSONObject data){
        Map map = new HashMap();
        try{
            map.put("app_id", app_id);
            map.put("op_id", op_id);
            map.put("game_id", game_id);
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            map.put("data", data.toString());
        }catch (Exception e){
            e.printStackTrace();
            BCoreLog.d("DeviceInfo  collectInfo==采集信息出错");
            return null;
        }
        return map;
    }

    public CollectHandler() {
    }

    /**
     * The sign here is the MD5 of the sorted parameters alone, with no token appended, unlike the
     * report and device-id requests. A reply with code 0 but no "data" object neither stores a
     * token nor starts a report.
     */
    public void getToken(){
        final Map param = new HashMap();
        param.put("app_id", app_id);
        param.put("game_id", game_id);
        param.put("op_id", op_id);
        // The sign is computed before it is added, so it is not part of its own input.
        param.put("sign", Md5.getMD5(StringUtil.sortParamMap(param)));
        BCoreLog.d("DeviceInfo getTokenParam=" + param.toString());

        CollectHttp.getToken(url_token, param, new CollectCallBack() {
            @Override
            public void callBack(JSONObject result) {
                int code = result.optInt("code");
                if(code == 0){
                    JSONObject payload = result.optJSONObject("data");
                    if(payload != null) {
                        BCoreLog.d("DeviceInfo rt success==");
                        token = payload.optString("token");
                        long time = payload.optLong("expired");
                        SPTools.saveString(mActivity, "token", token);
                        SPTools.saveLong(mActivity, "expired", time);
                        // The new token is stored in the field before startReport, because
                        // buildReportInfo signs with that field.
                        startReport();
                    }
                }else{
                    BCoreLog.d("DeviceInfo getToken 请求失败");
                    CollectHttp.reportLog("Collect-get-token", "getToken 请求失败", "code=" + code);
                }

            }
        });
    }

    public void startReport() {
        // Each call starts a new HandlerThread and quits the one before. The first BEGIN runs
        // after 3 s.
        if (collectHandler != null) {
            collectHandler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread("ReportHandler");
        handlerThread.start();
        collectHandler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Example in init mode with no fingerprint: the BEGIN messages at counts 0, 1 and
                // 2 each schedule another try 10 s later and still call buildReportInfo. The
                // fourth BEGIN sees a count of 3 and returns without posting. So up to four posts
                // are sent, the first at 3 s.
                switch (msg.what) {
                    case BEGIN:
                        BCoreLog.d("DeviceInfo isInit=" + isInit);
                        // In login mode (isInit false) the cap and the fingerprint check are
                        // skipped, so each startReport leads to exactly one post.
                        if (isInit) {
                            if (reportCount >= 3) {
                                BCoreLog.d("DeviceInfo 上报次数上限已触发 reportCount==" + reportCount);
                                return;
                            }
                            if (TextUtils.isEmpty(DeviceInfoUtil.getFingerprintId(mActivity))) {
                                BCoreLog.d("DeviceInfo 指纹id为空 reportCount==" + reportCount);
                                collectHandler.sendEmptyMessageDelayed(BEGIN, 10000L);
                                reportCount++;
                            }
                        }
                        buildReportInfo();
                        break;
                    default:
                        break;
                }

            }

        };
        collectHandler.sendEmptyMessageDelayed(BEGIN, 3000L);

    }

    /**
     * The signature is the MD5 of the sorted signed parameters followed by the token. A null
     * device-info object ends the call without a request.
     */
    public void buildReportInfo() {
        beginTime = System.currentTimeMillis();
        JSONObject object = DeviceInfoUtil.deviceInfo(mActivity, beginTime, op_id, game_id);
        if (object == null) {
            BCoreLog.d("DeviceInfo deviceObj为空=");
            return;
        }
        Map data = signInfo(object);
        String sourceStr = StringUtil.sortParamMap(data) + token;
        BCoreLog.d("DeviceInfo 签名参数=" + StringUtil.sortParamMap(data));
        data.put("sign", Md5.getMD5(sourceStr));
        // The query carries app_id, op_id, game_id, time and sign, because buildParamString strips
        // "data"; the raw JSON is the body.
        report(url_report + this.buildParamString(data), object.toString());
    }

    private void report(String url, String param){

        CollectHttp.httpPost(1, url, param, new CollectCallBack() {
            @Override
            public void callBack(JSONObject result) {
                int code = result.optInt("code");
                if(code == 0){
                    // A successful report re-arms the single token retry for later 507 replies.
                    tokenRetried = false;
                    BCoreLog.d("DeviceInfo sd success==" + result);
                    String new_device_id = result.optString("get_new_device_id");
                    String report_id = result.optString("report_id");
                    getFingerprintId(new_device_id, report_id);
                }else if(code == 507){
                    if(tokenRetried){
                        BCoreLog.d("DeviceInfo token已过期一次，疑似触发死循环，直接return");
                        return;
                    }
                    tokenRetried = true;
                    BCoreLog.d("DeviceInfo token无效或者已过期" + result);
                    CollectHttp.reportLog("Collect-report", "token无效或者已过期", "code=" + code);
                    getToken();
                }else{
                    BCoreLog.d("DeviceInfo 上报失败");
                    CollectHttp.reportLog("Collect-report", "Collect-report 上报失败", "code=" + code);
                    // Passing "0" rather than "1" keeps any stored fingerprint; if none is stored,
                    // the empty report_id forces the device-id request.
                    getFingerprintId("0", "");
                }
            }
        });
    }

    /**
     * Unless the server sent "1", a stored fingerprint ends the call, and otherwise a non-empty
     * report_id is stored as the fingerprint with no request. Example: "0", no stored fingerprint
     * and report_id "r1" stores "r1". With "1" the request is always sent.
     */
    private void getFingerprintId(String new_device_id, String report_id){
        String fingerprint_id = DeviceInfoUtil.getFingerprintId(mActivity);
        // 服务端未要求重新获取设备id时，优先使用本地指纹或reportId
        if (!"1".equals(new_device_id)) {
            if(!TextUtils.isEmpty(fingerprint_id)){
                BCoreLog.d("DeviceInfo getFingerprintId 本地设备指纹不为空==" + fingerprint_id);
                return;
            }
            BCoreLog.d("DeviceInfo getFingerprintId 本地设备指纹为空==" + fingerprint_id);
            if(!TextUtils.isEmpty(report_id)) {
                BCoreLog.d("DeviceInfo getFingerprintId 保存reportId到本地" + fingerprint_id);
                SPTools.saveString(mActivity, "fingerprint_id", report_id);
                return;
            }
        }

        // Signed like a report: sorted parameters including "data", with the token appended.
        // buildParamString then drops "data" from the query, and the JSON is sent as the body.
        final Map param = new HashMap();
        param.put("app_id", app_id);
        param.put("op_id", op_id);
        param.put("game_id", game_id);
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject data = new JSONObject();
        try {
            data.put("client_id", DeviceInfoUtil.getYzid(mActivity));
            data.put("android_id", DeviceInfoUtil.getAdid(mActivity));
            // client_id and elvano_id carry the same yz id value.
            data.put("elvano_id", DeviceInfoUtil.getYzid(mActivity));
            data.put("imei", DeviceInfoUtil.getImei(mActivity));

            data.put("imsi", DeviceInfoUtil.getImsi(mActivity));

            data.put("google_ad_id", DeviceInfoUtil.getGoogleADId(mActivity));
            data.put("abt_mac", DeviceInfoUtil.getAbtMac(mActivity));

            data.put("sim_number",DeviceInfoUtil.getIccid(mActivity));
            data.put("wifi_mac", DeviceInfoUtil.getMac(mActivity));
            data.put("prop_serialno", DeviceInfoUtil.getPropSerialno(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("data", data.toString());
        BCoreLog.d("DeviceInfo getFingerprintId 签名参数==" + StringUtil.sortParamMap(param));
        param.put("sign", Md5.getMD5(StringUtil.sortParamMap(param) + token));

        CollectHttp.httpPost(2, url_device_id + this.buildParamString(param), data.toString(),
                new CollectCallBack() {
                    @Override
                    public void callBack(JSONObject result) {
                        int code = result.optInt("code");
                        if(code == 0){
                            BCoreLog.d("DeviceInfo getFingerprintId 获取成功" + result);
                            BCoreLog.d("DeviceInfo fp success==");
                            String prinodor_id = result.optString("prinodor_id");
                            // The prinodor_id from the reply overwrites any stored fingerprint_id.
                            SPTools.saveString(mActivity, "fingerprint_id", prinodor_id);
                            BCoreLog.d("DeviceInfo save success==");
                        }else {
                            CollectHttp.reportLog("Collect-get-device-id", "getFingerprintId 获取失败", "code=" + code);
                            BCoreLog.d("DeviceInfo getFingerprintId 获取失败" + result);
                        }

                    }
                });
    }

    /**
     * Removes "data" from the caller's map, so that map is changed. The remaining entries become
     * query parameters in HashMap iteration order, which is why both callers sign before calling
     * this.
     */
    private RequestParams buildParamString(Map<String, String> param) {
        param.remove("data");
        RequestParams params = new RequestParams();

        Iterator it = param.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            String name = (String)entry.getKey();
            String val = (String)entry.getValue();
            params.addQueryStringParameter(name, val);
        }

        BCoreLog.d("DeviceInfo request string = " + params);
        return params;
    }

    public void onDestroy() {
    }

    private static class InstanceImpl {
        private static final CollectHandler mInstance = new CollectHandler();

        private InstanceImpl() {
        }
    }
}
