package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The SDK's text view: no extra font padding, so texts line up with their fields.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
