package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;

/**
 * The EU birth-date screen: as the region screen, with the chosen date in the field.
 */
public class EuDateBirthLayout extends EuSelectRegionLayout {
    public EuDateBirthLayout(Context context) {
        super(context, "eu_date_birth_desc", "欧盟用户合规-生日选择页");
    }

    public void setDataHint(String hint) {
        setCountayHint(hint);
    }

    public void setData(String data) {
        setCountay(data);
    }

    public String getData() {
        return getCountay();
    }
}
