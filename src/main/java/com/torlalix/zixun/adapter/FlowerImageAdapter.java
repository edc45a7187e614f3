/*
 * Edits a list of image paths for a Flower in a RecyclerView. An optional header, the add button,
 * sits at position 0 and an optional footer follows the images. getItemViewType marks them 0 and 1
 * and the images 2, and onCreateViewHolder wraps the stored views for 0 and 1. After every add,
 * remove or clear, refreshState drops the add button at five or more paths and restores it below
 * five. The first image is shown as the cover. Tapping an image opens a preview with request code
 * 99, and moveItem swaps paths while accounting for the header.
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
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FlowerImageAdapter extends RecyclerView.Adapter {


    public void setHeaderView(View header) {
        headerView = header;
        // The header always takes position 0, hence the insert notification at index 0.
        notifyItemInserted(0);
    }

    private void removeHeaderView() {

        headerView = null;
        notifyDataSetChanged();
    }


    public void addAddButton() {

        // Inflates a new button view on each call, without a parent.
        View addButton = View.inflate(context, R.layout.view_add_tree_button, null);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only posts a ProgressState event on the default EventBus.
                EventBus.getDefault().post(new ProgressState());
            }
        });

        setHeaderView(addButton);

    }


    private View headerView;
    private View footerView;
    private Flower flower;
    private Context context;

    private List<String> imagePaths;
    /**
     * Receives every image row view inflated in onCreateViewHolder.
     */
    private List<View> itemViews;

    public class ItemHoder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView deleteView;
        public RelativeLayout itemLayout;
        public TextView coverView;

        public ItemHoder(View itemView) {
            super(itemView);
            // The header holder skips the lookups, so its fields stay null. onBindViewHolder
            // returns early for it.
            if (itemView == headerView) {
                return;
            }
            imageView = (ImageView) itemView.findViewById(R.id.treeItem_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.treeItem_delete);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.treeItem_rel);
            coverView= (TextView) itemView.findViewById(R.id.treeItem_cover);

        }


    }

    public FlowerImageAdapter(Flower mflower, Context context) {

        flower = mflower;

        // Five is only the initial capacity; the list itself can grow past five.
        imagePaths = new ArrayList<String>(5);

        itemViews = new ArrayList<View>(5);

        this.context = context;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public boolean isEmpty() {
        return imagePaths.isEmpty();
    }

    public void removeImage(String path) {

        // Removes the first matching path only, so one of two duplicate paths stays.
        imagePaths.remove(path);

        refreshState();
    }

    public void clearImages() {

        // Removing the list's own contents leaves it empty.
        imagePaths.removeAll(imagePaths);
        refreshState();
    }

    public void addImages(List<String> localPaths) {

        // Adds every path without a cap. For example, 4 existing plus 3 new gives 7 paths, and
        // refreshState then only hides the add button.
        for (String path : localPaths) {

            imagePaths.add(path);

        }

        refreshState();
    }


    // The add button is only shown while fewer than 5 images are selected
    public void refreshState() {


        // At five or more paths the header is dropped. Going back under five inflates a fresh add
        // button, because the old one is not kept.
        if (imagePaths.size() >= 5) {
            removeHeaderView();
        } else if (hasHeaderView() == false) {

            // addAddButton notifies an insert at 0 through setHeaderView before the full refresh
            // below.
            addAddButton();
        }

        notifyDataSetChanged();
    }


    public void onItemRemoved(int position) {
    }

    @Override
    public int getItemViewType(int position) {

        // Image rows default to type 2. Without a header or footer, every row is type 2.
        int itemViewType = 2;

        if (headerView == null) {

            if (footerView == null)
                return 2;

            // With no header, the footer sits right after the images. For example, 3 images put
            // the footer at position 3.
            if (position == imagePaths.size()) {
                itemViewType = 1;
            }

        } else {

            if (position == 0) {
                itemViewType = 0;
            } else if (footerView != null) {

                // With a header, the footer shifts by one. For example, 3 images put the footer at
                // position 4.
                if (position == imagePaths.size() + 1) {
                    itemViewType = 1;
                }
            }
        }
        return itemViewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        // Header and footer holders reuse the single stored view rather than inflating a new one.
        if (headerView != null && viewType == 0) {
            return new ItemHoder(headerView);
        }

        if (footerView != null && viewType == 1) {
            return new ItemHoder(footerView);
        }

        view = LayoutInflater.from(context).inflate(R.layout.layout_tree_recycler_item, parent, false);

        itemViews.add(view);

        return new ItemHoder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header and footer rows have nothing to bind.
        if (getItemViewType(position) == 0) {
            return;
        }

        if (getItemViewType(position) == 1) {
            return;
        }

        ItemHoder hoder = (ItemHoder) holder;

        int imageIndex;

        if (hasHeaderView()) {
            // Converts the adapter position to a list index. With a header, position 1 binds image
            // 0.
            imageIndex = position - 1;
        } else {
            imageIndex = position;
        }

        bindDeleteButton(hoder.deleteView, imageIndex);

        bindImage(hoder.imageView, hoder.coverView, imageIndex);
    }

    private void bindImage(ImageView imageView, TextView textView, final int position) {

        String path = imagePaths.get(position);

        RoundedCornersTransformation transformation;

        // position here is the image index. Image 0 is the cover, with only the top corners
        // rounded and the cover label visible. The other images round all corners and hide the
        // label, which keeps its space.
        if (position == 0) {

            transformation = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP);

            textView.setVisibility(View.VISIBLE);

        } else {

            transformation = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL);

            textView.setVisibility(View.INVISIBLE);
        }


        // URL paths are parsed into a Uri and the rest are loaded as local files. Both show
        // default_error on failure and cache the source image on disk.
        if (UIUtils.isUrl(path)) {

            Uri uri = Uri.parse(path);
            Glide.with(context).load(uri)
                    .error(R.mipmap.default_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(transformation)
                    .into(imageView);

        } else {

            Glide.with(context)
                    .load(new File(path))
                    .error(R.mipmap.default_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(transformation)
                    .into(imageView);

        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preview opens at the tapped image with the whole path list. The cast works
                // because imagePaths is created as an ArrayList, and context must be an Activity
                // to start it with request code 99.
                PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                intent.setCurrentItem(position);
                intent.setPhotos((ArrayList<String>) imagePaths);
                ((Activity) context).startActivityForResult(intent, 99);
            }
        });

    }

    private void bindDeleteButton(ImageView deleteButton, final int position) {

        // Every image row shows its delete button.
        deleteButton.setVisibility(View.VISIBLE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the index captured at bind. removeImage already runs refreshState, which
                // notifies, before this second notification.
                removeImage(imagePaths.get(position));
                notifyDataSetChanged();
            }
        });
    }


    public boolean hasHeaderView() {
        return headerView != null;
    }

    @Override
    public int getItemCount() {
        // Counts the images plus one row each for a present header and footer. For example, 3
        // images with only a header give 4 rows.
        return headerView == null ? (footerView == null ? imagePaths.size() : imagePaths.size() + 1) : (footerView == null ? imagePaths.size() + 1 : imagePaths.size() + 2);
    }


    public void moveItem(int fromPosition, int toPosition) {

        if (hasHeaderView()) {

            // Adapter positions are shifted down by one to list indices when a header exists. For
            // example, moving 1 to 3 swaps images 0 and 2, exchanging the two entries rather than
            // shifting those between them.
            Collections.swap(imagePaths, fromPosition - 1, toPosition - 1);
        } else {

            Collections.swap(imagePaths, fromPosition, toPosition);
        }

        notifyItemMoved(fromPosition, toPosition);

    }

}
