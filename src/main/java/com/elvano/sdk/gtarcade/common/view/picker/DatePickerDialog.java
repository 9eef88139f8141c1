/*
 * Builds a dialog without a title, with year, month and day NumberPickers. The Builder gathers a
 * starting selection and an optional maximum date. create(lastYear) ends the year wheel at the
 * smaller of lastYear and the maximum year, sets the starting values, and wires year and month
 * changes to limit, which narrows the month and day ranges to the real month length and the
 * maximum date. OK reports the three wheel values and dismisses; the cancel button cancels, which
 * reaches onCancel through the cancel listener.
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

import java.util.Calendar;

/**
 * A dialog to pick a date: year, month and day wheels from 1900 to the year given to create, with
 * nothing after the maximum date; OK hands the listener {year, month (1 to 12), day}.
 */
public class DatePickerDialog extends Dialog {
    private static final int FIRST_YEAR = 1900;

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private OnDateSelectedListener mListener;
        /**
         * -1 means no index was given, so create falls back to the last year unless a real year
         * was set.
         */
        private int mSelectYearIndex = -1;
        private int mRealSelectYear;
        private int mSelectMonth;
        private int mSelectDay;
        /**
         * The maximum defaults are out of reach, so limit never narrows anything for the maximum
         * date unless setMaxYear is called.
         */
        private int mMaxYear = Integer.MAX_VALUE;
        private int mMaxMonth = 12;
        private int mMaxDay = 31;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Selects the year at this place of the list (past the end: the last year).
         */
        public Builder setSelectYear(int index) {
            mSelectYearIndex = index;
            return this;
        }

        /**
         * Selects this year.
         */
        public Builder setRealSelectYear(int year) {
            mRealSelectYear = year;
            return this;
        }

        /**
         * Selects the month, 0 for January.
         */
        public Builder setSelectMonth(int month) {
            mSelectMonth = month;
            return this;
        }

        /**
         * Selects the day, 0 for the first.
         */
        public Builder setSelectDay(int day) {
            mSelectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            mMaxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            mMaxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            mMaxDay = day;
            return this;
        }

        public Dialog create(int lastYear) {
            final DatePickerDialog dialog = new DatePickerDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Example: lastYear 2010 with no maximum year set gives a year wheel from 1900 to
            // 2010.
            int last = Math.min(lastYear, mMaxYear);
            final NumberPicker year = picker(FIRST_YEAR, last);
            final NumberPicker month = picker(1, 12);
            final NumberPicker day = picker(1, 31);
            // A positive real year wins over an index: index 90 gives 1990, and with neither set
            // the last year is shown. The next line clamps the result into the wheel's range.
            int selectYear = mRealSelectYear > 0 ? mRealSelectYear
                    : mSelectYearIndex >= 0 ? FIRST_YEAR + mSelectYearIndex : last;
            year.setValue(Math.max(FIRST_YEAR, Math.min(last, selectYear)));
            // The stored month and day count from 0 while the wheels show values from 1, so 0
            // becomes January and the first of the month.
            month.setValue(mSelectMonth + 1);
            day.setValue(mSelectDay + 1);
            NumberPicker.OnValueChangeListener limits = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    limit(year, month, day);
                }
            };
            // The day wheel gets no listener because changing the day never changes the month or
            // day ranges.
            year.setOnValueChangedListener(limits);
            month.setOnValueChangedListener(limits);
            // Runs once here so the starting values already fit the month length and the maximum
            // date before the dialog shows.
            limit(year, month, day);

            LinearLayout wheels = new LinearLayout(mContext);
            wheels.setGravity(Gravity.CENTER);
            wheels.addView(year);
            wheels.addView(month);
            wheels.addView(day);
            Button cancel = new Button(mContext);
            cancel.setText(android.R.string.cancel);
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
                    if (mListener != null) {
                        mListener.onDateSelected(new int[] {year.getValue(), month.getValue(), day.getValue()});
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
            layout.addView(wheels);
            layout.addView(buttons);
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

        private NumberPicker picker(int min, int max) {
            NumberPicker picker = new NumberPicker(mContext);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setWrapSelectorWheel(false);
            return picker;
        }

        /**
         * Fits the month and day wheels to the year and month shown, and to the maximum date.
         */
        private void limit(NumberPicker year, NumberPicker month, NumberPicker day) {
            // Any year at or past the maximum year counts as the last year; with the default
            // maximum this is never true.
            boolean lastYear = year.getValue() >= mMaxYear;
            month.setMaxValue(lastYear ? mMaxMonth : 12);
            Calendar calendar = Calendar.getInstance();
            // clear drops the current time, so only the given year, the month counted from 0 and
            // day 1 are set; getActualMaximum then gives the month's length, such as 29 for
            // February of a leap year.
            calendar.clear();
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: with a maximum of 2010, month 6 and day 15, choosing 2010 ends the month
            // wheel at 6, and in June the days end at min(30, 15) = 15. NumberPicker lowers a
            // current value that is above a new, lower maximum.
            day.setMaxValue(lastYear && month.getValue() >= mMaxMonth ? Math.min(days, mMaxDay) : days);
        }
    }
}
