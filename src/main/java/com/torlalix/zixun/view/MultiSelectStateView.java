/*
 * Builds, in code, a dimmed overlay with a bottom panel: a title, a grid of choice cells and a
 * confirm button. One adapter draws the cells from items and clickList. clickList holds the chosen
 * texts and is the state every method shares: toggle and setClickList change it and notify the
 * adapter so cells repaint, confirm reads it, and hide empties it. A preselection therefore has to
 * be set again before each showView.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.zixun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay multi-chooser laid over a form: showView opens a panel with a title, the choices in
 * setNumColumns columns and a confirm button. Taps toggle choices, at most setMax of them (with a
 * limit of 1 a tap moves the choice); setClickList preselects. Confirm hands the chosen texts to the
 * listener in the order shown; tapping outside closes without a result. Hidden until shown.
 */
public class MultiSelectStateView extends FrameLayout {

    public interface OnChooseListener {
        void callback(List<String> list);
    }

    private TextView titleView;
    private GridView gridView;
    private TextView confirmView;
    /**
     * No limit by default. With 0 or less, the size check in toggle refuses every new choice.
     */
    private int max = Integer.MAX_VALUE;
    /**
     * Choices are matched by text with equals, so duplicate texts in items are chosen and unchosen
     * together.
     */
    private final ArrayList<String> clickList = new ArrayList<>();
    /**
     * An empty array keeps the adapter valid before the first showView.
     */
    private String[] items = new String[0];
    private OnChooseListener listener;

    public MultiSelectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private int color(int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    private void init() {
        setVisibility(GONE);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(dp(15), dp(10), dp(15), dp(15));
        // A clickable panel keeps taps on its padding from reaching the root's closing listener.
        panel.setClickable(true);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(color(R.color.text_night_rider));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(5), 0, dp(15));
        panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new GridView(getContext());
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(dp(10));
        gridView.setVerticalSpacing(dp(10));
        gridView.setSelector(new GradientDrawable());
        // adapter is a field initializer, and all initializers run before the constructor body
        // calls init, so it is already set here even though it is declared below.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by text, not position, so the choice state follows the text.
                toggle(items[position]);
            }
        });
        panel.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmView = new TextView(getContext());
        confirmView.setText("确定");
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmView.setTextColor(Color.WHITE);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(0, dp(10), 0, dp(10));
        GradientDrawable confirmBackground = new GradientDrawable();
        confirmBackground.setCornerRadius(dp(4));
        confirmBackground.setColor(color(R.color.colorPrimary));
        confirmView.setBackground(confirmBackground);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> chosen = new ArrayList<>();
                // Walks items rather than clickList, so the result is in display order, and
                // preselected texts that are not among items are left out.
                for (String item : items) {
                    if (clickList.contains(item)) {
                        chosen.add(item);
                    }
                }
                // hide clears the field, so the listener is kept locally. Calling it after hide
                // lets it reopen the overlay.
                OnChooseListener current = listener;
                hide();
                if (current != null) {
                    current.callback(chosen);
                }
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.topMargin = dp(20);
        panel.addView(confirmView, confirmParams);

        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setNumColumns(int numColumns) {
        // Changes the grid's column count, replacing the default of 3.
        gridView.setNumColumns(numColumns);
    }

    /**
     * Copies the list's contents; null means no preselection.
     */
    public void setClickList(ArrayList<String> list) {
        clickList.clear();
        if (list != null) {
            clickList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void showView(String title, String[] items, OnChooseListener listener) {
        titleView.setText(title);
        // A null array is treated as no choices.
        this.items = items == null ? new String[0] : items;
        this.listener = listener;
        adapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    private void toggle(String item) {
        if (clickList.contains(item)) {
            clickList.remove(item);
        } else if (max == 1) {
            clickList.clear();
            clickList.add(item);
        } else if (clickList.size() >= max) {
            Toast.makeText(getContext(), "最多选择" + max + "项", Toast.LENGTH_SHORT).show();
            return;
        } else {
            clickList.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /** Closes the panel; the next showView starts without a preselection unless setClickList is called. */
    private void hide() {
        setVisibility(GONE);
        clickList.clear();
        // Dropping the listener means a stale one can never receive a later confirm.
        listener = null;
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView, otherwise builds one with createItem.
            TextView item = convertView instanceof TextView ? (TextView) convertView : createItem();
            boolean chosen = clickList.contains(items[position]);
            item.setText(items[position]);
            item.setTextColor(chosen ? Color.WHITE : color(R.color.text_night_rider));
            // A new background per bind: filled with the primary colour when chosen, otherwise a 1
            // dp grey outline.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            if (chosen) {
                background.setColor(color(R.color.colorPrimary));
            } else {
                background.setStroke(dp(1), color(R.color.line_gray));
            }
            item.setBackground(background);
            return item;
        }
    };

    /**
     * Only the fixed style is set here. getView sets text, colour and background on every bind,
     * because these depend on whether the cell is chosen.
     */
    private TextView createItem() {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setPadding(dp(5), dp(8), dp(5), dp(8));
        return item;
    }
}
