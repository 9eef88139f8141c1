/*
 * Routes the host app's push calls to up to two modules, a remote one and a local one, each found
 * at runtime by reflection from application meta-data. attachBaseContext must run first: it
 * resolves mRemotePush from the push_type entry and mLocalPush from the local_type entry. Every
 * later call forwards only to modules that resolved and otherwise does nothing. Lifecycle
 * callbacks go to both modules, remote first; register and bind calls go only to the remote
 * module, and save, fetch and delete calls go only to the local one. One shared instance holds all
 * of this state.
 */
package com.elvano.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.entity.BackGameEntity;
import com.elvano.push.bcore.listener.YZPushListener;
import com.elvano.push.bcore.module.BaseLocalPush;
import com.elvano.push.bcore.module.BaseRemotePush;
import com.elvano.pushUtils.utils.GsonUtils;
import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PackageUtils;
import com.elvano.pushUtils.utils.ReflectUtil;

import java.util.Map;

public class YZPushManagerImpl extends YZPushManager {

    //实例
    private static YZPushManagerImpl instance;
    //appid、appkey、listener等信息的封装类
    private static YZRequestConfig mConfig;
    /**
     * Both init and initLocal overwrite this, so the most recent of the two calls wins.
     */
    private Activity mActivity;
    //远程推送
    private BaseRemotePush mRemotePush;
    //本地推送
    private BaseLocalPush mLocalPush;
    //上次处理的intent
    private Intent mLastIntent;

