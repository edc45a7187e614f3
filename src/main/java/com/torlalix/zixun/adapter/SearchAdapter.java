/*
 * Binds nursery stock search results into two-column cards with name, type, formatted price and
 * stock, three feature slots, farm name, grade, photo, and province and city. Card width and image
 * height are computed once in the constructor and applied on every bind. Clicks go to an optional
 * ItemCheckListener with the position and true.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class SearchAdapter extends CommonAdapter
{
	private final int itemHeight;
	private final int itemWidth;
	private Context context;
	private ItemCheckListener listener;

	public void setListener(ItemCheckListener listener)
	{
		this.listener = listener;
	}

	public SearchAdapter(Context context, int layoutId, List items)
	{
		super(context, layoutId, items);
		this.context = context;
		// The screen width minus 60dp is split into two columns, and the image keeps a 55:76
		// width-to-height ratio; e.g. 1080px at density 3 gives (1080 - 180) / 2 = 450, and 450 *
		// 76 / 55 = 621 after integer division.
		itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 60F)) / 2;
		itemHeight = itemWidth * 76 / 55;
	}

	@Override
	protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder viewHolder, Object item, int position)
	{
		bindItem(viewHolder, (MiaoMu) item, position);
	}

	protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MiaoMu miaoMu, final int position)
	{
		holder.setText(R.id.horizlnal_miao_name, miaoMu.treename);
		holder.setText(R.id.horizlnal_miao_tag, miaoMu.plan);
		// Both the price text and the stock unit come from OtherUtils, based on the plan type.
		holder.setText(R.id.horizlnal_miao_price, OtherUtils.handPrice(miaoMu.price, miaoMu.plan));
		holder.setText(R.id.horizlnal_miao_count, miaoMu.stock + OtherUtils.setUnit(miaoMu.plan));
		// 袋苗 shows weight in 斤 in slot 1, and slot 3 is left empty in this branch.
		if (miaoMu.plan.equals("袋苗"))
		{
			holder.setText(R.id.horizlnal_miao_feture, miaoMu.weight + "斤袋");
			holder.setText(R.id.horizlnal_miao_feture2, OtherUtils.inintFeture3(miaoMu));
			holder.setText(R.id.horizlnal_miao_feture3, "");
		}
		else
		{
			// Other types fill all three slots with features 1 to 3 in order.
			holder.setText(R.id.horizlnal_miao_feture, OtherUtils.inintFeture1(miaoMu));
			holder.setText(R.id.horizlnal_miao_feture2, OtherUtils.inintFeture2(miaoMu));
			holder.setText(R.id.horizlnal_miao_feture3, OtherUtils.inintFeture3(miaoMu));
		}

		holder.setText(R.id.horizlnal_miao_adress, miaoMu.factory.getGg_name());

		// The image and its container get the fixed card size, and the item view gets the column
		// width with wrapped height.
		ImageView imageView = (ImageView) holder.getView(R.id.horizlnal_miao_img);
		RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		imageView.setLayoutParams(layout1);

		String tureUrl = JsonUtil.getStringAt(JsonUtil.parseArray(miaoMu.photo), 0);
		UIUtils.loadUrl(context, tureUrl, null, imageView, 250);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.getConvertView().setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.horizlnal_miao_rel);
		relativeLayout.setLayoutParams(layoutParams1);
		// Province and city are joined with a middle dot. The name, price and count text sizes set
		// right after override the layout's sizes on every bind.
		holder.setText(R.id.horizlnal_miao_provice, miaoMu.factory.getProvince() + "·" + miaoMu.factory.getCity());
		((TextView) holder.getView(R.id.horizlnal_miao_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		((TextView) holder.getView(R.id.horizlnal_miao_price)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView) holder.getView(R.id.horizlnal_miao_count)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		//苗圃等级
		OtherUtils.inintType(miaoMu.factory.getGroup(), (TextView) holder.getView(R.id.horizlnal_miao_group), (ImageView) holder.getView(R.id.horizlnal_miao_group_type));

		holder.getConvertView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The listener receives true here, where RecommendMiaoAdapter passes false for the
				// same callback.
				if (listener != null)
					listener.onItemChecked(position, true);
			}
		});
	}
}
