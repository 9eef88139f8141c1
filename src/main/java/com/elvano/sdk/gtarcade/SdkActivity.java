/*
 * Gives SDK screens a host activity. On create it makes the window untitled and transparent, with
 * the keyboard hidden and the layout resizing, then builds the BaseModel subclass chosen by the
 * "model" extra. It forwards each lifecycle, result, permission and back event to that model.
 * Every forward is skipped when no model was built, so a missing or bad class name leaves a blank
 * transparent activity rather than a crash. Destroying the activity also resets
 * Constants.EXIT_TYPE to 0.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * Hosts the SDK's screens: builds the model named by the intent's "model" extra through its
 * (SdkActivity, Intent) constructor and hands it the activity's events, as WebActivity does for
 * web pages.
 */
public class SdkActivity extends Activity {
    public static final String MODEL_NAME = "model";
    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The hidden state keeps the keyboard closed on entry; adjust-resize shrinks the layout,
        // instead of covering it, when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 隐藏键盘
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reached only for touches that no child view consumes, i.e. taps on the empty
                // background; returning true ends their handling there.
                Tools.hideKeyboard(SdkActivity.this);
                return true;
            }
        });
        // The model's onCreate runs only after it has been built; savedInstanceState reaches it
        // unchanged, and is null on a fresh start.
        initModelAndView();
        if (mBaseModel != null) {
            mBaseModel.onCreate(savedInstanceState);
        }
    }

    private void initModelAndView() {
        // Both a missing intent and a missing extra leave mBaseModel null.
        String modelName = getIntent() == null ? null : getIntent().getStringExtra(MODEL_NAME);
        GtaLog.d("SdkActivity model: " + modelName);
        if (modelName == null) {
            return;
        }
        try {
            // The class needs a public constructor taking exactly (SdkActivity, Intent). A missing
            // class or constructor, a constructor that throws, or a class that is not a BaseModel
            // is logged, and the model stays null.
            mBaseModel = (BaseModel) Class.forName(modelName).getConstructor(SdkActivity.class, Intent.class)
                    .newInstance(this, getIntent());
        } catch (ReflectiveOperationException | ClassCastException e) {
            GtaLog.e("SdkActivity cannot open model " + modelName + ": " + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaseModel != null) {
            mBaseModel.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBaseModel != null) {
            mBaseModel.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        Tools.hideKeyboard(this);
        // Here the model hears of the destroy after the activity's own onDestroy has run, unlike
        // onCreate, where the model is built before its onCreate call.
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
        // The title bar's exit counted for this screen only; the next one starts without it.
        Constants.EXIT_TYPE = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBaseModel != null) {
            mBaseModel.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseModel != null) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBaseModel != null) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The model handles back first; when it returns false the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        // With no model, back always closes the activity.
        if (mBaseModel == null || !mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
