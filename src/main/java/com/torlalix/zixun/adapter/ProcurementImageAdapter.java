/*
 * Keeps an ordered list of image paths, each either a URL or a local file path, and shows them as
 * rounded thumbnails with optional delete buttons. The position scheme leaves room for an optional
 * header at the top and a footer at the end. Every change to the list goes through refreshState,
 * which tells the count listener whether 100 paths have been reached and refreshes the whole list.
 * Tapping a thumbnail opens a photo preview at that image through startActivityForResult with
 * request code 99, so the context must be an Activity.
 */
package com.torlalix.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ProcurementImageAdapter extends RecyclerView.Adapter
{

	/**
	 * When this is false, delete buttons are hidden and get no click listener.
	 */
	private boolean showDelete = true;
	private List<String> paths;
	private Context context;
	private View headerView;
	private View footerView;
	/**
	 * Every image item view inflated in onCreateViewHolder is appended here, while header and
	 * footer views are not.
	 */
	private List<View> views;
	private ImageCountListener countListener;
	
	public interface ImageCountListener{
		void onLimitChanged(boolean reached);
	}

	public ProcurementImageAdapter(Context context)
	{
		// Both lists are ArrayList instances with room for 100 entries, and the preview click
		// casts paths to ArrayList, which relies on this type.
		paths = new ArrayList<>(100);
		views = new ArrayList<>(100);
		this.context = context;
	}

	public void setAddButtonView(View addButtonView)
	{
	}

	private  void clearHeaderView(){
		headerView = null;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds an 80dp square add button whose click posts a ProgressState event, then passes it to
	 * setAddButtonView. Nothing is built while isLimitReached reports true.
	 */
	public void addAddButton(){
		if (!isLimitReached())
		{
			View footer = View.inflate(context, R.layout.view_add_material_button, null);
			footer.setLayoutParams(new RecyclerView.LayoutParams(
					DensityUtils.dip2px(context, 80F),
					DensityUtils.dip2px(context, 80F)));
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only sends a new ProgressState through EventBus. The add flow
					// is handled by its subscriber.
					org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressState());
				}
			});
			setAddButtonView(footer);
		}
	}
	
	public List<String> getPaths()
	{
		return paths;
	}

	public void removePath(String path)
	{
		paths.remove(path);
		refreshState();
	}

	public void clearPaths()
	{
		// removeAll with the list itself removes every element, leaving the list empty.
		paths.removeAll(paths);
		refreshState();
	}

	public void addPaths(List<String> paths)
	{
		// Paths are appended in order, and refreshState runs once after the whole batch.
		for (String path : paths)
		{
			this.paths.add(path);
		}
		refreshState();
	}
	
	public void refreshState(){
		// At 100 or more paths the header is dropped, and below that the add button is built
		// whenever no header is present. The listener gets true from 100 paths on, e.g. false at
		// 99 and true at 100.
		if (paths.size() >= 100)
			clearHeaderView();
		else
		{
			if (!hasHeaderView())
				addAddButton();
		}
		
		if (countListener != null)
			countListener.onLimitChanged(paths.size() >= 100);
		
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 0 is the header at position 0, type 1 is the footer right after the last path, and
		// type 2 is an image; e.g. with a header, a footer and three paths, position 0 is the
		// header, 1 to 3 are images and 4 is the footer.
		if (null == headerView)
		{
			if (null != footerView && position == paths.size()) {
				return 1;
			}
			return 2;
		}
		else
		{
			if (position == 0)
				return 0;
			else if (null != footerView && position == paths.size() + 1)
				return 1;
			return 2;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Header and footer views are wrapped as they are rather than inflated.
		if (headerView != null && viewType == 0)
			return new ItemHoder(headerView);
		else if (footerView != null && viewType == 1)
			return new ItemHoder(footerView);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_prourement_recycler_item, parent, false);
		views.add(view);
		return new ItemHoder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		if (getItemViewType(position) == 0 || getItemViewType(position) == 1)
			return;
		ItemHoder hoder = (ItemHoder) holder;

		// With a header, every image sits one position later, so position 2 binds paths[1].
		int index = hasHeaderView() ? position - 1 : position;

		bindDeleteButton(hoder.deleteButton, index);
		bindImage(hoder.image, index);
	}

	private void bindImage(ImageView picView, final int position)
	{
		String path = paths.get(position);
		RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
				DensityUtils.dip2px(context, 5F), 0, RoundedCornersTransformation.CornerType.ALL);
		// URLs are loaded through a Uri and other paths as local files, and both use the same 5dp
		// rounded-corner transform, error image and source disk caching.
		if (UIUtils.isUrl(path))
		{
			Uri uri = Uri.parse(path);
			Glide.with(context)//
					.load(uri)//
					.error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE)//
					.bitmapTransform(transformation)//
					.into(picView);
		}
		else
		{
			Glide.with(context)//
					.load(new File(path))//
					.error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE)//
					.bitmapTransform(transformation)//
					.into(picView);
		}

		picView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
				intent.setCurrentItem(position);
				intent.setPhotos((ArrayList<String>) paths);
				((Activity) context).startActivityForResult(intent, 99);
			}
		});
	}

	private void bindDeleteButton(ImageView delete, final int position)
	{
		if (!showDelete)
		{
			delete.setVisibility(View.GONE);
			return;
		}
		else
			delete.setVisibility(View.VISIBLE);

		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// removePath removes the first entry equal to this string, so with duplicate paths
				// the earliest copy is removed.
				removePath(paths.get(position));
				notifyDataSetChanged();
			}
		});
	}

	public boolean hasHeaderView(){
		return headerView != null;
	}
	
	public boolean isLimitReached(){
		return false;
	}
	@Override
	public int getItemCount()
	{
		// Counts the paths plus one for each of header and footer that is set; e.g. three paths
		// with both set give 5, which matches the positions in getItemViewType.
		if (headerView == null)
		{
			if (footerView == null)
			{
				return paths.size();
			}
			return paths.size() + 1;
		}
		else
		{
			if (footerView == null)
			{
				return paths.size() + 1;
			}
			return paths.size() + 2;
		}
	}

	public class ItemHoder extends RecyclerView.ViewHolder
	{
		public ImageView image;
		public ImageView deleteButton;
		public RelativeLayout container;

		public ItemHoder(View itemView)
		{
			super(itemView);
			// The header view is wrapped without looking up the image, delete and container views,
			// so those fields stay null for it.
			if (itemView == headerView)
				return;

			image = (ImageView) itemView.findViewById(R.id.materialItem_pic);
			deleteButton = (ImageView) itemView.findViewById(R.id.materialItem_delete);
			container = (RelativeLayout) itemView.findViewById(R.id.materialItem_rel);
		}
	}
	
	public void setCountListener(ImageCountListener countListener) {
		this.countListener = countListener;
	}
	
}
