/*
 * Maps the SDK type from BaseUtil to content provider authority strings, one for the preferences
 * provider and one for the lifecycle provider. Both methods branch on the same values, 212 and
 * 211, and any other type gets the lbsdk authority. A new type therefore needs a branch in each
 * method.
 */
package com.galtenor.assetsonly;

import android.content.Context;

import com.galtenor.assetsonly.base.BaseUtil;

public class ProviderNames {

    public static String getProviderAuthority(Context context) {
        // For example, type 211 gives the assetsonly authority, and an unlisted type such as 0
        // gives the lbsdk one.
        int type = BaseUtil.getInstance(context).getSdkType();
        String  authority;
        if (type == 212) {
            authority = "com.galtenor.sdk.preferences.provider.LBContentProvider";
        } else if (type == 211) {
            authority = "com.galtenor.assetsonly.preferences.provider.LBContentProvider";
        }else {
            authority = "com.galtenor.lbsdk.preferences.provider.LBContentProvider";
        }
        return  authority;
    }
    public static String getLifeCycleAuthority(Context context) {
        int type = BaseUtil.getInstance(context).getSdkType();
        String  authority;
        if (type == 212) {
            authority = "com.galtenor.sdk.life.LifeCycleContentProvide";
        } else if (type == 211) {
            authority = "com.galtenor.assetsonly.life.LifeCycleContentProvide";
        }else {
            authority = "com.galtenor.lbsdk.life.LifeCycleContentProvide";
        }
        return authority;
    }

}
