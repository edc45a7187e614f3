/*
 * Shows saved search histories in a ListView, each row with a title, a row of type-name chips and
 * a delete button, reusing the tree-name row layout. Tapping a row hands the history to
 * OnHistoryClickListener; tapping delete stores the history through SearchHistoryDao with showList
 * off and drops it from the list given to the constructor.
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
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.db.SearchHistoryDao;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list itself is held, so deletions made here also remove entries from it.
     */
    List<SearchHistory> historyList;
    /**
     * Must be non-null; row clicks call it without a check.
     */
    OnHistoryClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> historyList, OnHistoryClickListener listener) {
        this.context = context;
        this.historyList = historyList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchHistoryHolder holder;
        // Rows are inflated once and their child views cached in the tag; recycled rows reuse the
        // cached holder.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_tree_name_list_item, null);
            holder = new SearchHistoryHolder(view);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryHolder)view.getTag();
        }
        SearchHistory searchHistory = historyList.get(position);
        holder.titleView.setText(searchHistory.getTitle());
        bindTypeNames(holder.typeNamesView, searchHistory.getTypeNameArrayList());
        bindItemClick(view, searchHistory);
        bindDeleteButton(holder.deleteView, searchHistory);
        return view;
    }

    private void bindDeleteButton(ImageView deleteView, final SearchHistory searchHistory) {
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is saved with showList set to false, then removed from the in-memory
                // list and the view redrawn.
                searchHistory.setShowList(false);
                SearchHistoryDao.save(searchHistory);
                historyList.remove(searchHistory);
                notifyDataSetChanged();
            }
        });
    }

    private void bindItemClick(View view, final SearchHistory searchHistory) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHistoryClick(searchHistory);
            }
        });
    }

    private void bindTypeNames(LinearLayout typeNamesLayout, List<String> typeNameArrayList) {
        // Clearing first matters because a recycled row still holds the chips of the history it
        // showed before.
        typeNamesLayout.removeAllViews();
        for (int i = 0; i < typeNameArrayList.size(); i++) {
            typeNamesLayout.addView(createTypeNameView(typeNameArrayList.get(i)));
        }
    }

    /**
     * Each chip is inflated fresh on every bind, so a row with three type names inflates three
     * views each time it is shown.
     */
    private View createTypeNameView(String typeName) {
        View view = View.inflate(context, R.layout.layout_type_name_item, null);
        TextView typeNameView = (TextView)view.findViewById(R.id.typeName_nameText);
        typeNameView.setText(typeName);
        return view;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(SearchHistory history);
    }

    public class SearchHistoryHolder {
        TextView titleView;
        LinearLayout typeNamesView;
        ImageView deleteView;

        public SearchHistoryHolder(View view) {
            titleView = (TextView)(view.findViewById(R.id.treeName_nameText));
            typeNamesView = (LinearLayout)(view.findViewById(R.id.treeName_typeNameList));
            deleteView = (ImageView)view.findViewById(R.id.treeName_deleteButton);
        }
    }
}
