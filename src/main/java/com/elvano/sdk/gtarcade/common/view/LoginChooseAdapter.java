/*
 * Adapts a list of already built login buttons for a list view, handing each button back as its
 * own row view.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class LoginChooseAdapter extends BaseAdapter {
    private ArrayList<LoginButtonCommon> mArrayDataList = new ArrayList<>();
    private Context mContext;

    public LoginChooseAdapter(Context mContext, ArrayList<LoginButtonCommon> list){
        this.mContext = mContext;
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the
        // adapter is notified.
        this.mArrayDataList = list;
    }
    /**
     * Leaves the empty default list, so the count is 0.
     */
    public LoginChooseAdapter(Context mContext){
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        return mArrayDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and each stored button is returned as the row.
        return mArrayDataList.get(position);
    }


}
