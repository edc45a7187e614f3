/*
 * Shows a tip view to the right of a target, vertically centred on it, starting mMargin past the
 * target's right edge. showIn adds the view hidden and lets one layout pass measure it. It then
 * sets the FrameLayout margins from the measured height and reveals the view after the next pass.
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

public class ToRight extends GuideTip
{
	public ToRight(View view, int margin)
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
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
					mInflatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		        } else {  
                    mInflatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
		        } 
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInflatedView.getLayoutParams();
	            // The horizontal offset ignores the tip's size: left 100, width 200 and margin 10
	            // give 310.
	            lp.leftMargin = targetPosInfo.left + targetPosInfo.width + mMargin;
	            // With top 300, height 40 and a tip 60 tall, (40 - 60)/2 is -10, so the tip starts
	            // at 290 and overhangs the target equally above and below.
	            lp.topMargin = targetPosInfo.top + (targetPosInfo.height - mInflatedView.getHeight()) / 2;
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
