/*
 * Binds nursery stock entries into fixed-size cards with name, type, stock, price, up to three
 * feature lines, farm name, grade, photo, and province and city. Card width and image height are
 * computed once from the screen width in the constructor. On every bind they are applied to the
 * item view, the image and the image container. Clicks are passed to an optional ItemCheckListener
 * with the position and false.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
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

public class RecommendMiaoAdapter extends CommonAdapter
{
	private Context context;
	private final int itemHeight;
	private final int itemWidth;
	private ItemCheckListener listener;
	private List<MiaoMu> items;

	public void setListener(ItemCheckListener listener)
	{
		this.listener = listener;
	}

	public RecommendMiaoAdapter(Context context, int layoutId, List items)
	{
		super(context, layoutId, items);
		this.context = context;
		// Six 10dp gaps are taken from the screen width, the rest is split into two columns, and
		// the image is 3:4 width to height; e.g. 1080px at density 3 gives 1080 - 180 = 900, width
		// 450 and height 600.
		int width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 10F) * 6;
		itemWidth = width / 2;
		itemHeight = itemWidth * 4 / 3;
		this.items = items;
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
		// Stock is first shown per 株, and the 草坪 branch below overwrites it with ㎡.
		holder.setText(R.id.horizlnal_miao_count, "库存" + miaoMu.stock + "株");

		// A price of "-1" shows 面议 instead of a number.
		if (!miaoMu.price.equals("-1"))
		{
			if (miaoMu.plan.equals("草坪"))
			{
				holder.setText(R.id.horizlnal_miao_price, "￥" + miaoMu.price + "/㎡");
				holder.setText(R.id.horizlnal_miao_count, "库存" + miaoMu.stock + "㎡");
			}
			else
			{
				holder.setText(R.id.horizlnal_miao_price, "￥" + miaoMu.price + "/株");
			}
		}
		else
		{
			holder.setText(R.id.horizlnal_miao_price, "面议");
		}
		holder.setText(R.id.horizlnal_miao_feture, OtherUtils.inintFeture1(miaoMu));
		// Slot 3 is cleared first so a recycled view keeps no old text when the branches below
		// leave it unset.
		holder.setText(R.id.horizlnal_miao_feture3, "");

		// With a non-empty second feature, 草坪 items show features 2 and 3 in slots 1 and 2,
		// dropping feature 1, while other types fill slots 2 and 3. With it empty, slot 2 gets
		// feature 3 and slot 1 keeps feature 1.
		if (!OtherUtils.inintFeture2(miaoMu).equals(""))
		{
			if (miaoMu.plan.equals("草坪"))
			{
				holder.setText(R.id.horizlnal_miao_feture, OtherUtils.inintFeture2(miaoMu));
				holder.setText(R.id.horizlnal_miao_feture2, OtherUtils.inintFeture3(miaoMu));
			}
			else
			{
				holder.setText(R.id.horizlnal_miao_feture2, OtherUtils.inintFeture2(miaoMu));
				holder.setText(R.id.horizlnal_miao_feture3, OtherUtils.inintFeture3(miaoMu));
			}
		}
		else
		{
			holder.setText(R.id.horizlnal_miao_feture2, OtherUtils.inintFeture3(miaoMu));
		}

		holder.setText(R.id.horizlnal_miao_adress, miaoMu.factory.getGg_name());

		//苗圃等级
		OtherUtils.inintType(miaoMu.factory.getGroup(), (TextView) holder.getView(R.id.horizlnal_miao_group), (ImageView) holder.getView(R.id.horizlnal_miao_group_type));

		ImageView imageView = (ImageView) holder.getView(R.id.horizlnal_miao_img);
		RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		imageView.setLayoutParams(layout1);

		// Only the first entry of the JSON photo array is loaded.
		String tureUrl = JsonUtil.getStringAt(JsonUtil.parseArray(miaoMu.photo), 0);
		UIUtils.loadUrl(context, tureUrl, null, imageView, 250);

		// The item view is pinned to the column width with wrapped height, and the image container
		// to the full image size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.getConvertView().setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.horizlnal_miao_rel);
		relativeLayout.setLayoutParams(layoutParams1);
		holder.setText(R.id.horizlnal_miao_provice, miaoMu.factory.getProvince() + "·" + miaoMu.factory.getCity());


		holder.getConvertView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					listener.onItemChecked(position, false);
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		// Without a list, the adapter still reports one item instead of asking the superclass.
		if (items == null)
		{
			return 1;
		}
		return super.getItemCount();
	}
}
