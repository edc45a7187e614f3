/*
 * Shows a grid of picked images, held as path or URL strings, with rounded corners. Each tile has
 * a delete button, and tapping an image opens a full-screen preview. addPaths, removePath and
 * clearPaths change the list and then call refreshState, which tells the optional limit listener
 * whether 100 images have been reached and redraws the grid. Positions can be shifted by an
 * optional header and footer view. getItemViewType, getItemCount and onBindViewHolder apply that
 * same offset, so changes to one must be made in all three.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 说明：图片适配器
 */
public class MaterialImageAdapter extends RecyclerView.Adapter {

    /**
     * Image locations in display order, each either a URL or a local file path. The 100 only
     * presizes the list; the count of 100 that matters is checked in refreshState.
     */
    private List<String> paths = new ArrayList<>(100);
    private List<View> itemViews = new ArrayList<>(100);

    /**
     * When false, bindDeleteButton hides every delete button on the next bind. Only
     * disableAddButton sets it.
     */
    private boolean addEnabled = true;

    // 头部视图
    private View headerView;
    // 尾部视图
    private View footerView;
    private Context context;

    /**
     * The context is used for inflating views and for Glide. It must also be an Activity, because
     * the image click casts it to start the preview.
     */
    public MaterialImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * 当添加按钮添加到矩阵时回调
     */
    public void onAddButtonShown(View newView) {
    }

    /**
     * Dropping the header shifts every image back to its plain list index, so the whole grid is
     * redrawn.
     */
    private void removeHeader() {
        headerView = null;
        notifyDataSetChanged();
    }

    /**
     * 禁用添加按钮
     */
    public void disableAddButton() {
        this.addEnabled = false;
        notifyDataSetChanged();
    }

