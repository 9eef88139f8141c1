/*
 * Shares plain text or one image to Instagram by starting an ACTION_SEND intent limited to the
 * Instagram package. doShare reports code 1 as soon as the intent has been started, without
 * waiting for a result. It reports code 3 for an unsupported type or a thrown exception.
 */
package com.ralvilin;

import android.content.Intent;

import com.elvano.bcore.module.ralvilin.RalviLinBase;
import com.elvano.bcore.module.ralvilin.RalviLinBean;
import com.elvano.bcore.module.ralvilin.RalviLinUtils;

/**
 * 分享至Instagram
 */
public class RalviLinInstagram extends RalviLinBase {
    private static RalviLinInstagram instance;
    private String platformName = "Instagram";

    private RalviLinInstagram() {
    }

    public synchronized static RalviLinInstagram getInstance() {
        if (null == instance) {
            instance = new RalviLinInstagram();
        }
        return instance;
    }

    @Override
    public boolean isAppInstalled() {
        // Checks for the package name in InstagramConstants, using mActivity, which must already
        // be set through the base class.
        return RalviLinUtils.checkAppInstalled(mActivity, InstagramConstants.PACKAGENAME);
    }

    @Override
    public void doShare(int requestType, RalviLinBean ralviLinBean) {
        // Only types 6 and 5 are handled; anything else sends code 3 and returns early, so the
        // success callback is skipped.
        try {
            // 6: 图片, 5: 文本
            if (6 == requestType) {
                shareImage(ralviLinBean.getImages());
            } else if (5 == requestType) {
                shareText(ralviLinBean.getContent());
            } else {
                ralviLinCallBack(3, getPlatformName(), "暂不支持该分享类型");
                return;
            }
            // Reached right after startActivity returns; the Instagram screen's outcome is never
            // observed here, since onActivityResult only delegates to the base.
            ralviLinCallBack(1, platformName, "分享成功");
        } catch (Exception e) {
            e.printStackTrace();
            ralviLinCallBack(3, platformName, "分享异常");
        }
    }

    /**
     * 分享文本
     *
     * @param content
     */
    private void shareText(String content) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);//分享文本内容
            // setPackage limits the intent to Instagram instead of offering a chooser of every app
            // that accepts ACTION_SEND.
            intent.setPackage(InstagramConstants.PACKAGENAME);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片
     *
     * @param images
     */
    private void shareImage(String images) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The file path is converted to a Uri and passed as EXTRA_STREAM, which is how
            // ACTION_SEND carries a file.
            intent.putExtra(Intent.EXTRA_STREAM, RalviLinUtils.getUriFromPath(mActivity, images));
            intent.setPackage(InstagramConstants.PACKAGENAME);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
