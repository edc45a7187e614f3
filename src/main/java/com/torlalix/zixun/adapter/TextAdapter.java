/*
 * Shows a row of text tabs from a list of strings, underlining the tab at selectedPosition and, in
 * delete mode, offering a delete control on the selected tab. A tap on a tab updates the selection
 * and reports to the ItemCheckListener with false. A tap on the delete control reports with true
 * and leaves the selection unchanged.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TextAdapter extends CommonAdapter {

    private List<String> items;
    private int paddingSmall, paddingLarge;
    private int selectedPosition = 0;
    private boolean deleteMode = false;
    private ItemCheckListener actionListener;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setActionListener(ItemCheckListener actionListener){
        this.actionListener = actionListener;
    }

    public TextAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.items = items;
        paddingSmall = DensityUtils.dp2px(context, 10.0F);
        paddingLarge = DensityUtils.dp2px(context, 20.0F);
    }

    public void setDeleteMode(boolean deleteMode){
        this.deleteMode = deleteMode;
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        // Each item must be a String, or the cast fails.
        bindItem(holder, (String)item, position);
    }

    protected void bindItem(ViewHolder holder, String username, final int position){
        holder.setText(R.id.glance_recommend, username);

        final TextView textView = holder.getView(R.id.glance_recommend);
        LinearLayout delete = holder.getView(R.id.green_text_delete);
        ImageView bottomLine = holder.getView(R.id.glance_recommend_bottomline);

        // The selected state is inverted: the current tab gets setSelected(false) plus the bottom
        // line, and all others get setSelected(true). The tap handler relies on this.
        if(selectedPosition == position){
            textView.setSelected(false);
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            textView.setSelected(true);
            bottomLine.setVisibility(View.GONE);
        }

        if(deleteMode){
            // Only tabs after index 2 can show delete, and only the selected one. With deleteMode
            // off, the control's visibility is left as the layout or an earlier binding set it.
            delete.setVisibility(position > 2 && selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null)actionListener.onItemChecked(position,true);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected is true only for tabs that are not current, so tapping the current
                // tab keeps selectedPosition; with tab 0 selected, tapping tab 3 sets it to 3.
                if(textView.isSelected())selectedPosition = position;
                if(actionListener != null)actionListener.onItemChecked(position,false);
                notifyDataSetChanged();
            }
        });
    }


}
