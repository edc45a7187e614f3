/*
 * Shows a horizontal strip of pictures, each either a remote URL or a local file path, with a
 * delete button and a tap target on every item. The constructor copies the given paths into the
 * adapter's own pictures list. Single deletes, bulk removal and restore all change that list and
 * then refresh the whole view. Taps go to an optional ItemCheckListener as (position, true) for a
 * delete and (position, false) for the picture itself. removeAllPictures parks the current entries
 * in removedPictures so that restorePictures can put them back, and release empties and drops the
 * lists at the end.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;

public class HorizontalAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemCheckListener listener;
    /**
     * Public and mutable, so outside code that changes it must call notifyDataSetChanged itself;
     * the 9 is only an initial capacity, not a limit.
     */
    public ArrayList<String> pictures = new ArrayList<>(9);
    private boolean editable = false;
    private ArrayList<RelativeLayout> hiddenViews = new ArrayList<>();
    private ArrayList<String> removedPictures = new ArrayList<>();

    /**
     * Copies entry by entry, so later changes to picturePaths do not reach the adapter.
     */
    public HorizontalAdapter(ArrayList<String> picturePaths, Context context) {
        for (int i = 0; i < picturePaths.size(); i++) {
            pictures.add(picturePaths.get(i));
        }
        this.context = context;
    }

    public void setOnItemActionListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_load, parent, false);
        return new ItemHoder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        ItemHoder holder = (ItemHoder) baseHolder;
        // UIUtils.isUrl decides how each entry is loaded: URLs go through loadUrl, and anything
        // else is treated as a local file path and loaded from a File.
        if (UIUtils.isUrl(pictures.get(position))) {
            UIUtils.loadUrl(context, pictures.get(position), null, holder.picView, 250);
        } else {
            UIUtils.loadTakePhoto(context, null, new File(pictures.get(position)), holder.picView, 75, 134);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed before the listener runs, so the listener sees a list that
                // is already shortened; position is the index captured when this row was bound.
                pictures.remove(position);
                if (listener != null) { listener.onItemChecked(position, true); }
                notifyDataSetChanged();
            }
        });
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) { listener.onItemChecked(position, false); }
            }
        });
    }

    public void removeAllPictures() {
        // Entries are appended to removedPictures before the list is cleared, so repeated calls
        // accumulate: removing [a,b] and later [c] leaves removedPictures as [a,b,c].
        removedPictures.addAll(pictures);
        pictures.removeAll(pictures);
        notifyDataSetChanged();
    }

    public void restorePictures() {
        // Restored entries go in at index 0, ahead of anything added since: with removed [a,b] and
        // current [c], the result is [a,b,c].
        pictures.addAll(0, removedPictures);
        removedPictures.removeAll(removedPictures);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is the number of pictures minus the size of hiddenViews.
        return pictures.size() - hiddenViews.size();
    }

    /**
     * Call this last: each non-empty list is cleared and set to null, while an empty one is kept,
     * so what remains usable afterwards depends on which lists held entries.
     */
    public void release() {
        if (pictures != null && pictures.size() > 0) {
            pictures.clear();
            pictures = null;
        }
        if (hiddenViews != null && hiddenViews.size() > 0) {
            hiddenViews.clear();
            hiddenViews = null;
        }
        if (removedPictures != null && removedPictures.size() > 0) {
            removedPictures.clear();
            removedPictures = null;
        }
        UIUtils.cleanMemory(context);
    }

    public class ItemHoder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView deleteView;
        public ItemHoder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.pic_adapter_pic_load);
            deleteView = (ImageView) itemView.findViewById(R.id.pic_adapter_delete_load);
        }
    }
}
