/*
 * Stand-in for the Play Games input-mapping library (an AAR on Google's repository, which can't be
 * had), which hands a game's keyboard and mouse controls to Google Play Games on PC: only the
 * members the code calls, and what the PC service would ask of it.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

/**
 * The game's controls: its groups of actions and the mouse settings.
 */
public final class InputMap {
    public final List<InputGroup> inputGroups;
    public final MouseSettings mouseSettings;

    private InputMap(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
        this.inputGroups = inputGroups;
        this.mouseSettings = mouseSettings;
    }

    public static InputMap create(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
        return new InputMap(inputGroups, mouseSettings);
    }
}