    /**
     * Lazily creates the single instance; it is synchronized so that two threads calling at the
     * same time cannot each create one.
     */
    public synchronized static YZPushManagerImpl getInstance() {
        if (instance == null) {
            instance = new YZPushManagerImpl();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private YZPushManagerImpl() {

    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        LogUtils.d("YZPushManagerImpl attachBaseContext");
        LogUtils.init("com_push");
        // Remote is resolved before local. Each parse is skipped when its module already exists,
        // so repeated calls keep the first modules found.
        parseRemotePush(base);
        parseLocalPush(base);
    }

    /**
     * 解析远程推送
     */
    private void parseRemotePush(Context base) {
        // A second attachBaseContext call keeps the module that was resolved the first time.
        if (mRemotePush != null) {
            LogUtils.v("remote push is already init");
            return;
        }
        //获取渠道标识
        String pushType = PackageUtils.getApplicationStrMetaData(base, "push_type");
        // Without this meta-data entry no remote module exists, and every remote-only call below
        // becomes a no-op.
        if (pushType == null) {
            LogUtils.e("can not find metadata(push_type) in application");
            return;
        }
        // The class name is built from the meta-data value, lower-cased for the package and as
        // written for the class: push_type "Fcm" gives com.elvano.push.fcm.FcmManager. Its static
        // getInstance is invoked with a null target, and the result is cast to BaseRemotePush.
        try {
            //反射调用集成方的渠道
            Class<?> loaderClass = Class.forName(String.format("com.elvano.push"
                    + ".%s.%sManager", pushType.toLowerCase(), pushType));
            mRemotePush = (BaseRemotePush) ReflectUtil.invoke(
                    loaderClass, null, "getInstance");

        } catch (Exception e) {
            // Any failure here leaves mRemotePush null and is only logged: a missing class, a
            // missing method or a result of the wrong type for the cast.
            LogUtils.e("mRemotePush is null:" + e.getMessage());
        }
    }

    /**
     * 解析本地推送
     */
    private void parseLocalPush(Context base) {
        if (mLocalPush != null) {
            LogUtils.v("local push is already init");
            return;
        }
        //获取本地推送渠道
        String pushType = PackageUtils.getApplicationStrMetaData(base, "local_type");
        // A missing local_type is only a warning, because local push is optional.
        if (pushType == null) {
            LogUtils.w("can not find metadata(local_type) in application");
            return;
        }
        try {
            //反射调用集成方的渠道
            Class<?> loaderClass = Class.forName(String.format("com.elvano.push"
                    + ".%s.%sManager", pushType.toLowerCase(), pushType));
            // Uses the same naming rule as the remote module, but the static factory invoked is
            // newIntance.
            mLocalPush = (BaseLocalPush) ReflectUtil.invoke(
                    loaderClass, null, "newIntance");

        } catch (Exception e) {
            // A failure leaves mLocalPush null, and the exception message is not logged.
            LogUtils.w("no local push");
        }
    }

    @Override
    public void onApplicationOnCreate(Context base) {
        // Only modules that attachBaseContext resolved are reached, so that call has to come
        // first.
        if (mRemotePush != null) {
            mRemotePush.onApplicationOnCreate(base);
        }
        if (mLocalPush != null) {
            mLocalPush.onApplicationOnCreate(base);
        }
    }

    @Override
    public void init(Activity context, YZRequestConfig config) {
        this.mActivity = context;
        // The config goes into the static mConfig, which initSuccess reads right after.
        this.mConfig = config;
        if (mRemotePush != null) {
            mRemotePush.init(context, config);
        }

        // The init callback fires even when no remote module was resolved, whatever the remote
        // module's own init did.
        initSuccess();
    }

    @Override
    public void initLocal(Activity context, YZPushListener mListener) {
        this.mActivity = context;
        //为本地推送专门封装YZRequestConfig
        YZRequestConfig config = new YZRequestConfig();
        config.setmListener(mListener);
        if (mLocalPush != null) {
            mLocalPush.init(context, config);
        }
    }

    /**
     * 初始化成功的回调
     */
    private void initSuccess() {
        // Sends status 1 with a fixed success message and no data, serialized to JSON, under the
        // key "init". It is skipped when init received a null config or a config with no listener.
        if (mConfig != null && mConfig.getListener() != null) {
            mConfig.getListener().
                    onResult("init", GsonUtils.toString(new BackGameEntity(1, "初始化成功", null)));

        }

    }

    @Override
    public void registerPush(Map<String, Object> map) {
        // Remote only: with no remote module the map is dropped.
        if (mRemotePush != null) {
            mRemotePush.registerPush(map);
        }
    }

    @Override
    public void bindUser(Map<String, Object> map) {
        if (mRemotePush != null) {
            mRemotePush.bindUser(map);
        }

    }

    @Override
    public void onStart() {
        // Lifecycle calls go to the remote module first, then to the local one.
        if (mRemotePush != null) {
            mRemotePush.onStart();
        }
        if (mLocalPush != null) {
            mLocalPush.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mRemotePush != null) {
            mRemotePush.onResume();
        }
        if (mLocalPush != null) {
            mLocalPush.onResume();
        }
    }

    @Override
    public void onRestart() {
        if (mRemotePush != null) {
            mRemotePush.onRestart();
        }
        if (mLocalPush != null) {
            mLocalPush.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // The remote and the local push module both hand on the activity's new intent: handle it once
        if (newIntent == mLastIntent) {
            return;
        }
        // Repeats are detected by identity, not equals, so a distinct Intent with the same content
        // is forwarded again. A null intent counts as a repeat while mLastIntent is still null.
        mLastIntent = newIntent;
        if (mRemotePush != null) {
            mRemotePush.onNewIntent(newIntent);
        }
        if (mLocalPush != null) {
            mLocalPush.onNewIntent(newIntent);
        }
    }

    @Override
    public void onPause() {
        if (mRemotePush != null) {
            mRemotePush.onPause();
        }
        if (mLocalPush != null) {
            mLocalPush.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mRemotePush != null) {
            mRemotePush.onStop();
        }
        if (mLocalPush != null) {
            mLocalPush.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mRemotePush != null) {
            mRemotePush.onDestroy();
        }
        if (mLocalPush != null) {
            mLocalPush.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRemotePush != null) {
            mRemotePush.onActivityResult(requestCode, resultCode, data);
        }
        if (mLocalPush != null) {
            mLocalPush.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mRemotePush != null) {
            mRemotePush.onSaveInstanceState(outState);
        }
        if (mLocalPush != null) {
            mLocalPush.onSaveInstanceState(outState);
        }
    }

    @Override
    public void savePush(Map<String, Object> map) {
        // Local storage calls reach only the local module and are dropped when local_type did not
        // resolve.
        if (mLocalPush != null) {
            mLocalPush.savePush(map);
        }
    }

    @Override
    public void fetchPush(int uid) {
        if (mLocalPush != null) {
            mLocalPush.fetchPush(uid);
        }
    }

    @Override
    public void deletePush(int uid) {
        if (mLocalPush != null) {
            mLocalPush.deletePush(uid);
        }
    }

    @Override
    public void deleteAllPush() {
        if (mLocalPush != null) {
            mLocalPush.deleteAllPush();
        }
    }
}
