/*
 * Connects YYSDK account and payment calls to the Unity game: static entry points take JSON
 * strings from the game, call YYSDK, and report results back through SendMsg, which wraps them in
 * a typed envelope. init must run first because it stores the Activity that the other calls use;
 * login, logout and SendMsg just return while it is unset. Login reuses stored login info from
 * YYSDK and opens the SDK login screen only when none exists. The package name is read once and
 * then cached.
 */
package com.elvano.dmbj;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Bridges YYSDK calls to Unity. Every result goes to the "MelleRel" object's "YYSDK_Callback"
 * method as JSON, for example {"type":2,"result":{"msg":...,"code":0}}.
 */
public class JHToolMySDK {

    private static final String TAG = "MySDK";
    private static JHToolMySDK _instance;

    /**
     * Lazily creates one shared instance with no locking, so the first call is expected on a
     * single thread.
     */
    public static JHToolMySDK getInstance(){
        if (_instance == null) {
            _instance = new JHToolMySDK();
        }
        return _instance;
    }

    private JHToolMySDK() { }

    public final static boolean debug = false;

    /**
     * Set by init and read by every static method; it is the Activity passed to YYSDK and used to
     * reach the UI thread.
     */
    public static Activity context;
    private static String _packageName;
    private static int _sdkType;
    private static int TYPE_LOGIN = 1;
    private static int TYPE_PAY = 2;
    private static int TYPE_LOGOUT = 3;

    /**
     * Caches the package name on first use so pay builds ids from the same value each time.
     */
    private static void setPackageName() {
        if (_packageName != null) {
            return;
        }

        _packageName = context.getPackageName();
    }

    /**
     * Builds {"type":type,"result":object}, leaving out "result" when object is null, and posts
     * the JSON text to Unity on the UI thread.
     */
    public static void SendMsg(int type, JSONObject object) {
        if (context == null) { return; }

        final JSONObject rtobj = new JSONObject();
        rtobj.put("type", type);
        if (object != null) {
            rtobj.put("result", object);
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("MelleRel", "YYSDK_Callback", JSON.toJSONString(rtobj));
            }
        });
    }

    public static void SendMsg(int type) {
        SendMsg(type,null);
    }


    public void init(Activity contxt) {
        context = contxt;

        // When the player leaves the account inside the SDK, Unity is told of the logout first and
        // login is then started again, so the game can reset before new login data arrives.
        YYSDK.setExitCallback(new YYSDKCallback() {
            @Override
            public void execute() {
                Log.d(TAG, "onLoginExit: 用户在sdk内部 退出了游戏账号 ");

                // 游戏需要 调用登出接口 重新登陆
                JHToolMySDK.SendMsg(JHToolMySDK.TYPE_LOGOUT);

                JHToolMySDK.login();
            }
        });
    }

    /**
     * Only the "info" sub-object reaches Unity; a response without "info" sends nothing.
     */
    static void SendLogin(JSONObject object) {
        if (object.containsKey("info")) {
            SendMsg(TYPE_LOGIN, object.getJSONObject("info"));
        }
    }

    public static void login() {
        if (context == null) {
            return;
        }

        String loginInfo = YYSDK.getLoginInfo();
        Log.e(TAG, "Login loginInfo:" + loginInfo);
        // Both the empty string and the text "null" count as no stored login.
        if (!loginInfo.equals("") && !loginInfo.equals("null")) {
            SendLogin(JSON.parseObject(loginInfo));
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YYSDK.login(context, new YYSDKCallback() {
                    @Override
                    public void execute(String s) {
                        Log.e(TAG, "onLoginSuccess google:  用户已登录:" + s );
                        SendLogin(JSON.parseObject(s));
                    }
                });
            }
        });
    }

    public static void logout() {
        if (context == null) { return; }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exits the SDK before telling Unity, both on the UI thread.
                YYSDK.exit(context);
                JHToolMySDK.SendMsg(JHToolMySDK.TYPE_LOGOUT);
            }
        });
    }

    public static void switchAccount() {
        if (context == null) { return; }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void submitExtraData(String json) {
        JSONObject object = JSON.parseObject(json);  //Json解析,获取传递过来的数据
        YYSDK.submit(context,
                object.getString("roleLevel"),
                object.getString("roleID"),
                object.getString("roleName"),
                object.getString("serverID"),
                object.getString("serverName"),
                object.getString("dataType"));
    }

    public static void pay(String json) {
        setPackageName();

        JSONObject object = JSON.parseObject(json);  //Json解析,获取传递过来的数据

        String _productId = object.getString("productId");
        // Prefixes the game's product id with the package name, e.g. package "a.b" and id "gem1"
        // give "a.b.gem1".
        final String productId = String.format("%s.%s",_packageName, _productId);

        // The one-argument execute reports success with code 0 and the no-argument execute reports
        // failure with code 1, both as TYPE_PAY messages.
        YYSDK.pay(context, new YYSDKCallback() {
            @Override
            public void execute(String s) {
                Log.d(TAG, "onCreate: 支付成功 " + s );
                JSONObject object = new JSONObject();
                object.put("msg", "支付成功");
                object.put("code", 0);
                JHToolMySDK.SendMsg(TYPE_PAY, object);
            }

            @Override
            public void execute() {
                Log.d(TAG, "onCreate: 支付失败 ");
                JSONObject object = new JSONObject();
                object.put("msg", "支付失败");
                object.put("code", 1);
                JHToolMySDK.SendMsg(TYPE_PAY, object);
            }
        }, productId,
                object.getString("productName"),
                object.getString("price"),
                object.getString("roleLevel"),
                object.getString("roleName"),
                object.getString("roleID"),
                object.getString("order"),
                object.getString("serverID"),
                object.getString("extension"));
    }

    public static void showUserCenter() {
        YYSDK.showCenter(context);
    }

    public static void exitGame() {
    }

    public static void loginInfo() {

    }
}
