/*
 * Builds its screen by reflection: onCreate reads a class name from the "model" extra, constructs
 * it with this activity and the intent, then calls the model's onCreate. The lifecycle,
 * saved-state, activity-result and permission callbacks call super first and then forward to the
 * model if one exists; back asks the model first. When construction fails the error is printed,
 * mBaseModel stays null and every forward is skipped, leaving a transparent window without a
 * title.
 */
package com.elvano.sdk.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.elvano.sdk.refund.module.BaseModel;

import java.lang.reflect.Constructor;

/**
 * Hosts the refund screen named by the "model" extra: a BaseModel with a public
 * (RefundSdkActivity, Intent) constructor, which gets the activity's lifecycle.
 */
public class RefundSdkActivity extends Activity {

    /**
     * Intent extra key whose value is the model's fully qualified class name.
     */
    public static final String MODEL_NAME = "model";

    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added, so it comes before
        // initModelAndView, where the model is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only what the model draws is seen over the screen
        // below.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initModelAndView();
        // Null when the model could not be built; the same guard appears in every forward.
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

    @Override
    public void onBackPressed() {
        // A model that returns true has handled back itself.
        if (mBaseModel == null || !mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initModelAndView() {
        String modelName = getIntent().getStringExtra(MODEL_NAME);
        try {
            // getConstructor finds only a public constructor with exactly these two parameter
            // types; an unknown class name or a missing constructor throws a
            // ReflectiveOperationException, caught below.
            Constructor<?> constructor = Class.forName(modelName).getConstructor(RefundSdkActivity.class, Intent.class);
            // The activity and its intent are passed in, so the model reads its own extras from
            // the intent.
            mBaseModel = (BaseModel) constructor.newInstance(this, getIntent());
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // Without its model the activity runs only its own lifecycle.
            e.printStackTrace();
        }
    }
}
