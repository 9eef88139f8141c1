/*
 * Turns a file path into a URI other apps can read, checks whether a package is installed, and
 * grants two fixed packages read access to a shared file's URI. getTikTokUri relies on
 * getUriFromPath, which yields null for a missing file.
 */
package com.elvano.bcore.module.ralvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.elvano.bcore.base.BCoreLog;

import java.io.File;

public class RalviLinUtils {


    public static Uri getUriFromPath(Activity activity, String path){

        File file = new File(path);
        if (!file.exists()) {
            BCoreLog.d("ralviLin 分享文件不存在");
            return null;
        }

        Uri imgUri = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            imgUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                    activity.getPackageName() + ".yz_file_provider",
                    file);
        }else{
            imgUri = Uri.fromFile(file);
        }
        return imgUri;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is unknown, and any exception is treated as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //获取抖音的uriString,抖音的uri是带AUTHORITIES的
    public static String getTikTokUri(Activity activity,String path){
        Uri uri = getUriFromPath(activity,path);
        activity.grantUriPermission("com.zhiliaoapp.musically", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.ss.android.ugc.trill", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return uri.toString();

    }


}
