/*
 * Shows photos, each either a URL or a local file path, and lets the user delete or tap each one.
 * Both actions go to the ItemCheckListener: deletion with the flag true, a plain tap with false.
 * The adapter works on its own copy of the constructor's list, so getPhotos, addPhoto and
 * deletions all act on that copy. releaseResources may set the lists to null, after which
 * getItemCount reports 0.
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

/**
 * SquareCapturePhotoAdapter
 */
public class SquareCapturePhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    public List<String> photos = new ArrayList<>();
    public List<String> getPhotos() {
        return photos;
    }

    private boolean selectable = false;
    private List<RelativeLayout> headerViews = new ArrayList<>();
    private List<String> pendingPhotos = new ArrayList<>();

    private ItemCheckListener actionListener;
    public void setActionListener(ItemCheckListener actionListener){this.actionListener = actionListener;}

    /**
     * index must lie between 0 and the current size inclusive. The whole list is rebound because
     * every row's click handlers hold their bound position.
     */
    public void addPhoto(int index, String photo) {
        this.photos.add(index, photo);
        notifyDataSetChanged();
    }

    public int getPhotoCount() {
        // The catch covers photos having been set to null by releaseResources; 0 is returned then.
        try {
            return this.photos.size();
        } catch (Exception e) {
        }
        return 0;
    }

    public class ItemHoder extends RecyclerView.ViewHolder {
        ImageView picImage,deleteView;

        public ItemHoder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.pic_adapter_pic_load);
            deleteView = (ImageView)itemView.findViewById(R.id.pic_adapter_delete_load);
        }
    }

    public SquareCapturePhotoAdapter(List<String> photos,Context context) {
        // Copies the caller's entries one by one, so later changes to the caller's list do not
        // reach this adapter.
        for (int i = 0; i < photos.size(); i++) {
            this.photos.add(photos.get(i));
        }
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_load, parent, false);
        return new ItemHoder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHoder itemHolder = (ItemHoder) holder;
        // URLs go through UIUtils.loadUrl; anything else is treated as a file path and loaded with
        // UIUtils.loadTakePhoto.
        if (UIUtils.isUrl(photos.get(position))){
            UIUtils.loadUrl(context,photos.get(position),null,itemHolder.picImage,250);
        }else {
            UIUtils.loadTakePhoto(context,null,new File(photos.get(position)),itemHolder.picImage,75,134);
        }
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the bound position, then rebinds every row so that the
                // other rows' listeners pick up their shifted positions.
                photos.remove(position);
                if(actionListener != null)actionListener.onItemChecked(position,true);
                notifyDataSetChanged();
            }
        });

        itemHolder.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null)actionListener.onItemChecked(position,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (photos != null && headerViews != null) {
            // headerViews is never filled in this class, so the count equals photos.size().
            return photos.size() - headerViews.size();
        }
        return 0;
    }

    public void releaseResources() {
        // Each list is cleared and nulled only if it holds entries; an empty list is left in
        // place.
        if (photos != null && photos.size() > 0) {
            photos.clear();
            photos = null;
        }
        if (headerViews != null && headerViews.size() > 0) {
            headerViews.clear();
            headerViews = null;
        }
        if (pendingPhotos != null && pendingPhotos.size() > 0) {
            pendingPhotos.clear();
            pendingPhotos = null;
        }
        UIUtils.cleanMemory(context);
    }
}
