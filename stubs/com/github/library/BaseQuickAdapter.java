// Stand-in for com.github.library's BaseQuickAdapter (a BaseRecyclerViewAdapterHelper 2.x fork), which is not served.
// One layout per row, bound through convert(); with a load-more listener a footer row follows the
// data, and showing it asks the listener for the next page until loadMoreEnd().
package com.github.library;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int LOAD_MORE_VIEW = 0x00000222;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_END = 2;

    private final int layoutResId;
    private List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreState = STATE_IDLE;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadMoreState = STATE_IDLE;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public List<T> getData() {
        return data;
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived; the footer may ask for the next one. */
    public void loadMoreComplete() {
        loadMoreState = STATE_IDLE;
        notifyFooterChanged();
    }

    /** There are no more pages. */
    public void loadMoreEnd() {
        loadMoreState = STATE_END;
        notifyFooterChanged();
    }

    private boolean hasLoadMoreView() {
        return loadMoreListener != null && !data.isEmpty();
    }

    private void notifyFooterChanged() {
        if (hasLoadMoreView()) {
            notifyItemChanged(data.size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasLoadMoreView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? LOAD_MORE_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_VIEW) {
            // The footer is a bare TextView with fixed text, whereas the library inflates its
            // load-more view from a layout.
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Every row holder here is a plain BaseViewHolder cast to K, so K must be BaseViewHolder
        // itself, unlike the library, which creates an instance of the adapter's own K class.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != LOAD_MORE_VIEW) {
            convert(holder, data.get(position));
            return;
        }
        TextView footer = (TextView) holder.itemView;
        if (loadMoreState == STATE_END) {
            footer.setText("没有更多了");
            return;
        }
        footer.setText("正在加载...");
        if (loadMoreState == STATE_IDLE) {
            loadMoreState = STATE_LOADING;
            // asked after this layout pass, so the listener may change the data
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }
}
