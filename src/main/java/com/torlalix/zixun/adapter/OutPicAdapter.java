/*
 * Shows a grid of photos, held as URL or file-path strings, with an optional leading take-photo
 * tile. That tile appears, and every photo shifts one slot to the right, only while there are
 * fewer paths than maxCount and mode is neither 1 nor 2. getItemCount and onBindViewHolder both
 * work out that offset, and the delete index is computed from the same rule. Delete buttons remove
 * the entry from the list in place. disableDelete stops new delete listeners from being attached,
 * and modes 1 and 2 hide the buttons. Image taps report the raw adapter position to the listener.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;

public class OutPicAdapter extends RecyclerView.Adapter {
    private ArrayList<String> paths;
    /**
     * The photo count at which the take-photo tile disappears. The default is 9.
     */
    private int maxCount = 9;
    private Context context;
    /**
     * -1 means the delete icon from the layout is kept.
     */
    public int deleteIconRes = -1;
    /**
     * 1 shows the plain take-photo icon centered. Any other value shows the alternate icon.
     */
    private int photoStyle = 1;
    /**
     * Modes 1 and 2 show photos only, with no take-photo tile and no delete buttons. Other values
     * allow both.
     */
    private int mode;
    /**
     * 0 allows delete listeners to be attached. disableDelete sets -1.
     */
    private int deleteMode = 0;
    public OutPicAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setPhotoStyle(int style) {
        this.photoStyle = style;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDeleteMode() {
        return deleteMode;
    }

    private PositionListener itemClickListener;

    public void setOnItemClickListener(PositionListener listener) {
        this.itemClickListener = listener;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_adapter, parent, false);
        return new ItemHoder(view);
    }
    public void setDeleteIcon(int iconRes) {
        this.deleteIconRes = iconRes;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ItemHoder itemHolder = (ItemHoder) holder;
        // 预览区域长宽
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 50.0f);
        int itemWid = DensityUtils.dpToPx(context, 78f);
        // Each tile is a fixed 78dp by 138dp, whatever the screen width.
        int itemHei = DensityUtils.dpToPx(context, 138f);
        if (deleteIconRes != -1) {
            // -1 keeps the layout's icon.
            itemHolder.deleteView.setImageResource(deleteIconRes);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWid, itemHei);
        itemHolder.layoutView.setLayoutParams(params);

        // The take-photo tile occupies position 0 only under the same condition that makes
        // getItemCount add one slot.
        if (position == 0 && paths.size() < maxCount && mode != 2 && mode != 1) {
            itemHolder.deleteView.setVisibility(View.GONE);
            if (photoStyle != 1) {
                itemHolder.imageView.setImageResource(R.drawable.yantakephoto);
            } else {
                itemHolder.imageView.setImageResource(R.drawable.takephoto);
                itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
        } else {
            if (paths.size() < maxCount && mode != 2 && mode != 1) {
                // When the tile is present, adapter position 2 shows paths.get(1).
                if (UIUtils.isUrl(paths.get(position - 1))) {
                    // 网络
                    UIUtils.loadUrlCached(paths.get(position - 1), itemHolder.imageView, 250);
                } else if (paths.get(position - 1).startsWith("http")) {
                    Uri uri = Uri.parse(paths.get(position - 1));
                    Glide.with(context).load(uri).error(R.mipmap.default_error).crossFade().into(itemHolder.imageView);
                } else {
                    // 本地
                    UIUtils.loadUrl(context, null, new File(paths.get(position - 1)), itemHolder.imageView, 250);
                }
            } else {
                if (UIUtils.isUrl(paths.get(position))) {
                    // 网络
                    UIUtils.loadUrlCached(paths.get(position), itemHolder.imageView, 250);
                } else {
                    // 本地
                    UIUtils.loadUrl(context, null, new File(paths.get(position)), itemHolder.imageView, 250);
                }
            }
            // The scale type is reset here because a recycled take-photo tile may still be set to
            // CENTER.
            itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemHolder.deleteView.setVisibility(View.VISIBLE);
        }

        final int clickPosition = position;
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null) {
                    // The listener gets the adapter position, not the paths index. With the
                    // take-photo tile shown, 0 means that tile and n means paths.get(n - 1).
                    itemClickListener.onPositionSelected(clickPosition);
                }
            }
        });
        // This uses the same offset as the image lookup. On the take-photo tile it gives -1, but
        // that tile's delete button is hidden.
        int pos = paths.size() < maxCount ? position - 1 : position;
        if (deleteMode != -1) {
            final int deletePosition = pos;
            itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes only the entry at deletePosition.
                    paths.remove(deletePosition);
                    notifyDataSetChanged();
                    // This blocks a second tap before the rebind. The next bind's
                    // setOnClickListener makes the view clickable again.
                    itemHolder.deleteView.setClickable(false);
                }
            });
        }

        if (mode == 1 || mode == 2) {
            // This runs last, so it overrides the VISIBLE set for photo tiles above.
            itemHolder.deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */

    @Override
    public int getItemCount() {
        // For example, with maxCount 9, three paths and mode 0, the count is 4: the take-photo
        // tile plus three photos. At nine paths, or in mode 1 or 2, the count equals the number of
        // paths.
        return (mode != 2 && mode != 1) && (paths.size() < maxCount) ? paths.size() + 1 : paths.size();
    }

    public class ItemHoder extends RecyclerView.ViewHolder {

        public ItemHoder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pic_adapter_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.pic_adapter_delete);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.pic_adapter_rel);
        }
        public ImageView imageView;
        public ImageView deleteView;
        public RelativeLayout layoutView;
    }

    public void disableDelete() {
        // This only affects binds after the call. Holders that were already bound keep their
        // delete listeners.
        deleteMode = -1;
    }

    public void release() {
        // An empty list is left in place. A non-empty one is cleared in place, which also empties
        // the caller's list since it is the same object, and the reference is then dropped.
        if (paths != null && paths.size() > 0) {
            paths.clear();
            paths = null;
        }
        UIUtils.cleanMemory(context);
    }
}
