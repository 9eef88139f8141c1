/*
 * Shows the server's bind answer as white text in the box that
 * GuestBindCheckFailLayout.createTextBox builds. Only close is offered; back is disabled.
 */
package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The guest bind's result: the server's answer. Close leaves it.
 */
public class GuestBindResultLayout extends BaseLayout {
    public GuestBindResultLayout(Context context, String text) {
        super(context);
        getTitle().setIsCallBack(false);
        setEnableBack(false);
        setEnableClose(true);
        addView(GuestBindCheckFailLayout.createTextBox(context, text, 0xFFFFFFFF));
    }
}
