/*
 * Shows a list of MiaoMu records as swipeable rows, each with a photo, name, second-line text,
 * description, price, stock and a colored status label. A row's content scrolls sideways to reveal
 * its buttons, and lifting the finger snaps them fully open or shut. The status decides which
 * buttons show and whether the main one publishes or cancels. Row taps, publish, cancel and delete
 * go to a GroupTreeUtil built with this adapter. The adapter owns the list, supports appending,
 * inserting and removing by index or by value, and rebinds every row after each change.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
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
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.utils.GroupTreeUtil;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupTreeRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Handed back through getFragment to callers holding this adapter.
     */
    private Fragment fragment;
    /**
     * Taken from the fragment's activity at construction, so the fragment must already be
     * attached; getActivity returns null when it is not.
     */
    private Context context;
    private List<MiaoMu> miaoMus;
    /**
     * Passed with each row tap to the helper, together with the tapped record and its position.
     */
    private MiaoPuFactory factory;

    private GroupTreeUtil util;

    public GroupTreeRecyclerAdapter(Fragment fragment, MiaoPuFactory factory) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.factory = factory;
        this.util = new GroupTreeUtil(this);
        this.miaoMus = new ArrayList<>();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    // 添加数据源
    public void addMiaoMus(List<MiaoMu> list) {
        // Appends in the given order; the list must not be null, since the for-each loop would
        // throw on it.
        for (MiaoMu miaoMu : list) {
            miaoMus.add(miaoMu);
        }
        notifyDataSetChanged();
    }

    // 添加当前数据
    public void addMiaoMu(MiaoMu miaoMu) {
        this.miaoMus.add(miaoMu);
        notifyDataSetChanged();
    }

    // 插入当前数据
    public void insertMiaoMu(MiaoMu miaoMu, int index) {
        // index must lie from 0 to the current size inclusive, or List.add throws
        // IndexOutOfBoundsException; with 3 records, index 3 appends and index 0 puts the record
        // first.
        this.miaoMus.add(index, miaoMu);
        notifyDataSetChanged();
    }

    // 删除当前数据
    public void removeMiaoMuAt(int index) {
        // index must lie from 0 to size minus 1; the records after it each move up one place.
        miaoMus.remove(index);
        notifyDataSetChanged();
    }

    // 删除当前数据
    public void removeMiaoMu(MiaoMu miaoMu) {
        // Removes the first equal record; if none matches, the list is unchanged but every row is
        // still rebound.
        miaoMus.remove(miaoMu);
        notifyDataSetChanged();
    }

    // 清空数据源
    public void clear() {
        // Removing every element of the list from itself leaves it empty.
        miaoMus.removeAll(miaoMus);
        notifyDataSetChanged();
    }

    // 获取列表
    public List<MiaoMu> getMiaoMus() {
        // Returns the adapter's own list, not a copy; edits made through it show only once the
        // adapter is notified.
        return miaoMus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_group_tree_recycler_item, group, false);
        return new GroupTreeItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupTreeItemHolder itemHolder = (GroupTreeItemHolder) holder;
        final MiaoMu data = miaoMus.get(position);

        // Runs first so a recycled holder left swiped open starts closed.
        setupSwipe(itemHolder);
        bindItemLayout(itemHolder.contentLayout, position, data);
        // Assumes the record has a first photo, since getUrl is called on it without a check.
        loadPhoto(itemHolder.imageView, data.getFirstPhoto());

        bindStatus(itemHolder.statusText, itemHolder.uploadButton, itemHolder.deleteButton, data);

        itemHolder.nameText.setText(data.treename); // 树名称
        // Unlike the flower rows, aloneText is filled here, from the record's
        // getMuplantTypeItemText.
        itemHolder.aloneText.setText(data.getMuplantTypeItemText());
        // The description line is built by OtherUtils.handleMsg from the whole record.
        itemHolder.infoText.setText(OtherUtils.handleMsg(data)); // 描述信息
        itemHolder.priceText.setText(data.getMuPrice()); // 售价
        itemHolder.sumText.setText(data.stock);
    }

    // 设置 item 布局
    private void bindItemLayout(LinearLayout layout, final int position, final MiaoMu miaoMu) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Content width is the screen width less 14dp, so the content fills the visible row and
        // the buttons beside it appear only after scrolling.
        params.width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 14.0F);
        layout.setLayoutParams(params);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one seen at bind time; it stays current because every list
                // change here rebinds all rows.
                util.onClickMiaomu(miaoMu, factory, position);
            }
        });
    }

    // 设置 status
    private void bindStatus(TextView statusText, TextView uploadButton, TextView deleteButton, MiaoMu miaoMu) {
        setStatusText(statusText, miaoMu.status);
        bindButtons(uploadButton, deleteButton, miaoMu.status);
        bindActions(uploadButton, deleteButton, miaoMu);
    }

    // set status text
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
        // Both buttons are hidden first because reused holders would otherwise keep the previous
        // row's visibility.
        uploadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Statuses 0, -1 and any unlisted value show a green publish button plus delete; 1 and 2
        // show only a gray cancel button.
        switch (status) {
            case 0:
            case -1:
            default:
                uploadButton.setText("发布");
                uploadButton.setBackgroundResource(R.drawable.green_green_right_rounded_5);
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
    private void bindActions(TextView uploadButton, TextView deleteButton, final MiaoMu miaoMu) {
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at click time, so the action follows the record's current status
                // rather than the one shown when bound.
                switch (miaoMu.status) {
                    case 1:
                    case 2:
                        util.cancelMiaomu(miaoMu);
                        break;
                    case 0:
                    case -1:
                    default:
                        // Publishing needs at least one photo; with none, a toast asks the user to
                        // add images and the helper is not called.
                        if (miaoMu.getPhotoList().isEmpty()) {
                            ToastUtils.showToast(context, "请添加图片");
                        } else {
                            util.releaseMiaomu(miaoMu);
                        }
                        break;
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is handed entirely to the helper, which receives the record.
                util.deletMiaoMuShowDialog(miaoMu);
            }
        });
    }

    // 加载照片
    private void loadPhoto(ImageView imageView, MiaoMu.Photo photo) {
        String url = photo.getUrl();
        // Requests the image at 66dp converted to pixels for this device's density.
        ImageLoader.loadUrlSized(context, imageView, url, DensityUtils.dip2px(context, 66.0F));
    }

    // setup swipe
    private void setupSwipe(final GroupTreeItemHolder holder) {
        // Instant reset without animation, so a reused row does not visibly slide closed.
        if (holder.scrollView.getScrollX() != 0) {
            holder.scrollView.scrollTo(0, 0);
        }
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is handled; other actions return false and are not consumed
                // here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int offsetX = holder.scrollView.getScrollX();
                        int maxWidth = holder.buttonLayout.getWidth();
                        // Snaps to the nearer end: with a 200px button area, a scroll of 80px
                        // closes the row and 120px opens it fully to 200px.
                        if (offsetX < maxWidth / 2) {
                            holder.scrollView.smoothScrollTo(0, 0);
                        } else {
                            holder.scrollView.smoothScrollTo(maxWidth, 0);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return miaoMus.size();
    }

    /**
     * Looks up the row's child views once per inflated row; unitText is found but not set by this
     * adapter.
     */
    class GroupTreeItemHolder extends RecyclerView.ViewHolder {

        View rootView;

        HorizontalScrollView scrollView;

        RelativeLayout buttonLayout;

        LinearLayout contentLayout;

        SelectableRoundedImageView imageView;

        TextView nameText, aloneText, infoText, priceText, unitText;
        TextView sumText, statusText, deleteButton, uploadButton;

        private GroupTreeItemHolder(View itemView) {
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
