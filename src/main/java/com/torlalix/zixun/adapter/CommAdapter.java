/*
 * Generic swipe-menu adapter that orders rows as header views, then data items, then footer views.
 * Each header or footer view is stored in a SparseArrayCompat under a key that doubles as its view
 * type. onCompatCreateViewHolder can therefore hand back the stored view for that type. When items
 * is null, a single empty-state row built from emptyLayoutId is shown. Subclasses fill data and
 * empty rows through convertItem.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommAdapter<T> extends SwipeMenuAdapter {

    private Context context;
    private List items;

    private int emptyLayoutId;

    private int layoutId;

    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public boolean gridLayout = false;
    public boolean deleteMode = false;

    public CommAdapter(Context context, int layoutId, List<T> items) {

        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers use their key as the view type, footers their key after offsetting past headers
        // and data, and data rows the base type. Example: with 2 headers and 3 items, positions 0
        // and 1 give 100000 and 100001, positions 2 to 4 are data, and position 5 onward are
        // footers.
        return isHeaderPosition(position) ?
                headerViews.keyAt(position) :
                isFooterPosition(position) ?
                        footerViews.keyAt(position - getHeaderCount() - getDataCount()) :
                        items == null ? -1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Header and footer rows always count. Data contributes its size, or 1 for the empty-state
        // row when items is null.
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    // Without data a single empty-state item is shown
    public int getDataCount() {
        return items == null ? 1 : items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (items == null) {
            // With a null list, subclasses must accept a null item and position -1 and fill the
            // empty-state view.
            convertItem((ViewHolder) holder, null, -1);
        } else {
            if (!isHeaderPosition(position) && !isFooterPosition(position)) {
                // Rows whose holder is not the library ViewHolder are skipped silently.
                if (!(holder instanceof ViewHolder))
                    return;

                if (items.size() > 0) {
                    // The item index subtracts the header count, but convertItem gets the raw
                    // adapter position. Example: with 2 headers, position 2 binds items.get(0) and
                    // passes 2.
                    convertItem((ViewHolder) holder, (T) items.get(position - getHeaderCount()), position);
                }
            }
        }

    }

    public void addHeaderView(View headerView) {
        // Keys start at 100000 and rise by one per header, so the first header gets 100000 and the
        // second 100001. The key also serves as that header's view type.
        headerViews.put(headerViews.size() + 100000, headerView);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Always inflates layoutId, even for header, footer or empty types. The holder factory
        // below may ignore this view.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {

        // Checks run in order. A null list always gives the inflated empty layout, then the header
        // and footer lookups are made by view type, and anything else wraps the inflated content
        // view.
        return items == null ?
                ViewHolder.createViewHolder(realContentView.getContext(), View.inflate(context, emptyLayoutId, null)) :
                headerViews.get(viewType) != null ?
                        ViewHolder.createViewHolder(realContentView.getContext(), headerViews.get(viewType)) :
                        footerViews.get(viewType) != null ?
                                ViewHolder.createViewHolder(realContentView.getContext(), footerViews.get(viewType)) :
                                ViewHolder.createViewHolder(context, realContentView);
    }

    protected abstract void convertItem(ViewHolder holder, T item, int position);


}
