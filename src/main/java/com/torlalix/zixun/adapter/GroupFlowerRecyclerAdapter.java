/*
 * Shows a list of Flower records as swipeable rows. Each row's content sits in a horizontal scroll
 * view beside a button area, and lifting the finger snaps that area fully open or shut. A row
 * shows the record's picture, name, price, stock and spec, plus a colored status label. The status
 * also decides which buttons appear and what the main button does. Row taps, publish, cancel and
 * delete go to a GroupFlowerUtil built with this adapter, while the adapter owns the list and
 * refreshes every row after each change.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.utils.GroupFlowerUtil;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFlowerRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, resource colors, dp-to-pixel conversion, image loading and toasts.
     */
    private Context context;
    /**
     * Backing list in display order; each mutator below edits it and then notifies a full data-set
     * change.
     */
    private List<Flower> flowers;

    private GroupFlowerUtil util;
    /**
     * Row click listeners read this field when clicked, so a value set through setFlowerGround
     * also reaches rows already bound.
     */
    private FlowerGround flowerGround;

    public GroupFlowerRecyclerAdapter(Context context, FlowerGround flowerGround) {
        this.context = context;
        this.flowerGround = flowerGround;
        this.flowers = new ArrayList<>();
        this.util = new GroupFlowerUtil(this);
    }

    // 设置 FlowerGround
    public void setFlowerGround(FlowerGround flowerGround) {
        this.flowerGround = flowerGround;
    }

    public Context getContext() {
        return context;
    }

    // 添加数据源
    public void addFlowers(List<Flower> list) {
        // Appends in the given order; the list must not be null, since the for-each loop would
        // throw on it.
        for (Flower flower : list) {
            flowers.add(flower);
        }
        notifyDataSetChanged();
    }

    // 删除当前数据
    public void removeFlower(Flower flower) {
        // Removes the first element equal to flower; if none matches, the list is unchanged but
        // every row is still rebound.
        flowers.remove(flower);
        notifyDataSetChanged();
    }

    // 清空数据源
    public void clear() {
        // Removing every element of the list from itself leaves it empty.
        flowers.removeAll(flowers);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_group_flower_recycler_item, group, false);
        return new GroupFlowerItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupFlowerItemHolder itemHolder = (GroupFlowerItemHolder) holder;
        final Flower data = flowers.get(position);

        // Runs first so a recycled holder that was left swiped open starts closed before new data
        // is shown.
        setupSwipe(itemHolder);
        bindItemLayout(itemHolder.contentLayout, position, data);
        loadImage(itemHolder.imageView, data.getFlistPic());

        // The label, the visible buttons and the click actions all follow data.status.
        bindStatus(itemHolder.statusText, itemHolder.uploadButton, itemHolder.deleteButton, data);

        itemHolder.nameText.setText(data.getFl_name()); // 名称
        itemHolder.priceText.setText(data.getFl_price()); // 售价
        itemHolder.sumText.setText(data.getFl_stock());  // 库存
        itemHolder.infoText.setText(data.getFl_spec());  // 规格
        // INVISIBLE rather than GONE, so the hidden view still takes its space in the row.
        itemHolder.aloneText.setVisibility(View.INVISIBLE);
    }

    // 设置 item 布局
    private void bindItemLayout(LinearLayout layout, final int position, final Flower flower) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Content width is the screen width less 14dp, e.g. 1080px less 42px at density 3 gives
        // 1038px, so the content fills the visible row and the buttons beside it appear only after
        // scrolling.
        params.width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 14.0F);
        layout.setLayoutParams(params);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one seen at bind time; it stays current because every list
                // change in this adapter rebinds all rows.
                util.onClickFlower(flower, flowerGround, position);
            }
        });
    }

    // status
    private void bindStatus(TextView statusText, TextView uploadButton, TextView deleteButton, Flower flower) {
        setStatusText(statusText, flower.status);
        bindButtons(uploadButton, deleteButton, flower.status);
        bindActions(uploadButton, deleteButton, flower);
    }

    private void setStatusText(TextView statusText, int status) {
        String text;
        // Default color, kept for status 0 and for any status not listed below.
        int textColor = R.color.flower_not_upload_color;
        // Labels by status: 1 under review (gray), 2 published (green), 0 not published, -1 review
        // rejected; any other value reads as not uploaded and not published.
        switch (status) {
            case 1:
                text = "审核中";
                textColor = R.color.gray;
                break;
            case 2:
                text = "已发布";
                textColor = R.color.green_text;
                break;
            case 0:
                text = "未发布";
                break;
            case -1:
                text = "审核不通过";
                textColor = R.color.next_color;
                break;
            default:
                text = "未上传，未发布";
        }
        statusText.setTextColor(UIUtils.getColor(context, textColor));
        statusText.setText(text);
    }

    // 设置 button text, background
    private void bindButtons(TextView uploadButton, TextView deleteButton, int status) {
        // Both buttons are hidden first, because holders are reused and would otherwise keep the
        // previous row's visibility.
        uploadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Statuses 0, -1 and any unlisted value show a publish button plus delete; 1 and 2 show
        // only a cancel button with a gray background and no delete.
        switch (status) {
            case 0:
            case -1:
            default:
                uploadButton.setText("发布");
                uploadButton.setBackgroundResource(R.drawable.upload_floawe_button);
                uploadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                uploadButton.setText("取消\n审核");
                uploadButton.setBackgroundResource(R.drawable.gray_gray_right_rounded_5);
                uploadButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                uploadButton.setText("取消\n发布");
                uploadButton.setBackgroundResource(R.drawable.gray_gray_right_rounded_5);
                uploadButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    // action
    private void bindActions(TextView uploadButton, TextView deleteButton, final Flower flower) {
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read when the button is clicked, not when it was bound, so the action
                // follows the record's current status.
                switch (flower.status) {
                    case 1:
                    case 2:
                        util.cancelFlower(flower);
                        break;
                    case 0:
                    case -1:
                    default:
                        // Publishing needs at least one picture; with none, a toast asks the user
                        // to add images and nothing is passed to the helper.
                        if (flower.getFl_pics().isEmpty()) {
                            ToastUtils.showToast(context, "请添加图片");
                        } else {
                            util.releaseFlower(flower);
                        }
                        break;
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is handed entirely to the helper, which receives the record.
                util.deletMiaoMuShowDialog(flower);
            }
        });
    }

    // 加载图片
    private void loadImage(ImageView imageView, String url) {
        // Requests the image at 66dp converted to pixels for this device's density.
        ImageLoader.loadUrlSized(context, imageView, url, DensityUtils.dip2px(context, 66.0F));
    }

    // setup swipe
    private void setupSwipe(final GroupFlowerItemHolder holder) {
        // scrollTo resets at once, without animation, so no closing slide shows when the row is
        // reused.
        if (holder.scrollView.getScrollX() != 0) {
            holder.scrollView.scrollTo(0, 0);
        }
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is handled; down and move events return false so this
                // listener does not consume them.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int offsetX = holder.scrollView.getScrollX();
                        int maxWidth = holder.buttonLayout.getWidth();
                        // Snaps to the nearer end: with a 200px button area, a scroll of 80px is
                        // under 100 and closes the row, while 120px opens it fully to 200px.
                        if (offsetX < maxWidth / 2) {
                            holder.scrollView.smoothScrollTo(0, 0);
                        } else {
                            holder.scrollView.smoothScrollTo(maxWidth, 0);
                        }
                        // Returning true consumes the lift, so this view's own onTouchEvent does
                        // not run for it.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return flowers.size();
    }

    /**
     * Looks up the row's child views once per inflated row; unitText is found but not set by this
     * adapter.
     */
    class GroupFlowerItemHolder extends RecyclerView.ViewHolder {

        /**
         * The inflated row itself, which carries the swipe touch listener.
         */
        View rootView;

        HorizontalScrollView scrollView;

        /**
         * Its measured width is the distance the row scrolls when snapped open.
         */
        RelativeLayout buttonLayout;

        LinearLayout contentLayout;

        SelectableRoundedImageView imageView;

        TextView nameText, aloneText, infoText, priceText, unitText;
        TextView sumText, statusText, deleteButton, uploadButton;

        private GroupFlowerItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.groupTree_scroll);
            buttonLayout = (RelativeLayout) itemView.findViewById(R.id.groupTree_buttonLayout);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.groupTree_contentLayout);

            imageView = (SelectableRoundedImageView) itemView.findViewById(R.id.groupTree_imageView);
            nameText = (TextView) itemView.findViewById(R.id.groupTree_nameText);
            aloneText = (TextView) itemView.findViewById(R.id.groupTree_aloneText);
            infoText = (TextView) itemView.findViewById(R.id.groupTree_infoText);
            priceText = (TextView) itemView.findViewById(R.id.groupTree_priceText);
            unitText = (TextView) itemView.findViewById(R.id.groupTree_unitText);
            sumText = (TextView) itemView.findViewById(R.id.groupTree_sumText);
            statusText = (TextView) itemView.findViewById(R.id.groupTree_statusText);
            deleteButton = (TextView) itemView.findViewById(R.id.groupTree_deleteButton);
            uploadButton = (TextView) itemView.findViewById(R.id.groupTree_uploadButton);
        }
    }
}
