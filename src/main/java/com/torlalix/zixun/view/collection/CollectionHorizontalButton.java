/*
 * Builds a row-style button by inflating a fixed layout into this LinearLayout and showing an
 * icon, a title, a dot indicator and a divider line. All three constructors lead into the last
 * one. It inflates and looks up the child views first, and only then reads the chb_ XML
 * attributes, because each attribute handler writes straight into those children. After
 * construction, only the title can be changed from code; the icon, dot and line come from
 * attributes alone.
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

/**
 * 收藏模块的水平按钮组件
 */
public class CollectionHorizontalButton extends LinearLayout{
    private Context context;
    private View view;
    private ImageView iconImage;
    private TextView nameText;
    /**
     * Dot indicator; setBall hides it with GONE, so it takes no space when off.
     */
    private View ballIcon;
    /**
     * Divider line, shown or removed by the chb_line attribute.
     */
    private View lineView;

    public CollectionHorizontalButton(Context context){
        this(context, null);
    }

    public CollectionHorizontalButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionHorizontalButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order is required: initTypedArray calls the setters, which would hit null views if
        // the layout had not been inflated and looked up first.
        this.initView(context);
        this.initTypedArray(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        this.context = context;
        // Inflated without a parent so it can take the MATCH_PARENT params below and be added as
        // this button's only child.
        view = View.inflate(context, R.layout.view_collection_horizontal_button, null);
        // xUtils binds any annotated fields against the inflated tree; the views used here are
        // still fetched by id just after.
        x.view().inject(this, view);
        iconImage = (ImageView) view.findViewById(R.id.collectionHorizontal_iconImage);
        nameText = (TextView)view.findViewById(R.id.collectionHorizontal_nameText);
        ballIcon = view.findViewById(R.id.collectionHorizontal_ballIcon);
        lineView = view.findViewById(R.id.collectionHorizontal_lineView);

        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(view);
    }

    private void initTypedArray(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollectionHorizontalButton, defStyleAttr, 0);
        // Only attributes given in XML or the default style are visited; unset ones keep the state
        // from the inflated layout.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr){
                case R.styleable.CollectionHorizontalButton_chb_icon:
                    // The logo fallback applies only when chb_icon is present but is not a
                    // resource reference, since absent attributes never reach this loop.
                    setIcon(typedArray.getResourceId(attr, R.mipmap.logo_icon));
                    break;
                case R.styleable.CollectionHorizontalButton_chb_title:
                    setTitle(typedArray.getString(attr));
                    break;
                case R.styleable.CollectionHorizontalButton_chb_ball:
                    setBall(typedArray.getBoolean(attr, false));
                    break;
                case R.styleable.CollectionHorizontalButton_chb_line:
                    setLine(typedArray.getBoolean(attr, true));
                    break;
            }
        }
        typedArray.recycle(); // 官方要求回收
    }

    private void setLine(boolean line) {
        if(line){
            lineView.setVisibility(VISIBLE);
        } else {
            // GONE removes the divider from layout, so the space it used collapses instead of
            // staying blank.
            lineView.setVisibility(GONE);
        }
    }

    private void setBall(boolean ball){
        if(ball){
            ballIcon.setVisibility(VISIBLE);
        } else {
            ballIcon.setVisibility(GONE);
        }
    }

    private void setIcon(int iconResId){
        iconImage.setImageResource(iconResId);
    }

    /**
     * Public so callers can relabel the button after construction; the icon, dot and line setters
     * are private.
     */
    public void setTitle(String text){
        nameText.setText(text);
    }

}
