/*
 * Fixes the SDK flavor as a constant; isJHTool reports whether it is JHTool.
 */
package com.elvano.dmbj;

public class Config {
    private static final SDK_Type sdk_type = SDK_Type.Elvano;

    public static boolean isJHTool(){
        return sdk_type == SDK_Type.JHTool;
    }
}
