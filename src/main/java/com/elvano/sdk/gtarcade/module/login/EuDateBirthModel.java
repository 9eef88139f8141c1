/*
 * Collects a date of birth for the EU compliance flow and routes the user by the resulting age
 * span. The constructor restores any year, month and day saved under "gta_eu_data", shows them,
 * and enables continue only when a date is displayed. The image button opens a date picker whose
 * selection overwrites the checked fields. Continue saves the date, compares the elapsed time
 * against a fixed threshold using server time when available and device time otherwise, and hands
 * off to data collection or the cannot-service path. Constants.EU_DATE_BIRTH_EXIT is reset to 0 on
 * entry and set to 1 on every deliberate exit, which lets onDestroy detect an abnormal close.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.view.picker.DatePickerDialog;
import com.elvano.sdk.gtarcade.common.view.picker.DateUtil;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.login.view.EuDateBirthLayout;

public class EuDateBirthModel extends BaseModel {

    /**
     * These fields hold the current selection. A stored -1 is treated as "not saved" by the
     * constructor check.
     */
    private int checkedYear;
    private int checkedMonth;
    private int checkedDay;
    private Dialog dateDialog;

    private EuDateBirthLayout mLayout;
    /**
     * This flag decides which preference keys saveDate writes and whether an abnormal close
     * reports a login failure.
     */
    private boolean isGameCalled;

    public EuDateBirthModel(SdkActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        // The static flag is reset so a value left over from an earlier screen cannot suppress the
        // abnormal-close check.
        Constants.EU_DATE_BIRTH_EXIT = 0;
        mLayout = new EuDateBirthLayout(mSdkActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A fixed 330x310 dp size replaces the MATCH_PARENT/WRAP_CONTENT given to the constructor,
        // and the panel is centred.
        params.width  = LayoutUtils.dpToPx(mSdkActivity, 330);
        params.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        params.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(mLayout, params);
        isGameCalled = PreferenceTools.getBoolean(mSdkActivity, "gta_eu_data", "is_game_called");
        mLayout.setDataHint("1900-01-01");
        checkedYear = PreferenceTools.getInt(mSdkActivity, "gta_eu_data", "gta_eu_saved_year");
        checkedMonth = PreferenceTools.getInt(mSdkActivity, "gta_eu_data", "gta_eu_saved_month");
        checkedDay = PreferenceTools.getInt(mSdkActivity, "gta_eu_data", "gta_eu_saved_day");
        if(checkedYear != -1 && checkedMonth != -1 && checkedDay != -1) {
            // Month and day are zero-padded only below 10. For example, 2001, 3, 7 becomes "2001 -
            // 03 - 07", while 2001, 11, 25 becomes "2001 - 11 - 25".
            mLayout.setData(String.format("%d - %s - %s",checkedYear,checkedMonth > 9 ? checkedMonth : "0" + checkedMonth,checkedDay > 9 ? checkedDay : "0" + checkedDay));
        }

        // Continue is enabled only once some date text is displayed.
        if(TextUtils.isEmpty(mLayout.getData())) {
            mLayout.setClickable(false,false);
        } else {
            mLayout.setClickable(true,false);
        }

        mLayout.setOnContinueListener(confirmListener);
        mLayout.setImageViewListener(imageListener);
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDateDialog();
            // The arrow state follows whether the dialog actually showed.
            mLayout.showHideArrow(dateDialog.isShowing());
        }
    };

    /**
     * 年月日存储
     */
    private void saveDate() {
        // When the game called this screen, the interim keys are written, so the keys read by the
        // constructor stay unchanged.
        if(!isGameCalled) {
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_year",checkedYear);
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_month",checkedMonth);
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_day",checkedDay);
        } else {
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_year_interim",checkedYear);
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_month_interim",checkedMonth);
            PreferenceTools.createSaveInt(mSdkActivity,"gta_eu_data", "gta_eu_saved_day_interim",checkedDay);
        }
    }

    /**
     * 显示年月日选择窗口
     */
    private void showDateDialog() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mSdkActivity);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectDate) {
                // selectDate is read as year, month, day in index order.
                checkedYear = selectDate[0];
                checkedMonth = selectDate[1];
                checkedDay = selectDate[2];
                mLayout.setData(String.format("%d - %s - %s",selectDate[0],selectDate[1] > 9 ? selectDate[1] : "0" + selectDate[1],selectDate[2] > 9 ? selectDate[2] : "0" + selectDate[2]));

                if(TextUtils.isEmpty(mLayout.getData())) {
                    mLayout.setClickable(false,false);
                } else {
                    mLayout.setClickable(true,false);
                }
                mLayout.showHideArrow(false);
            }

            @Override
            public void onCancel() {
                mLayout.showHideArrow(false);
            }
        })
        .setSelectYear(DateUtil.getYear()) // 选择的年份
        .setSelectMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1) - 1) // 选择的月份
        .setSelectDay(DateUtil.getDateForString(DateUtil.getToday()).get(2) - 1); // 选择的日期
        // Today's year, month and day are passed as the picker's upper limits, so the maximum
        // follows the device clock.
        builder.setMaxYear(DateUtil.getYear());// 限制最大年份
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));// 限制停止月份
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));// 限制停止日期
        dateDialog = builder.create(DateUtil.getYear());
        dateDialog.show();
        // Resetting the arrow on dismiss covers every way the dialog closes, not only select and
        // cancel.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLayout.showHideArrow(false);
            }
        });
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date is saved before the age decision, so both outcomes keep the choice.
            saveDate();
            GtaLog.debugLog("玩家选择的时间Year = " + checkedYear + ", Month = " + checkedMonth + ", Day = " + checkedDay);
            GtaLog.debugLog("手机当前时间 = " + DateUtil.getToday());

            // The string is built without padding, for example "2001-3-7", and DateUtil.timeMillis
            // turns it into milliseconds.
            long selectTime = DateUtil.timeMillis(String.format("%s-%s-%s",checkedYear,checkedMonth,checkedDay));

            GtaLog.debugLog("16年等于 = " + 504921600000L);

            GtaLog.debugLog("玩家选择的时间 = " + selectTime);
            GtaLog.debugLog("手机当前时间 = " + System.currentTimeMillis());

            // 优先使用服务端返回时间判定，没有时使用手机时间
            CountryResponse.InitCountry eu = SdkConfig.getInstance().getEuCountry();
            if(eu != null && eu.getService_time() > 0) {
                // The server time is converted from seconds to milliseconds. The cast to long
                // comes before the multiply, so the product is computed in long.
                long serviceTime = (long)eu.getService_time() * 1000;
                GtaLog.debugLog("服务端返回时间 = " + serviceTime);
                GtaLog.debugLog("服务端返回时间 = " + DateUtil.getToDate(serviceTime));
                // The comparison uses >=, so a selection exactly 504921600000 ms before server
                // time takes the data-collection path. Anything shorter goes to cannotService.
                if(serviceTime - selectTime >= 504921600000L){
                    LoginManager.getInstance().dataCollectioon(mSdkActivity,"com.elvano.sdk.gtarcade.module.login.EuDateBirthModel");
                    // The flag is set before finish, so onDestroy does not report this exit as
                    // abnormal.
                    Constants.EU_DATE_BIRTH_EXIT = 1;
                    mSdkActivity.finish();
                }else {
                    LoginManager.getInstance().cannotService(mSdkActivity);
                    Constants.EU_DATE_BIRTH_EXIT = 1;
                    mSdkActivity.finish();
                }
            }else {
                // Device time is used only when there is no EU country config or its service time
                // is not positive.
                if(System.currentTimeMillis() - selectTime >= 504921600000L) {
                    //可运营
                    LoginManager.getInstance().dataCollectioon(mSdkActivity,"com.elvano.sdk.gtarcade.module.login.EuDateBirthModel");
                    Constants.EU_DATE_BIRTH_EXIT = 1;
                    mSdkActivity.finish();
                } else {
                    //限制运营
                    LoginManager.getInstance().cannotService(mSdkActivity);
                    Constants.EU_DATE_BIRTH_EXIT = 1;
                    mSdkActivity.finish();
                }
            }
        }
    };

    @Override
    protected String getBackModel() {
        // Going back counts as a deliberate exit, and navigation moves to the region selection
        // screen.
        Constants.EU_DATE_BIRTH_EXIT = 1;
        return "com.elvano.sdk.gtarcade.module.login.EuSelectRegionModel";
    }

    @Override
    public void onDestroy() {
        // Both flags are still 0 only when the screen closes without continue or back. A login
        // failure is reported only outside game-called mode.
        if(Constants.EU_DATE_BIRTH_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了欧盟用户合规-生日选择界面");
            //异常关闭了欧盟用户合规-生日选择界面
            if(!isGameCalled) {
                LoginManager.getInstance().loginFailed("异常关闭 欧盟用户合规-生日选择页");
            }
        }
        super.onDestroy();
    }
}
