/*
 * Renders MiaoMu stock entries as rows with name, category, price, stock with its unit, feature
 * text, first photo, plan tag and nursery address, and opens a preview screen on tap. When
 * constructed with selectMode 0, it also marks the row at selectedPosition with an orange line and
 * hides a placeholder text there. In that mode it passes each bound row's two marker views to an
 * optional SelectionListener. Rows are recycled through MiaoMuHolder, and every field is bound
 * again on each getView.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class MiaoMuAdapter extends BaseAdapter {
    ArrayList<MiaoMu> items;
    Context context;
    private SelectionListener listener;
    /**
     * Defaults to 0, so in selectMode 0 the first row is marked until this changes. Setting it
     * does not refresh the list; the new mark appears on the next bind.
     */
    private int selectedPosition;
    /**
     * -1 turns marking off, and the two-argument constructor leaves it there. Only the value 0
     * enables it.
     */
    private int selectMode=-1;


    public MiaoMuAdapter(ArrayList<MiaoMu> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public MiaoMuAdapter(ArrayList<MiaoMu> items, Context context,int selectMode) {
        this.items = items;
        this.context = context;
        this.selectMode = selectMode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MiaoMuHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_preview_item, null);
            holder = new MiaoMuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MiaoMuHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    private void bindViewHolder(MiaoMuHolder holder, final int position) {
        final MiaoMu miaoMu = items.get(position);
        // Plan "草坪" uses square metres and any other plan uses the per-plant unit. For example,
        // stock 30 with another plan shows "库存30株".
        String unit = "㎡";
        if (miaoMu.plan.equals("草坪")) {
            unit = "㎡";
        } else {
            unit = "株";
        }
        // Both branches set both views, because a recycled row may have been the marked one.
        if (selectMode==0){
            if (selectedPosition == position) {
                holder.orangeLine.setVisibility(View.VISIBLE);
                holder.nullText.setVisibility(View.GONE);
            } else {
                holder.orangeLine.setVisibility(View.GONE);
                holder.nullText.setVisibility(View.VISIBLE);
            }
            if (listener!=null){
                // Called for every bound row, marked or not, with that row's own two marker views.
                listener.onSelectionChanged(holder.nullText,holder.orangeLine);
            }
        }



        // photoCopy is looked up by the same id as photoView, so both refer to one ImageView.
        OtherUtils.inintType(miaoMu.factory.getGroup(), holder.groupText, holder.photoCopy);
        holder.nameText.setText(miaoMu.treename);
        holder.priceText.setText(OtherUtils.handPrice(miaoMu.price, miaoMu.plan));
        holder.countText.setText("库存" + miaoMu.stock + unit);
        holder.featureText.setText(OtherUtils.handleMsg(miaoMu));
        // Only the first entry of the JSON photo array is loaded, with size argument 100. An empty
        // array shows default_img.
        JSONArray jsonArray = JsonUtil.parseArray(miaoMu.photo);


        if (jsonArray.length() >= 1) {
            String path = JsonUtil.getStringAt(jsonArray, 0);
            UIUtils.loadUrl(context, path, null, holder.photoView, 100);
        } else {
            holder.photoView.setImageResource(R.mipmap.default_img);
        }
        // An empty plan hides the tag. Visibility is set both ways because views are recycled.
        if (!miaoMu.plan.equals("")) {
            holder.nameTagText.setText(miaoMu.plan);
            holder.nameTagText.setVisibility(View.VISIBLE);
        } else {
            holder.nameTagText.setVisibility(View.GONE);
        }
        MiaoPuFactory miaoPuFactory = miaoMu.factory;
        // Province, city and gg_name are joined with no separator.
        holder.addressText.setText(miaoPuFactory.getProvince() + miaoPuFactory.getCity() + miaoPuFactory.getGg_name());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Reads items.get(position) at tap time, so if the list changed after binding,
                // whatever item is now at that index is passed on. "type" carries whether the
                // seller login is active.
                bundle.putSerializable("miaomu", items.get(position));
                bundle.putBoolean("type", UserPrefs.isSellLogin(context)? true : false);
                Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
            }
        });
    }

    public class MiaoMuHolder {
        LinearLayout itemLayout;
        ImageView photoView;
        ImageView photoCopy;
        TextView nameText;
        TextView groupText;
        TextView nameTagText;
        TextView priceText;
        TextView countText;
        TextView featureText;
        TextView addressText;
        TextView nullText;
        TextView orangeLine;

        public MiaoMuHolder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.main_item_lay);
            photoView = (ImageView) view.findViewById(R.id.preview_item__img);
            photoCopy = (ImageView) view.findViewById(R.id.preview_item__img);
            nameText = (TextView) view.findViewById(R.id.preview_item_name);
            groupText = (TextView) view.findViewById(R.id.horizlnal_miao_group);
            nameTagText = (TextView) view.findViewById(R.id.preview_item_name_tag);
            priceText = (TextView) view.findViewById(R.id.preview_item_price);
            countText = (TextView) view.findViewById(R.id.preview_item_count);
            featureText = (TextView) view.findViewById(R.id.preview_item_feture);
            addressText = (TextView) view.findViewById(R.id.preview_item_adress);
            nullText=(TextView)view.findViewById(R.id.item_left_null_text);
            orangeLine=(TextView)view.findViewById(R.id.item_left_orange_line);
        }
    }

    /**
     * Receives the null-text and orange-line views of each row bound in selectMode 0.
     */
    public interface SelectionListener {
        void onSelectionChanged(TextView nullText,TextView orangeLine);
    }

}
