/*
 * Shares text, an image or a video to Twitter by launching its composer activity with an explicit
 * ACTION_SEND intent and request code 1003. The result comes back through onActivityResult, which
 * maps RESULT_OK to code 1, RESULT_CANCELED to code 2 and anything else to code 3 in
 * ralviLinCallBack. Launch failures caught in doShare also give code 3. The host activity must
 * forward its results for any success or cancel report to happen.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.ralvilin.RalviLinBase;
import com.elvano.bcore.module.ralvilin.RalviLinBean;
import com.elvano.bcore.module.ralvilin.RalviLinUtils;

/**
 * 分享至Twitter
 */
public class RalviLinTwitter extends RalviLinBase {
    private static RalviLinTwitter instance;
    /**
     * appKey and appSecret are copied in attachBaseContext after the base class has received them.
     */
    private String appKey;
    private String appSecret;
    private String platformName = "Twitter";

    private RalviLinTwitter() {
    }

    public synchronized static RalviLinTwitter getInstance() {
        if (null == instance) {
            instance = new RalviLinTwitter();
        }
        return instance;
    }

    @Override
    public void attachBaseContext(Context context, String appKey, String appSecret) {
        super.attachBaseContext(context, appKey, appSecret);
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public boolean isAppInstalled() {
        // Looks for the Twitter package. doShare does not call this itself, so any installed check
        // is left to callers.
        return RalviLinUtils.checkAppInstalled(mActivity, TwitterConstants.PACKAGENAME);
    }


    /**
     * 初始化分享参数
     *
     * @param activity
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    @Override
    public void doShare(int requestType, RalviLinBean ralviLinBean) {
        // Types other than 5, 6 and 7 start nothing and send no callback. If the composer cannot
        // be started, for example when Twitter is absent, the thrown exception is caught here and
        // reported as code 3.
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
     * 分享视频
     *
     * @param videoUrl
     */
    private void shareVideo(String videoUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, RalviLinUtils.getUriFromPath(mActivity, videoUrl));
        // setClassName targets the composer activity directly, so no chooser appears and the
        // installed app must have that exact class.
        intent.setClassName(TwitterConstants.PACKAGENAME, TwitterConstants.CLASSNAME);
        // Starting with TWITTER_REQUEST_CODE is what lets onActivityResult recognise this share's
        // result.
        mActivity.startActivityForResult(intent, TwitterConstants.TWITTER_REQUEST_CODE);
    }

    /**
     * 分享图片
     *
     * @param images
     */
    private void shareImage(String images) {
        BCoreLog.d("ralviLin shareImage");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, RalviLinUtils.getUriFromPath(mActivity, images));
        intent.setClassName(TwitterConstants.PACKAGENAME, TwitterConstants.CLASSNAME);
        mActivity.startActivityForResult(intent, TwitterConstants.TWITTER_REQUEST_CODE);
    }

    /**
     * 分享文本
     *
     * @param text
     */
    private void shareText(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);//分享文本内容
        intent.setClassName(TwitterConstants.PACKAGENAME, TwitterConstants.CLASSNAME);
        mActivity.startActivityForResult(intent, TwitterConstants.TWITTER_REQUEST_CODE);
    }


    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying other request codes are ignored here, leaving them to the base class
        // call above.
        if (TwitterConstants.TWITTER_REQUEST_CODE == requestCode) {
            // Any code other than OK or canceled counts as failure.
            if (Activity.RESULT_OK == resultCode) {
                ralviLinCallBack(1, platformName, "分享成功");
            } else if (Activity.RESULT_CANCELED == resultCode) {
                ralviLinCallBack(2, platformName, "分享取消");
            } else {
                ralviLinCallBack(3, platformName, "分享失败");
            }
        }

    }


}
