/*
 * Calls the "ralvilin" module's share action through YzSDK.invoke and checks both the intent each
 * share starts and the result the game gets. Each test gets a fresh activity, a MelleRel init with
 * a GameAnswers listener, a small PNG and a 7-byte video file. Facebook and Twitter shares start
 * for a result, and the result code fed back decides the game's code. Instagram shares are started
 * plainly and reported right away. Missing apps, missing files and unsupported types or platforms
 * are answered without starting anything.
 */
package com.ralvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.facebook.share.widget.ShareDialog;
import com.mellerel.openapi.GameAnswers;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sharing through the module "ralvilin": a text, an image and a video to Facebook, Twitter and
 * Instagram, each share started as the platform's code builds it, its result to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The content URI prefix the app's file provider gives files in the external files dir; the
     * file name is appended.
     */
    private static final String PROVIDER = "content://com.gtarcade.timeraiders.yz_file_provider/external_files/";
    private final GameAnswers game = new GameAnswers();
    private Activity activity;
    private File image;
    private File video;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MelleRel.init(activity, game);
        image = new File(activity.getExternalFilesDir(null), "shot.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video = new File(activity.getExternalFilesDir(null), "clip.mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            // The 7 bytes of "a video" are the size served checks for clip.mp4.
            out.write("a video".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * requestType 5 shares the text, 6 the image and 7 the video. The file paths go into the JSON
     * unquoted-escaped, which holds while they contain no quote or backslash.
     */
    private void share(String platform, int requestType) throws Exception {
        YzSDK.invoke("ralvilin", "share", "{\"platform\":\"" + platform + "\",\"requestType\":" + requestType
                + ",\"content\":\"#raid\",\"images\":\"" + image + "\",\"videoUrl\":\"" + video + "\"}");
    }

    /** The result of the share number count the game got. */
    private JSONObject result(int count) throws Exception {
        // Waits for at least count results and then asserts exactly count, so an extra result
        // fails the test. Returns the newest one.
        List<JSONObject> results = game.await("ralvilin", "share", count);
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    private void assertResult(int count, int code, String platform) throws Exception {
        JSONObject result = result(count);
        // Code 1 follows RESULT_OK, 2 RESULT_CANCELED, and 3 any other result code or a share that
        // could not start.
        assertEquals(result.toString(), code, result.getInt("code"));
        assertEquals(platform, result.getString("platform"));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager then reports the package as installed, which is what the
        // Twitter and Instagram shares check.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The name and size of the file the app's file provider serves under the URI. */
    private String served(Uri uri) {
        // Reads the row the file provider returns for the URI. The result is "name size", e.g.
        // "clip.mp4 7".
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) + " "
                    + cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
        }
    }

    @Test
    public void facebookSharesThroughItsDialogAndHearsTheAnswer() throws Exception {
        share("Facebook", 5);
        IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
        // Facebook is targeted by package only, with the text as EXTRA_TEXT.
        assertEquals(ShareDialog.FACEBOOK_PACKAGE, text.intent.getPackage());
        assertEquals("#raid", text.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(text.intent, Activity.RESULT_OK, null);
        assertResult(1, 1, "Facebook");

        share("Facebook", 6);
        IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        // The image goes as one bitmap in the photos extra, not as a URI.
        assertEquals(1, photo.intent.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS, Bitmap.class).size());
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_CANCELED, null);
        assertResult(2, 2, "Facebook");

        share("Facebook", 7);
        IntentForResult clip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse(PROVIDER + "clip.mp4"), clip.intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // 5 matches neither RESULT_OK nor RESULT_CANCELED, so the game gets code 3.
        shadowOf(activity).receiveResult(clip.intent, 5, null);
        assertResult(3, 3, "Facebook");

        // a video that is not there fails at once
        video.delete();
        share("Facebook", 7);
        // No activity starts, yet the game still gets a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertResult(4, 3, "Facebook");
    }

    @Test
    public void twitterOpensItsComposerWhenInstalled() throws Exception {
        share("Twitter", 5);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // With Twitter not installed nothing starts, and the game gets this message.
        assertEquals("未安装该应用", result(1).getString("msg"));

        install(TwitterConstants.PACKAGENAME);
        share("Twitter", 5);
        IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
        // Twitter's composer is started by explicit class with its own request code, which the
        // result is matched against.
        assertEquals(TwitterConstants.TWITTER_REQUEST_CODE, text.requestCode);
        assertEquals(TwitterConstants.CLASSNAME, text.intent.getComponent().getClassName());
        assertEquals("#raid", text.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(text.intent, Activity.RESULT_OK, null);
        assertResult(2, 1, "Twitter");

        // the image goes by the file provider, which serves the file
        share("Twitter", 6);
        IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = photo.intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(Uri.parse(PROVIDER + "shot.png"), uri);
        assertEquals("shot.png " + image.length(), served(uri));
        // The provider also serves the PNG's MIME type.
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_CANCELED, null);
        assertResult(3, 2, "Twitter");

        share("Twitter", 7);
        IntentForResult clip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("clip.mp4 7", served(clip.intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));
        // 9 is another unknown result code, also giving 3.
        shadowOf(activity).receiveResult(clip.intent, 9, null);
        assertResult(4, 3, "Twitter");
    }

    @Test
    public void instagramIsHandedTheShareWhenInstalled() throws Exception {
        share("Instagram", 6);
        // Instagram is started with startActivity, not for a result, so these checks use
        // getNextStartedActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertResult(1, 3, "Instagram");

        install(InstagramConstants.PACKAGENAME);
        share("Instagram", 5);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(InstagramConstants.PACKAGENAME, text.getPackage());
        assertEquals("#raid", text.getStringExtra(Intent.EXTRA_TEXT));
        // Code 1 comes with no result fed back, as soon as the intent is handed over.
        assertResult(2, 1, "Instagram");

        share("Instagram", 6);
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(PROVIDER + "shot.png"), photo.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertResult(3, 1, "Instagram");

        // no video to Instagram
        share("Instagram", 7);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The game gets this message for the video type.
        assertEquals("暂不支持该分享类型", result(4).getString("msg"));

        share("Weibo", 5);
        // An unknown platform name gets code 3 with the name echoed back.
        assertResult(5, 3, "Weibo");
    }
}
