/*
 * Shares text, an image or a video to Facebook through the Facebook SDK share dialog. It reports
 * the outcome through ralviLinCallBack with code 1 for success, 2 for cancel and 3 for failure.
 * init creates the CallbackManager, and doShare builds a dialog wired to it and picks the content
 * by request type. The host must pass activity results to onActivityResult so the SDK can fire the
 * registered callback. init has to run before doShare and onActivityResult, since callbackManager
 * stays null until then.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.ralvilin.RalviLinBase;
import com.elvano.bcore.module.ralvilin.RalviLinBean;
import com.elvano.bcore.module.ralvilin.RalviLinUtils;

/**
 * 分享至Facebook
 */
public class RalviLinFacebook extends RalviLinBase {
    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static RalviLinFacebook instance;
    /**
     * Created in init and shared by every dialog built in doShare; it routes activity results to
     * the registered FacebookCallback.
     */
    private CallbackManager callbackManager;
    private ShareDialog fbShareDialog;
    private String platformName = "Facebook";

    private RalviLinFacebook() {
    }

    public synchronized static RalviLinFacebook getInstance() {
        if (null == instance) {
            instance = new RalviLinFacebook();
        }

        return instance;
    }

    /**
     * 初始化分享参数
     *
     * @param activity
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void doShare(int requestType, RalviLinBean ralviLinBean) {
        BCoreLog.d("ralviLin 点击了facebook 分享");
        // A new dialog is built on every call and registered against the same callbackManager, so
        // each share gets its own callback registration.
        fbShareDialog = new ShareDialog(mActivity);
        fbShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                BCoreLog.d("ralviLin 分享成功");
                ralviLinCallBack(1, platformName, "分享成功");
            }

            @Override
            public void onCancel() {
                BCoreLog.d("ralviLin 分享取消");
                ralviLinCallBack(2, platformName, "分享取消");
            }

            @Override
            public void onError(FacebookException e) {
                BCoreLog.d("ralviLin 分享失败:" + e);
                ralviLinCallBack(3, platformName, "分享失败");
            }
        });
        // Request types other than 5, 6 and 7 fall through without showing a dialog or sending any
        // callback. Exceptions thrown while building or showing the content become code 3 at once,
        // separate from the dialog's onError.
        try {
            // 6: 图片, 7: 视频, 5: 文本
            if (6 == requestType) {
                shareImage(ralviLinBean.getImages());
            } else if (7 == requestType) {
                shareVideo(ralviLinBean.getVideoUrl());
            } else if (5 == requestType) {
                shareText(ralviLinBean.getContent());
            }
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
        BCoreLog.d("ralviLin shareText == " + content);
        // When canShow returns false, nothing is shown and no callback is sent. The text goes in
        // as the share hashtag, not as a link.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(content).build())
                    .build();
            fbShareDialog.show(linkContent);
        }
    }

    /**
     * 分享图片
     *
     * @param images
     */
    private void shareImage(String images) {
        BCoreLog.d("ralviLin shareImage == " + images);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // images is treated as a single file path; BitmapFactory.decodeFile returns null when
            // the file cannot be decoded.
            Bitmap image = BitmapFactory.decodeFile(images);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            fbShareDialog.show(content);
        }
    }

    /**
     * 分享视频
     *
     * @param videoUrl
     */
    private void shareVideo(String videoUrl) {
        BCoreLog.d("ralviLin shareVideo == " + videoUrl);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(new ShareVideo.Builder()
                            .setLocalUrl(RalviLinUtils.getUriFromPath(mActivity, videoUrl))
                            .build())
                    .build();
            fbShareDialog.show(content);
        }

    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in doShare never receives
        // onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isAppInstalled() {
        // Always true: the share dialog is used without checking for an installed Facebook app.
        return true;
    }
}
