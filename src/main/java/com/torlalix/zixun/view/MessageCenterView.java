/*
 * Builds one message row from a MessageCenter item: the inflated layout shows the item's message
 * text and its icon, loaded through Glide with rounded corners. It can only be created from code,
 * since the sole constructor takes the item.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MessageCenter;
import com.torlalix.zixun.helper.DensityUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MessageCenterView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;
    private View view;
    private Context context;
    MessageCenter messageCenter;

    public MessageCenterView(Context context, MessageCenter messageCenter) {
        super(context);
        initView(context, messageCenter);
    }

    private void initView(Context context, MessageCenter messageCenter) {
        this.context = context;
        this.messageCenter = messageCenter;
        view = View.inflate(context, R.layout.view_message_center, null);
        imageView = (ImageView) view.findViewById(R.id.messageCenter_imageView);
        textView = (TextView) view.findViewById(R.id.messageCenter_textView);
        textView.setText(messageCenter.getMessage());
        // The corner radius is 3 dp converted to pixels for the device density, with no margin,
        // applied to all four corners.
        RoundedCornersTransformation transform = new RoundedCornersTransformation(context, DensityUtils.dip2px(context, 3.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        Uri imgUri = Uri.parse(messageCenter.getIcon());
        // The icon string is parsed as a URI; a failed load shows the default error image, and
        // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the transformed
        // result.
        Glide.with(context).load(imgUri).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(transform).into(imageView);
        // Added with default params, since it was inflated without a parent.
        addView(view);


    }

}
