package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The guest bind's result. Its views come with the account part.
 */
public class GuestBindResultLayout extends BaseLayout {
    public GuestBindResultLayout(Context context, String text) {
        super(context);
    }
}
