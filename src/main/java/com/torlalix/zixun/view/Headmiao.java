/*
 * Header panel inflated from a dialog layout; inintView looks up its text views, image and payment
 * row once, and small setters then change them. Callers switch it between two looks: tranStyle
 * shows the payment row and hides the title text that setTitle writes, and tranTransportStyle
 * recolours the payment and transport labels and swaps in another image.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.utils.UIUtils;

public class Headmiao extends LinearLayout{
    private TextView selectType,payType,yanStyle,transport;
    private Context context;
    private ImageView img;
    private RelativeLayout payLayout;

    public Headmiao(Context context) {
        super(context);
        this.context=context;
        inintView(context);
    }

    private void inintView(Context context) {

        View view=View.inflate(context, R.layout.layout_headiew_dialog,null);
        LinearLayout tv= (LinearLayout) view.findViewById(R.id.headview_dialog_tv);
        selectType= (TextView) view.findViewById(R.id.headview_transation_selected_text);
        payType= (TextView)view.findViewById(R.id.headview_transation_pay);
        yanStyle= (TextView) view.findViewById(R.id.headview_dialog_yan);
        transport= (TextView) view.findViewById(R.id.headview_transation_style);
        img= (ImageView) view.findViewById(R.id.headview_transation_img);
        payLayout=(RelativeLayout) view.findViewById(R.id.headview_dialog_playrel);
        // The inner container is set to full width with wrapped height before the inflated tree is
        // added to this layout.
        ViewGroup.LayoutParams  headChildParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(headChildParams);
        addView(view);
    }

    public void tranStyle(){
        payLayout.setVisibility(VISIBLE);
        yanStyle.setVisibility(GONE);
    }
    public void setTitle(String title){
        yanStyle.setText(title);
    }

    /**
     * Writes the selected-type label, not the title that setTitle changes.
     */
    public void setText(String text) {
        this.selectType.setText(text);
    }

    public void  tranTransportStyle(){
                payType.setTextColor(UIUtils.getColor(context,R.color.modifybg));
                transport.setTextColor(UIUtils.getColor(context,R.color.setting_gray));
        img.setImageResource(R.drawable.bottomcirle);

    }
}
