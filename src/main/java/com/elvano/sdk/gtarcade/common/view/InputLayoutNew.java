package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;

/**
 * The input row of the account login form, as InputLayoutCommon.
 */
public class InputLayoutNew extends InputLayoutCommon {
    public InputLayoutNew(Context context, int topMargin) {
        super(context, topMargin);
    }
}
