package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The headline-news tab's web view; ProgressWebView does the work.
 */
public class HeadNewsWebView extends ProgressWebView {

    public HeadNewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
