/*
 * Shows a tip view centred horizontally under a target, mMargin below its bottom edge. The view is
 * added hidden and measured by a first layout pass. It is then moved by rewriting its FrameLayout
 * margins, and made visible only after the layout that applies those margins.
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

public class BelowCenter extends GuideTip
{
	
	public BelowCenter(View view, int margin)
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
				// Removing the listener first makes it run once; if it stayed registered, the
				// layout triggered by requestLayout would reposition the view again and register
				// another reveal listener. removeOnGlobalLayoutListener exists only from API 16,
				// so older releases use the older-named method.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
					mInflatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		        } else {  
                    mInflatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
		        } 
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInflatedView.getLayoutParams();
	            lp.leftMargin = targetPosInfo.left + (targetPosInfo.width - mInflatedView.getWidth()) / 2;
	            // Top 300 plus height 40 plus margin 10 places the tip's top edge at 350.
	            lp.topMargin = targetPosInfo.top + targetPosInfo.height + mMargin;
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
