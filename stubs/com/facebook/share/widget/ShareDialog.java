/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget), a share service that
 * can't be had. show() hands the content to the Facebook app (an ACTION_SEND to its package, for a
 * result): the hashtag as text, the images as bitmaps, the video by its URI. Content with nothing to
 * show (an image without a bitmap, a video without a URI) fails at once. The app's answer reaches
 * the registered callback through the CallbackManager: RESULT_OK is a success, RESULT_CANCELED a
 * cancel, anything else an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String EXTRA_PHOTOS = "photos";
    static final int REQUEST_CODE = 0x0FB5;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The dialog can show every kind of content. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed: " + resultCode));
                }
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link.getShareHashtag() == null ? null : link.getShareHashtag().getHashtag());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) {
                    fail("a photo has no bitmap");
                    return;
                }
                bitmaps.add(photo.getBitmap());
            }
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
        } else if (content instanceof ShareVideoContent) {
            ShareVideoContent video = (ShareVideoContent) content;
            if (video.getVideo() == null || video.getVideo().getLocalUrl() == null) {
                fail("the video has no local URL");
                return;
            }
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, video.getVideo().getLocalUrl());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
