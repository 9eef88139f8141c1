/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity), the game's
 * launcher. The engine's view is a plain empty frame. Like the game's activity in a Unity build,
 * it hands its lifecycle, activity results and new intents to the SDK (MelleRel).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mellerel.openapi.MelleRel;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MelleRel.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelleRel.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MelleRel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MelleRel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MelleRel.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MelleRel.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MelleRel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MelleRel.onNewIntent(intent);
    }
}
