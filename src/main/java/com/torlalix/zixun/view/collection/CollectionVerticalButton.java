/*
 * Inflates a fixed layout into this LinearLayout and fills its icon, title and dot indicator from
 * cvb_ XML attributes. It follows the same construct, inflate, then read attributes path as the
 * horizontal collection button, but has no divider line. The three constructors chain into the
 * last one. That one must inflate before reading attributes, because every attribute handler
 * writes into a looked-up child view. Only the title stays settable from code afterwards.
 */
package com.torlalix.zixun.view.collection;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;

import org.xutils.x;

public class CollectionVerticalButton extends LinearLayout{
    private Context context;
    private View view;
    private ImageView iconImage;
    private TextView nameText;
    private View ballIcon;

    public CollectionVerticalButton(Context context){
        this(context, null);
    }

    public CollectionVerticalButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionVerticalButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
        // Runs after initView so that setIcon, setTitle and setBall find non-null views.
        this.initTypedArray(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.view_collection_vertical_button, null);
        x.view().inject(this, view);
        iconImage = (ImageView) view.findViewById(R.id.collectionVertical_iconImage);
        nameText = (TextView)view.findViewById(R.id.collectionVertical_nameText);
        ballIcon = view.findViewById(R.id.collectionVertical_ballIcon);

        // MATCH_PARENT makes the inflated tree fill this wrapper, which holds no other child.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(view);
    }

    private void initTypedArray(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollectionVerticalButton, defStyleAttr, 0);
        // Only attributes actually set are visited, so an omitted cvb_ball leaves the dot as the
        // layout file defines it.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr){
                case R.styleable.CollectionVerticalButton_cvb_icon:
                    // The logo fallback is used only if cvb_icon is present but does not resolve
                    // to a resource id.
                    setIcon(typedArray.getResourceId(attr, R.mipmap.logo_icon));
                    break;
                case R.styleable.CollectionVerticalButton_cvb_title:
                    setTitle(typedArray.getString(attr));
                    break;
                case R.styleable.CollectionVerticalButton_cvb_ball:
                    setBall(typedArray.getBoolean(attr, false));
                    break;
            }
        }
        typedArray.recycle(); // 官方要求回收
    }

    private void setBall(boolean ball){
        if(ball){
            ballIcon.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, unlike the horizontal button's GONE, keeps the dot's space, so the icon
            // and title stay in place when it is toggled.
            ballIcon.setVisibility(INVISIBLE);
        }
    }

    private void setIcon(int iconResId){
        iconImage.setImageResource(iconResId);
    }

    /**
     * Public so callers can change the label after construction; the icon and dot setters are
     * private.
     */
    public void setTitle(String text){
        nameText.setText(text);
    }

}
