package com.elvano.sdk.gtarcade.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.PermissionActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * The storage-permission tip: why the SDK keeps accounts on the device's storage, then "allow"
 * asks for the permission (PermissionActivity) and "not now" does not. The screen's result is
 * RESULT_OK once granted, with the "gtarcade_permission" it was opened with.
 */
public class PerSDCardModel extends BaseModel {
    private static final int REQUEST_PERMISSION = 8001;
    private final int mPermission;

    public PerSDCardModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mPermission = intent.getIntExtra("gtarcade_permission", 0);
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("存储权限提示页");
        layout.getTitle().setIsCallBack(isLoginStep());
        layout.setMessage(Tools.getString(activity, messageKey()));
        layout.setButtons(Tools.getString(activity, "gta_not_now"), Tools.getString(activity, "gta_allow"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPermission(false);
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent request = new Intent(mSdkActivity, PermissionActivity.class);
                request.putExtra(PermissionActivity.EXTRA_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mSdkActivity.startActivityForResult(request, REQUEST_PERMISSION);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    /**
     * The text of the tip.
     */
    protected String messageKey() {
        return "per_sdcard_desc";
    }

    /**
     * Whether closing the tip cancels a login.
     */
    protected boolean isLoginStep() {
        return false;
    }

    /**
     * The player's answer: hands it back as the screen's result and closes.
     */
    protected void onPermission(boolean granted) {
        mSdkActivity.setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("gtarcade_permission", mPermission));
        mSdkActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSION) {
            onPermission(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    protected String getBackModel() {
        mSdkActivity.setResult(Activity.RESULT_CANCELED);
        return super.getBackModel();
    }
}
