/*
 * Binds a list of favorited entries into cards that show an avatar, a contact name and a phone
 * number, or shows one empty-state message when the list is null. Card size comes either from a
 * screen-height grid rule or from a fixed width and height computed once in the constructor.
 * Tapping a card opens TreeInformationAct with the entry. In delete mode, a delete button sends a
 * DELETE request and removes the entry from the list once checkError accepts the reply. After
 * release() empties a non-empty list and nulls it, any later bind takes the empty-state branch.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.TreeInformationAct;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class PersonFavorAdapter extends CommAdapter<TACMsg>
{
	private Context context;
	/**
	 * This is the same list reference handed to the superclass, and deleteFavorite and release
	 * change it in place.
	 */
	private List<TACMsg> items;
	private int itemWidth;
	private int itemHeight;

	public PersonFavorAdapter(Context context, int res, List<TACMsg> items)
	{
		super(context, res, items);
		this.items = items;
		this.context = context;

		// Item width is two fifths of the screen width less 24dp, and the height keeps a
		// width-to-height ratio of 0.84; e.g. a 1080px screen at density 3 gives 1008px, width
		// 403px and height 479px after truncation.
		int totalWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 24F);
		itemWidth = totalWidth * 2 / 5;
		itemHeight = (int) (itemWidth / 0.84);
	}

	@Override
	protected void convertItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final TACMsg item, final int position)
	{
		if (items == null)
		{//没有收藏
			// The placeholder text view is given a 128dp height before its text is set, and this
			// branch touches none of the card views.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.none_view_center_tv).getLayoutParams();
			layoutParams.height = DensityUtils.dip2px(context, 128F);
			holder.getView(R.id.none_view_center_tv).setLayoutParams(layoutParams);
			holder.setText(R.id.none_view_center_tv, "您还没有收藏\n苗圃哦！");
		}
		else
		{//有收藏

			// An empty avatar string skips the image load and leaves whatever the view already
			// shows.
			if (!item.avatar.equals(""))
				UIUtils.loadUrl(context, item.avatar, (CircleImageView) holder.getView(R.id.favor_person_cirle));

			holder.setText(R.id.favor_person_name, item.contacts);
			holder.setText(R.id.favor_person_contact, "联系方式：" + item.contact_number);
			// deleteMode is inherited from CommAdapter, and both branches set the visibility so a
			// recycled view never keeps the other mode's state.
			if (deleteMode)
				holder.getView(R.id.favor_person_delete).setVisibility(View.VISIBLE);
			else
				holder.getView(R.id.favor_person_delete).setVisibility(View.GONE);

			if (gridLayout)
			{
				// In grid mode the card height is a third of the screen height minus 160dp and the
				// width is left to the layout; e.g. 1920px at density 3 gives (1920 - 480) / 3 =
				// 480px.
				int padding = DensityUtils.dip2px(context, 160F);
				int height = (DensityUtils.getScreenHeight(context) - padding) / 3;
				ViewGroup.LayoutParams layoutParams = holder.getView(R.id.adapter_favor_person_rel).getLayoutParams();
				layoutParams.height = height;
				holder.getView(R.id.adapter_favor_person_rel).setLayoutParams(layoutParams);
			}
			else
			{
				ViewGroup.LayoutParams layoutParams = holder.getView(R.id.adapter_favor_person_rel).getLayoutParams();
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
				holder.getView(R.id.adapter_favor_person_rel).setLayoutParams(layoutParams);
			}

			holder.getConvertView().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Bundle bundle = new Bundle();
					// The whole card opens the detail screen with the bound entry stored under the
					// "miaomu" key.
					bundle.putSerializable("miaomu", item);
					Navigator.startActivityWithExtras(context, TreeInformationAct.class, bundle);
				}
			});

			holder.getView(R.id.favor_person_delete).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					deleteFavorite(position);
				}
			});
		}
	}

	/**
	 * Removes one favorite on the server and then locally. The parameters start from the user map
	 * and add type "user" plus the entry's objectId with any "private:" prefix removed.
	 */
	private void deleteFavorite(final int position)
	{
		final LoadingDialog loading = new LoadingDialog(context);
		String url = ApiUrls.getFavoriteUrl();
		Map<String, Object> map = User.getMap(context);
		map.put("type", "user");
		final TACMsg target = items.get(position);
		map.put("objectId", target.objectId.replace("private:", ""));

		HttpHelper.delete(url, map, new ResultCallback<String>(context)
		{
			@Override
			public void onSuccess(String response)
			{
				super.onSuccess(response);
				// The list changes only when checkError accepts the parsed JSON reply, and the
				// loading dialog is dismissed either way.
				if (checkError(JsonUtil.parseObject(response)))
				{
					// Removes the entry captured when the request was sent. The full refresh rebinds
					// later rows so their captured positions shift down.
					items.remove(target);
					notifyDataSetChanged();
				}
				loading.dismissLoading();
			}

			@Override
			public void onError(Throwable cause, boolean isOnCallback)
			{
				super.onError(cause, isOnCallback);
				// A network failure shows a toast and leaves the list untouched.
				ToastUtils.showNetworkError(context);
				loading.dismissLoading();
			}
		});
	}

	public void release()
	{
		// Only a non-empty list is cleared and nulled, so an empty list stays as it is. Because
		// both refer to the same object, clear() also empties the list held by the superclass.
		if (items != null && items.size() > 0)
		{
			items.clear();
			items = null;
		}
		UIUtils.cleanMemory(context);
	}
}
