/*
 * Shows a header for one tree order: the tree's name, plan, supplier, features and price, plus its
 * total, accepted, awaiting-acceptance, received and on-hold counts. The constructor inflates
 * layout_order_headview, keeps references to its text views, adjusts margins and visibility, and
 * adds the inflated tree as a child. inintData must run after construction to fill those views
 * from a YanShou record and the Carriage whose tree supplies the name, plan, supplier and unit.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.YanShou;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

public class YanShouHeadView extends LinearLayout {

    //苗木信息
    private TextView treeName;
    private TextView treetag;
    private TextView treeFeture;
    private TextView treePrice;

    //苗圃信息
    private TextView miaopuFactory;

    //订单信息
    private TextView treeCount;
    private TextView checkCount;
    private TextView waitingCheckCount;
    private TextView takeGoodCount;
    private TextView holdon_accept;

    private Context context;

    public YanShouHeadView(Context context) {
        super(context);
        this.context = context;
        inintView(context);
    }

    /**
     * The layout is inflated with a null parent, so its root's XML layout params are dropped and
     * the root gets this LinearLayout's default params when added at the end.
     */
    private void inintView(Context context) {
        View view = View.inflate(context, R.layout.layout_order_headview, null);
        treeName = (TextView) view.findViewById(R.id.report_heaview_name1);
        treetag = (TextView) view.findViewById(R.id.report_heaview_tag1);
        treeFeture = (TextView) view.findViewById(R.id.report_headview_feture1);
        treePrice = (TextView) view.findViewById(R.id.report_heaview_price1);
        miaopuFactory = (TextView) view.findViewById(R.id.dialog_factory_name1);
        miaopuFactory = (TextView) view.findViewById(R.id.dialog_factory_name1);
        LinearLayout head_ll1 = (LinearLayout) view.findViewById(R.id.dialog_text_head_ll1);
        LinearLayout head_ll2 = (LinearLayout) view.findViewById(R.id.complete_head_ll2);
        //订单信息
        treeCount = (TextView) view.findViewById(R.id.report_tree_count);
        checkCount = (TextView) view.findViewById(R.id.report_yanshou_count);
        waitingCheckCount = (TextView) view.findViewById(R.id.report_waiting_yanshou_count);
        takeGoodCount = (TextView) view.findViewById(R.id.take_delivery);
        holdon_accept = (TextView) view.findViewById(R.id.waiting_take_good_count);
        // The price text is drawn in the text_gray color instead of the layout's own color.
        treePrice.setTextColor(UIUtils.getColor(context, R.color.text_gray));

        RelativeLayout order_rel = (RelativeLayout) view.findViewById(R.id.layout_order_headview_rel);
        // New params replace the inner layout's existing ones: full width, height wrapping its
        // content, and the value dp2px returns for 20dp as the margin on all four sides.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int value = DensityUtils.dp2px(context, 20.0F);
        layoutParams.setMargins(value, value, value, value);
        order_rel.setLayoutParams(layoutParams);

        // The tab and both header rows are made visible here whatever visibility the XML gives
        // them, so this header always shows them.
        LinearLayout order_headview_tab = (LinearLayout) view.findViewById(R.id.order_headview_tab);
        order_headview_tab.setVisibility(VISIBLE);
        head_ll1.setVisibility(VISIBLE);
        head_ll2.setVisibility(VISIBLE);
        addView(view);
    }

    /**
     * carriage.tree and its factory are read without checks, so both must be non-null. Each count
     * is followed by the unit that OtherUtils.setUnit derives from the tree's plan.
     */
    public void inintData(YanShou yanShou, Carriage carriage) {

        MiaoMu miaoMu = carriage.tree;
        //苗木信息
        treeName.setText(miaoMu.treename);
        treetag.setText(miaoMu.plan);
        miaopuFactory.setText(miaoMu.factory.getGg_name());
        treeFeture.setText(OtherUtils.handleMsg(miaoMu));
        // The price comes from the record's current_price, formatted by OtherUtils.handPrice
        // together with the plan.
        treePrice.setText(OtherUtils.handPrice(yanShou.current_price, miaoMu.plan));

        // With amount 50, this shows "苗木总数50" followed by the unit. The accepted and on-hold
        // counts below get no label text, only the number and the unit.
        treeCount.setText("苗木总数" + yanShou.amount + OtherUtils.setUnit(miaoMu.plan));
        checkCount.setText(yanShou.accept_count + OtherUtils.setUnit(miaoMu.plan));
        waitingCheckCount.setText("待验收" + yanShou.wait_for_accept_count + OtherUtils.setUnit(miaoMu.plan));
        takeGoodCount.setText("已收货" + yanShou.confirm_count + OtherUtils.setUnit(miaoMu.plan));
        holdon_accept.setText(yanShou.holdon_accept_count + OtherUtils.setUnit(miaoMu.plan));
    }
}
