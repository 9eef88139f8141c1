/*
 * Runs the region step of the EU compliance flow. The constructor restores a saved
 * CountryRegionInfo JSON from "gta_eu_data", shows its English name, and enables continue
 * accordingly. It then loads region_country_new.json from assets and sorts it by English name. The
 * image button rebuilds the name list from regionList and opens a picker; the chosen row indexes
 * back into regionList, so both lists must share one order. Continue saves the choice and routes
 * to the date-of-birth screen when location_en is "EU", or to the user agreement otherwise.
 * EU_SELECT_REGION_EXIT marks deliberate exits so onDestroy can detect an abnormal close.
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
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.picker.CountryJsonModel;
import com.elvano.sdk.gtarcade.common.view.picker.CountryRegionInfo;
import com.elvano.sdk.gtarcade.common.view.picker.DataPickerDialog;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.EuSelectRegionLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EuSelectRegionModel extends BaseModel {

    /**
     * This holds the display names parallel to regionList, where entry i is
     * regionList.get(i).getCountry_en().
     */
    private List<String> list = new ArrayList<>();
    private List<CountryRegionInfo> regionList = new ArrayList<>();
    private Dialog chooseDialog;
    /**
     * This holds the current choice, first from preferences and later from the picker. Continue
     * reads it.
     */
    private CountryRegionInfo savedCountryMode;
    private EuSelectRegionLayout mLayout;

    private boolean isGameCalled;

    public EuSelectRegionModel(SdkActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        Constants.EU_SELECT_REGION_EXIT = 0;
        mLayout = new EuSelectRegionLayout(mSdkActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width  = LayoutUtils.dpToPx(mSdkActivity, 330);
        params.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        params.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(mLayout, params);
        // This flag decides which preference key saveCountry writes and whether back or an
        // abnormal close reports to LoginManager.
        isGameCalled = PreferenceTools.getBoolean(mSdkActivity, "gta_eu_data", "is_game_called");
        mLayout.setCountayHint(Tools.getString(mSdkActivity,"country_region"));

        String saveModeStr = PreferenceTools.getSaveString(mSdkActivity,"gta_eu_data", "gta_eu_saved_countay_mode");
        GtaLog.debugLog("存储的国家信息 = " + saveModeStr);
        // A missing or unparsable saved value gives null, which the check below skips.
        savedCountryMode = Tools.parseJson(saveModeStr, CountryRegionInfo.class);
        if (savedCountryMode != null && !TextUtils.isEmpty(savedCountryMode.getCountry_en())) {
            mLayout.setCountay(savedCountryMode.getCountry_en());
        }

        // The text is trimmed, so a whitespace-only name still leaves continue disabled.
        if (TextUtils.isEmpty(mLayout.getCountay().trim())) {
            mLayout.setClickable(false, false);
        } else {
            mLayout.setClickable(true, false);
        }

        mLayout.setOnContinueListener(confirmListener);
        mLayout.setImageViewListener(imageListener);

        // The country list is loaded once here. The image listener reloads it only if regionList
        // is empty.
        CountryJsonModel countryModel = Tools.parseJson(Tools.readAssert(mSdkActivity, "region_country_new.json"), CountryJsonModel.class);

        if (countryModel != null && countryModel.getAllCountry() != null) {
            regionList = countryModel.getAllCountry();
            GtaLog.i("region_country_new.json长度 = " +regionList.size());
            stringSort(regionList);
        }
    }

    /**
     * This sorts in place, ascending by String.compareTo on the English name. That order is
     * case-sensitive, so uppercase initials sort before lowercase ones.
     */
    private void stringSort(List<CountryRegionInfo> list) {
        Collections.sort(list, new Comparator<CountryRegionInfo>() {
            @Override
            public int compare(CountryRegionInfo o1, CountryRegionInfo o2) {
                return o1.getCountry_en().compareTo(o2.getCountry_en());
            }
        });
    }

    /**
     * 保存选中的国家信息
     */
    private void saveCountry(CountryRegionInfo region) {
        // When the game called this screen, the interim key is written, leaving the key the
        // constructor reads untouched.
        if(!isGameCalled) {
            PreferenceTools.createSaveString(mSdkActivity,"gta_eu_data","gta_eu_saved_countay_mode", Tools.toJson(region,CountryRegionInfo.class));
        } else {
            PreferenceTools.createSaveString(mSdkActivity,"gta_eu_data","gta_eu_saved_countay_interim", Tools.toJson(region,CountryRegionInfo.class));
        }
    }

    /**
     * 显示国家选择窗口
     */
    private void showChooseDialog(final List<String> list, final List<CountryRegionInfo> regioninfo) {
        chooseDialog = new DataPickerDialog.Builder(mSdkActivity).setData(list)
                .setCountryList(regioninfo)
                .setSelection(1)
                .setTitle("Cancel")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String country, int row) {
                        // row is used directly as an index into regioninfo. This is correct only
                        // because list was built from regionList in the same order.
                        savedCountryMode = regioninfo.get(row);
                        GtaLog.i("选择 " + country + " ,数组的第 " + row + "条");
                        mLayout.setCountay(country);
                        if (TextUtils.isEmpty(mLayout.getCountay())) {
                            mLayout.setClickable(false, false);
                        } else {
                            mLayout.setClickable(true, false);
                        }
                        mLayout.showHideArrow(false);
                    }

                    @Override
                    public void onCancel() {
                        mLayout.showHideArrow(false);
                    }
                }).create();
        chooseDialog.show();
        chooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLayout.showHideArrow(false);
            }
        });
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // list is cleared before refilling, so repeated taps do not accumulate duplicate
            // names.
            if(regionList != null && regionList.size() > 0) {
                list.clear();
                for(CountryRegionInfo region : regionList) {
                    list.add(region.getCountry_en());
                }
            } else {
                // This branch refills regionList from the asset but leaves list as it is, so the
                // check below decides whether the picker opens.
                CountryJsonModel countryModel = Tools.parseJson(Tools.readAssert(mSdkActivity,"region_country_new.json"),CountryJsonModel.class);
                if (countryModel != null && countryModel.getAllCountry() != null) {
                    regionList = countryModel.getAllCountry();
                    GtaLog.i("region_country_new.json长度 = " +regionList.size());
                    stringSort(regionList);
                }
            }
            if(list != null && list.size() > 0) {
                showChooseDialog(list,regionList);
                mLayout.showHideArrow(chooseDialog.isShowing());
            }
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GtaLog.debugLog("选择的国家名称 = " + (mLayout.getCountay()));
            // The EU route requires a choice with a non-empty English name, a location_en of
            // exactly "EU", and non-empty displayed text. Every other case goes to the user
            // agreement.
            if(savedCountryMode != null && !TextUtils.isEmpty(savedCountryMode.getCountry_en()) && savedCountryMode.getLocation_en().equals("EU") && !TextUtils.isEmpty(mLayout.getCountay())) {
                saveCountry(savedCountryMode);
                LoginManager.getInstance().dateBirth(mSdkActivity);
                Constants.EU_SELECT_REGION_EXIT = 1;
                mSdkActivity.finish();
            } else {
                // This branch saves whatever savedCountryMode holds before routing to the user
                // agreement.
                saveCountry(savedCountryMode);
                LoginManager.getInstance().euUserAgreement(mSdkActivity);
                Constants.EU_SELECT_REGION_EXIT = 1;
                mSdkActivity.finish();
            }
        }
    };

    @Override
    protected String getBackModel() {
        // Back counts as a deliberate exit. It reports a login cancel unless the game called this
        // screen, and then defers to the base back target.
        Constants.EU_SELECT_REGION_EXIT = 1;
        if(!isGameCalled) {
            LoginManager.getInstance().loginCancel("欧盟用户合规-选择地区页");
        }
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        // Both flags are still 0 only when the screen closes without continue or back. A failure
        // is reported only outside game-called mode.
        if(Constants.EU_SELECT_REGION_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            //异常关闭了选择地区界面
            if(!isGameCalled) {
                GtaLog.debugLog("异常关闭了选择地区界面");
                LoginManager.getInstance().loginFailed("异常关闭 欧盟用户合规-选择地区页");
            }
        }
        super.onDestroy();
    }


}
