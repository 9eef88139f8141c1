/*
 * Process-wide singleton that a host app uses to launch the web dialog and route calls into it.
 * open checks the user map and URL, then starts WebViewActivity with both as extras. That activity
 * builds the DialogView and registers it back here through setView. The host then forwards order
 * IDs, protocol data, activity results and resume/pause through this object, and each forwarding
 * method passes the call to the stored view only while Config.isMainViewShowing is true. Callback
 * registrations store the listener here and record whether one is present in a matching Config
 * flag.
 */
package com.elvano.h5sdklib.WebActivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvano.h5sdklib.utils.Config;
import com.elvano.h5sdklib.utils.H5SDKLog;
import com.elvano.h5sdklib.view.CloseListener;
import com.elvano.h5sdklib.view.H5SDKPayCallBack;
import com.elvano.h5sdklib.view.H5SDKProtocolCallBack;

import java.io.Serializable;
import java.util.Map;

public class H5SDK {
    /**
     * Counts calls to open that pass the argument checks; open goes on to start the activity only
     * while this is 1.
     */
    public int clickTime = 0;

    public H5SDK() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the shared instance, on
     * the first getInstance call, and class loading makes that happen once.
     */
    private static class Instance {
        static H5SDK instance = new H5SDK();
    }

    public static H5SDK getInstance() {
        return Instance.instance;
    }

    private String tag = "H5SDK";
    /**
     * Filled in by WebViewActivity once the dialog is shown; the forwarding methods call it with
     * no null check, so it has to be set whenever Config.isMainViewShowing is true.
     */
    public DialogView view;

