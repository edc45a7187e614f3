/*
 * Shows each MiaoMu as a card with the first character of its plan, its stock with a unit, its
 * name, details, a coloured status label, the first photo or a placeholder, and a price, and
 * reports card taps to the PositionListener. Each card's view type is the item's status value, so
 * the RecyclerView keeps a separate pool of rows for each status.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.json.JSONArray;

/**
 * TreeAdapter
 */
public class TreeAdapter extends CommAdapter<MiaoMu> {

    private int itemWidth, itemHeight;
    private List<MiaoMu> trees;
    private Context context;

    private PositionListener treeListener;
    public void setTreeListener(PositionListener treeListener) {
        this.treeListener = treeListener;
    }

    public TreeAdapter(Context context, int layoutId, List<MiaoMu> datas) {
        super(context, layoutId, datas);
        this.context = context;
        // For a screen 1080 px wide: 1080 * 17 / 87 = 211 px wide and 211 * 225 / 170 = 279 px
        // high, using integer division.
        itemWidth = DensityUtils.getScreenWidth(context) * 17 / 87;
        itemHeight = itemWidth * 225 / 170;
        trees = datas;
    }

    @Override
    protected void convertItem(ViewHolder holder, MiaoMu tree, int position) {
        bindTree(tree,holder,position);
    }

    private void bindTree(MiaoMu tree, ViewHolder holder, final int position) {
        // plan must be non-null and non-empty, or substring throws.
        String plan = tree.plan.substring(0,1);

        holder.setText(R.id.tree_alone_name,plan);

        // A plan starting with 草 shows its stock with ㎡; every other plan uses 株.
        if (plan.equals("草")){
            holder.setText(R.id.item_kucun,tree.stock+"㎡");
        }else{
            holder.setText(R.id.item_kucun,tree.stock+"株");
        }

        holder.setText(R.id.tree_adapter_tree_name, tree.treename);
        holder.setText(R.id.tree_adapter_tree_detail, OtherUtils.handleMsg(tree));

        TextView status = holder.getView(R.id.tree_adapter_tree_status);
        //多种状况样式的写入
        String stat = "未上传，未发布";
        if (tree.status == 100){
            status.setTextColor(UIUtils.getColor(context,R.color.next_color));
        }
        if (tree.status == 1){
            status.setTextColor(UIUtils.getColor(context,R.color.gray));
            stat = "审核中";
        }
        if (tree.status == -1){
            status.setTextColor(UIUtils.getColor(context,R.color.next_color));
            stat = "审核不通过";
        }
        if (tree.status == 2){
            status.setTextColor(UIUtils.getColor(context,R.color.green_text));
            stat = "已发布";
        }
        if (tree.status == 0){
            status.setTextColor(UIUtils.getColor(context,R.color.next_color));
            stat = "未发布";
        }
        status.setText(stat);

        // photo holds a JSON array. Only its first entry is loaded, cropped to fill; an empty
        // array shows the takephoto drawable centred instead.
        JSONArray arr = JsonUtil.parseArray(tree.photo);
        ImageView img = holder.getView(R.id.tree_adapter_tree_img);
        if (arr.length() > 0) {
            String url = JsonUtil.getStringAt(arr, 0);
            UIUtils.loadUrl(context, url, null, img, 250);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            img.setImageResource(R.drawable.takephoto);
            img.setScaleType(ImageView.ScaleType.CENTER);
        }
        holder.setText(R.id.tree_adapter_tree_price, OtherUtils.handPrice(tree.price, tree.plan));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeListener !=null)treeListener.onPositionSelected(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // trees is the same list passed to the superclass, so positions here line up with the
        // bound items.
        return trees.get(position).status;
    }
}
