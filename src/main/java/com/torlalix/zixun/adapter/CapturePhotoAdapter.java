/*
 * Shows a list of photo paths, each with a delete icon. The constructor copies the given paths
 * into the adapter's own list, so later changes to the caller's list are not reflected. Paths that
 * UIUtils.isUrl accepts are loaded as remote images, and the rest are loaded as local files.
 * Deleting removes the path, calls the listener with true and rebinds everything. Tapping a photo
 * calls the listener with false.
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
import java.util.List;

public class CapturePhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Public and owned by the adapter. addPhoto and the delete icon are the shown paths that
     * change it, and both notify afterwards.
     */
    public List<String> photoPaths = new ArrayList<>();
    private boolean editable = false;
    private ItemCheckListener listener;

    public class ItemHoder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView deleteView;

        public ItemHoder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.pic_adapter_pic_load);
            deleteView = (ImageView) itemView.findViewById(R.id.pic_adapter_delete_load);
        }

    }


    private List<RelativeLayout> extraViews = new ArrayList<>();
    private List<String> extraPaths = new ArrayList<>();

    public void addPhoto(String path) {
        photoPaths.add(path);
        notifyDataSetChanged();
    }

    /**
     * Returns the list size, falling back to 0 if the size call throws.
     */
    public int getPhotoCount() {

        int size = 0;

        try {
            size = photoPaths.size();
        } catch (Exception e) {
        }

        return size;
    }

    public CapturePhotoAdapter(List<String> photos, Context context) {
        this.context = context;
        // Copies entry by entry into a new list. photos must not be null.
        for (int i = 0; i < photos.size(); i++) {
            photoPaths.add(photos.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_load, parent, false);

        return new ItemHoder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ItemHoder hoder = (ItemHoder) holder;

        // The URL check picks the loader: remote paths go to loadUrl and local paths are wrapped
        // in a File.
        if (UIUtils.isUrl(photoPaths.get(position))) {

            UIUtils.loadUrl(context, photoPaths.get(position), null,
                    hoder.photoView, 250);
        } else {

            UIUtils.loadTakePhoto(context, null, new File((photoPaths.get(position))),
                    hoder.photoView, 75, 134);
        }

        hoder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is captured when the row is bound. The full notifyDataSetChanged
                // rebinds every row so the captured positions match the shortened list. For
                // example, after removing index 1 of 3, the old index 2 is rebound as 1.
                photoPaths.remove(position);

                // The listener is optional. true signals a deletion at that index, false (below) a
                // tap on the photo.
                if (listener != null)
                    listener.onItemChecked(position, true);
                notifyDataSetChanged();
            }
        });


        hoder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onItemChecked(position, false);

            }
        });
    }


    @Override
    public int getItemCount() {
        // The count is the path count minus extraViews.size(). While extraViews is empty, as it
        // starts, every path gets a row.
        return photoPaths.size() - extraViews.size();
    }


}
