/*
 * Extends the shared select field with a 24 dp icon placed ahead of its own children and fixes its
 * size at full width by 44 dp, 15 dp below the view above. A tap on the arrow builds the account
 * list, shows the names in a picker and, on a pick, stores that account and shows its name and
 * icon. storedAccounts merges the database rows of both login types, ordered by login_time, with
 * the accounts read by SDCardUtils, skipping names the database already gave; picker positions
 * index that merged list.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.SelectLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.picker.DataPickerDialog;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The history-account selector: the account's icon and name; its arrow lists the stored guest and
 * account logins (newest first, then the names kept on external storage) to pick another.
 */
public class SecondaryAccountSelectLayout extends SelectLayoutCommon {
    private ImageView mIcon;
    /**
     * Set only by a pick in the picker; null until then, and it keeps the last pick after a
     * cancel.
     */
    private Account mPicked;

    public SecondaryAccountSelectLayout(Context context) {
        super(context);
        mIcon = new ImageView(context);
        int size = LayoutUtils.dpToPx(context, 24);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = LayoutUtils.dpToPx(context, 14);
        // Index 0 puts the icon before the children SelectLayoutCommon already holds.
        addView(mIcon, 0, params);
        LinearLayout.LayoutParams selfParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutUtils.dpToPx(context, 44));
        selfParams.topMargin = LayoutUtils.dpToPx(context, 15);
        setLayoutParams(selfParams);
        setImageViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccounts();
            }
        });
    }

    private void showAccounts() {
        // The names are built from this same list in the same order, so a picked position maps
        // straight back to its account.
        final List<Account> accounts = storedAccounts();
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getUsername());
        }
        // showHideArrow(true) while the picker is open; both pick and cancel set it back to false.
        showHideArrow(true);
        new DataPickerDialog.Builder(getContext()).setData(names)
                .setTitle(Tools.getString(getContext(), "gta_cancel"))
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        mPicked = accounts.get(position);
                        setTextText(mPicked.getUsername());
                        setImageDrawable(DrawableUtils.getDrawable(getContext(),
                                mPicked.getType() == AuthInfo.TYPE_GUEST ? "yz_ic_guest" : "yz_ic_gtarcade_new"));
                        showHideArrow(false);
                    }

                    @Override
                    public void onCancel() {
                        showHideArrow(false);
                    }
                }).create().show();
    }

    private List<Account> storedAccounts() {
        List<Account> accounts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            List<Account> rows = DbHelper.getInstance().getDbUtils(getContext().getApplicationContext())
                    .findAll(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GTARCADE).or("type", "=", AuthInfo.TYPE_GUEST).orderBy("login_time", true));
            if (rows != null) {
                accounts.addAll(rows);
            }
        } catch (Exception e) {
            GtaLog.e("stored accounts: " + e);
        }
        // These names come from the database rows only and are not updated by the loop below.
        for (Account account : accounts) {
            names.add(account.getUsername());
        }
        for (Account account : SDCardUtils.getGtaAccount(getContext())) {
            // Matching is by username alone, so a storage account whose name is in the database is
            // skipped whatever its type; storage entries are compared only with database names,
            // not with each other.
            if (!names.contains(account.getUsername())) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * The account picked from the list, or null while none was.
     */
    public Account returnItemAccount() {
        return mPicked;
    }

    public void setTextText(String text) {
        setText(text);
    }

    public void setImageDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }
}
