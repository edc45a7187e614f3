/*
 * Shows a guide tip below a target with their right edges lined up, in two layout passes: the
 * first lets the tip be measured so its size can set its margins, and the second makes it visible
 * once it has moved. Each listener removes itself on its first call, so neither runs on later
 * layouts.
 */
package com.torlalix.zixun.guide;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lorvonor.GuideTip;
import com.lorvonor.TargetBounds;

/**
 * Places the tip below the target, mMargin away, right-aligned with it
 */
public class BelowRightGuide extends GuideTip
{
	public BelowRightGuide(View view, int margin)
	{
		super(view, margin);
	}

	@Override
	public void showIn(final TargetBounds targetPosInfo, ViewGroup parent)
	{
		// The inflated view is kept and reused on later calls, so showIn must not run while it is
		// still attached, since addView would throw.
		if (mInflatedView == null)
		{
			mInflatedView = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		}
		parent.addView(mInflatedView);
		// Kept hidden until it has been measured and moved into place
		mInflatedView.setVisibility(View.INVISIBLE);
		// Width and height are only known after a layout pass, which this first listener waits
		// for.
		mInflatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// removeGlobalOnLayoutListener is the older name, needed below API 16 where
				// removeOnGlobalLayoutListener does not exist.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mInflatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					mInflatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// The cast needs parent to give FrameLayout.LayoutParams; target left 100, width
				// 200 and tip width 80 give leftMargin 220, and target top 500, height 40 and
				// mMargin 10 give topMargin 550.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInflatedView.getLayoutParams();
				// Right edges line up with the target's
				lp.leftMargin = targetPosInfo.left + targetPosInfo.width - mInflatedView.getWidth();
				// The tip's top sits mMargin below the target's bottom
				lp.topMargin = targetPosInfo.top + targetPosInfo.height + mMargin;
				mInflatedView.requestLayout();
				// A second listener waits for the layout that applies the new margins, so the tip
				// never appears at its old position.
				mInflatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mInflatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mInflatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						mInflatedView.setVisibility(View.VISIBLE);
					}
				});
			}});
	}
}
