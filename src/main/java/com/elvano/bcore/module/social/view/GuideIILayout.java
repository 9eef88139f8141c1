/*
 * Builds a two-button microphone permission dialog: a scrollable white card holding a title, a tip
 * and a PerSDCardButton row. Texts come from the content array by index, with built-in defaults
 * when the array is null or too short. The right button's label is chosen once, at construction,
 * based on whether Android currently advises a rationale for RECORD_AUDIO. Click listeners are
 * attached afterwards through the setters.
 */
package com.elvano.bcore.module.social.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.bcore.module.social.util.LayoutUtils;
import com.elvano.bcore.module.social.util.Tools;

public class GuideIILayout extends ScrollView {

    private TextView mTitleText;

    private TextView mTipText;

    private PerSDCardButton mBottom;

    /**
     * Localized texts by index: 0 title, 1 tip, 2 left button, 3 right button when no rationale is
     * advised, 4 right button when it is.
     */
    private String[] content;

    public GuideIILayout(Activity activity, String[] content) {
        super(activity);
        this.content = content;
        init(activity);
    }

    private void init(Activity activity) {
        // The whole view tree is built inside the constructor, so the setters work as soon as the
        // object exists.
        addView(createLinearLayout(activity));
    }

    private View createLinearLayout(Activity activity) {
        mTitleText = createTitle(activity);
        mTipText = createTextView(activity);
        if (content != null && content.length > 1) {
            mTipText.setText(content[1]);
        } else {
            mTipText.setText("拒绝【麦克风权限】您将无法使用语音等功能，建议前往设置开启。");
        }
        mBottom = new PerSDCardButton(activity);
        // The right button gets the orange of Colors.REGISTER_TEXTVIEW_SELECTED and the left
        // button the grey of Colors.GREY, both written here as literals.
        mBottom.setRightTextColor(0xfff5a623);
        mBottom.setLeftTextColor(0xffa9a9a9);
        if (content != null && content.length > 2) {
            mBottom.setLeftText(content[2]);
        } else {
            mBottom.setLeftText("取消");
        }
        // The label is never re-evaluated, so the right button keeps its first label even if the
        // rationale state changes while the dialog is shown.
        if (Tools.checkShow(activity, Manifest.permission.RECORD_AUDIO)) {
            if (content != null && content.length > 4) {
                mBottom.setRightText(content[4]);
            } else {
                mBottom.setRightText("请求权限");
            }
        } else {
            if (content != null && content.length > 3) {
                mBottom.setRightText(content[3]);
            } else {
                mBottom.setRightText("前往设置");
            }
        }

        LinearLayout parentLayout = createParentLayout(activity);
        parentLayout.addView(mTitleText);
        parentLayout.addView(mTipText);

        parentLayout.addView(mBottom);
        return parentLayout;
    }

    public void setTip(String text) {
        mTipText.setText(text);
    }

    public void setCancelText(String text) {
        mBottom.setRightText(text);
    }

    private TextView createTitle(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(context);

        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xff1b1b1b);
        view.setTextSize(18);
        view.setSingleLine();
        if (content != null && content.length > 0) {

            view.setText(content[0]);
        } else {
            view.setText("温馨提示");
        }
        view.setLayoutParams(params);
        return view;
    }

    private TextView createTextView(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xff1b1b1b);
        // Tip height is capped at 100 dp, so longer text is cut off instead of enlarging the card.
        view.setMaxHeight(LayoutUtils.dpToPx(context, 100));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = LayoutUtils.dpToPx(context, 10);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));

        layout.setOrientation(LinearLayout.VERTICAL);

        // LayoutParams here resolves to the FrameLayout.LayoutParams that ScrollView inherits, so
        // the gravity centers the 330 dp card inside this view.
        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, 330), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.setPadding(LayoutUtils.dpToPx(context, 20), LayoutUtils.dpToPx(context, 20),
                LayoutUtils.dpToPx(context, 16), LayoutUtils.dpToPx(context, 20));
        return layout;
    }

    /**
     * Left button callback; PerGuideIIModel uses it to close the activity.
     */
    public void setExitGameListener(OnClickListener listener) {
        mBottom.setLeftButtonListener(listener);
    }

    /**
     * Right button callback; PerGuideIIModel uses it either to return a result code or to open the
     * app's settings page.
     */
    public void setDefineListener(OnClickListener listener) {
        mBottom.setRightButtonListener(listener);
    }

}
