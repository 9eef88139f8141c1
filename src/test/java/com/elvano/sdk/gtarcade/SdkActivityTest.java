/*
 * Checks SdkActivity, which hosts the screen model named in its intent extra, under Robolectric.
 * One test opens the forgot-password model with a go_to_page target. It checks that the title's
 * back image finishes the activity and starts SdkActivity again for the named model, and that
 * Constants.EXIT_TYPE stays 1 until the activity is destroyed. The other test checks that the
 * title's close control cancels a pending login through the game's login callback and starts
 * nothing.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutCommon;
import com.elvano.sdk.gtarcade.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {
    private static final String FORGOT = "com.elvano.sdk.gtarcade.module.account.forgotpsw.ForgotpswModelNew";
    private static final String RESET = "com.elvano.sdk.gtarcade.module.account.forgotpsw.ResetPasswordModel";

    /**
     * Builds the intent by hand and runs the activity through Robolectric's setup, which creates,
     * starts and resumes it so that its views exist when the test looks them up.
     */
    private static ActivityController<SdkActivity> open(String model, String goToPage) {
        Intent intent = new Intent(context(), SdkActivity.class)
                .putExtra(SdkActivity.MODEL_NAME, model)
                .putExtra("go_to_page", goToPage);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup();
    }

    /**
     * Depth-first walk of the view tree that adds every view of the given type to found in tree
     * order, so get(0) is the first such view in the layout. found is returned so a caller can
     * pass a fresh list inline.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void aModelNamedInTheIntentShowsAndBackOpensTheScreenItNames() {
        ActivityController<SdkActivity> controller = open(FORGOT, RESET);
        SdkActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        List<EditText> fields = find(screen, EditText.class, new ArrayList<>());
        // The first EditText's hint equals the gta_input_email text, which shows that the
        // forgot-password model is the screen that was built.
        assertEquals(Tools.getString(context(), "gta_input_email"), fields.get(0).getHint().toString());
        TitleLayoutCommon title = find(screen, TitleLayoutCommon.class, new ArrayList<>()).get(0);

        title.mImageView.performClick();

        // EXIT_TYPE is 1 after the back click and goes back to 0 only once the activity is
        // destroyed, so the destroy step must run before the last assertion.
        assertEquals(1, Constants.EXIT_TYPE);
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(RESET, back.getStringExtra(SdkActivity.MODEL_NAME));
        controller.pause().stop().destroy();
        assertEquals(0, Constants.EXIT_TYPE);
    }

    @Test
    public void closeCancelsTheLoginAndCloses() {
        AccountSdk.init("app-screens");
        List<String> login = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A link type that opens nothing leaves the callback as the one the close reports to.
        SdkManager.getInstance().oauthLogin(game, new LoginCallback() {
            @Override
            public void onSuccess(AuthInfo authInfo) {
                login.add("success");
            }

            @Override
            public void onSwitchSuccess(AuthInfo authInfo) {
                login.add("switch");
            }

            @Override
            public void onFailed(int code, String msg) {
                login.add(code + " " + msg);
            }
        }, 6, false);
        // An empty go_to_page gives the close no screen to return to, which the null
        // next-started-activity check relies on.
        ActivityController<SdkActivity> controller = open(FORGOT, "");
        SdkActivity activity = controller.get();
        TitleLayoutCommon title = find(activity.getWindow().getDecorView(), TitleLayoutCommon.class, new ArrayList<>()).get(0);

        // Child 1 of the title layout is the close control. Pause, stop and destroy then run, and
        // idling the main looper lets posted work deliver the failure callback before the
        // assertions read the list.
        title.getChildAt(1).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only onFailed fires, exactly once, with code 230 and the screen's cancel message;
        // neither onSuccess nor onSwitchSuccess is heard.
        assertEquals(List.of("230 忘记密码页,取消登录"), login);
    }
}
