/*
 * Backs a photo grid of at most 9 image paths, which can be URLs or local files. While fewer than
 * 9 are held, the grid shows an extra add tile in the first cell. Tapping that tile posts a
 * ProgressState on the default EventBus. A delete icon removes a path and rebinds the grid.
 * Tapping a photo opens a preview activity for a result. The same items list is shared with
 * callers through getItems and getItemList.
 */
package com.torlalix.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PictureGridAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;

    public class PictureViewHolder {
        public ImageView picture;
        public ImageView deleteButton;
        public RelativeLayout container;
        public LinearLayout addButton;

        public PictureViewHolder(View view) {
            picture = (ImageView) view.findViewById(R.id.circleImageItem_pic);
            deleteButton = (ImageView) view.findViewById(R.id.circleImageItem_delete);
            container = (RelativeLayout) view.findViewById(R.id.circleImageItem_rel);
            addButton = (LinearLayout) view.findViewById(R.id.circleImageItem_addButton);
        }
    }

    public PictureGridAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * 9 is the cap; at 9 paths the add tile is dropped.
     */
    private boolean canAddMore() {
        return items.size() < 9;
    }

    @Override
    public int getCount() {
        // Example: 4 paths gives 5 cells (the add tile plus 4 photos). 9 paths gives 9 cells with
        // no add tile.
        return canAddMore() ? items.size() + 1 : 9;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell index, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_circle_image_item, null);
            viewHolder = new PictureViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }

        // With the add tile shown, cell 0 is the tile and cell n holds path n-1. For example, cell
        // 3 shows items[2]. Without the tile, cells map one to one onto items.
        if (canAddMore()) {
            if (position == 0) {
                bindAddButton(viewHolder);
            } else {
                String path = items.get(position - 1);
                bindItemView(viewHolder, path, position - 1);
            }
        } else {
            String path = items.get(position);
            bindItemView(viewHolder, path, position);
        }

        return convertView;
    }

    private void bindItemView(PictureViewHolder holder, String path, int position) {
        // Both visibilities are set on every bind because a recycled cell may last have shown the
        // add tile.
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.container.setVisibility(View.VISIBLE);
        loadImage(holder.picture, path, position);
        bindDeleteListener(holder.deleteButton, path, position);
    }

    private void bindDeleteListener(ImageView deleteButton, final String path, final int position) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the first equal string, so of two identical paths only the earlier one
                // is removed. The grid then rebinds, and the add tile returns if the count drops
                // below 9.
                items.remove(path);
                notifyDataSetChanged();
            }
        });
    }

    private void bindAddButton(PictureViewHolder holder) {
        // The reverse of bindItemView's visibility swap, so a recycled photo cell shows only the
        // tile.
        holder.addButton.setVisibility(View.VISIBLE);
        holder.container.setVisibility(View.INVISIBLE);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the add tile hands a new ProgressState to the default EventBus through
                // post.
                EventBus.getDefault().post(new ProgressState());
            }
        });
    }

    private void loadImage(ImageView imageView, String path, final int position) {
        // Rounds all four corners with a 5dp radius converted to pixels for this screen.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(context, DensityUtils.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL);

        // URLs are loaded as a Uri and anything else as a local file path. Both use the same error
        // image, disk caching of the source and corner transform.
        if (UIUtils.isUrl(path)) {
            Uri uri = Uri.parse(path);
            Glide.with(context).load(uri).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(roundedCornersTransformation).into(imageView);
        } else {
            Glide.with(context).load(new File(path)).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(roundedCornersTransformation).into(imageView);
        }

        // The context must be an Activity or the cast throws. The items cast holds because the
        // constructor creates an ArrayList and setItems refills that same list. The preview
        // receives the whole list plus the tapped index, and its result comes back under request
        // code 99.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                intent.setCurrentItem(position);
                intent.setPhotos((ArrayList<String>) items);
                ((Activity) context).startActivityForResult(intent, 99);
            }
        });
    }

    /**
     * Returns the same live list as getItems.
     */
    public List<String> getItemList() {
        return items;
    }

    /**
     * Clears and copies into the existing list, so lists returned earlier stay the live one.
     * imgUrls itself is not kept, and a null argument throws on iteration.
     */
    public void setItems(ArrayList<String> imgUrls) {
        items.removeAll(items);

        for (String s : imgUrls) {
            items.add(s);
        }

        notifyDataSetChanged();
    }
}
