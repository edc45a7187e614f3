/*
 * Lists TreeName entries in a ListView, each row showing the base name and a horizontal set of
 * type-name chips built from getTypeNameList. Row taps are passed straight to
 * OnTreeNameClickListener with the tapped entry; the rows use the same layout as the search
 * history list.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.TreeName;

import java.util.List;

public class TreeNameAdapter extends BaseAdapter {
    List<TreeName> items;
    Context context;
    boolean selectable;
    /**
     * Required: bindItemClick calls it without a null check, so a null listener throws when a row
     * is tapped.
     */
    OnTreeNameClickListener listener;

    public TreeNameAdapter(Context context, List<TreeName> items, OnTreeNameClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TreeNameHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the holder cached
        // in the tag is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_tree_name_list_item, null);
            holder = new TreeNameHolder(view);
            view.setTag(holder);
        } else {
            holder = (TreeNameHolder)view.getTag();
        }
        TreeName treeName = items.get(position);
        holder.nameView.setText(treeName.getBaseName());
        bindTypeNames(holder.typeNamesView, treeName.getTypeNameList());
        // The listener is replaced on every bind so a recycled row reports the entry it now shows,
        // not the earlier one.
        bindItemClick(view, treeName);
        return view;
    }

    private void bindItemClick(View view, final TreeName treeName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTreeNameClick(treeName);
            }
        });
    }

    private void bindTypeNames(LinearLayout typeNamesLayout, List<String> typeNameList) {
        // Removes chips left over from the previous entry of a recycled row; an empty type-name
        // list leaves the layout empty.
        typeNamesLayout.removeAllViews();
        for (int i = 0; i < typeNameList.size(); i++) {
            typeNamesLayout.addView(createTypeNameView(typeNameList.get(i)));
        }
    }

    private View createTypeNameView(String typeName) {
        View view = View.inflate(context, R.layout.layout_type_name_item, null);
        TextView typeNameView = (TextView)view.findViewById(R.id.typeName_nameText);
        typeNameView.setText(typeName);
        return view;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public interface OnTreeNameClickListener {
        void onTreeNameClick(TreeName treeName);
    }

    public class TreeNameHolder {
        TextView nameView;
        LinearLayout typeNamesView;
        ImageView deleteView;

        public TreeNameHolder(View view) {
            nameView = (TextView)(view.findViewById(R.id.treeName_nameText));
            typeNamesView = (LinearLayout)(view.findViewById(R.id.treeName_typeNameList));
            deleteView = (ImageView)view.findViewById(R.id.treeName_deleteButton);
        }
    }
}
