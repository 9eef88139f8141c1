/*
 * Builds the body of a centered confirmation dialog for a guest-bind step: a rounded panel with
 * one description text above a two-button bar labelled cancel and next. The constructor must call
 * initSize before init, because init and createTextView read the panel width, height and line cap
 * that initSize computes. createLinearLayout assembles the view tree once and keeps the button bar
 * in mBottom. The public listener setters forward clicks to that bar. Sizes depend on the
 * Tools.screenOrientation() flag and on the language from LanguageReader.
 */
package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LanguageReader;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.UserAgreementBottomBotton;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

public class GuestBindFirstConfirmLayout extends BaseLayout {
    /**
     * View ids used by RelativeLayout rules; the bottom bar's id lets the content area be placed
     * above it.
     */
    private final int ID_BOTTOM_BUTTON = 1;// 底部按钮
    private final int ID_TITLE = 2;// 标题
    private final int ID_DESC = 3;// 游客描述
    private final int ID_PRIVACY_POLICY = 4;// 条款

    private UserAgreementBottomBotton mBottom;
    private LinearLayout userAgreement;// 底部条款
    private LinearLayout privacyPolicy;// 底部条款
    /**
     * Panel size in pixels, set by initSize. It is used for the outer layout params and also as
     * the width of the bottom bar and the description.
     */
    private int widthLayout, heigthLayout;// 中间主布局宽高
    private int leftRightMargin;// 左右边距
    private int titleTopMargin;// 标题顶部边距
    private int titleMaxLines;// 最大行数
    private int agreementTopMargin;// 底部条款顶部边距

    /**
     * When Tools.screenOrientation() returns true, the panel is 482dp wide with a 4-line text cap;
     * otherwise it is 345dp wide with a 6-line cap. Every language branch sets the height to
     * 180dp. Language therefore changes only titleTopMargin, and only in the true case: 30dp for
     * zh, 20dp otherwise.
     */
    private void initSize(Context context) {
        leftRightMargin = LayoutUtils.dpToPx(context, 30);
        String language = LanguageReader.getInstance().getLanguage(context);
        GtaLog.d("Language = " + language);
        if (Tools.screenOrientation()) {
            titleMaxLines = 4;
            widthLayout = LayoutUtils.dpToPx(context, 482);
            // contains is a substring test, so a code such as "zh-TW" also takes this branch; an
            // empty or null language falls to the else branch.
            if (!TextUtils.isEmpty(language) && language.contains("zh")) {
                heigthLayout = LayoutUtils.dpToPx(context, 180);
                titleTopMargin = LayoutUtils.dpToPx(context, 30);
            } else {
                heigthLayout = LayoutUtils.dpToPx(context, 180);
                titleTopMargin = LayoutUtils.dpToPx(context, 20);
            }
            agreementTopMargin = LayoutUtils.dpToPx(context, 10);
        } else {
            titleMaxLines = 6;
            widthLayout = LayoutUtils.dpToPx(context, 345);
            // The language list only chooses among branches that all yield 180dp; in this
            // orientation the title and agreement margins are fixed at 24dp and 20dp.
            if (!TextUtils.isEmpty(language) && language.contains("zh")) {
                heigthLayout = LayoutUtils.dpToPx(context, 180);
            } else if (!TextUtils.isEmpty(language)
                    && (language.contains("en") || language.contains("ar") || language.contains("ja") || language.contains("ko")
                    || language.contains("tr") || language.contains("in") || language.contains("vi") || language.contains("pl")
                    || language.contains("de") || language.contains("th"))) {
                heigthLayout = LayoutUtils.dpToPx(context, 180);
            } else {
                heigthLayout = LayoutUtils.dpToPx(context, 180);
            }
            titleTopMargin = LayoutUtils.dpToPx(context, 24);
            agreementTopMargin = LayoutUtils.dpToPx(context, 20);
        }
    }

    public GuestBindFirstConfirmLayout(Context context, boolean enableBack) {
        super(context);
        // Order matters: init reads widthLayout and heigthLayout, which stay 0 until initSize has
        // run.
        initSize(context);
        init(context, enableBack);
    }

    private void init(Context context, boolean enableBack) {
        // The caller decides whether back is shown; close is always enabled for this dialog.
        setEnableBack(enableBack);
        setEnableClose(true);
        GtaLog.i("widthLayout=" + widthLayout + "heigthLayout=" + heigthLayout);
        // The panel takes exactly widthLayout by heigthLayout pixels and is centered in the base
        // layout.
        LayoutParams layoutPar = new LayoutParams(widthLayout, heigthLayout);
        layoutPar.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(createLinearLayout(context), layoutPar);
    }

