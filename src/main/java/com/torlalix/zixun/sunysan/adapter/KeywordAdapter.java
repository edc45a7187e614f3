/*
 * Supplies list rows for KetwordBean items, putting each bean's getKetword text into an
 * item_search_keyword row. Rows reuse a holder kept in the view tag, so the views are looked up
 * only when a row is first inflated.
 */
package com.torlalix.zixun.sunysan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.sunysan.Axutil.bean.KetwordBean;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends BaseAdapter {
    private Context context;
    private List<KetwordBean> keywords = new ArrayList<>();

    public KeywordAdapter(Context context, List<KetwordBean> keywords) {
        this.context = context;
        // The list is kept by reference and replaces the initial empty list, so passing null makes
        // getCount throw.
        this.keywords = keywords;
    }

    @Override
    public int getCount() {

        return keywords.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the bean; callers wanting the bean must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordViewHolder keywordViewHolder;
        // A new holder is made only for a freshly inflated row; recycled rows get theirs back from
        // the tag.
        if (convertView == null) {
            keywordViewHolder = new KeywordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_keyword, null);
            keywordViewHolder.keywordText = (TextView) convertView.findViewById(R.id.search_result_text);
            keywordViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_search_main);
            convertView.setTag(keywordViewHolder);
        } else {
            keywordViewHolder = (KeywordViewHolder) convertView.getTag();
        }
        keywordViewHolder.keywordText.setText(keywords.get(position).getKetword());
        return convertView;
    }

    /**
     * Only swaps the list reference; the list view redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setKeywords(List<KetwordBean> keywords) {
        this.keywords = keywords;
    }

    class KeywordViewHolder {
        TextView keywordText;
        LinearLayout itemLayout;

    }
}
