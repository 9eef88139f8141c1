/*
 * Builds a one-button notice card inside a ScrollView: a title, a tip, and a confirm text pinned
 * to the trailing edge of a transparent RelativeLayout row. The confirm view gives its own pressed
 * feedback by swapping its background on touch, and the owning model attaches its click listener
 * later. All views are created in the constructor. The confirm TextView is kept in a field so the
 * touch listener, setCancelText and setConfirmListener can all reach it.
 */
package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.bcore.module.social.util.Colors;
import com.elvano.bcore.module.social.util.LayoutUtils;

/**
 * Single-button notice with a title, a tip and a right-aligned confirm text: content entries 0, 1
 * and 2, each missing one keeping its default.
 */
public class GuideLayout extends ScrollView {

    private TextView mTipText;

    private TextView mConfirm;

    /**
     * Read only while the views are built; replacing entries afterwards does not change any shown
     * text.
     */
    private String[] content;

    public GuideLayout(Context context, String[] content) {
        super(context);
        this.content = content;
        init(context);
    }

    private void init(Context context) {
        addView(createLinearLayout(context));
    }

    private View createLinearLayout(final Context context) {

        TextView title = createTitleView(context);
        mTipText = createTextView(context);

        // createConfirmView must run before the touch listener is set, because that call is what
        // assigns mConfirm. Reversing the order would throw a NullPointerException.
        RelativeLayout confirmLayout = createConfirmView(context);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmParams.leftMargin = LayoutUtils.dpToPx(context, 20);
        confirmParams.bottomMargin = LayoutUtils.dpToPx(context, 6);
        confirmParams.topMargin = LayoutUtils.dpToPx(context, 4);
        confirmParams.rightMargin = LayoutUtils.dpToPx(context, 16);
        // On ACTION_DOWN this sets a light grey rounded background, and on ACTION_UP it clears the
        // background to transparent. Returning false leaves the event unconsumed, so normal click
        // handling still fires the confirm listener.
        mConfirm.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mConfirm.setBackgroundDrawable(new RoundCorner(
                            Colors.DIALOG_BTN_PRESSED, LayoutUtils.dpToPx(context, 4)));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mConfirm.setBackgroundColor(Colors.TRANSPARENT);
                }
                return false;
            }
        });

        LinearLayout parentLayout = createParentLayout(context);

        parentLayout.addView(title);
        parentLayout.addView(mTipText);

        // The row is added with confirmParams so its margins take effect; the title and tip carry
        // their own LinearLayout params.
        parentLayout.addView(confirmLayout, confirmParams);

        return parentLayout;
    }

    public void setTip(String text) {
        mTipText.setText(text);
    }

    /**
     * Replaces the label of the confirm text, which is the only button this layout has.
     */
    public void setCancelText(String text) {
        mConfirm.setText(text);
    }

    private TextView createTitleView(Context context) {
        TextView view = new TextView(context);
        if (content != null && content.length > 0) {
            view.setText(content[0]);
        } else {
            view.setText("温馨提示");
        }
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xff1b1b1b);
        view.setTextSize(18);
        view.setSingleLine();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = LayoutUtils.dpToPx(context, 20);
        layoutParams.topMargin = LayoutUtils.dpToPx(context, 15);
        layoutParams.rightMargin = LayoutUtils.dpToPx(context, 20);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private TextView createTextView(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(14);
        if (content != null && content.length > 1) {
            view.setText(content[1]);
        } else {
            view.setText("当前应用需要访问您的【麦克风权限】，用于录音和语音功能。");
        }
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xff1b1b1b);
        // Tip height is capped at 100 dp, so longer text is cut off instead of growing the card.
        view.setMaxHeight(LayoutUtils.dpToPx(context, 100));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = LayoutUtils.dpToPx(context, 20);
        layoutParams.topMargin = LayoutUtils.dpToPx(context, 10);
        layoutParams.rightMargin = LayoutUtils.dpToPx(context, 20);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private RelativeLayout createConfirmView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        mConfirm = new TextView(context);
        if (content != null && content.length > 2) {
            mConfirm.setText(content[2]);
        } else {
            mConfirm.setText("确定");
        }
        mConfirm.setGravity(Gravity.CENTER_VERTICAL);
        mConfirm.setTextColor(0xfff5a623);
        mConfirm.setTextSize(16);
        mConfirm.setSingleLine();
        // The final gravity is end plus vertical center, replacing the setting made a few lines
        // above.
        mConfirm.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mConfirm.setPadding(LayoutUtils.dpToPx(context, 4), 0,
                LayoutUtils.dpToPx(context, 4), 0);
        // The view is 40 dp tall and only as wide as its text, so the touch target covers the
        // label plus its 4 dp side padding.
        RelativeLayout.LayoutParams colseParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutUtils.dpToPx(context, 40));

        // Pins the label to the trailing edge, which is the right side in left-to-right layouts.
        colseParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        layout.setBackgroundColor(Colors.TRANSPARENT);
        layout.addView(mConfirm, colseParams);

        return layout;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        // Unlike GuideIILayout, this card has no padding; spacing comes from each child's margins.
        layout.setBackgroundDrawable(new RoundCorner(Colors.WHITE, 10));

        layout.setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, 330),
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * The listener fires on a normal click; the touch listener only changes the background.
     */
    public void setConfirmListener(OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

}
