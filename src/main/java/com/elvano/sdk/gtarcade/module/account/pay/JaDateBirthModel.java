/*
 * Runs a birth-date screen that has to be completed before a payment compliance step. The
 * constructor shows the layout, restores any saved date from preferences and wires two click
 * listeners. The select listener opens a date picker, which fills checkedYear, checkedMonth and
 * checkedDay and the shown text. The continue listener saves those fields and opens a confirmation
 * dialog, whose right button sends the date and its millisecond value to JaPayComplianceManager. A
 * back press sets Constants.JA_DATE_BIRTH_EXIT to 1 and reports failure, while onDestroy reports
 * failure only if that flag is still 0 and Constants.EXIT_TYPE is 0.
 */
package com.elvano.sdk.gtarcade.module.account.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.view.picker.DatePickerDialog;
import com.elvano.sdk.gtarcade.common.view.picker.DateUtil;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.pay.view.JaDateBirthComfirmLayout;
import com.elvano.sdk.gtarcade.module.account.pay.view.JaDateBirthLayout;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

public class JaDateBirthModel extends BaseModel {

    private JaDateBirthLayout mLayout;
    private AlertDialog dateBirthComfirmDialog;
    private Dialog dateDialog;

    /**
     * The chosen date as plain numbers, filled from preferences or the picker; -1 from preferences
     * is treated as not stored.
     */
    private int checkedYear;
    private int checkedMonth;
    private int checkedDay;

    public JaDateBirthModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        // Reset to 0 here so that onDestroy treats any close not made through getBackModel as
        // abnormal.
        Constants.JA_DATE_BIRTH_EXIT = 0;
        this.mLayout = new JaDateBirthLayout(mSdkActivity);
        mSdkActivity.setContentView(mLayout);

        // Restore the previously saved birth date, if any
        mLayout.setDataHint("1900—01—01");
        checkedYear = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_year");
        checkedMonth = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_month");
        checkedDay = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_day");
        // The date is shown only when all three stored values are present. For example, 1995, 3
        // and 7 give "1995—03—07", and a month of 11 stays "11". The separator is a long dash, not
        // a hyphen.
        if (checkedYear != -1 && checkedMonth != -1 && checkedDay != -1) {
            mLayout.setData(String.format("%d—%s—%s", checkedYear, checkedMonth > 9 ? checkedMonth : "0" + checkedMonth, checkedDay > 9 ? checkedDay : "0" + checkedDay));
        }
        GtaLog.d("上次选择的时间: "+this.mLayout.getData());

