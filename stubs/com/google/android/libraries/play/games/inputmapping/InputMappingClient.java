/*
 * Stand-in for the Play Games input-mapping library (an AAR on Google's repository, which can't be
 * had), which hands a game's keyboard and mouse controls to Google Play Games on PC: only the
 * members the code calls, and what the PC service would ask of it.
 */
package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

public final class InputMappingClient {
    private volatile InputMappingProvider mProvider;

    InputMappingClient() {
    }

    public void setInputMappingProvider(InputMappingProvider provider) {
        mProvider = provider;
    }

    /**
     * What the PC service does when the player opens the controls: asks the app's provider for its
     * input map; null while the app has none.
     */
    public InputMap requestInputMap() {
        InputMappingProvider provider = mProvider;
        return provider == null ? null : provider.onProvideInputMap();
    }
}
