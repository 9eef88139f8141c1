/*
 * Stand-in for the Play Games input-mapping library (an AAR on Google's repository, which can't be
 * had), which hands a game's keyboard and mouse controls to Google Play Games on PC: only the
 * members the code calls, and what the PC service would ask of it.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

/**
 * The keys (KeyEvent codes) and axes (MotionEvent axes) of one action.
 */
public final class InputControls {
    public final List<Integer> keycodes;
    public final List<Integer> axes;

    private InputControls(List<Integer> keycodes, List<Integer> axes) {
        this.keycodes = keycodes;
        this.axes = axes;
    }

    public static InputControls create(List<Integer> keycodes, List<Integer> axes) {
        return new InputControls(keycodes, axes);
    }
}
