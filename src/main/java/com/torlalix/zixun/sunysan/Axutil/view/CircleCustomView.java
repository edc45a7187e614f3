/*
 * Builds a vertical, centered loading indicator entirely in code. A FrameLayout stacks two
 * ImageViews whose backgrounds come from LoadManager's static ids, and a small text label sits
 * below it. Only the lower image runs AnimUtil's loading animation. Because everything is read
 * during construction, LoadManager must be configured before this view is inflated.
 */
package com.torlalix.zixun.sunysan.Axutil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.sunysan.Axutil.utils.AnimUtil;
import com.torlalix.zixun.sunysan.Axutil.utils.LoadManager;

public class CircleCustomView extends LinearLayout {


    private TextView textView;

    private Context context;

    public CircleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before initView, because initView creates every child with this
        // field.
        this.context = context;
        initView();
    }

    public void initView() {
        // Asks to fill the parent and centers its children vertically and horizontally.
        LayoutParams linearLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(linearLayoutParam);

        // One WRAP_CONTENT params object is shared by the frame and both images; that is possible
        // because it is never changed afterwards.
        FrameLayout.LayoutParams frameParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout parentLayout = new FrameLayout(context);

        parentLayout.setLayoutParams(frameParent);

        ImageView firstFrame = new ImageView(context);
        firstFrame.setBackgroundResource(LoadManager.getFirstFrameRes());
        // Only the first frame is animated; the second stays still.
        firstFrame.startAnimation(AnimUtil.getLoadingAnimation());
        firstFrame.setLayoutParams(frameParent);

        ImageView secondFrame = new ImageView(context);
        secondFrame.setBackgroundResource(LoadManager.getSecondFrameRes());
        secondFrame.setLayoutParams(frameParent);

        // The second frame is added last, so it is drawn on top of the animated first frame.
        parentLayout.addView(firstFrame);
        parentLayout.addView(secondFrame);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 15-pixel gap above the label shrinks visually on denser
        // screens.
        linearLayoutParams.setMargins(0, 15, 0, 0);
        textView = new TextView(context);
        textView.setText("正在加载中...");
        textView.setTextSize(12f);
        // The color value comes from LoadManager and is applied to the label as its text color.
        textView.setTextColor(LoadManager.getTextColorRes());
        textView.setLayoutParams(linearLayoutParams);



        // add to parent
        addView(parentLayout);
        addView(textView);

    }




}