    /**
     * 为矩阵添加添加按钮视图
     */
    public void addAddButton() {

        // hasAddButton returns false in this class, so every call inflates a new button unless a
        // subclass overrides that check.
        if (hasAddButton()) {
            return;
        }

        // The button is inflated without a parent, so it gets explicit 80dp by 80dp RecyclerView
        // layout params, ready for whatever list it is added to.
        View addButton = View.inflate(context, R.layout.view_add_material_button, null);
        RecyclerView.LayoutParams layoutpParams = new RecyclerView.LayoutParams(DensityUtils.dpToPx(context, 80.0f), DensityUtils.dpToPx(context, 80.0f));
        addButton.setLayoutParams(layoutpParams);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click passes a new ProgressState to post on the default EventBus.
                EventBus.getDefault().post(new ProgressState());
            }
        });
        // The button is only passed to the hook. This class does not attach it anywhere, so
        // placing it is up to an override of onAddButtonShown.
        onAddButtonShown(addButton);
    }

    public List<String> getPaths() {
        return paths;
    }

    public void removePath(String path) {
        paths.remove(path);
        refreshState();
    }

    public void clearPaths() {
        // Removing all of the list's own elements empties it, just as clear() would.
        paths.removeAll(paths);
        refreshState();
    }

    /**
     * Entries are appended in order with no duplicate check and no cap, so the list can grow past
     * 100. refreshState only reports that to the listener.
     */
    public void addPaths(List<String> paths) {
        for (String p : paths) {
            this.paths.add(p);
        }
        refreshState();
    }

    /**
     * 刷新适配器状态
     */
    public void refreshState() {
        // At 100 or more images the header is removed. Below that, addAddButton runs whenever no
        // header is set.
        if (this.paths.size() >= 100) {
            removeHeader();
        } else {
            if (!hasHeader()) {
                addAddButton();
            }
        }
        if (limitListener != null) {
            // The listener is told on every refresh, not only when the state flips. It gets true
            // for any size of 100 or more.
            limitListener.onLimitChanged(this.paths.size() >= 100);
        }
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasAddButton() {
        return false;
    }

    /**
     * 矩阵项自定义视图
     */
    public class ItemHoder extends RecyclerView.ViewHolder {

        /**
         * Header and footer holders wrap one shared view each.
         */
        public ItemHoder(View itemView) {
            super(itemView);
            // For the header view the lookups are skipped, so its three fields stay null.
            if (itemView == headerView) {
                return;
            }
            picView = (ImageView) itemView.findViewById(R.id.materialItem_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.materialItem_delete);
            relView = (RelativeLayout) itemView.findViewById(R.id.materialItem_rel);
        }
        public RelativeLayout relView;
        public ImageView picView;
        public ImageView deleteView;
    }


    /**
     * 0 头部，1 尾部，2 图片项
     */
    @Override
    public int getItemViewType(int position) {
        // Example with three paths: with no header and a footer, position 3 is the footer (type 1)
        // and positions 0 to 2 are images (type 2). With a header, position 0 is type 0 and the
        // footer moves to position 4.
        if (headerView == null) {
            return footerView != null && position == paths.size() ? 1 : 2;
        }
        return position == 0 ? 0 : (footerView != null && position == paths.size() + 1 ? 1 : 2);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (headerView != null && viewType == 0) {
            return new ItemHoder(headerView);
        }

        if (footerView != null && viewType == 1) {
            return new ItemHoder(footerView);
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_material_recycler_item, parent, false);
        // Each inflated image tile is also recorded in itemViews, which keeps growing as new
        // holders are created.
        itemViews.add(contentView);
        return new ItemHoder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header and footer rows have no image or delete views to fill.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
            return ;
        }
        ItemHoder itemHoder = (ItemHoder) holder;
        // With a header, adapter position 1 maps to paths index 0.
        int pos = hasHeader() == true ? position -1 : position;
        bindDeleteButton(itemHoder.deleteView, pos);
        loadImage(itemHoder.picView, pos);
    }

    /**
     * 加载图片
     */
    private void loadImage(final ImageView imageView, final int position) {

        String path = this.paths.get(position);
        // The rounded-corner transform uses a 5dp radius, no margin, and all four corners.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, DensityUtils.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        if (UIUtils.isUrl(path)) {
            // 网络图片
            Uri uri = Uri.parse(path);
            // DiskCacheStrategy.SOURCE makes Glide keep the original downloaded data on disk, not
            // the resized result.
            Glide.with(context).load(uri).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(transformation).into(imageView);
        } else {
            // 本地图片
            Glide.with(context).load(new File(path)).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(transformation).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPreviewIntent photoPreviewIntent = new PhotoPreviewIntent(MaterialImageAdapter.this.context);
                // The preview opens at the same index as in paths. This position is the
                // header-adjusted one from onBindViewHolder.
                photoPreviewIntent.setCurrentItem(position);
                // The cast holds because the field starts as an ArrayList and is only ever changed
                // in place.
                photoPreviewIntent.setPhotos((ArrayList<String>) paths);
                (((Activity) MaterialImageAdapter.this.context)).startActivityForResult(photoPreviewIntent, 99);
            }
        });
    }

    /**
     * 绑定删除按钮
     */
    private void bindDeleteButton(ImageView deleteBtn, final int position) {

        if (!addEnabled) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time. The path is removed by value, so if
                    // the same string appears twice, the first occurrence goes.
                    removePath(paths.get(position));
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */

    @Override
    public int getItemCount() {
        // Images plus one for each of the header and footer that is set. For example, 3 paths with
        // both set gives 5.
        return headerView == null ? (footerView == null ? paths.size() : paths.size() + 1) : (footerView == null ? paths.size() + 1 : paths.size() + 2) ;
    }


    private OnLimitChangeListener limitListener;

    /**
     * 设置最大选中张数监听
     * @param listener 事件监听器
     */
    public void setOnLimitChangeListener(OnLimitChangeListener listener) {
        this.limitListener = listener;
    }

    /**
     * 选图张数变化事件监听
     */
    public interface OnLimitChangeListener {
        void onLimitChanged(boolean limitReached);
    }


}
