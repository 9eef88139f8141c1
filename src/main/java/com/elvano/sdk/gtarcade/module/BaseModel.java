package com.elvano.sdk.gtarcade.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * One screen of the SDK, hosted by SdkActivity, which builds it from the intent's "model" extra
 * through its (SdkActivity, Intent) constructor and hands it the activity's events. The lifecycle
 * hooks do nothing unless a screen overrides them.
 */
public class BaseModel {
    private static final long CLICK_INTERVAL_MS = 1000;

    protected SdkActivity mSdkActivity;
    private long mLastClickTime;

    /**
     * The screen that back returns to, by class name; "" closes the screen only.
     */
    protected String getBackModel() {
        return "";
    }

    /**
     * Handed to the screen that back returns to, as its "parameter" extra.
     */
    protected String getBackParameter() {
        return "";
    }

    /**
     * True for a click within a second of the last one this returned false for.
     */
    protected boolean isClickTooQuick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    /**
     * Opens the screen getBackModel names, if any (this screen again with its own extras), and
     * returns false, so the host closes this one.
     */
    public boolean onBackPressed() {
        String backModel = getBackModel();
        if (!TextUtils.isEmpty(backModel)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            if (backModel.equals(mSdkActivity.getIntent().getStringExtra(SdkActivity.MODEL_NAME))) {
                intent.putExtras(mSdkActivity.getIntent());
            }
            intent.putExtra(SdkActivity.MODEL_NAME, backModel);
            intent.putExtra("parameter", getBackParameter());
            mSdkActivity.startActivity(intent);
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

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
