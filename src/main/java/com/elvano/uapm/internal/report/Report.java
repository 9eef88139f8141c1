/*
 * Gathers device and performance data and uploads it from a background handler thread. init stores
 * the context and GPU strings, builds the OSS client, starts the thread, registers a battery
 * receiver, fixes a persistent device id and schedules one base-info post after a second. Each
 * reportUAPM call queues a pass that posts every stored config JSON file in one batch and deletes
 * them on success, then zips one monitor folder and uploads it asynchronously to OSS. uploadCache
 * holds the names of folders in flight so later passes skip them, and every failure path removes
 * the name so the folder is retried.
 */
package com.elvano.uapm.internal.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elvano.uapm.UAPM;
import com.elvano.uapm.internal.cpu.CpuUsage;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.uapm.utils.BatteryReceiver;
import com.elvano.uapm.utils.ConfigBean;
import com.elvano.uapm.utils.HttpResponse;
import com.elvano.uapm.utils.HttpUtil;
import com.elvano.uapm.utils.MD5Utils;
import com.elvano.uapm.utils.PreferenceTools;
import com.elvano.uapm.utils.Tools;
import com.elvano.uapm.utils.YZFileUtils;
import com.elvano.uapm.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Report {

    /**
     * Set by init and read on the handler thread for the base report; null before init.
     */
    private Context context;
    private String gpuVendor, gpuRenderer, gpuVersion;

    public static Report instance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        private static final Report sInstance = new Report();
    }

    private static final int HANDLER_REPORT = 1;
    private static final int HANDLER_UAPM_BASE = 2;

    /**
     * Bound to the reportThread looper, so every report pass and HTTP post runs off the calling
     * thread.
     */
    private Handler mReportHandler;

    /**
     * Names are added on the report thread and removed from OSS completion callbacks, and Vector
     * synchronizes each of these calls.
     */
    private Vector<String> uploadCache = new Vector<>();

    /**
     * Order matters: start must run before the delayed message is sent, because the handler only
     * exists after start.
     */
    public void init(Context context, String vendor, String renderer, String version) {
        this.context = context;
        gpuVendor = vendor;
        gpuRenderer = renderer;
        gpuVersion = version;
        // Leaves oss null when no config is loaded yet; reportOSS then logs and releases the
        // folder instead of uploading.
        initOSS(context);
        start();

        //电池状态广播监听
        BatteryReceiver mBatteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(mBatteryReceiver, filter);
        // Runs synchronously before the delayed base report, so deviceInfo_id is already stored
        // when that post is built.
        buildDeviceId(context);
        if (mReportHandler != null) {
            mReportHandler.sendEmptyMessageDelayed(HANDLER_UAPM_BASE, 1000);
        }
    }

    /**
     * The handler is created only on the first call; a later call keeps the existing handler on
     * its original thread.
     */
    public void start() {
        //上报数据
        HandlerThread handlerThread = new HandlerThread("reportThread");
        handlerThread.start();
        if (mReportHandler == null) {
            mReportHandler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == HANDLER_REPORT) {
                        report();
                    } else if (msg.what == HANDLER_UAPM_BASE) {
                        reportUAPMBase(context, UAPM.getInitBean().getGameId(), UAPM.userId);
                    }
                }
            };
        }
    }

    /**
     * Dropping pending requests first coalesces bursts: three calls made while the thread is busy
     * lead to one more pass, not three.
     */
    public void reportUAPM() {
        if (mReportHandler != null) {
            mReportHandler.removeMessages(HANDLER_REPORT);
            mReportHandler.sendEmptyMessage(HANDLER_REPORT);
        }
    }


    /**
     * Sends one JSON object wrapped in a one-element array as the form field data; nothing is sent
     * if either id is null or init has not happened. Any failure, including a response that is not
     * JSON or has no code field, ends in the catch and is only logged.
     */
    private void reportUAPMBase(Context context,String game_id,String account_id){
        try {
            if (game_id != null && account_id != null) {
                if(UAPM.getInitBean() == null){
                    return;
                }
                JSONObject json = new JSONObject();
                json.put("game_id", game_id);                                           //游戏id
                json.put("dev_model", Build.MODEL);                                     //设备型号
                json.put("os_version", Tools.getAndroidVerion());                       //OS版本
                json.put("battery_level", Tools.getBattery());                          //电量信息
                json.put("game_version", Tools.getVersionName(context));                //游戏内部版本
                json.put("prinodor_id","");
                json.put("pre_account", account_id);                                    //账号通行证ID
                json.put("openGL_version", Tools.getGLESVersion(context));              //GL版本
                json.put("cpu_max_khz", CpuUsage.getMaxCpuFreq());                      //CPU所支持的核心最大频率
                json.put("cpu_min_khz", CpuUsage.getMinCpuFreq());                      //CPU所支持的核心最小频率
                json.put("cpu_core_num", CpuUsage.getNumCores());                     //CPU核心数
                json.put("cpu_model", CpuUsage.getCpuName());                               //CPU型号
                json.put("gpu_render", gpuRenderer);                                    //GPU渲染器
                json.put("gpg_provider", gpuVendor);                                    //GPU厂商
                json.put("gpu_version", gpuVersion);                                    //GPU版本
                json.put("resolution", Tools.getResolution(context));                   //分辨率
                json.put("tag", "collect_uapm_info");                                   //TAG
                json.put("deviceInfo_id", PreferenceTools.getString(context, "key_device_id"));
                JSONArray jarray = new JSONArray();
                jarray.put(json);

                Map<String,String> body = new HashMap<>();
                body.put("data",jarray.toString());
                HttpResponse response = new HttpResponse();
                // gameArea 0 selects the first collector, any other value the global one.
                HttpUtil.postBody(UAPM.getInitBean().getGameArea() == 0 ? "https://collect.example" : "https://collect-global.example" , body,new HashMap<String, String>(),response);
                BCoreLog.e(response.getMessage());
                // Only a code of 0 counts as success.
                if (Integer.parseInt(new JSONObject(response.getMessage()).get("code").toString()) == 0) {
                    BCoreLog.d("[UAPMBase]上传成功");
                }
            }
        }catch (Throwable throwable){
            BCoreLog.d("[UAPMBase]上传失败:" + throwable.getMessage());
        }

    }

    /**
     * Creates the id once: an empty stored value triggers an MD5 of the Android id plus the
     * current millis, and later launches reuse the saved value.
     */
    private void buildDeviceId(Context context) {
        if ("".equals(PreferenceTools.getString(context, "key_device_id"))) {
            PreferenceTools.saveString(context, "key_device_id",
                    MD5Utils.md5Hex(Tools.getAndroidId(context) + "_" + System.currentTimeMillis()));
        }
    }

    /**
     * Configs go first, then at most one monitor folder per pass.
     */
    private void report() {
        // 上传本地存储的configuration
        reportConfig();

        // 上传本地存储的文件
        reportFile();
    }

    private void reportConfig() {
        // Root path is joined directly with the folder name, so it must end with a separator.
        String configPath = UAPM.getRootPath() + "configs";
        List<String> fileArray = new ArrayList<>();
        File path = new File(configPath);
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            int length = files.length;
            // At most the first 100 listed entries are taken per pass; with 250 config files, the
            // rest wait until earlier batches are posted and deleted.
            if (length > 100) {
                length = 100;
            }
            for (int i = 0; i < length; i++) {
                File f = files[i];
                // Skips the entry named from the current user hash and level id.
                if ((MD5Utils.md5Hex(UAPM.userId) + "_" + UAPM.getMonitor().level_id).equals(f.getName())) {
                    //过滤 当前UserId + level_id 此次Collect实时写入的
                } else if (!f.isDirectory()) {
                    fileArray.add(f.getAbsolutePath());
                }
            }

            if (fileArray.size() == 0) {
                BCoreLog.d("暂无config数据");
                return;
            }

            if (allowReport()) {
                JSONArray jarray = new JSONArray();

                File fConfig = null;
                // A file that cannot be read or parsed is left out of the batch but stays in
                // fileArray, so a successful post deletes it too.
                for (int i = 0; i < fileArray.size(); i++) {
                    try {
                        fConfig = new File(fileArray.get(i));
                        String fContent = YZFileUtils.readFileContent(fConfig);

                        jarray.put(new JSONObject(fContent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (jarray.length() > 0) {
                        Map<String, String> body = new HashMap<>();
                        body.put("data", jarray.toString());
                        HttpResponse response = new HttpResponse();
                        HttpUtil.postBody(UAPM.getInitBean().getGameArea() == 0 ? "https://collect.example" : "https://collect-global.example", body, new HashMap<String, String>(), response);

                        BCoreLog.d(response.getMessage());
                        // Files are deleted only on code 0; on any other code they stay and are
                        // sent again in the next pass.
                        if (Integer.parseInt(new JSONObject(response.getMessage()).get("code").toString()) == 0) {
                            File f = null;
                            for (String filePath : fileArray) {
                                f = new File(filePath);
                                if (f.exists()) {
                                    f.delete();
                                    BCoreLog.d(f.getAbsolutePath() + "文件已删除");
                                }
                            }
                        }
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    private boolean allowReport() {
        if (UAPM.getInitBean() == null)
            return false;
        return true;
    }

    /**
     * Uploads at most one folder per call; the rest wait for later reportUAPM calls.
     */
    private void reportFile() {
        BCoreLog.d("reportFile start");
        String rulesPath = UAPM.getRootPath() + "monitor";
        File path = new File(rulesPath);
        if (!path.exists()) {
            BCoreLog.d("没有monitor文件夹");
            return;
        }
        if(path.isDirectory()){
            File[] files = path.listFiles();
            if(files != null && files.length > 0){
                File f = null;
                // Picks the first folder that is neither the current user and level folder nor
                // already in flight, and marks it in flight before leaving the loop.
                for(File tmp:files){
                    if(tmp.isDirectory()
                            && !(MD5Utils.md5Hex(UAPM.userId) + "_" + UAPM.getMonitor().level_id).equals(tmp.getName())
                            && !uploadCache.contains(tmp.getName())){
                        f = tmp;
                        uploadCache.add(f.getName());
                        break;
                    }
                }
                try {
                    if(f == null){
                        BCoreLog.d("没有file需要上报");
                        return;
                    }
                    BCoreLog.d("需要上报的文件夹路径：" + f.getAbsolutePath());

                    // The zip is named after the folder, so its name carries the same
                    // underscore-separated parts used for the remote key.
                    String zipPath = UAPM.getRootPath() + "cache" + "/" + f.getName()
                            + ".zip";
                    BCoreLog.d("需要上报的zip路径：" + zipPath);
                    //生成压缩包前先确保cache文件夹是存在的
                    File cacheDir = new File(UAPM.getRootPath() + "cache");
                    if(!cacheDir.exists())
                        cacheDir.mkdirs();
                    ZipUtils.ZipFolder(f.getAbsolutePath(), zipPath);
                    File tmpZipFile = new File(zipPath);
                    if(tmpZipFile.exists() && tmpZipFile.isFile()){
                        // On this path the folder name stays in uploadCache until the OSS callback
                        // removes it.
                        reportOSS(tmpZipFile, f);
                    }else{
                        // No zip was produced, so the folder is released for a retry in a later
                        // pass.
                        uploadCache.remove(f.getName());
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                    uploadCache.remove(f.getName());
                }
            }
        }else{
            BCoreLog.d("没有monitor文件夹");
        }

    }


    /**
     * Null until initOSS runs with a loaded config.
     */
    private OSS oss;

    public void initOSS(Context context) {

        ConfigBean configBean = UAPM.getConfig();
        if (configBean == null) {
            return;
        }

        String endpoint = configBean.getmEndPoint();
        String stsServer = configBean.getmStsApi();

        // Credentials are fetched from the STS server address given in the config.
        OSSAuthCredentialsProvider oSSAuthCredentialsProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        // Up to five concurrent requests and two retries on error, with 8-second connect and
        // socket timeouts.
        conf.setConnectionTimeout(8 * 1000); // 连接超时
        conf.setSocketTimeout(8 * 1000); // Socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(context, endpoint, oSSAuthCredentialsProvider, conf);
    }

    /**
     * file is the zip to send; folder is the monitor folder it was made from and the name held in
     * uploadCache.
     */
    private void reportOSS(final File file, final File folder) {
        ConfigBean configBean = UAPM.getConfig();
        if (oss == null || configBean == null) {
            BCoreLog.e("请先初始化OSS服务");
            uploadCache.remove(folder.getName());
            return;
        }
        if(file == null){
            BCoreLog.e("zipfile == null");
            uploadCache.remove(folder.getName());
            return;
        }
        // Underscores become slashes in the object key, so a zip named a_b.zip is stored as
        // a/b.zip in the configured bucket.
        final String reportName = file.getName().replace('_', '/');
        BCoreLog.e("reportName:" + reportName);
        PutObjectRequest put = new PutObjectRequest(configBean.getmBucketName(), reportName,
                file.getAbsolutePath());

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                BCoreLog.d("currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The put runs asynchronously, so this pass returns at once and the callbacks below run
        // later on a thread outside the report handler.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                BCoreLog.d("文件上传成功:" + reportName);
                // After success the name is released and both the source folder and the zip are
                // deleted, so the folder is never picked again.
                uploadCache.remove(folder.getName());
                //上报成功后删除文件夹和压缩包
                YZFileUtils.deleteFolder(folder.getAbsolutePath());
                BCoreLog.d("文件删除:" + folder.getAbsolutePath());
                YZFileUtils.deleteFolder(file.getAbsolutePath());
                BCoreLog.d("文件删除:" + file.getAbsolutePath());

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Releasing the name lets the next pass pick the same folder again, since it is
                // still on disk.
                uploadCache.remove(folder.getName());
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    BCoreLog.e(serviceException.getErrorCode());
                    BCoreLog.e(serviceException.getRequestId());
                    BCoreLog.e(serviceException.getHostId());
                    BCoreLog.e(serviceException.getRawMessage());
                }
            }
        });
    }

}
