package com.elvano.h5sdklib.WebActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.h5sdklib.utils.Config;
import com.elvano.h5sdklib.utils.H5SDKLog;
import com.gtarcade.timeraiders.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The H5 view: a full-screen dialog over WebViewActivity whose WebView loads the page for the
 * user. The page calls the JavaScript object "H5SDK" (pay, commonProtocol, close, and its picture
 * and share requests); the answers go to the page's functions getOrderIdSuccess,
 * commonProtocolCallback and imageCallback.
 */
public class DialogView extends Dialog {
    // The user's values the page reads, handed to it as query parameters of its URL.
    private static final String[] PAGE_KEYS = {"ticket", "gameId", "opId", "vipGrade", "serverId",
            "serverName", "roleId", "roleName", "level", "extend"};
    // The request code of the picture screens; H5SDK hands their result to onActivityResult.
    private static final int PICTURE = 1431;

    private final Activity activity;
    private final WebView webView;
    // The permission request (5916 pick, 5196 crop, 5918 camera) of the picture asked for.
    private int pictureRequest;
    private String shareText;

    public DialogView(Map<String, String> userInfo, String url, Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        setContentView(R.layout.h5sdk_webview_activity);
        webView = findViewById(R.id.h5sdk_webAc_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Page(), "H5SDK");
        findViewById(R.id.h5sdk_webAc_closeBt).setOnClickListener(button -> remove());
        setOnCancelListener(dialog -> remove());
        Uri.Builder page = Uri.parse(url).buildUpon();
        for (String key : PAGE_KEYS) {
            if (userInfo.get(key) != null) {
                page.appendQueryParameter(key, userInfo.get(key));
            }
        }
        webView.loadUrl(page.build().toString());
    }

    @Override
    public void show() {
        super.show();
        Config.isMainViewShowing = true;
    }

    public void getOrderIdSuccess(String orderId) {
        callPage("getOrderIdSuccess", orderId);
    }

    public void commonProtocolCallback(String data) {
        callPage("commonProtocolCallback", data);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /** Ends the view and its screen and tells the close listener; H5SDK.open may open again. */
    public void remove() {
        Config.isMainViewShowing = false;
        H5SDK.getInstance().clickTime = 0;
        dismiss();
        webView.destroy();
        activity.finish();
        if (Config.isCloseListenerAvail) {
            H5SDK.getInstance().closeListener.onClose();
        }
    }

    // The page's picture and share requests: PermissionActivity asks for what each needs, and
    // H5SDK.onActivityResult calls the matching deal method once it is granted.
    private void askPermission(int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("REQUEST", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public void dealPickImage() {
        pickPicture(5916);
    }

    public void dealCropImage() {
        pickPicture(5196);
    }

    public void dealCamera() {
        pictureRequest = 5918;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICTURE);
    }

    private void pickPicture(int request) {
        pictureRequest = request;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICTURE);
    }

    public void dealShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The picture screen's result: the page's imageCallback gets the picture as a JPEG data URL
     * (cropped to its centre square for a crop), or "" when there is none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String image = "";
        try {
            Bitmap bitmap = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = pictureRequest == 5918 ? (Bitmap) data.getExtras().get("data")
                        : BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(data.getData()));
            }
            if (bitmap != null) {
                if (pictureRequest == 5196) {
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                image = "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            H5SDKLog.d("DialogView:onActivityResult|" + e);
        }
        callPage("imageCallback", image);
    }

    private void callPage(String function, String value) {
        activity.runOnUiThread(() -> webView.evaluateJavascript(function + "(" + JSONObject.quote(value) + ")", null));
    }

    /** The page's calls. They come on the WebView's own thread and are carried out on the main thread. */
    class Page {
        @JavascriptInterface
        public void pay(String payInfo) {
            activity.runOnUiThread(() -> {
                if (Config.isPayCallBackAvail) {
                    H5SDK.getInstance().h5SDKPayCallBack.onPay(payInfo);
                }
            });
        }

        @JavascriptInterface
        public void commonProtocol(String data) {
            activity.runOnUiThread(() -> {
                if (Config.isProtocolCallBackAvail) {
                    H5SDK.getInstance().h5SDKProtocolCallBack.onProtocol(data);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(DialogView.this::remove);
        }

        @JavascriptInterface
        public void pickImage() {
            activity.runOnUiThread(() -> askPermission(5916));
        }

        @JavascriptInterface
        public void cropImage() {
            activity.runOnUiThread(() -> askPermission(5196));
        }

        @JavascriptInterface
        public void camera() {
            activity.runOnUiThread(() -> askPermission(5918));
        }

        @JavascriptInterface
        public void share(String text) {
            activity.runOnUiThread(() -> {
                shareText = text;
                askPermission(5917);
            });
        }
    }
}
