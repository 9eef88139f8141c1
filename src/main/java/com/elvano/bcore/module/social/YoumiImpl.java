/*
 * Connects a map-based command interface to the instant-messaging service `YIMService` and the
 * voice engine `api`, through one shared instance. `attachBaseContext` reads keys and region
 * settings from a JSON string into fields. `initYouMi` later uses those fields to start both
 * services, called from `init` when `isForeign` holds or from the privacy-consent callback. Each
 * `YM`-prefixed method reads string parameters from its map, checks them, and forwards them to one
 * of the services. The recording entry points first check the microphone permission. Several voice
 * calls report their outcome through `SocialCallback.normal`, with 1 for success or
 * `YoumiCode.FAILURE`.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.youme.imsdk.YIMService;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YoumiImpl  extends SocialBase{

    /**
     * Created in `initIm` and then handed to the voice engine in `initTalk`, so it is null until
     * `initIm` has run.
     */
    private YouMiIMCallback miIMCallback;
    /**
     * Set by `init`. It is used by both SDK inits, by permission checks, and as the parent for the
     * permission screen.
     */
    private Activity mActivity;
    private String appkey;
    private String sercetKey;
    /**
     * `zone` and `language` keep "0" when the config parsing stops before reaching them.
     */
    private String zone = "0";
    private String language = "0";

    /**
     * Lazy singleton: the holder class `InstanceImpl` is loaded, and the instance built, on the
     * first call here.
     */
    public static final YoumiImpl getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String channelConfig) {
        super.attachBaseContext(application, context, channelConfig);

        // Keys are read in a fixed order, and the first missing key aborts the rest. For example,
        // if "zone" is absent, `appkey` and `sercetKey` are set, while `zone` and `language` keep
        // their defaults.
        try {
            JSONObject json = new JSONObject(channelConfig);
            appkey = json.getString("appkey");
            sercetKey = json.getString("secretkey");
            zone = json.getString("zone");
            language = json.getString("language");

            BCoreLog.d("appkey:" + appkey + "  serverZone:" + zone + "   language：" + language);

        } catch (JSONException e) {
            BCoreLog.d("im config error:" + e.getMessage());
        }
    }

    @Override
    public void init(Activity activity, final Map<String, String> config) {
        super.init(activity, config);
        this.mActivity = activity;

        // Outside the foreign case, the SDKs are started only after the privacy check reports
        // consent in `onModuleCallback`.
        if(BCoreUrls.getInstance().isForeign()){
            initYouMi();
        }
    }

    public void initIm() {
        // `zone` must be integer text; "2" becomes region 2. The integer result is only logged,
        // not checked.
        int init = YIMService.getInstance().init(mActivity , appkey , sercetKey , Integer.valueOf(zone));

        BCoreLog.d("YoumiImpl :" + init);


        // One callback object receives login, message, chat-room and audio-playback events, and
        // `initTalk` reuses it for the voice engine.
        miIMCallback = new YouMiIMCallback(mActivity);
        YIMService.getInstance().registerLoginListener(miIMCallback);
        YIMService.getInstance().registerMessageListener(miIMCallback);
        YIMService.getInstance().registerChatRoomListenr(miIMCallback);
        YIMService.getInstance().registerAudioPlayListener(miIMCallback);

        // A non-numeric `language` throws inside the try and is only printed, so IM init still
        // completes.
        if(language != null && !language.isEmpty()){
            //设置语音sdk 语音识别的语言
            try {
                YIMService.getInstance().setSpeechRecognizeLanguage(Integer.valueOf(language));
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public void initTalk(){
        // Must run after `initIm`, because `SetCallback` needs the `miIMCallback` object created
        // there.
        YouMeManager.Init( mActivity );
        api.SetCallback(miIMCallback);
        //参数1：appkey
        //参数2：appSecrect
        //参数3：区域
        api.init(appkey, sercetKey, Integer.valueOf(zone), "cn") ;
    }

    /**
     * user_id
     * password
     * token
     * @param map
     */
    public void YMLogin(Map<String, Object> map){
        String userId = StringUtil.toString(map.get("user_id"));
        String pwd = StringUtil.toString(map.get("password"));
        String token = StringUtil.toString(map.get("token"));

        // Returns early only when both `user_id` and `password` are null; if just one is null,
        // login still goes ahead.
        if ((userId == null) && (pwd == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        YIMService.getInstance().login(userId, pwd , token);
    }

    public void YMLogout(Map<String, Object> map){
        YIMService.getInstance().logout();
    }

    /**
     * room_id
     * @param map
     */
    public void YMJoinChatRoom(Map<String, Object> map){
        String roomId = StringUtil.toString(map.get("room_id"));

        // `isEmpty` treats both null and "" as missing, so nothing is sent to the service.
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        YIMService.getInstance().joinChatRoom(roomId);
    }

    /**
     * room_id
     * @param map
     */
    public void YMLeaveChatRoom(Map<String, Object> map){
        String roomId = StringUtil.toString(map.get("room_id"));
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        YIMService.getInstance().leaveChatRoom(roomId);
    }

    /**
     * room_id
     * @param map
     */
    public void YMGetRoomMemberCount(Map<String, Object> map){
        String roomId = StringUtil.toString(map.get("room_id"));
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        YIMService.getInstance().getRoomMemberCount(roomId);
    }

    /**
     * receiver_id
     * chat_type
     * content
     * @param map
     */
    public void YMSendTextMessage(Map<String, Object> map){
        String receiver_id = StringUtil.toString(map.get("receiver_id"));
        String chat_type = StringUtil.toString(map.get("chat_type"));
        String content = StringUtil.toString(map.get("content"));

        // The first check catches only the all-null case. The `chat_type` check that follows also
        // rejects a null or any value other than "1" or "2", so `Integer.valueOf` always gets
        // valid text.
        if ((receiver_id == null) && (chat_type == null) && (content == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        if (!"1".equals(chat_type) && !"2".equals(chat_type)) {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }

        YIMService.getInstance().sendTextMessage(receiver_id, Integer.valueOf(chat_type) ,content , "");
    }


    /**
     * 只录音，不转文字
     * @param map
     */
    public void YMStartOnlyRecordAudioMessage(Map<String, Object> map){

        // When permission is missing and the request helper exists, only the permission screen
        // opens. This map is not kept, so recording does not start here, and the caller must
        // invoke this method again after the grant.
        if(!isPermission()){
            if (hasRequestMethod()) {
                BCoreLog.d("申请录音权限");
                Intent intent = new Intent();
                intent.setClass(mActivity, PermissionActivity.class);
                intent.putExtra(PermissionConstant.REQUEST, PermissionConstant.RECORD_AUDIO);
                mActivity.startActivityForResult(intent , PermissionConstant.RECORD_AUDIO);
            }else{
                // Without the helper class, recording is attempted even though permission was not
                // granted.
                BCoreLog.d("缺少获取权限的V4库");
                startOnlyRecordAudioMessage(map);
            }
        }else{
            BCoreLog.d("应用有录音权限");
            startOnlyRecordAudioMessage(map);
        }
    }

    /**
     * 只录音，不转文字
     * @param map
     *
     * receiver_id
     * chat_type
     */
    private void startOnlyRecordAudioMessage(Map<String, Object> map){
        String receiver_id = StringUtil.toString(map.get("receiver_id"));
        String chat_type = StringUtil.toString(map.get("chat_type"));
        if ((receiver_id == null) && (chat_type == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        // A null `chat_type` fails this test as well, so a missing chat type never reaches
        // `Integer.valueOf`.
        if (!"1".equals(chat_type) && !"2".equals(chat_type)) {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }

        YIMService.getInstance().startOnlyRecordAudioMessage(receiver_id, Integer.valueOf(chat_type));
    }


    /**
     * Treats a null activity as granted, so calls made before `init` skip the permission screen.
     */
    private Boolean isPermission(){
        Activity activity = this.mActivity;
        return activity == null || activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses reflection to check that `androidx.core.app.ActivityCompat` exists with
     * `requestPermissions(Activity, String[], int)`. A missing class or method is logged and
     * yields false.
     */
    private boolean hasRequestMethod(){
        try {
            Class clazz = Class.forName("androidx.core.app.ActivityCompat");
            if (clazz == null) {
                return false;
            }

            Method method = clazz.getMethod("requestPermissions", Activity.class, String[].class, int.class);
            if (method != null) {
                return true;
            }
        }catch (ClassNotFoundException e){
            BCoreLog.d("|hasRequestMethod,没找到这个类");
        }catch (NoSuchMethodException e){
            BCoreLog.d("|hasRequestMethod,没找到这个方法");
        }
        return false;
    }




    /**
     * 先权限判断
     * @param map
     *
     * receiver_id
     * chat_type
     */
    public void YMStartRecordAudioMessage(Map<String, Object> map){

        // Same permission flow as the record-only variant, but it ends in
        // `startRecordAudioMessage`, which records and converts speech to text.
        if (!isPermission()) {
            if (hasRequestMethod()) {
                BCoreLog.d("申请录音权限");
                Intent intent = new Intent();
                intent.setClass(mActivity, PermissionActivity.class);
                intent.putExtra(PermissionConstant.REQUEST, PermissionConstant.RECORD_AUDIO);
                mActivity.startActivityForResult(intent , PermissionConstant.RECORD_AUDIO);
            }else{
                BCoreLog.d("缺少获取权限的V4库");
                startRecordAudioMessage(map);
            }
        }else{
            BCoreLog.d("应用有录音权限");
            startRecordAudioMessage(map);
        }
    }


    /**
     * Speech starts only if the map contains "translate". "1" enables translation, and any other
     * value disables it. A null value throws in `toString` and is swallowed by the outer catch.
     */
    public void YMStartAudioSpeech(Map<String, Object> map){

        try {
            if (!isPermission()) {
                //如果没有录音权限
                if (hasRequestMethod()) {
                    BCoreLog.d("申请录音权限");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PermissionActivity.class);
                    intent.putExtra(PermissionConstant.REQUEST, PermissionConstant.RECORD_AUDIO);
                    mActivity.startActivityForResult(intent, PermissionConstant.RECORD_AUDIO);
                } else {
                    BCoreLog.d("缺少获取权限的V4库");
                    // 不需要翻译参数为false
                    if (map.containsKey("translate")) {
                        String translate = map.get("translate").toString();
                        boolean isTranslate = translate.equals("1");
                        YIMService.getInstance().startAudioSpeech(isTranslate);
                    }
                }
            } else {
                //开启录音权限，直接执行。
                BCoreLog.d("应用有录音权限");
                if (map.containsKey("translate")) {
                    String translate = map.get("translate").toString();
                    boolean isTranslate = translate.equals("1");
                    YIMService.getInstance().startAudioSpeech(isTranslate);
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 录音和声音转文字
     * @param map
     *
     * receiver_id
     * chat_type
     */
    private void startRecordAudioMessage(Map<String, Object> map){
        String receiver_id = StringUtil.toString(map.get("receiver_id"));
        String chat_type = StringUtil.toString(map.get("chat_type"));
        if ((receiver_id == null) && (chat_type == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        if (!"1".equals(chat_type) && !"2".equals(chat_type)) {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }

        // `chat_type` has already been limited to "1" or "2" above, so this conversion cannot
        // fail.
        YIMService.getInstance().startRecordAudioMessage(receiver_id, Integer.valueOf(chat_type));
    }

    /**
     * attach_msg  可选填
     * @param map
     */
    public void YMStopAndSendAudioMessage(Map<String, Object> map){
        // `attach_msg` is optional and is passed on exactly as `StringUtil.toString` returns it.
        String attach_msg = StringUtil.toString(map.get("attach_msg"));
        YIMService.getInstance().stopAndSendAudioMessage(attach_msg);
    }

    public void YMStopAudioSpeech(Map<String, Object> map){
        YIMService.getInstance().stopAudioSpeech();
    }

    public void YMCancleAudioMessage(Map<String, Object> map){
        YIMService.getInstance().cancleAudioMessage();
    }


    /**
     * path 录音的时候产生 语音文件路径
     * @param map
     */
    public void YMStartPlayAudio(Map<String, Object> map){
        // Any current playback is stopped before the path is checked, so a call without a path
        // still stops audio.
        YIMService.getInstance().StopPlayAudio();
        String path = StringUtil.toString(map.get("path"));
        if (path == null) {
            BCoreLog.d("参数设置有误");
            return;
        }
        YIMService.getInstance().StartPlayAudio(path);
    }

    public void YMStopPlayAudio(Map<String, Object> map){
        YIMService.getInstance().StopPlayAudio();
    }

    public void YMBlockUser(Map<String, Object> map){
        String user_id = StringUtil.toString(map.get("user_id"));
        String block = StringUtil.toString(map.get("block"));
        if ((user_id == null) || (block == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        // Only "0" (unblock) and "1" (block) are accepted; any other value logs and returns before
        // the service call.
        boolean isBlock = false ;
        if (block.equals("0")) {
            isBlock = false;
        } else if (block.equals("1")) {
            isBlock = true;
        } else {
            BCoreLog.d("block 参数设置有误");
            return;
        }

        YIMService.getInstance().blockUser(user_id, isBlock);
    }

    public void YMUnBlockAllUser(Map<String, Object> map){
        YIMService.getInstance().unBlockAllUser();
    }

    public void YMGetBlockUsers(Map<String, Object> map){
        YIMService.getInstance().getBlockUsers();
    }

    /**
     * user_id
     * chat_type
     * reason
     * description
     * nickname：被举报人昵称 非必须
     * vip_level：被举报人VIP等级，非必须
     * level：被举报人等级，非必须
     * @param map
     */
    public void YMAccusation(Map<String, Object> map){
        String user_id = StringUtil.toString(map.get("user_id"));
        String chat_type = StringUtil.toString(map.get("chat_type"));
        String reason = StringUtil.toString(map.get("reason"));
        String description = StringUtil.toString(map.get("description"));

        String nickname = StringUtil.toString(map.get("nickname"));
        String vip_level = StringUtil.toString(map.get("vip_level"));
        String level = StringUtil.toString(map.get("level"));

        // The optional reported-user fields are bundled into a JSON string that goes as the last
        // argument.
        try {
            JSONObject jso = new JSONObject();
            jso.put("nickname", nickname);
            jso.put("level", level);
            jso.put("vip_level", vip_level);

            // chat_type and reason must be integer text; anything else is logged and nothing is
            // sent.
            YIMService.getInstance().accusation(user_id, Integer.valueOf(chat_type), Integer.valueOf(reason), description, jso.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the report is sent again with an empty extra field,
            // repeating the same integer conversions.
            YIMService.getInstance().accusation(user_id, Integer.valueOf(chat_type), Integer.valueOf(reason), description, "");
        } catch (NumberFormatException e) {
            BCoreLog.d("参数设置有误");
        }

    }


    /************************************************  多人SDK 操作 ******************************************/

    public void YMJoinChannelSingleMode(Map<String, Object> map){
        String user_id = StringUtil.toString(map.get("user_id"));
        String room_id = StringUtil.toString(map.get("room_id"));
        // Returns only when both ids are null; a single missing id still goes to the join call.
        if ((user_id == null) && (room_id == null)) {
            BCoreLog.d("参数设置有误");
            return;
        }
        api.joinChannelSingleMode(user_id, room_id, 1, false);
    }

    public void YMLeaveChannelAll(Map<String, Object> map){
        api.leaveChannelAll();
    }

    public void YMsetOutputToSpeaker(Map<String, Object> map){
        int errcode = 0;
        String loudspeaker = StringUtil.toString(map.get("loudspeaker"));
        // "0" routes output to the loudspeaker, and any other value, including a missing one,
        // routes it away. An `errcode` of 0 is reported as code 1.
        if ("0".equals(loudspeaker)) {
            errcode = api.setOutputToSpeaker(true);
        } else {
            errcode = api.setOutputToSpeaker(false);
        }

        if(errcode == 0){
            SocialCallback.normal("YMsetOutputToSpeaker" , 1 , errcode + "|切换成功");
        }else{
            SocialCallback.normal("YMsetOutputToSpeaker" , YoumiCode.FAILURE , errcode + "|切换失败");
        }
    }

    public void YMsetSpeakerMute(Map<String, Object> map){
        String mute = StringUtil.toString(map.get("mute"));
        // "0" mutes and "1" unmutes; anything else is only logged.
        if ("0".equals(mute)) {
            api.setSpeakerMute(true);
        } else if ("1".equals(mute)) {
            api.setSpeakerMute(false);
        } else {
            BCoreLog.d("mute 参数设置有误");
        }
    }

    public void YMsetMicrophoneMute(Map<String, Object> map){
        String mute = StringUtil.toString(map.get("mute"));
        // Same mapping as the speaker: "0" passes true to `setMicrophoneMute` and "1" passes
        // false.
        if ("0".equals(mute)) {
            api.setMicrophoneMute(true);
        } else if ("1".equals(mute)) {
            api.setMicrophoneMute(false);
        } else {
            BCoreLog.d("mute 参数设置有误");
        }
    }

    public void YMSetVolume(Map<String, Object> map){
        String volume = StringUtil.toString(map.get("volume"));
        // Non-numeric or missing volume text throws inside the try and is only logged.
        try{
            api.setVolume(Integer.valueOf(volume));
        }catch (Exception e){
            BCoreLog.d("YMSetVolume 异常：" + e.getMessage());
        }
    }

    public void YMGetVolume(Map<String, Object> map){
        int volume = api.getVolume();

        // The volume goes back as a JSON payload with success code 1. Only a JSON failure gives
        // `FAILURE`.
        JSONObject json = new JSONObject();
        try {
            json.put("volume" , volume);
            SocialCallback.normal("YMGetVolume" , 1 , "获取音量成功" , json);
        } catch (JSONException e) {
            BCoreLog.d("YMGetVolume 异常：" +e.getMessage());
            SocialCallback.normal("YMGetVolume" , YoumiCode.FAILURE , "获取音量失败");
        }

    }

    public void YMSetReleaseMicWhenMute(Map<String, Object> map){
        String releasemic = StringUtil.toString(map.get("releasemic"));
        int result = 0 ;
        // "0" passes true and any other value passes false; a result of 0 counts as success.
        if("0".equals(releasemic)){
            result = api.setReleaseMicWhenMute(true);
        }else{
            result = api.setReleaseMicWhenMute(false);
        }

        if(result == 0){
            SocialCallback.normal("YMSetReleaseMicWhenMute" , 1 , "设置是否释放麦克风成功");
        }else{
            SocialCallback.normal("YMSetReleaseMicWhenMute" , YoumiCode.FAILURE , "设置是否释放麦克风失败");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The IM service gets a pause signal with true, paired with `onResume` below.
        YIMService.getInstance().onPause(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        YIMService.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the voice engine is shut down; the IM service gets no teardown call here.
        api.unInit();
    }


    @Override
    public void onModuleCallback(String funcName, String result) {
        BCoreLog.d("onModuleCallback 外层 funcName:" + funcName + ",result:" + result);

        switch (funcName) {

            case "checkPAStatus": {
                try {
                    JSONObject json = new JSONObject(result);
                    // Consent is given only when "code" equals 1. Bad JSON or a missing "code"
                    // goes to the catch, and the SDKs then stay uninitialised.
                    int code = json.getInt("code");
                    if (code == 1) {
                        initYouMi();
                    } else {
                        BCoreLog.d("onModuleCallback 不同意隐私合规。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("onModuleCallback 隐私合规报错了，未能初始化。");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Static flag that makes `initYouMi` run once per process.
     */
    private static boolean isInit = false ;

    private void initYouMi(){
        if(isInit){
            return;
        }
        // The flag is set before the init calls, so an exception thrown during init still blocks
        // any retry.
        isInit = true ;
        BCoreLog.d("onModuleCallback is 隐私合规通过 游密开始初始化。");
        // 初始化
        initIm() ;
        initTalk() ;
    }

    @Override
    public String getFuncPrefix() {
        // Every public method here that takes a parameter map carries this prefix in its name.
        return "YM";
    }

    /**
     * 是否只识别语音转为文本，不发送语音消息
     * @param map
     *      recognition    0  1
     */
    public void YMSetOnlyRecognizeSpeechText(Map<String, Object> map){
        String recognition = StringUtil.toString(map.get("recognition"));
        // "1" turns on recognition-only mode, "0" turns it off, and other values are only logged.
        if ("0".equals(recognition)) {
            YIMService.getInstance().setOnlyRecognizeSpeechText(false);
        } else if ("1".equals(recognition)) {
            YIMService.getInstance().setOnlyRecognizeSpeechText(true);
        } else {
            BCoreLog.d("recognition 参数设置有误");
        }
    }

    /**
     * Holder class for the singleton, loaded only when `getInstance` first reads it.
     */
    private static class InstanceImpl {
        private final static YoumiImpl mInstance = new YoumiImpl();
    }

}