    /**
     * Returns a rounded RelativeLayout holding two children. A 50dp button bar spanning
     * widthLayout is pinned to the bottom edge. A content layer fills the space above the bar and
     * centers the description inside it.
     */
    private View createLinearLayout(Context context) {
        RelativeLayout result = new RelativeLayout(context);
        RoundCorner roundCornerBack = new RoundCorner(0xCC030410, 32);
        result.setBackground(roundCornerBack);
        mBottom = new UserAgreementBottomBotton(context, widthLayout);
        // The bar needs this id so the content's ABOVE rule can find it; without it the content
        // would not be kept above the buttons.
        mBottom.setId(ID_BOTTOM_BUTTON);
        mBottom.setLeftText(Tools.getString(context, "gta_cancel"));
        mBottom.setRightText(Tools.getString(context, "gta_next"));
        LayoutParams bottomLayoutPar = new LayoutParams(widthLayout, LayoutUtils.dpToPx(context, 50));
        bottomLayoutPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout content = new RelativeLayout(context);
        // The layer matches its parent, but the ABOVE rule cuts its bottom at the button bar, so
        // centering applies only within the remaining area.
        RelativeLayout.LayoutParams contentLayoutPar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayoutPar.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayoutPar.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BUTTON);

        RelativeLayout descLayout = new RelativeLayout(context);
        LayoutParams descLayoutPar = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descLayoutPar.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 描述
        TextView desc = createTextView(context, Tools.getString(context, "gta_guest_bind_confirm_desc"));
        desc.setId(ID_DESC);
        // These params replace the 360x150dp ones set inside createTextView, because addView with
        // explicit params overrides them. The text therefore spans widthLayout minus the 30dp
        // margin on each side and wraps its height.
        LayoutParams invalidTxtPar = new LayoutParams(widthLayout, LayoutParams.WRAP_CONTENT);
        invalidTxtPar.leftMargin = leftRightMargin;
        invalidTxtPar.rightMargin = leftRightMargin;
        descLayout.addView(desc, invalidTxtPar);

        content.addView(descLayout, descLayoutPar);

        // Adding the bar before the content does not affect positioning, since RelativeLayout
        // resolves the ABOVE dependency by id.
        result.addView(mBottom, bottomLayoutPar);
        result.addView(content, contentLayoutPar);

        return result;
    }

    /**
     * Creates a centered, non-focusable 14sp text with 16dp padding on every side and a
     * transparent background. Its line cap comes from titleMaxLines, so it must be called only
     * after initSize.
     */
    private TextView createTextView(Context context, String msg) {
        // 创建没有输入框，只显示描述内容的TextView
        LayoutParams viewParams = new LayoutParams(LayoutUtils.dpToPx(context, 360), LayoutUtils.dpToPx(context, 150));
        int padding = LayoutUtils.dpToPx(context, 16);
        CustomTextView textView = new CustomTextView(context);
        textView.setText(msg);
        textView.setLayoutParams(viewParams);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFA39DBA);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setMaxLines(titleMaxLines);
        textView.setTextSize(14);
        textView.setFocusable(false);
        return textView;
    }

    /**
     * Wraps a text from createTextView in a horizontal row with an 8dp left margin. The text is
     * recolored and stretched to the row's width.
     */
    private LinearLayout createAgreementLayout(Context context, String desc) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        TextView verify = createTextView(context, desc);
        verify.setTextColor(0xFFFF9933);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.leftMargin = LayoutUtils.dpToPx(context, 8);
        layout.addView(verify, linearLayout);
        return layout;
    }

    /**
     * 设置取消按钮点击事件监听器
     */
    public void setOnCancelButtonListener(OnClickListener l) {
        // mBottom is created in the constructor, so this works as soon as the layout exists; the
        // left button carries the gta_cancel label.
        mBottom.setLeftButtonListener(l);
    }

    /**
     * 设置确定按钮点击事件监听器
     */
    public void setOnConfirmButtonListener(OnClickListener l) {
        // The right button carries the gta_next label.
        mBottom.setRightButtonListener(l);
    }

    /**
     * 设置用户条款点击事件监听器
     */
    public void setOnUserAgreementListener(OnClickListener l) {
        userAgreement.setOnClickListener(l);
    }

}
