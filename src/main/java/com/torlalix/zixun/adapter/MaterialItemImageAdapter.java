/*
 * Shows a grid of material images, each row with a rounded thumbnail, an editable remark and an
 * optional delete button, and keeps the list capped at 100 entries. Callers add entries through
 * addUrls or addItems and remove them through removeItem or the delete button. Each of these paths
 * ends in refreshState, which decides whether to build the add button, tells the
 * OnCountChangeListener whether the cap is reached, and redraws the list. Adapter positions shift
 * by one while a header view is set, so getItemViewType, getItemCount and onBindViewHolder must
 * agree on that offset. Tapping a thumbnail opens a photo preview of every image URL, and tapping
 * the add button posts an AddMaterialEvent on the default EventBus.
 */
package com.torlalix.zixun.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.sunysan.event.AddMaterialEvent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MaterialItemImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private View headerView, footerView;
    /**
     * Backing list in display order; its initial capacity matches the 100-item cap checked in
     * refreshState.
     */
    private List<MaterialGroup.ItemImage> items = new ArrayList<>(100);
    /**
     * Each image row inflated in onCreateViewHolder is appended here; header and footer views are
     * not.
     */
    private List<View> itemViews = new ArrayList<>(100);
    /**
     * When false, bindDeleteButton hides the delete icon and attaches no click handler.
     */
    private boolean deletable = true;
    /**
     * Receives the cap state after every refreshState; while it is null, nothing is notified.
     */
    private OnCountChangeListener listener;

    public MaterialItemImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Hook that receives the add button built by showAddButton; the body in this class does
     * nothing with it.
     */
    public void onAddButtonAttached(View headerView) {
    }

    /**
     * Clearing headerView drops the leading slot, so every position then maps straight to an index
     * in items.
     */
    private void removeHeader() {
        headerView = null;
        notifyDataSetChanged();
    }

    public void showAddButton() {
        // hasAddButton here always returns false, so this guard never stops the inflation.
        if (hasAddButton()) return;
        // A new button is built on each call, sized 80 by 80 dp converted to pixels.
        View addButton = View.inflate(context, R.layout.view_add_material_button, null);
        addButton.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtils.dip2px(context, 80.0F),
                DensityUtils.dip2px(context, 80.0F)));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only posts the event; this adapter adds no images here.
                EventBus.getDefault().post(new AddMaterialEvent());
            }
        });
        onAddButtonAttached(addButton);
    }

    public List<MaterialGroup.ItemImage> getItems() {
        return items;
    }

    /**
     * Removes the first entry equal to item, then refreshState re-checks the cap and redraws, so
     * the add button can come back once the count drops below 100.
     */
    public void removeItem(MaterialGroup.ItemImage item) {
        items.remove(item);
        refreshState();
    }

    /**
     * Wraps each string in a new ItemImage unless an existing entry already equals it, appending
     * in the given order; nothing here checks the 100 limit, which refreshState only reports
     * afterwards.
     */
    public void addUrls(ArrayList<String> imgList) {
        for (String url : imgList) {
            boolean isExist = false;
            for (MaterialGroup.ItemImage itemImage : items)
                if (itemImage.equals(url)) isExist = true;
            if (!isExist) {
                MaterialGroup.ItemImage item = new MaterialGroup.ItemImage(url);
                items.add(item);
            }
        }
        refreshState();
    }

    /**
     * Appends every item as given, with no duplicate or cap check, then refreshes once for the
     * whole batch.
     */
    public void addItems(List<MaterialGroup.ItemImage> imgList) {
        for (MaterialGroup.ItemImage item : imgList) {
            items.add(item);
        }
        refreshState();
    }

    /**
     * At 100 or more items the header is dropped and the listener gets true; below that, a missing
     * header leads to showAddButton. Example: going from 99 to 100 items removes the header and
     * passes true, and removing one again passes false and calls showAddButton.
     */
    public void refreshState() {
        if (items.size() >= 100) {
            removeHeader();
        } else if (!hasHeader()) {
            showAddButton();
        }
        if (listener != null) listener.onCountChanged(items.size() >= 100);
        notifyDataSetChanged();
    }

    /**
     * Type 0 is the header, 1 the footer and 2 an image row. Example with 3 items, a header and a
     * footer: position 0 is type 0, positions 1 to 3 are type 2 and position 4 is type 1; without
     * the header, the footer sits at position 3.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 2;
        if (headerView == null) {
            if (footerView != null && (position == items.size())) viewType = 1;
        } else {
            if ((position) == 0) viewType = 0;
            if (footerView != null && (position == items.size() + 1)) viewType = 1;
        }
        return viewType;
    }

    /**
     * Header and footer types reuse the one stored view instead of inflating; a type 0 or 1 that
     * arrives while that view is null falls through to a normal image row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder htolder = null;
        if (headerView != null && viewType == 0) {
            htolder = new ItemHoder(headerView);
        } else if (footerView != null && viewType == 1) {
            htolder = new ItemHoder(footerView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_material_item_image_recycler_item, parent, false);
            itemViews.add(view);
            htolder = new ItemHoder(view);
        }
        return htolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and footer slots carry no item data, so binding stops before the cast and the
        // index lookup.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) return;

        ItemHoder viewHolder = (ItemHoder) holder;
        // Removes the header offset from the adapter position, e.g. position 3 with a header reads
        // items.get(2).
        int newpos = hasHeader() ? position - 1 : position;
        MaterialGroup.ItemImage item = items.get(newpos);
        bindDeleteButton(viewHolder.deleteButton, item);
        bindRemark(viewHolder.remarkText, item);
        // newpos is captured for the preview click, so it stays the index from bind time until the
        // row is bound again.
        bindImage(viewHolder.pic, item, newpos);
    }

    /**
     * Shows the current remark and, on tap, opens a one-line dialog prefilled with it; confirming
     * non-empty text stores it on the item and redraws, while empty text keeps the old remark, and
     * both buttons hide the keyboard.
     */
    private void bindRemark(final TextView remarkText, final MaterialGroup.ItemImage item) {
        remarkText.setText(item.getRemark());

        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText editText = new EditText(context);
                editText.setText(item.getRemark());
                editText.setEllipsize(TextUtils.TruncateAt.END);
                editText.setMaxLines(1);
                new AlertDialog.Builder(context).setTitle("输入备注").setView(editText).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String s = editText.getText().toString();
                                if (!s.equals("")) {
                                    item.setRemark(s);
                                    refreshState();
                                }
                                hideKeyboard(editText);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard(editText);
                    }
                }).show();
                // Runs 200 ms after show() so the dialog's field is on screen before it takes
                // focus and the keyboard is toggled.
                editText.postDelayed(new Runnable() {
                    public void run() {
                        showKeyboard(editText);
                    }
                }, 200);
            }
        });
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Focus is requested first so the keyboard toggled afterwards attaches to this field.
     */
    public void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void bindImage(ImageView pic, final MaterialGroup.ItemImage item, final int position) {
        final String url = item.getUrl();
        // Rounds all four corners with a 5 dp radius converted to pixels and no margin.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(context, DensityUtils.dip2px(context, 5.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        // Strings that UIUtils.isUrl accepts load as a URI and anything else as a local file path;
        // both fall back to default_error and cache the source data on disk.
        if (UIUtils.isUrl(url)) {
            Uri imgUri = Uri.parse(url);
            Glide.with(context).load(imgUri).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(roundedCornersTransformation).into(pic);
        } else {
            Glide.with(context).load(new File(url)).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(roundedCornersTransformation).into(pic);
        }
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview gets every URL in list order plus this row's index, so it opens on
                // the tapped image; the cast requires the adapter's context to be an Activity,
                // which receives the result under request code 99.
                PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
                intent.setCurrentItem(position);
                intent.setPhotos((ArrayList<String>) getImageUrls());
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 99);
            }
        });
    }

    /**
     * Builds a new ArrayList of each item's URL in list order, which lets the cast to ArrayList in
     * bindImage succeed.
     */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        for (MaterialGroup.ItemImage item : items) {
            urls.add(item.getUrl());
        }
        return urls;
    }

    private void bindDeleteButton(ImageView deleteButton, final MaterialGroup.ItemImage item) {
        // Rows are recycled, so visibility is set in both branches; otherwise a row hidden once
        // would stay hidden when reused.
        if (!deletable) {
            deleteButton.setVisibility(View.GONE);
            return;
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by equality on the bound item rather than by position, so a shifted
                // index does not change which entry goes.
                removeItem(item);
                notifyDataSetChanged();
            }
        });
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasAddButton() {
        return false;
    }

    /**
     * Counts the items plus one slot each for a present header and footer, e.g. 3 items with both
     * gives 5.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return footerView == null ? items.size() : items.size() + 1;
        } else {
            return footerView == null ? items.size() + 1 : items.size() + 2;
        }
    }

    /**
     * Called from refreshState with true once the list holds 100 or more items, otherwise false.
     */
    public interface OnCountChangeListener {
        void onCountChanged(boolean max);
    }

    public class ItemHoder extends RecyclerView.ViewHolder {
        public ImageView pic, deleteButton;
        public RelativeLayout itemLayout;
        public TextView remarkText;

        public ItemHoder(View view) {
            super(view);
            // For the header view the lookups are skipped and all four fields stay null.
            if (view == headerView) return;
            pic = (ImageView) view.findViewById(R.id.materialItem_pic);
            deleteButton = (ImageView) view.findViewById(R.id.materialItem_delete);
            itemLayout = (RelativeLayout) view.findViewById(R.id.materialItem_rel);
            remarkText = (TextView) view.findViewById(R.id.materialItem_noteText);
        }
    }
}
