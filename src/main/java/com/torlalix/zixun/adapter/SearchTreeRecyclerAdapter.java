/*
 * Shows nursery stock search results as list rows, each with a 66dp thumbnail, name, type,
 * description, stock, price, location and farm name. Rows are inflated from one layout and held in
 * TreeViewHolder, and more results can be appended to the same list. Tapping a row starts
 * SearchTreeContentActivity for a result from the hosting fragment, passing the item and the
 * adapter's search history.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.SearchTreeContentActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.OtherUtils;

import java.util.List;

public class SearchTreeRecyclerAdapter extends RecyclerView.Adapter
{
	private Fragment fragment;
	private Context context;
	private List<MiaoMu> items;
	private SearchHistory history;

	public SearchTreeRecyclerAdapter(Fragment fragment, List<MiaoMu> items, SearchHistory history)
	{
		this.fragment = fragment;
		// The context is read from the fragment once, so the fragment must be attached to an
		// activity when the adapter is built.
		this.context = fragment.getActivity();
		this.history = history;
		// The caller's list is kept by reference, so addItems also grows that same list.
		this.items = items;
	}

	public void addItems(List<MiaoMu> items)
	{
		// Appends the items in order and then refreshes the whole list once. Neither this list nor
		// the argument may be null.
		for (MiaoMu item : items)
		{
			this.items.add(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_home_tree_recycler_item, parent, false);
		return new TreeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		TreeViewHolder viewHolder = (TreeViewHolder) holder;

		final MiaoMu item = items.get(position);
		// The thumbnail is requested at 66dp converted to pixels for the current density.
		int size = DensityUtils.dip2px(context, 66F);
		ImageLoader.loadUrlSized(context, viewHolder.imageView, item.getFirstPhoto().getUrl(), size);
		viewHolder.nameText.setText(item.getMu_name());
		viewHolder.typeText.setText(item.getMuplantTypeItemText());
		viewHolder.infoText.setText(OtherUtils.handleMsg(item));
		viewHolder.sumText.setText("库存 " + item.stock);
		viewHolder.moneyText.setText(item.getMuPrice());
		viewHolder.addText.setText(item.factory.getProvinceAndCity());
		viewHolder.teamText.setText(item.factory.getGg_name());

		viewHolder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// The item goes under "tree_key" and the history under "h_key", and the activity
				// is started through the fragment with request code 10201.
				bundle.putSerializable("tree_key", item);
				bundle.putSerializable("h_key", history);
				Navigator.startFragmentActivityForResult(fragment, SearchTreeContentActivity.class, bundle, 10201);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	class TreeViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
		TextView nameText;
		TextView typeText;
		TextView infoText;
		TextView moneyText;
		TextView sumText, addText;
		TextView teamText;
		ImageView teamIcon;
		LinearLayout layout;

		/**
		 * Looks up all row views once, when the holder is created, so binding only sets values.
		 */
		private TreeViewHolder(View view)
		{
			super(view);

			imageView = (ImageView) view.findViewById(R.id.homeTreeRecycler_imageView);
			nameText = (TextView) view.findViewById(R.id.homeTreeRecycler_nameText);
			typeText = (TextView) view.findViewById(R.id.homeTreeRecycler_typeText);
			infoText = (TextView) view.findViewById(R.id.homeTreeRecycler_infoText);
			moneyText = (TextView) view.findViewById(R.id.homeTreeRecycler_moneyText);
			sumText = (TextView) view.findViewById(R.id.homeTreeRecycler_sumText);
			addText = (TextView) view.findViewById(R.id.homeTreeRecycler_addText);
			teamText = (TextView) view.findViewById(R.id.homeTreeRecycler_teamText);
			teamIcon = (ImageView) view.findViewById(R.id.homeTreeRecycler_teamIcon);
			layout = (LinearLayout) view.findViewById(R.id.homeTreeRecycler_iewLayout);
		}
	}
}
