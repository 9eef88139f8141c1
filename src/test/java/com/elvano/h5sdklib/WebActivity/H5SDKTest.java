/*
 * Tests of the H5 view, driving the H5SDK singleton as the game does and the page's
 * DialogView.Page interface as the page does. open() must come before the other helpers. It calls
 * H5SDK.open, takes the WebViewActivity intent that the game activity started, builds that
 * activity, and sets web. It returns the DialogView held in H5SDK's view field. Answers to the
 * page are read back as the last JavaScript the WebView evaluated. Because the singleton keeps its
 * view and callbacks between tests, closeTheView resets them after each one.
 */
package com.elvano.h5sdklib.WebActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.elvano.h5sdklib.utils.Config;
import com.gtarcade.timeraiders.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The H5 view as the game opens it with H5SDK and the page uses it through its JavaScript object.
 * Under Robolectric the WebView loads nothing: the page's side is its JavaScript object, called
 * here as the page would, and the script the view evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class H5SDKTest {
    /**
     * Its query string is expected to grow with the user's ticket, gameId and roleId.
     */
    private static final String URL = "http://localhost/h5/event";

    private Activity game;
    /**
     * Set by each open(). answerPermission and the lifecycle checks drive this activity.
     */
    private ActivityController<WebViewActivity> web;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void closeTheView() {
        // closeView runs before the listener is cleared, so a test's listener can still count the
        // close.
        H5SDK.getInstance().closeView();
        H5SDK.getInstance().payProtocol(null);
        H5SDK.getInstance().commonProtocol(null);
        H5SDK.getInstance().viewCloseListener(null);
    }

    /** The game opens the page; Android starts the web screen it asks for. */
    private DialogView open() {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("ticket", "t-1");
        userInfo.put("gameId", "1001");
        userInfo.put("roleId", "r-9");
        userInfo.put("mobAppSecret", "s-3");
        H5SDK.getInstance().open(userInfo, URL, game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities. Building one from the recorded intent with
        // setup() runs create, start and resume, which is what shows the dialog.
        web = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return H5SDK.getInstance().view;
    }

    private static WebView webView(DialogView view) {
        return view.findViewById(R.id.h5sdk_webAc_wv);
    }

    private static DialogView.Page page(DialogView view) {
        // The page's side is whatever object the view registered under the JavaScript name
        // "H5SDK".
        return (DialogView.Page) shadowOf(webView(view)).getJavascriptInterface("H5SDK");
    }

    private static String pageScript(DialogView view) {
        // Null when nothing has been evaluated on this WebView.
        return shadowOf(webView(view)).getLastEvaluatedJavascript();
    }

    @Test
    public void openShowsTheWebScreenLoadingThePageForTheUser() {
        DialogView view = open();

        assertTrue(view.isShowing());
        assertTrue(Config.isMainViewShowing);
        assertEquals(URL + "?ticket=t-1&gameId=1001&roleId=r-9", shadowOf(webView(view)).getLastLoadedUrl());
    }

    @Test
    public void openNeedsAUrlAndOpensOneViewAtATime() {
        H5SDK.getInstance().open(new HashMap<>(), "", game);
        // An empty URL shows this toast and starts no activity.
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        open();
        // A second open while the first view is showing starts nothing.
        H5SDK.getInstance().open(new HashMap<>(), URL, game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void thePagesPayRequestReachesTheGameAndTheOrderIdComesBack() {
        List<String> payments = new ArrayList<>();
        H5SDK.getInstance().payProtocol(payments::add);
        DialogView view = open();

        // The page's JSON is handed to the pay callback as the same string.
        page(view).pay("{\"productId\":\"gem_60\"}");
        assertEquals(List.of("{\"productId\":\"gem_60\"}"), payments);

        H5SDK.getInstance().getOrderIdSuccess("order-7");
        // The order id is answered as a JavaScript call with the id as a quoted string argument.
        assertEquals("getOrderIdSuccess(\"order-7\")", pageScript(view));
    }

    @Test
    public void thePagesCommonProtocolReachesTheGameAndItsAnswerComesBack() {
        List<String> requests = new ArrayList<>();
        H5SDK.getInstance().commonProtocol(requests::add);
        DialogView view = open();

        page(view).commonProtocol("{\"type\":\"bind\"}");
        assertEquals(List.of("{\"type\":\"bind\"}"), requests);

        H5SDK.getInstance().commonProtocolCallback("{\"code\":1}");
        // The game's answer is passed as a JSON string literal, so its inner quotes arrive
        // escaped.
        assertEquals("commonProtocolCallback(\"{\\\"code\\\":1}\")", pageScript(view));
    }

    @Test
    public void aClearedCallbackGetsNothingAndAClosedViewIsNotCalled() {
        List<String> payments = new ArrayList<>();
        H5SDK.getInstance().payProtocol(payments::add);
        // Setting null after a listener removes it, so the page's pay reaches no one.
        H5SDK.getInstance().payProtocol(null);
        DialogView view = open();
        page(view).pay("{}");
        assertEquals(List.of(), payments);

        H5SDK.getInstance().closeView();
        H5SDK.getInstance().getOrderIdSuccess("order-8");
        // After closeView, an order id evaluates no script on the closed view's WebView.
        assertNull(pageScript(view));
    }

    @Test
    public void closeViewAndThePagesCloseEndTheScreenAndTellTheListener() {
        // A one-element array lets the listener lambda increment the count.
        int[] closed = {0};
        H5SDK.getInstance().viewCloseListener(() -> closed[0]++);

        DialogView first = open();
        // closeView hides the dialog, finishes WebViewActivity, destroys the WebView and calls the
        // listener once.
        H5SDK.getInstance().closeView();
        assertFalse(first.isShowing());
        assertTrue(web.get().isFinishing());
        assertTrue(shadowOf(webView(first)).wasDestroyCalled());
        assertEquals(1, closed[0]);

        DialogView second = open();
        // The page's own close does the same and also clears Config.isMainViewShowing.
        page(second).close();
        assertFalse(second.isShowing());
        assertTrue(web.get().isFinishing());
        assertFalse(Config.isMainViewShowing);
        assertEquals(2, closed[0]);
    }

    /** The permission screen the view starts for a request, answered by the user. */
    private Intent answerPermission(int requestCode, String[] permissions, int... grants) {
        // WebViewActivity asks through PermissionActivity, started for a result under the
        // request's code.
        ShadowActivity.IntentForResult ask = shadowOf(web.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, ask.requestCode);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(requestCode, request.requestCode);
        // the system's own permission screen, which the user answers
        assertEquals(requestCode, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // The test stands in for the user: grants are 0 (PERMISSION_GRANTED) or -1
        // (PERMISSION_DENIED), one per permission.
        screen.onRequestPermissionsResult(requestCode, permissions, grants);
        assertTrue(screen.isFinishing());
        // The result code is the request code itself rather than RESULT_OK.
        assertEquals(requestCode, shadowOf(screen).getResultCode());
        // Hands PermissionActivity's result back to WebViewActivity, which is how the view learns
        // the answer.
        shadowOf(web.get()).receiveResult(ask.intent, requestCode, shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void lifecycleAndResultsReachTheViewThroughThePermissionScreen() throws Exception {
        DialogView view = open();
        // setup() resumed the activity, which is expected to resume the WebView; pausing the
        // activity pauses it too.
        assertTrue(shadowOf(webView(view)).wasOnResumeCalled());
        web.pause();
        assertTrue(shadowOf(webView(view)).wasOnPauseCalled());

        page(view).pickImage();
        // Granting the one storage permission is expected to report RESULT 11.
        Intent granted = answerPermission(5916, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        assertEquals(11, granted.getIntExtra("RESULT", 0));

        ShadowActivity.IntentForResult picker = shadowOf(web.get()).getNextStartedActivityForResult();
        // Only after the grant does the view start a content picker under 1431.
        assertEquals(1431, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(web.get().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4x2 PNG in the cache dir gives the view a file it can decode.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The PNG comes back to the page as a JPEG data URI, with the slash escaped. The message
        // argument shows the script if the check fails.
        assertTrue(pageScript(view), pageScript(view).startsWith("imageCallback(\"data:image\\/jpeg;base64,"));
    }

    @Test
    public void aDeniedPermissionStopsThePictureButNotTheShare() {
        DialogView view = open();

        page(view).cropImage();
        String[] cropNeeds = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // cropImage asks for storage and camera under 5196. Denying the camera gives RESULT 10 and
        // a toast, and no picker follows.
        Intent denied = answerPermission(5196, cropNeeds, 0, -1);
        assertEquals(10, denied.getIntExtra("RESULT", 0));
        assertEquals("缺少SD卡或者相机权限", ShadowToast.getTextOfLatestToast());
        // no picture screen (1431) started after the answer
        assertNotEquals(1431, shadowOf(web.get()).peekNextStartedActivityForResult().requestCode);

        page(view).share("https://localhost/h5/event");
        // A denied storage permission for a share only shows a warning toast, and the share still
        // goes ahead.
        answerPermission(5917, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, -1);
        assertEquals("缺少SD卡权限，微信分享会失败", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose EXTRA_TEXT is the page's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://localhost/h5/event", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
