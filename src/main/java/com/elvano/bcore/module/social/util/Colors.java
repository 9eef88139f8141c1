/*
 * Shared ARGB color constants, each packed as 0xAARRGGBB, so TRANSPARENT has alpha zero and the
 * rest are fully opaque.
 */
package com.elvano.bcore.module.social.util;

public class Colors {

    public static final int TRANSPARENT = 0x00000000;

    public static final int WHITE = 0xffffffff;

    public static final int GREY = 0xffa9a9a9;

    public static final int DIALOG_BTN_PRESSED = 0xffdedcdc;

    public static final int INPUT_EDIT_TEXT = 0xff1b1b1b;

    public static final int REGISTER_TEXTVIEW_SELECTED = 0xfff5a623;

}
