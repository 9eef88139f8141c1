/*
 * Stand-in for the Play Games input-mapping library (an AAR on Google's repository, which can't be
 * had), which hands a game's keyboard and mouse controls to Google Play Games on PC: only the
 * members the code calls, and what the PC service would ask of it.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

/**
 * Actions shown together under a label.
 */
public final class InputGroup {
    public final String groupLabel;
    public final List<InputAction> inputActions;

    private InputGroup(String groupLabel, List<InputAction> inputActions) {
        this.groupLabel = groupLabel;
        this.inputActions = inputActions;
    }

    public static InputGroup create(String groupLabel, List<InputAction> inputActions) {
        return new InputGroup(groupLabel, inputActions);
    }
}
