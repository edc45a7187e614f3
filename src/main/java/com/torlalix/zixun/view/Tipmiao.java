/*
 * Builds a horizontal row of two equal-width TextView buttons with rounded backgrounds and sends
 * both clicks to one PairCallback. setBackground swaps a new primary-coloured drawable onto the
 * confirm button and enables it. Nothing here turns it back off. setCancelText and setRightText
 * only change labels, and the confirm click sends whatever label is showing at that moment.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.intereface.PairCallback;

/**
 * Dialog footer with a cancel and a confirm button. The confirm button is gray and inactive until
 * setBackground() turns it on (after a choice has been made). The listener gets (null, null) for
 * cancel and (confirm text, null) for confirm.
 */
public class Tipmiao extends LinearLayout {

    private TextView cancelText;
    private TextView rightText;
    private PairCallback listener;

    public Tipmiao(Context context) {
        super(context);
        init();
    }

    /**
     * Converts dp to whole pixels using the screen density; 15dp at density 2 is 30px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setPadding(dp(15), dp(10), dp(15), dp(15));

        cancelText = createButton("取消");
        cancelText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_night_rider));
        cancelText.setBackground(roundRect(ContextCompat.getColor(getContext(), R.color.modifybg)));
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPairResult(null, null);
                }
            }
        });

        rightText = createButton("确定");
        rightText.setTextColor(Color.WHITE);
        rightText.setBackground(roundRect(ContextCompat.getColor(getContext(), R.color.text_gray)));
        // A disabled view does not deliver clicks, so the listener cannot receive a confirm before
        // setBackground runs.
        rightText.setEnabled(false);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the current label, so any text set through setRightText is what the
                    // listener receives.
                    listener.onPairResult(rightText.getText().toString(), null);
                }
            }
        });

        // Zero width with weight 1 on both buttons splits the row evenly. The 8dp margins on the
        // inner sides leave a 16dp gap between the buttons.
        LayoutParams leftParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        leftParams.rightMargin = dp(8);
        addView(cancelText, leftParams);
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = dp(8);
        addView(rightText, rightParams);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, dp(10), 0, dp(10));
        return button;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Each call makes a new drawable, so the two buttons never share one background object.
        drawable.setCornerRadius(dp(5));
        drawable.setColor(color);
        return drawable;
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /** Turns the confirm button on: green and clickable. */
    public void setBackground() {
        // Replaces the gray drawable with a new primary-coloured one; calling this again just
        // repeats the swap.
        rightText.setBackground(roundRect(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
        rightText.setEnabled(true);
    }

    public void setListener(PairCallback listener) {
        this.listener = listener;
    }
}
