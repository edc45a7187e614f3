/*
 * Builds, in code, a dimmed full-screen overlay with a white panel pinned to its bottom edge,
 * holding a centred title and a three-column grid of bordered text cells. Each showView call
 * replaces the grid's adapter and click listener, so only the listener from the latest call
 * receives a choice. The root's click listener and the panel's clickability split taps into two
 * groups: taps that close the overlay and taps that do not.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;

/**
 * Overlay chooser laid over a form: showView opens a panel with a title and the choices; tapping
 * one hands it to the listener and closes the panel, tapping outside closes it without a choice.
 * Hidden until shown.
 */
public class ChooseStateView extends FrameLayout {

    public interface OnChooseListener {
        void callback(String text);
    }

    private TextView titleView;
    private GridView gridView;

    /**
     * Only the layout-inflation constructor exists. init builds all children in code, so a layout
     * declares this view without any children.
     */
    public ChooseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel; for example, 15 dp at density 2.0 gives
     * 30 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void init() {
        // Starting GONE means the overlay takes no space and catches no taps until showView makes
        // it visible.
        setVisibility(GONE);
        // Black at alpha 128 of 255 gives a half-transparent scrim over the form underneath.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        // Only taps that reach the root land here, which means taps outside the panel; they close
        // the overlay without calling any listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(dp(15), dp(10), dp(15), dp(20));
        // A clickable panel consumes taps on its padding and title, so those taps never fall
        // through to the root's closing listener.
        panel.setClickable(true);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_night_rider));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(5), 0, dp(15));
        panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new GridView(getContext());
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(dp(10));
        gridView.setVerticalSpacing(dp(10));
        // An empty GradientDrawable used as the selector removes the default press highlight drawn
        // behind cells.
        gridView.setSelector(new GradientDrawable());
        panel.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Full width, wrapped height and bottom gravity keep the panel against the bottom edge,
        // with the scrim above it.
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showView(String title, final String[] items, final OnChooseListener listener) {
        titleView.setText(title);
        // Resource id 0 is never used for inflating, because getView builds or reuses the cells
        // itself.
        gridView.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView from the grid is reused; otherwise createItem builds a new
                // one.
                TextView item = convertView instanceof TextView ? (TextView) convertView : createItem();
                item.setText(getItem(position));
                return item;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hiding before the callback lets a listener call showView again and leave the
                // overlay visible; in the reverse order, the overlay would end up hidden.
                setVisibility(GONE);
                // The listener is called without a null check, so showView must be given a
                // non-null listener.
                listener.callback(items[position]);
            }
        });
        setVisibility(VISIBLE);
    }

    private TextView createItem() {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(ContextCompat.getColor(getContext(), R.color.text_night_rider));
        item.setPadding(dp(5), dp(8), dp(5), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setStroke(dp(1), ContextCompat.getColor(getContext(), R.color.line_gray));
        item.setBackground(background);
        return item;
    }
}
