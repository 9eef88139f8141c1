package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

/**
 * Asks the player for the permission named by the "gtarcade_permission" extra, with no screen of
 * its own, and finishes with RESULT_OK when it is granted (always before Android 6, which grants
 * at install), RESULT_CANCELED otherwise.
 */
public class PermissionActivity extends Activity {
    public static final String EXTRA_PERMISSION = "gtarcade_permission";
    private static final int REQUEST_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        if (TextUtils.isEmpty(permission)) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK);
            finish();
        } else {
            requestPermissions(new String[] {permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
