/*
 * Checks that MelleRel.init reports its platform result to both the game listener and a module
 * registered with BCoreModuleManager. It then checks that the activity's lifecycle, result and
 * new-intent events reach that module in the order they happen.
 */
package com.mellerel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.RecordingModule;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MelleRelTest {

    @Test
    public void platformResultsAndTheActivitysEventsReachTheModules() {
        RecordingModule module = new RecordingModule();
        // Registered before init, so the module also receives init's callback.
        BCoreModuleManager.getInstance().register("recorder", module);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Activity activity = controller.get();
        List<String> game = new ArrayList<>();
        MelleRel.init(activity, (moduleName, action, cipher) -> game.add(moduleName + " " + action));
        // During init the game hears only the platform init.
        assertEquals(Arrays.asList("platform init"), game);
        assertTrue(module.calls.contains("onModuleCallback init"));
        // Clearing the calls leaves only activity events in the final comparison.
        module.calls.clear();

        controller.pause().stop().restart().resume();
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 7);
        // RESULT_OK is -1, giving "onActivityResult 7 -1".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        controller.newIntent(new Intent("push"));
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult 7 -1", "onNewIntent push", "onPause", "onStop", "onDestroy"), module.calls);
    }
}
