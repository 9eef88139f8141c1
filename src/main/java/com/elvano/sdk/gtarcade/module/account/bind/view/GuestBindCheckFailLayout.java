package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The guest bind's failed check. Its views come with the account part.
 */
public class GuestBindCheckFailLayout extends BaseLayout {
    public GuestBindCheckFailLayout(Context context, String text, boolean enableBack) {
        super(context);
    }
}
