/*
 * Shows a list of strings on a NumberPicker wheel in a dialog without a title. The Builder
 * collects the entries, the start position, the cancel button's label and the listener, and each
 * create call wires them into a new dialog. OK reports the entry under the wheel and its index,
 * then dismisses. The cancel button cancels the dialog, and like any other cancel it reaches
 * onCancel through the cancel listener.
 */
package com.elvano.sdk.gtarcade.common.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick one entry of a list on a wheel; OK hands the listener the entry and its place.
 */
public class DataPickerDialog extends Dialog {

    /**
     * OK calls onDataSelected only when the list has entries, and it never calls onCancel, because
     * it dismisses the dialog rather than cancelling it.
     */
    public interface OnDataSelectedListener {
        void onDataSelected(String data, int position);

        void onCancel();
    }

    private DataPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Starts empty so create works without setData. setData keeps the caller's list object,
         * and OK looks entries up in it when clicked, so later changes to that list show up in
         * what OK reports.
         */
        private List<String> mData = new ArrayList<>();
        private int mSelection;
        private String mTitle;
        private OnDataSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setData(List<String> data) {
            mData = data;
            return this;
        }

        /**
         * The regions the entries name; the wheel shows the entries (setData).
         */
        public Builder setCountryList(List<CountryRegionInfo> countries) {
            return this;
        }

        public Builder setSelection(int position) {
            mSelection = position;
            return this;
        }

        /**
         * The label of the button that closes the dialog without a choice.
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public Dialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final NumberPicker wheel = new NumberPicker(mContext);
            wheel.setMinValue(0);
            // The wheel's range is the list's indices: three entries give min 0 and max 2. The max
            // is set before the labels so the label array fits the range, and an empty list keeps
            // a range of 0 to 0 with no labels.
            wheel.setMaxValue(Math.max(0, mData.size() - 1));
            wheel.setDisplayedValues(mData.isEmpty() ? null : mData.toArray(new String[0]));
            // Clamps the start index into the range: a selection of 5 with three entries gives 2,
            // a negative selection gives 0, and an empty list gives max(0, -1) = 0.
            wheel.setValue(Math.max(0, Math.min(mSelection, mData.size() - 1)));
            wheel.setWrapSelectorWheel(false);
            Button cancel = new Button(mContext);
            if (mTitle != null) {
                cancel.setText(mTitle);
            } else {
                cancel.setText(android.R.string.cancel);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            Button ok = new Button(mContext);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel value indexes mData directly because the wheel's range was built
                    // from that list's indices.
                    if (mListener != null && !mData.isEmpty()) {
                        mListener.onDataSelected(mData.get(wheel.getValue()), wheel.getValue());
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            buttons.addView(cancel);
            buttons.addView(ok);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(buttons);
            layout.addView(wheel);
            dialog.setContentView(layout);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
            return dialog;
        }
    }
}
