/*
 * Builds the refunded-order screen in code as a vertical card: createCard adds the title row and
 * an empty hint, a scroll list gets one row per order, and the customer-service button sits below.
 * Each pay button hands its own order to the ItemCallback. The hint text and the bottom button's
 * action come later, through setContentTextView and setBottomOnClickListener.
 * GuideFillingOrderLayout reuses the package-level createCard, createText and createButton for the
 * same look.
 */
package com.elvano.sdk.refund.module.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;
import com.elvano.sdk.refund.callback.ItemCallback;
import com.elvano.sdk.refund.common.util.LayoutUtils;
import com.elvano.sdk.refund.common.util.Tools;

import java.util.List;

/**
 * The refunded-order screen: a title with a close button unless forced, the hint, one row per
 * order with a button to pay for it again, and the customer-service button.
 */
public class GoogleRefundOrderLayout extends LinearLayout {

    private TextView mContentTextView;

    private Button mBottomButton;

    public GoogleRefundOrderLayout(Context context, List<RefundOrderDetailsInfo> listInfo, boolean forceShow,
                                   final ItemCallback itemCallback) {
        super(context);
        // Keeps the hint that createCard returns, so setContentTextView can fill it after
        // construction.
        mContentTextView = createCard(this, context, Tools.getString(context, "refund_order_title"), forceShow);

        LinearLayout orders = new LinearLayout(context);
        orders.setOrientation(VERTICAL);
        // A null list gives an empty scroll area, while the card and the bottom button still show.
        if (listInfo != null) {
            // info is final, so each listener keeps its own order: the third row's button pays the
            // third order.
            for (final RefundOrderDetailsInfo info : listInfo) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // The name sits over the id on two lines; an unset name or id prints as "null".
                TextView name = createText(context, info.getProductName() + "\n"
                        + Tools.getString(context, "refund_order_id") + " " + info.getOrderId(), 13);
                // Zero width with weight 1 gives the text all the width the pay button leaves.
                row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                Button pay = createButton(context, Tools.getString(context, "refund_pay_again"), 0xfff5a623, 0xffc77f0e);
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCallback.callPay(info);
                    }
                });
                row.addView(pay);
                orders.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(orders);
        // Zero height with weight 1 lets the list take the height left over, so a long list
        // scrolls while the bottom button stays on screen.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // Clicks do nothing until setBottomOnClickListener sets a listener.
        mBottomButton = createButton(context, Tools.getString(context, "refund_customer_service"), 0xff4a90e2, 0xff2c5f9e);
        addView(mBottomButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentTextView(String text) {
        mContentTextView.setText(text);
    }

    public void setBottomOnClickListener(OnClickListener listener) {
        mBottomButton.setOnClickListener(listener);
    }

    /**
     * Makes the layout a white card with the title row (a close button that finishes the activity,
     * unless forced) and an empty hint, which it returns.
     */
    static TextView createCard(LinearLayout card, final Context context, String title, boolean forceShow) {
        card.setOrientation(VERTICAL);
        int padding = LayoutUtils.dpToPx(context, 12);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(LayoutUtils.dpToPx(context, 8));
        card.setBackground(background);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.addView(createText(context, title, 18), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A forced screen gets no close button, and the title then spans the whole row.
        if (!forceShow) {
            Button close = createButton(context, Tools.getString(context, "refund_close"), 0xffdddddd, 0xffaaaaaa);
            close.setTextColor(0xff1b1b1b);
            // The click casts the context to Activity, so a card built on any other context throws
            // ClassCastException when closed.
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            titleRow.addView(close);
        }
        card.addView(titleRow);

        // Empty at first; each caller sets its text.
        TextView hint = createText(context, "", 14);
        card.addView(hint);
        return hint;
    }

    static TextView createText(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        // setTextSize with a plain number takes scaled pixels, so 13 follows the user's font size.
        view.setTextSize(size);
        view.setTextColor(0xff1b1b1b);
        view.setPadding(0, LayoutUtils.dpToPx(context, 4), 0, LayoutUtils.dpToPx(context, 4));
        return view;
    }

    /**
     * A button with white text on its colour, darker while pressed.
     */
    static Button createButton(Context context, String text, int color, int pressedColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come first: StateListDrawable uses the first entry that matches,
        // and the empty set below matches every state, so in the other order the pressed colour
        // never shows.
        states.addState(new int[] {android.R.attr.state_pressed}, rounded(context, pressedColor));
        states.addState(new int[0], rounded(context, color));
        button.setBackground(states);
        return button;
    }

    private static GradientDrawable rounded(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(LayoutUtils.dpToPx(context, 4));
        return drawable;
    }
}
