package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.widget.EditText;

/**
 * The SDK's edit text: no extra font padding, as CustomTextView.
 */
public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
