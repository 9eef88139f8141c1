/*
 * Base class for screen models hosted by YmSdkActivity. Its lifecycle hooks do nothing and are
 * meant to be overridden, and back handling can reopen the activity with a named model.
 */
package com.elvano.bcore.module.social.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.bcore.module.social.YmSdkActivity;

public class BaseModel<T> {
    /**
     * Host activity. Subclasses must set it before onBackPressed runs, because the back intent is
     * built from it.
     */
    protected YmSdkActivity mSdkActivity;

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
    }

    protected String getBackModel() {
        return "";
    }

    protected Intent getBackData() {
        return null;
    }

    public boolean onBackPressed() {
        // Only a non-empty model name triggers navigation: the new YmSdkActivity receives it as
        // the "model" extra, plus any extras from getBackData. True is returned either way.
        String model = getBackModel();
        if (!TextUtils.isEmpty(model)) {
            Intent intent = new Intent(mSdkActivity, YmSdkActivity.class);
            intent.putExtra("model", model);
            if (getBackData() != null) {
                intent.putExtras(getBackData());
            }
            mSdkActivity.startActivity(intent);
        }
        return true;
    }

}
