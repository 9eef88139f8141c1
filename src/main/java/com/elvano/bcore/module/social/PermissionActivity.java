/*
 * Runs the microphone permission flow as a short-lived activity. onCreate opens the first guide
 * screen in YmSdkActivity, and onActivityResult turns that screen's result code into a system
 * permission request or a finish. onRequestPermissionsResult then either finishes or, when
 * PermissionConstant.isForce is set, opens the second guide screen, whose result again lands in
 * onActivityResult. Both guide screens use request code 1010, the only code onActivityResult acts
 * on. The static PermissionConstant.isFinish is cleared on start and set before finishing with a
 * guide RESULT_OK or with RESULT_SUCCESS.
 */
package com.elvano.bcore.module.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.elvano.bcore.base.BCoreLog;

public class PermissionActivity extends Activity {

    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives REQUEST_CODE_DEFAULT, which takes the else branch and finishes at
        // once with RESULT_OK.
        requestType = getIntent().getIntExtra(PermissionConstant.REQUEST, PermissionConstant.REQUEST_CODE_DEFAULT);
        PermissionConstant.isFinish = false;
        if (requestType == PermissionConstant.RECORD_AUDIO) {
            showGuideView(this, 1010);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    private void dealPermission(int requestType) {
        if (requestType == PermissionConstant.RECORD_AUDIO) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.RECORD_AUDIO
            }, PermissionConstant.RECORD_AUDIO);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide screen sets these result codes, so PermissionConstant values double as result
        // codes. RECORD_AUDIO (8918) and RESULT_GUIDE_SUCCESS (300) both lead to the system
        // request, while RESULT_GUIDE_FAILED finishes with RESULT_OK without setting isFinish.
        if (requestCode == 1010 && resultCode == PermissionConstant.RECORD_AUDIO) {
            // 请求 RECORD_AUDIO 权限
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.RECORD_AUDIO
            }, PermissionConstant.RECORD_AUDIO);
            return;
        }

        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            PermissionConstant.isFinish = true;
            finish();
            return;
        }
        if (requestCode == 1010 && resultCode == PermissionConstant.RESULT_SUCCESS) {
            setResult(PermissionConstant.RESULT_SUCCESS);
            PermissionConstant.isFinish = true;
            finish();
            return;
        }

        if (requestCode == 1010 && resultCode == PermissionConstant.RESULT_GUIDE_SUCCESS) {
            dealPermission(requestType);
            return;
        }

        if (requestCode == 1010 && resultCode == PermissionConstant.RESULT_GUIDE_FAILED) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionConstant.RECORD_AUDIO) {
            BCoreLog.d("是否强制申请 RECORD_AUDIO 权限 = " + PermissionConstant.isForce);
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            // When not forced, a denial finishes with RESULT_SUCCESS, the same code a grant
            // returns.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BCoreLog.d("已获得 RECORD_AUDIO 权限");
                setResult(PermissionConstant.RESULT_SUCCESS);
                PermissionConstant.isFinish = true;
                finish();
            } else {
                if (PermissionConstant.isForce) {
                    showPerSDCardTip(this, 1010);
                } else {
                    setResult(PermissionConstant.RESULT_SUCCESS);
                    PermissionConstant.isFinish = true;
                    finish();
                }
            }
        }
    }

    /**
     * Opens the second guide screen. If a YmSdkActivity is already in the task,
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above it rather than stacking a copy on top.
     */
    public void showPerSDCardTip(Activity activity, int requestCodePermission) {
        Intent intent = new Intent(activity, YmSdkActivity.class);
        intent.putExtra("model", Constants.PERMISSION_GUIDE_II_MODEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCodePermission);
    }

    public void showGuideView(Activity activity, int requestCodePermission) {
        Intent intent = new Intent(activity, YmSdkActivity.class);
        intent.putExtra("model", Constants.PERMISSION_GUIDE_MODEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCodePermission);
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        super.onDestroy();
    }
}
