/*
 * Base class for the screens hosted by RefundSdkActivity. The lifecycle, result and permission
 * hooks are empty defaults for subclasses to override. Back navigation can relaunch the activity
 * on another model, chosen through the four getBack methods.
 */
package com.elvano.sdk.refund.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.sdk.refund.RefundSdkActivity;

import java.io.Serializable;
import java.util.List;

public class BaseModel<T> {

    /**
     * Set by each subclass constructor; onBackPressed here uses it both as the intent's context
     * and to start the activity.
     */
    protected RefundSdkActivity mSdkActivity;

    protected String getBackModel() {
        return "";
    }

    protected String getBackParameter() {
        return "";
    }

    protected Intent getBackData() {
        return null;
    }

    protected List<T> getBackList() {
        return null;
    }

    public void onDestroy() {
    }

    /**
     * Does something only when getBackModel returns a non-empty name. It then starts a new
     * RefundSdkActivity carrying that name under "model", any extras from getBackData, and the
     * back parameter and list. With the defaults here the name is empty and nothing starts. It
     * returns false either way.
     */
    public boolean onBackPressed() {
        String backModel = getBackModel();
        if (!TextUtils.isEmpty(backModel)) {
            Intent iBack = new Intent(mSdkActivity, RefundSdkActivity.class);
            iBack.putExtra("model", backModel);
            if (null != getBackData()) {
                iBack.putExtras(getBackData());
            }
            iBack.putExtra("parameter", getBackParameter());
            // The cast lets the list travel as a Serializable extra; with the default null list
            // the extra is stored as null.
            iBack.putExtra("list_parameter", (Serializable)getBackList());
            mSdkActivity.startActivity(iBack);
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
