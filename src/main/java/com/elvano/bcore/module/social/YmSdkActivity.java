/*
 * Builds, by reflection, the screen model named in the launching intent's "model" extra, then
 * hands it every lifecycle, state, result and permission callback right after the activity's own
 * super call. The back key goes to the model first. The window is made untitled and transparent
 * before the model is built, so whatever the model draws sits over the screen below. If the model
 * cannot be built, the field stays null; each callback checks for that and then does only the
 * activity's own work.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.elvano.bcore.module.social.view.BaseModel;

import java.lang.reflect.Constructor;

/**
 * Hosts the microphone-permission screen named by the "model" extra: a BaseModel with a public
 * (YmSdkActivity, Intent) constructor, which gets the activity's lifecycle.
 */
public class YmSdkActivity extends Activity {

    /**
     * The intent extra key whose value must be the model's fully qualified class name.
     */
    public static final String MODEL_NAME = "model";

    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // initModelAndView, where the model is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initModelAndView();
        // The model is null when initModelAndView failed, so every forward is guarded the same
        // way.
        if (mBaseModel != null) {
            mBaseModel.onCreate(savedInstanceState);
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
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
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
     * A model that returns false keeps its screen: its buttons are the way out. One that returns
     * true (BaseModel, after opening its back model) lets the screen close.
     */
    @Override
    public void onBackPressed() {
        if (mBaseModel == null || mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initModelAndView() {
        String modelName = getIntent().getStringExtra(MODEL_NAME);
        try {
            // A missing extra makes Class.forName(null) throw NullPointerException. A class
            // without a public (YmSdkActivity, Intent) constructor throws NoSuchMethodException.
            // Both are caught below, as is a ClassCastException from a class that is not a
            // BaseModel.
            Constructor<?> constructor = Class.forName(modelName).getConstructor(YmSdkActivity.class, Intent.class);
            mBaseModel = (BaseModel) constructor.newInstance(this, getIntent());
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Without its model the activity runs only its own lifecycle.
            e.printStackTrace();
        }
    }
}
