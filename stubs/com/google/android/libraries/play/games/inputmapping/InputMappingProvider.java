/*
 * Stand-in for the Play Games input-mapping library (an AAR on Google's repository, which can't be
 * had), which hands a game's keyboard and mouse controls to Google Play Games on PC: only the
 * members the code calls, and what the PC service would ask of it.
 */
package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

public interface InputMappingProvider {
    InputMap onProvideInputMap();
}
