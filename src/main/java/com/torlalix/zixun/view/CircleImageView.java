package com.torlalix.zixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;

/**
 * 圆形头像: a SelectableRoundedImageView drawn as an oval, cropped to fill unless the layout sets
 * a scale type.
 */
public class CircleImageView extends SelectableRoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        init(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOval(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