        this.mLayout.setOnContinueListener(confirmListener);
        this.mLayout.setSelectClickListener(selectDateListener);
        GtaAnalysisUtils.getInstance().reportSecond("JapanRechargeRestrictions","日本充值限制","9.2");
    }

    private void showDialog() {
        GtaLog.d("选择生日确认页");
        // The dialog object is reused across clicks, but a new confirm layout is built and set on
        // each call.
        if (dateBirthComfirmDialog == null) {
            dateBirthComfirmDialog = new AlertDialog.Builder(mSdkActivity).create();
        }
        dateBirthComfirmDialog.setCancelable(true);
        dateBirthComfirmDialog.setCanceledOnTouchOutside(false);
        dateBirthComfirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        JaDateBirthComfirmLayout comfirmLayout = new JaDateBirthComfirmLayout(mSdkActivity);

        comfirmLayout.setHintText("生年月日は一度設定すると変更できません。設定しますか？");
        comfirmLayout.setButtonText("キャンセル", "設定する");
        comfirmLayout.setRightTextColor(0xFFFF9933);
        comfirmLayout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtaLog.d("取消");
                if (dateBirthComfirmDialog != null) {
                    dateBirthComfirmDialog.dismiss();
                }
            }
        });
        comfirmLayout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtaLog.d("确定");
                // Unlike the shown text, this string is built from the fields with hyphens and no
                // zero padding, e.g. "1995-3-7".
                long fixDate = DateUtil.timeMillis(String.format("%s-%s-%s",
                        checkedYear, checkedMonth, checkedDay));
                GtaLog.debugLog("手机当前时间 = " + System.currentTimeMillis());
                GtaLog.debugLog("手机当前时间 = " + DateUtil.getToday());
                GtaLog.debugLog("玩家选择的时间 = " + fixDate);
                GtaLog.debugLog("玩家选择的时间Year = " + checkedYear + ", Month = " + checkedMonth + ", Day = " + checkedDay);
                GtaAnalysisUtils.getInstance().reportThird("DoubleCheck","二次确认","9.2.3");
                // Hands over both the separate date parts and the millisecond value computed
                // above.
                JaPayComplianceManager.getInstance().putDateRequest(mSdkActivity, checkedYear, checkedMonth, checkedDay, fixDate);
                if (dateBirthComfirmDialog != null) {
                    dateBirthComfirmDialog.dismiss();
                }
            }
        });
        dateBirthComfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                GtaLog.d("点击外部关闭了Dialog");
            }
        });
        dateBirthComfirmDialog.setView(comfirmLayout);
        dateBirthComfirmDialog.show();
    }
    /**
     * The picker is shown first so that dateDialog exists and isShowing can drive the arrow state.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDateDialog();

            GtaAnalysisUtils.getInstance().reportThird("PopupAppears","弹出日本充值限制弹窗","9.2.1");
            mLayout.showHideArrow(dateDialog.isShowing());
        }
    };
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GtaLog.d("提交选择的生日: "+mLayout.getData());
            // Only the shown text is checked, so a restored date passes without opening the
            // picker; saveDate then writes the fields as they stand.
            if (!TextUtils.isEmpty(mLayout.getData())) {
                saveDate();
                GtaAnalysisUtils.getInstance().reportThird("SelectAge","输入年龄并点击确认","9.2.2");
                showDialog();
            } else {
                ToastUtils.show(mSdkActivity, "生年月日をお選びください");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GtaLog.d("onActivityResult|requestCode: " + requestCode + " ,resultCode: " + resultCode);
    }

    /**
     * Written under the same "gta_ja_data" keys the constructor reads back, so the choice survives
     * a reopen of the screen.
     */
    private void saveDate() {
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_year", checkedYear);
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_month", checkedMonth);
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_day", checkedDay);
    }

    private void showDateDialog() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mSdkActivity);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectedData) {
                // Indices 0, 1 and 2 carry year, month and day, the same values later saved and
                // sent on confirm.
                checkedYear = selectedData[0];
                checkedMonth = selectedData[1];
                checkedDay = selectedData[2];
                mLayout.setData(String.format("%d—%s—%s", selectedData[0], selectedData[1] > 9 ? selectedData[1] : "0" + selectedData[1], selectedData[2] > 9 ? selectedData[2] : "0" + selectedData[2]));
                mLayout.showHideArrow(false);
            }

            @Override
            public void onCancel() {
                mLayout.showHideArrow(false);
            }
        }).setRealSelectYear(DateUtil.getYear() - 20).setSelectMonth(0).setSelectDay(0);
        // The upper bound is today: the year comes from DateUtil.getYear(), and the month and day
        // from positions 1 and 2 of today's parsed date.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        // The dialog is created only on the first call, so the bounds and the listener from that
        // first builder stay in effect for later shows.
        if (dateDialog == null) {
            dateDialog = builder.create(DateUtil.getYear());
        }
        dateDialog.show();
        // Any dismissal, including a pick or a cancel, resets the arrow.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mLayout.showHideArrow(false);
            }
        });
    }
    @Override
    protected String getBackModel() {
        // Marks a deliberate back exit so that onDestroy does not report the failure a second
        // time.
        Constants.JA_DATE_BIRTH_EXIT = 1;
        // JA充值自有页面内点击返回按钮
        JaPayComplianceManager.getInstance().settingFailed();
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        // Both flags at 0 mean the page closed without a back press and without another exit type,
        // which is treated as an abnormal close and reported as a failure.
        if (Constants.JA_DATE_BIRTH_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了日本充值限制选择生日页");
            JaPayComplianceManager.getInstance().settingFailed();
        }
        super.onDestroy();
    }
}
