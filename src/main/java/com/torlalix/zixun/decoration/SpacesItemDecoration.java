/*
 * Adds fixed offsets around each RecyclerView item, with extra top space for the item at position
 * zero.
 */
package com.torlalix.zixun.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//给RecylclerView设置边距
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int left;
	private int right;
	private int top;
	private int bottom;

	public SpacesItemDecoration(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view,
							   RecyclerView parent, RecyclerView.State state) {
		outRect.left = left;
		outRect.right = right;
		outRect.bottom = bottom;
		// The first item also gets the bottom spacing added to its top
		try {
			if (parent.getChildPosition(view) == 0) {
				outRect.top = top + bottom;
			} else {
				outRect.top = top;
			}
		}catch (Exception e){
			outRect.top = top;
		}

	}
}
