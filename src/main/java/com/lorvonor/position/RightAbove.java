/*
 * Shows a tip view above and to the right of a target, its bottom-left corner mMargin away from
 * the target's top-right corner in both directions. Positioning takes two layout passes. The first
 * measures the hidden view, and the second applies the computed margins before the view is made
 * visible.
 */
package com.lorvonor.position;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lorvonor.GuideTip;
import com.lorvonor.TargetBounds;

public class RightAbove extends GuideTip
{
	public RightAbove(View view, int margin)
	{
		super(view, margin);
	}
	
	@Override
	public void showIn(final TargetBounds targetPosInfo, ViewGroup parent)
	{
		if (mInflatedView == null)
		{
			mInflatedView = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		}
		parent.addView(mInflatedView);
		// Kept hidden until it has been measured and moved into place
		mInflatedView.setVisibility(View.INVISIBLE);
		mInflatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// The API 16 check only selects the name of the removal method; both branches
				// detach this one-shot listener.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
					mInflatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		        } else {  
                    mInflatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
		        } 
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInflatedView.getLayoutParams();
	            // target.left 100 plus width 200 plus margin 10 puts the tip's left edge at 310,
	            // whatever the tip's own width.
	            lp.leftMargin = targetPosInfo.left + targetPosInfo.width + mMargin;
	            // Only the vertical offset needs the measured height: top 300, height 50 and
	            // margin 10 give 240.
	            lp.topMargin = targetPosInfo.top - mInflatedView.getHeight() - mMargin;
	            mInflatedView.requestLayout();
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
