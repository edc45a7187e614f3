/*
 * Shows a list of strings with one label per row. One literal entry is drawn in green, and the
 * rest keep the layout's text colour. The selection mode must be set with setMode before
 * setSelectedPosition. That call updates a per-row selected map and rebinds, and getView copies
 * the map into each label's selected state. With any mode other than 0 or 2, taps change nothing.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter {
    /**
     * -1 until setMode is called, so no selection is stored or applied.
     */
    private int mode = -1;
    private String text = "";
    private int selectedPosition = -1;
    /**
     * Maps row index to selected; a missing key reads as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    ArrayList<String> list;
    Context context;

    public PlanAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_paln_lv, null);
            holder = new PlanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }
        holder.label.setText(list.get(position));
        // An exact match on this literal row text picks the green colour.
        if (list.get(position).equals("全部苗木")) {
            holder.label.setTextColor(UIUtils.getColor(context, R.color.green_text));
        } else {
            // Recycled rows are reset to the colours captured from the layout, so a row that was
            // green does not stay green.
            holder.label.setTextColor(holder.defaultColors);
        }
        // In mode 0 the selected row flips its state and every other row is cleared, so at most
        // one row is selected. In mode 2 only the selected row flips and the others keep their
        // state. The flip is recorded in setSelectedPosition; getView only applies the stored state.
        if (mode == 0) {
            holder.label.setSelected(selectedStates.get(position));
        } else if (mode == 2) {
            holder.label.setSelected(selectedStates.get(position));
        }
        return convertView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Records the toggle, then notifyDataSetChanged rebinds the rows to apply it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (mode == 0) {
            // Example in mode 0: if row 2 is selected and row 2 is tapped, wasSelected is true,
            // the map is cleared and nothing is selected. Tapping row 3 instead clears the map and
            // selects only row 3.
            boolean wasSelected = selectedStates.get(selectedPosition);
            selectedStates.clear();
            if (!wasSelected) {
                selectedStates.put(selectedPosition, true);
            }
        } else if (mode == 2) {
            // Example in mode 2: rows 1 and 4 are selected and row 4 is tapped, so row 4 becomes
            // unselected and row 1 stays selected.
            selectedStates.put(selectedPosition, !selectedStates.get(selectedPosition));
        }
        notifyDataSetChanged();
    }

    public class PlanViewHolder {
        TextView label;
        ColorStateList defaultColors;

        public PlanViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.plan_lv_tv);
            // Read when the holder is created, before getView changes the colour, so it holds the
            // layout's original colours.
            defaultColors = label.getTextColors();
        }
    }
}
