/*
 * Shows the out-of-app purchases passed in the intent as a centred card, and lets the player
 * confirm them one by one or all at once through BillingManager. The screen closes on close, on
 * confirm-all, or when the last row is confirmed. onCreate fills mOrders before saveShownOrders
 * and createView because both read it. The first appends the product ids to a preferences history
 * and lowers Constants.isOpenOoapOrders; the second builds one row per order.
 */
package com.mellerel.forgoogle.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.forgoogle.BillingManager;
import com.mellerel.forgoogle.PluginBase;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.util.LanguageReader;
import com.mellerel.forgoogle.util.LayoutUtils;
import com.mellerel.forgoogle.view.common.BottomRoundCorner;

import java.util.ArrayList;
import java.util.List;

/**
 * The out-of-app orders screen: a card with one row per order (its product and price, and a
 * button to confirm it), then close and confirm-all. A confirmed order goes to the order server
 * through BillingManager. Showing the orders records their products in the shown-orders history,
 * so the same orders don't open the screen again until one is confirmed.
 */
public class GoogleOOAPOrderActivity extends Activity {
    /**
     * ARGB colours: a white card, near-black text, orange confirm buttons and a grey close button,
     * each with a darker pressed shade.
     */
    private static final int CARD = Color.WHITE;
    private static final int TEXT = 0xff1b1b1b;
    private static final int CONFIRM = 0xfff5a623;
    private static final int CONFIRM_PRESSED = 0xffc77f0e;
    private static final int CLOSE = 0xffdddddd;
    private static final int CLOSE_PRESSED = 0xffaaaaaa;

    /**
     * Orders still on screen; confirm-all sends a copy of this list, and each row's confirm
     * shrinks it.
     */
    private final List<GoogleOOAPOrder> mOrders = new ArrayList<>();
    private LinearLayout mRows;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // An absent extra leaves mOrders empty, so the screen opens with no rows and the history
        // is saved unchanged.
        List<GoogleOOAPOrder> orders = (List<GoogleOOAPOrder>) getIntent().getSerializableExtra(Constants.KEY_LIST_PARAMETER);
        if (orders != null) {
            mOrders.addAll(orders);
        }
        saveShownOrders();
        setContentView(createView());
    }

    private void saveShownOrders() {
        // Starts from the stored history, so ids accumulate across openings and repeats are
        // appended again. A comma goes in only after existing text; for example, "a" plus orders b
        // and c gives "a,b,c".
        StringBuilder history = new StringBuilder(PluginBase.getSpString(this, Constants.GOOGLE_OOAP_ORDER_HISTORY, Constants.GOOGLE_OOAP_ORDER));
        for (GoogleOOAPOrder order : mOrders) {
            history.append(history.length() > 0 ? "," : "").append(order.getPurchase().getProductId());
        }
        PluginBase.saveSpString(this, Constants.GOOGLE_OOAP_ORDER_HISTORY, Constants.GOOGLE_OOAP_ORDER, history.toString());
        Constants.isOpenOoapOrders = false;
    }

    private View createView() {
        int width = LayoutUtils.getLayoutWidth(this);
        // Padding and radius scale with the shorter screen side against a 600-pixel base. For
        // example, a 1080-pixel side gives 1080*16/600 = 28 padding and a radius of 14 after
        // integer division.
        int padding = width * 16 / 600;
        int radius = width * 8 / 600;

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);

        mRows = new LinearLayout(this);
        mRows.setOrientation(LinearLayout.VERTICAL);
        mRows.setPadding(padding, padding, padding, padding);
        mRows.setBackground(new BottomRoundCorner(CARD, radius, radius, 0, 0));
        for (GoogleOOAPOrder order : mOrders) {
            mRows.addView(createRow(order, padding, radius));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mRows);
        // Zero height with weight 1 lets the scrolling rows take whatever height the buttons leave
        // inside the fixed-size card.
        card.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(this);
        Button close = createButton(Constants.CLOSE, new BottomRoundCorner(this, CLOSE, true),
                new BottomRoundCorner(this, CLOSE_PRESSED, true));
        close.setTextColor(TEXT);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottom.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button allConfirm = createButton(Constants.ALL_CONFIRM, new BottomRoundCorner(this, CONFIRM, false),
                new BottomRoundCorner(this, CONFIRM_PRESSED, false));
        allConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands BillingManager a copy of the remaining orders rather than mOrders itself,
                // then closes without waiting.
                BillingManager.getInstance().confirmAllOOAPOrders(new ArrayList<>(mOrders));
                finish();
            }
        });
        bottom.addView(allConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        card.addView(bottom);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        // The card is a square five-sixths of the shorter side, for example 900 pixels for 1080,
        // centred on a translucent black backdrop.
        root.addView(card, new FrameLayout.LayoutParams(width * 5 / 6, width * 5 / 6, Gravity.CENTER));
        return root;
    }

    private View createRow(final GoogleOOAPOrder order, int padding, int radius) {
        final LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, padding / 2, 0, padding / 2);
        TextView product = new TextView(this);
        // Without product details the row shows the product id and no price. With details it shows
        // the title, with the price on a second line when that price is non-empty.
        String title = order.getDetails() == null ? order.getPurchase().getProductId() : order.getDetails().getTitle();
        String price = order.getDetails() == null ? "" : order.getDetails().getPrice();
        product.setText(TextUtils.isEmpty(price) ? title : title + "\n" + price);
        product.setTextColor(TEXT);
        row.addView(product, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = createButton(Constants.CONFIRM_CONSUMPTION, new BottomRoundCorner(CONFIRM, radius),
                new BottomRoundCorner(CONFIRM_PRESSED, radius));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager.getInstance().confirmSingleOOAPOrder(order);
                // Removing both the order and its row keeps the list and the layout matched. The
                // screen closes after the last order is confirmed.
                mOrders.remove(order);
                mRows.removeView(row);
                if (mOrders.isEmpty()) {
                    finish();
                }
            }
        });
        row.addView(confirm);
        return row;
    }

    /**
     * A button with the text of the key, its colour darker while pressed.
     */
    private Button createButton(String key, Drawable normal, Drawable pressed) {
        Button button = new Button(this);
        button.setText(LanguageReader.getInstance().getString(this, key));
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes first because StateListDrawable uses the first matching entry,
        // and the empty state set matches every state.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        button.setBackground(states);
        return button;
    }
}
