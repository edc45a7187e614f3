/*
 * Binds nursery farm entries into rows that show the farm name, its distance text and a labelled
 * address.
 */
package com.torlalix.zixun.adapter;

import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.utils.OtherUtils;

public class SameFactoryAdapter extends CommAdapter<MiaoPuFactory>
{
	public SameFactoryAdapter(android.content.Context context, int layoutId, java.util.List<MiaoPuFactory> items) {
		super(context, layoutId, items);
	}

	@Override
	protected void convertItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, MiaoPuFactory item, int position)
	{
		holder.setText(R.id.miaopu_factory_name, item.getGg_name());
		holder.setText(R.id.miaopu_factory_distance, item.getDistance());
		final TextView adress = (TextView) holder.getView(R.id.miaopu_factory_detail_adress);
		// Province, city and detail address are joined with no separator before being passed with
		// the label.
		OtherUtils.inintAdress("苗圃场地址·", item.getProvince() + item.getCity() + item.getDetailAdress(), adress);
	}

	/**
	 * Creates an adapter with a null context, layout id 0 and a null item list.
	 */
	protected SameFactoryAdapter()
	{
		super(null, 0, null);
	}
}
