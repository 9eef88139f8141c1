/*
 * Runtime-permission helper. The caller starts it with a REQUEST extra, and onCreate asks for the
 * permissions tied to that code. onRequestPermissionsResult then finishes with that same code as
 * the result code, plus a RESULT extra of 11 when granted or 10 otherwise, which
 * H5SDK.onActivityResult reads back. No layout is set; the activity only makes the request and
 * returns its result.
 */
package com.elvano.h5sdklib.WebActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.elvano.h5sdklib.utils.H5SDKLog;

public class PermissionActivity extends Activity {
    private String tag = PermissionActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 5986 matches no case in dealPermission, so a missing extra makes no request and sets no
        // result.
        int request = getIntent().getIntExtra("REQUEST", 5986);
        dealPermission(request);
    }

    //请求码：5196裁剪，5198录音，5918拍照，5916选择图片，5917分享
    private void dealPermission(int requestCode) {
        // Cropping and photo need storage plus camera, recording needs audio, and picking and
        // sharing need storage only; each case passes its own value as the request code so the
        // result can be matched.
        switch (requestCode) {
            case 5196:
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5196);
                break;
            case 5198:
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 5198);
                break;
            case 5918:
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5918);
                break;
            case 5916:
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5916);
                break;
            case 5917:
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5917);
                break;

            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        H5SDKLog.d(tag+":onRequestPermissionsResult|requestCode:"+requestCode+",grantResults:"+ grantResults.length);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result Intent is filled per case; the result code mirrors the request code so H5SDK
        // can tell the branches apart.
        Intent data = new Intent();
        switch (requestCode) {
            case 5196:
                // There must be exactly two entries and both must be granted; an empty array, as
                // when the request is interrupted, falls to the else branch and reports 10.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    setResult(5196, data);
                    finish();
                } else {
                    data.putExtra("RESULT", 10);
                    setResult(5196, data);
                    finish();
                }
                break;

            case 5918:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    setResult(5918, data);
                    finish();
                } else {
                    data.putExtra("RESULT", 10);
                    setResult(5918, data);
                    finish();
                }
                break;
            case 5198:
                // Single-permission codes check only the first entry; length >= 1 guards against
                // an empty array, which counts as denied.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    setResult(5198, data);
                    finish();
                } else {
                    data.putExtra("RESULT", 10);
                    setResult(5198, data);
                    finish();
                }
                break;
            case 5916:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    setResult(5916, data);
                    finish();
                } else {
                    data.putExtra("RESULT", 10);
                    setResult(5916, data);
                    finish();
                }
                break;
            case 5917:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    data.putExtra("RESULT", 11);
                    setResult(5917, data);
                    finish();
                } else {
                    data.putExtra("RESULT", 10);
                    setResult(5917, data);
                    finish();
                }
                break;
            // Unknown codes set no result and do not finish the activity.
            default:
                break;
        }
    }
}
