/*
 * Manages the photos of one MiaoMu as a list of images, reorderable through moveItem, with an
 * optional header holding an add button. Every change to imagePaths goes through refreshButtons,
 * which drops the header at five or more images and restores it below five unless the tree is
 * locked (status 1 or 2). With a header, adapter positions shift by one: position 0 is the header
 * and image i sits at position i + 1. Tapping an image opens PhotoPreviewIntent for a result;
 * tapping the add button posts a ProgressState event.
 */
package com.torlalix.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import org.greenrobot.eventbus.EventBus;

/**
 * TreeImageAdapter
 */
public class TreeImageAdapter extends RecyclerView.Adapter {

    private List<String> imagePaths;

    private MiaoMu tree;
    private Context context;
    private List<View> createdViews;
    private View headerView, footerView;

    public View getHeaderView() { return headerView; }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Only announces an insertion at position 0; when called through refreshButtons, the whole
        // list is rebound afterwards anyway.
        notifyItemInserted(0);
    }

    private void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    /**
     * The add button is shown only while the tree is not locked (status 1 or 2). Tapping it passes
     * a new ProgressState to EventBus.getDefault().post.
     */
    public void addAddButton() {
        if(!isTreeLocked()){
            View rootView = View.inflate(context, R.layout.view_add_tree_button, null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ProgressState());
                }
            });
            setHeaderView(rootView);
        }
    }

    public TreeImageAdapter(MiaoMu tree, Context context) {
        // A capacity of 5 matches the five-image threshold in refreshButtons.
        this.imagePaths = new ArrayList<>(5);
        this.tree = tree;
        this.createdViews = new ArrayList<>(5);
        this.context = context;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public boolean isImageListEmpty() {
        return imagePaths.isEmpty();
    }

    public void removeImage(String image) {
        // Removes the first entry equal to image, so with duplicate paths only one is dropped.
        imagePaths.remove(image);
        refreshButtons();
    }

    public void clearImages() {
        // removeAll given the list itself empties it.
        imagePaths.removeAll(imagePaths);
        refreshButtons();
    }

    public void addImages(List<String> images) {
        // No cap is applied here; if the total reaches five, refreshButtons removes the add
        // button.
        for (String s : images) {
            imagePaths.add(s);
        }
        refreshButtons();
    }

    public void refreshButtons() {
        // Going from 4 to 5 images removes the header; going from 5 back to 4 re-adds it through
        // addAddButton, which does nothing while the tree is locked.
        if (imagePaths.size() >= 5) {
            removeHeaderView();
        } else if (!hasHeader()) {
            addAddButton();
        }

        notifyDataSetChanged();
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            // Without a header, the footer would sit right after the last image, at index
            // imagePaths.size().
            if (footerView == null || position != imagePaths.size()) {
                return TYPE_NORMAL;
            } else {
                return TYPE_FOOTER;
            }
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (footerView == null || position != imagePaths.size() + 1) {
                return TYPE_NORMAL;
            } else {
                return TYPE_FOOTER;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHoder hoder;
        // The header and footer rows reuse their single stored views instead of inflating new
        // ones.
        if (headerView != null && viewType == TYPE_HEADER) {
            hoder = new ItemHoder(headerView);
        } else if (footerView != null && viewType == TYPE_FOOTER) {
            hoder = new ItemHoder(footerView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_tree_recycler_item, parent, false);
            createdViews.add(view);
            hoder = new ItemHoder(view);
        }
        return hoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header keeps the click handler set in addAddButton, so nothing is bound for it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        ItemHoder itemHolder = (ItemHoder) holder;

        if (hasHeader()) {
            // Converts the adapter position to an index into imagePaths; with a header, position 1
            // becomes image 0.
            position--;
        }

        bindDelete(itemHolder.deleteView, position);
        bindImage(itemHolder.picView, itemHolder.coverView, position);
    }

    private void bindImage(ImageView picView, TextView textView, final int position) {
        String path = imagePaths.get(position);

        RoundedCornersTransformation transformation;
        // The first image gets only its top corners rounded by 5 dp and shows the cover label. The
        // others get all corners rounded and hide the label while keeping its space.
        if (position == 0) {
            transformation = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP);
            textView.setVisibility(View.VISIBLE);
        } else {
            transformation = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL);
            textView.setVisibility(View.INVISIBLE);
        }

        // URLs are loaded as a Uri and anything else as a local File. Both show default_error on
        // failure and cache the source data on disk.
        if(UIUtils.isUrl(path)){
            Uri uri = Uri.parse(path);

            Glide.with(context)
                    .load(uri)
                    .error(R.mipmap.default_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(transformation)
                    .into(picView);

        }else {
            Glide.with(context)
                    .load(new File(path))
                    .error(R.mipmap.default_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(transformation)
                    .into(picView);
        }

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                // context must be an Activity. The preview starts with request code 99 and
                // receives the current list, which is an ArrayList because the constructor creates
                // one.
                intent.setCurrentItem(position);
                intent.setPhotos((ArrayList) imagePaths);
                ((Activity) context).startActivityForResult(intent, 99);
            }
        });
    }

    private void bindDelete(ImageView deleteView, final int position) {
        // This is the same condition as isTreeLocked: a locked tree shows no delete button.
        if (tree.status == 1 || tree.status == 2) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the image index captured at bind time; the full rebind that follows
                // refreshes every row's captured index.
                removeImage(imagePaths.get(position));
                notifyDataSetChanged();
            }
        });
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean isTreeLocked() {
        return tree.status == 2 || tree.status == 1;
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            if (footerView == null) {
                return imagePaths.size();
            } else {
                return imagePaths.size() + 1;
            }
        } else {
            if (footerView == null) {
                return imagePaths.size() + 1;
            } else {
                return imagePaths.size() + 2;
            }
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (hasHeader()) {
            // The arguments are adapter positions, shifted down by one when there is a header, so
            // neither may be 0 then. Collections.swap exchanges two entries, which equals a move
            // only for adjacent positions; swapping 1 and 3 also puts the old item at 3 into 1.
            Collections.swap(imagePaths, fromPosition - 1, toPosition - 1);
        } else {
            Collections.swap(imagePaths, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onPositionChanged(int newPosition) {
    }

    public class ItemHoder extends RecyclerView.ViewHolder {
        public ImageView picView, deleteView;
        public RelativeLayout container;
        public TextView coverView;

        public ItemHoder(View itemView) {
            super(itemView);
            // The header row has none of these child views, so its fields stay null;
            // onBindViewHolder returns before using them.
            if(itemView == headerView)return;
            picView = (ImageView) itemView.findViewById(R.id.treeItem_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.treeItem_delete);
            container = (RelativeLayout) itemView.findViewById(R.id.treeItem_rel);
            coverView = (TextView) itemView.findViewById(R.id.treeItem_cover);
        }
    }

}