    //用户的信息
    public void open(Map<String, String> userInfo, String url, Activity activity) {
        // A null activity or map is only logged, since there is no Context to show a Toast with;
        // an empty URL does get a Toast.
        if(activity == null || userInfo == null){
            H5SDKLog.d(tag + "：open|activity,userInfo其中有一个为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "链接不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //防止重复点击多次打开
        clickTime++;
        // The first accepted call makes the counter 1 and continues; a second makes it 2 and
        // returns here, as does every later call until clickTime is lowered again.
        if (clickTime > 1) {
            return;
        }
        //ticket和mobAppSecret属于敏感信息，日志中不输出原值
        H5SDKLog.d(tag + "：open|" + "打开链接传递的参数为," +
                "ticket:" + (userInfo.get("ticket") == null ? null : "***") + "," +
                "gameId:" + userInfo.get("gameId") + "," +
                "opId:" + userInfo.get("opId") + "," +
                "vipGrade:" + userInfo.get("vipGrade") + "," +
                "serverId:" + userInfo.get("serverId") + "," +
                "serverName:" + userInfo.get("serverName") + "," +
                "roleId:" + userInfo.get("roleId") + "," +
                "roleName:" + userInfo.get("roleName") + "," +
                "level:" + userInfo.get("level") + "," +
                "extend:" + userInfo.get("extend") + "," +
                "closeNotch:" + userInfo.get("closeNotch") + "," +
                "mobAppKey:" + userInfo.get("mobAppKey") + "," +
                "mobAppSecret:" + (userInfo.get("mobAppSecret") == null ? null : "***") + "," +
                "cache_policy:" + userInfo.get("cache_policy") + "," +
                "url:" + url
        );
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Intent extras need a Serializable value, so the map is cast; a Map implementation that
        // is not Serializable makes this throw ClassCastException.
        intent.putExtra("userInfo", (Serializable) userInfo);
        intent.putExtra("url", url);
        activity.startActivity(intent);

    }

    /**
     * A null argument is ignored, so any view already set stays in place.
     */
    public void setView(DialogView view) {
        if (view != null) {
            this.view = view;
        }
    }

    protected H5SDKPayCallBack h5SDKPayCallBack;
    protected H5SDKProtocolCallBack h5SDKProtocolCallBack;
    protected CloseListener closeListener;

    /**
     * Passing null only clears Config.isPayCallBackAvail; the earlier callback object stays in
     * h5SDKPayCallBack. commonProtocol and viewCloseListener follow the same pattern.
     */
    public void payProtocol(H5SDKPayCallBack payCallBack) {
        if (payCallBack != null) {
            h5SDKPayCallBack = payCallBack;
            Config.isPayCallBackAvail = true;
        } else {
            Config.isPayCallBackAvail = false;
        }

    }

    /**
     * Dropped silently when the dialog is not showing, so an order ID that arrives after it closes
     * is lost.
     */
    public void getOrderIdSuccess(String orderId) {
        if (!Config.isMainViewShowing) {
            return;
        }
        view.getOrderIdSuccess(orderId);
    }

    public void commonProtocol(H5SDKProtocolCallBack protocolCallBack) {
        if (protocolCallBack != null) {
            h5SDKProtocolCallBack = protocolCallBack;
            Config.isProtocolCallBackAvail = true;
        } else {
            Config.isProtocolCallBackAvail = false;
        }
    }

    public void commonProtocolCallback(String data) {
        if (!Config.isMainViewShowing) {
            return;
        }
        view.commonProtocolCallback(data);
    }

    public void viewCloseListener(CloseListener listener) {
        if (listener != null) {
            closeListener = listener;
            Config.isCloseListenerAvail = true;
        } else {
            Config.isCloseListenerAvail = false;
        }

    }


    /**
     * Dispatches on request code. 1431 goes straight to the view. 5196, 5198, 5918, 5916 and 5917
     * are the codes PermissionActivity requests permissions with; it returns the same number as
     * its result code, with RESULT 11 for granted or 10 for denied. A missing extra defaults to
     * 10, and a mismatched result code or null data counts as denied. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Config.isMainViewShowing) {
            return;
        }
        H5SDKLog.d(tag+":onActivityResult|requestCode:"+requestCode+",resultCode:"+resultCode);
        if (requestCode == 1431) {
            //交给view自己处理
            view.onActivityResult(requestCode,resultCode,data);
        }  else if(requestCode == 5196){
            //裁剪的回调
            if (resultCode == 5196&&data!=null){
                // Example: if both storage and camera are granted, PermissionActivity sends result
                // 5196 with RESULT 11, which reaches dealCropImage; a denial sends 10, and only a
                // Toast appears.
                int value = data.getIntExtra("RESULT",10);
                if(value==11){
                    //有权限，直接操作
                    view.dealCropImage();
                }else{
                    Toast.makeText(view.getContext(),"缺少SD卡或者相机权限",Toast.LENGTH_SHORT).show();
                }
            }else {
                H5SDKLog.d(tag+":onActivityResult|请求权限返回的值不对或者data为null，当做没有SD卡权限");
                Toast.makeText(view.getContext(),"缺少SD卡或者相机权限",Toast.LENGTH_SHORT).show();
            }

        }else if (requestCode == 5198) {
            //录音权限的回调
            if (resultCode == 5198&&data!=null){
                int value = data.getIntExtra("RESULT",10);
                if (value==11){
                    Toast.makeText(view.getContext(),"再次点击开始录音",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(view.getContext(),"缺少录音权限",Toast.LENGTH_SHORT).show();
                }
            }else {
                H5SDKLog.d(tag+":onActivityResult|请求权限返回的值不对或者data为null，当做没有录音权限");
                Toast.makeText(view.getContext(),"缺少录音权限",Toast.LENGTH_SHORT).show();
            }

        }else  if(  requestCode==5918){
            //拍照的回调
            if (resultCode == 5918&&data!=null){
                int value = data.getIntExtra("RESULT",10);
                if (value==11){
                    view.dealCamera();
                }else{
                    Toast.makeText(view.getContext(),"缺少SD卡或者相机权限",Toast.LENGTH_SHORT).show();
                }
            }else {
                H5SDKLog.d(tag+":onActivityResult|请求权限返回的值不对或者data为null，当做没有SD卡权限");
                Toast.makeText(view.getContext(),"缺少SD卡或者相机权限",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 5916){
            //选择图片的回调
            if (resultCode == 5916&&data!=null){
                int value = data.getIntExtra("RESULT",10);
                if (value==11){
                    view.dealPickImage();
                }else{
                    Toast.makeText(view.getContext(),"缺少SD卡权限",Toast.LENGTH_SHORT).show();
                }
            }else {
                H5SDKLog.d(tag+":onActivityResult|请求权限返回的值不对或者data为null，当做没有SD卡权限");
                Toast.makeText(view.getContext(),"缺少SD卡权限",Toast.LENGTH_SHORT).show();
            }
        } else if(  requestCode==5917){
            //分享的回调，没有权限也继续分享
            if (resultCode == 5917&&data!=null){
                int value = data.getIntExtra("RESULT",10);
                if (value!=11){
                    Toast.makeText(view.getContext(),"缺少SD卡权限，微信分享会失败",Toast.LENGTH_SHORT).show();
                }
                view.dealShare();
            }else {
                H5SDKLog.d(tag+":onActivityResult|请求权限返回的值不对或者data为null，当做没有分享权限");
                Toast.makeText(view.getContext(),"缺少SD卡权限，微信分享会失败",Toast.LENGTH_SHORT).show();
                view.dealShare();
            }
        }
    }

    public void onResume() {
        if (!Config.isMainViewShowing) {
            return;
        }
        H5SDKLog.d(tag + "|onResume");
        view.onResume();
    }

    public void onPause() {
        if (!Config.isMainViewShowing) {
            return;
        }
        H5SDKLog.d(tag + "|onPause");
        view.onPause();
    }


    public void closeView() {
        if (!Config.isMainViewShowing) {
            return;
        }
        view.remove();
    }
}
