/*
 * Inflates the report-completion header directly into itself and keeps references to its text
 * views so callers can change what it shows. The constructor runs inintView before anything else,
 * and showItemView depends on the fields that inintView assigns. showItemView switches the header
 * to an item layout: it reveals the count, check and pending texts and the take-goods row, and
 * hides the already-checked texts and the transport count.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class ReportViewHead2 extends LinearLayout {
    private TextView yanmiaoName;
    private Context context;
    private TextView effectiveTime;
    private TextView alreadyShou;
    private TextView alreadyShoucount;
    private TextView treeName;
    private TextView treetag;
    private TextView treeFeture;
    private TextView treePrice;
    private TextView treeHorityPrice;
    private TextView treeHorityPrice1;
    private TextView miaocount;
    private LinearLayout takegoodLL;
    private TextView yanmiaoWorker;
    private TextView yanshouCount;
    private TextView daiyanshou;
    private TextView transportcount;
    private TextView yanshouText;
    private TextView factoryName;
    private TextView factoryAdress;
    private TextView contact;
    private TextView factoryCount;

    public ReportViewHead2(Context context) {
        super(context);
        this.context = context;
        inintView(context);
    }

    private void inintView(Context context){
        // Passing this as root attaches the layout's views to this LinearLayout, so the following
        // findViewById calls search the inflated content directly.
        View.inflate(context, R.layout.dialog_report_compelete_head, this);
        treeName = (TextView) findViewById(R.id.report_heaview_name1);
        treetag = (TextView) findViewById(R.id.report_heaview_tag1);
        treeFeture = (TextView) findViewById(R.id.report_headview_feture1);
        treePrice = (TextView) findViewById(R.id.report_heaview_price1);
        alreadyShou = (TextView) findViewById(R.id.report_yanshou);
        alreadyShoucount = (TextView) findViewById(R.id.report_yanshou_count);
        miaocount = (TextView) findViewById(R.id.report_tree_count);
        yanshouText = (TextView) findViewById(R.id.report_yanshou_text);
        yanshouCount = (TextView) findViewById(R.id.dialog_report_check_count);
        daiyanshou = (TextView) findViewById(R.id.report_daiyanshou);
        transportcount = (TextView) findViewById(R.id.dialog_report_transport_count);
        takegoodLL = (LinearLayout) findViewById(R.id.complete_head_ll2);

        LinearLayout headLayout = (LinearLayout) findViewById(R.id.dialog_text_head_ll1);
        TextView transportationNumber = (TextView) findViewById(R.id.order_report_number);
        ImageView deliveryImg = (ImageView) findViewById(R.id.order_report_img);
        ImageView isFromAli = (ImageView) findViewById(R.id.order_report_hasmarker);
        TextView transportationCode = (TextView) findViewById(R.id.order_report_code);
        TextView transportationTime = (TextView) findViewById(R.id.order_report_qualified);
        TextView transportationAddress = (TextView) findViewById(R.id.order_report_chang_miao);
    }

    /**
     * Changes visibility only, and nothing here reverses it, so once called the header stays in
     * item mode.
     */
    public void showItemView(){
        miaocount.setVisibility(VISIBLE);
        yanshouText.setVisibility(VISIBLE);
        yanshouCount.setVisibility(VISIBLE);
        daiyanshou.setVisibility(VISIBLE);
        takegoodLL.setVisibility(VISIBLE);
        alreadyShou.setVisibility(GONE);
        alreadyShoucount.setVisibility(GONE);
        transportcount.setVisibility(GONE);
    }
}
