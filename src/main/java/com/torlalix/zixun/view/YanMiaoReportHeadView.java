/*
 * Header of a seedling inspection report that shows the inspection times, the inspector and
 * contact, the tree and its prices, the nursery and the inspection counts. The constructor
 * inflates the layout and looks up every text view. inintView(MiaoMu) then fills the tree, nursery
 * and price details, and inintMiao fills the counts, dates and inspector from a report. Both
 * methods write the inspector and contact lines, so the one called last decides what they show.
 * The count getters parse back the text that inintMiao wrote.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.YanMiaoReport;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;

public class YanMiaoReportHeadView extends LinearLayout {

    private TextView yanmiaoTime;
    private TextView effectiveTime;
    private TextView yanmiaoWorker;
    private TextView contact;

    /* 花木信息*/
    private TextView treeName;
    private TextView treetag;
    private TextView treeFeture;
    private TextView treePrice;
    private TextView treeHorityPrice1;

    /* 花圃信息*/
    private TextView factoryName;
    public TextView factoryAdress;

    /*苗木检验信息*/
    public TextView factoryCount;
    public TextView alreadlyCount;
    public TextView waitingCount;
    public TextView changCount;
    private Context context;

    public YanMiaoReportHeadView(Context context) {
        super(context);
        this.context = context;
        inintView(context);
    }

    /**
     * Expects text in the form inintMiao writes: removing the suffix turns "12株" into 12, while
     * any other text makes Integer.valueOf throw NumberFormatException.
     */
    public int getFactoryCount() {
        return Integer.valueOf(factoryCount.getText().toString().replace("株",""));
    }

    public int getAlreadlyCount() {
        return Integer.valueOf(alreadlyCount.getText().toString().replace("株",""));
    }

    public int getWaitingCount() {
        return Integer.valueOf(waitingCount.getText().toString().replace("株",""));
    }

    public int getChangCount() {
        return Integer.valueOf(changCount.getText().toString().replace("株", ""));
    }

    private void inintView(Context context) {
        View view = View.inflate(context, R.layout.layout_report_heaview, null);
        yanmiaoTime = (TextView) view.findViewById(R.id.report_heaview_yanmiao_time);
        effectiveTime = (TextView) view.findViewById(R.id.report_heaview_effective_time);
        yanmiaoWorker = (TextView) view.findViewById(R.id.report_heaview_yanmiao_worker);
        contact = (TextView) view.findViewById(R.id.report_heaview_yanmiao_contact);

        /* 花木信息*/
        treeName = (TextView) view.findViewById(R.id.report_heaview_name);
        treetag = (TextView) view.findViewById(R.id.report_heaview_tag);
        treeFeture = (TextView) view.findViewById(R.id.report_headview_feture);
        treePrice = (TextView) view.findViewById(R.id.report_heaview_price);
        treeHorityPrice1 = (TextView) view.findViewById(R.id.report_heaview_horityprice);

        /*花圃信息*/
        factoryName = (TextView) view.findViewById(R.id.report_heaview_factory_name);
        factoryAdress = (TextView) view.findViewById(R.id.report_heaview_factory_adress);

        /*苗木检验信息*/
        factoryCount = (TextView) view.findViewById(R.id.report_heaview_treecount);
        alreadlyCount = (TextView) view.findViewById(R.id.report_heaview_treecount2);
        waitingCount = (TextView) view.findViewById(R.id.report_heaview_waiting_check_count);
        changCount = (TextView) view.findViewById(R.id.report_heaview_repleaced_count);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.reprot_heaview_ll);
        // Gives the inner container full width and content height before the inflated view is
        // added.
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
    }

    public void inintView(MiaoMu miaoMu) {
        User loginUser = User.getUser(context);

        //检验人和联系方式
        String checkerName = miaoMu.checker.getNickname();
        String checkerPhone = miaoMu.checker.getMobilePhoneNumber();
        // With check_type 1, the signed-in user's contact number and nickname are shown instead,
        // so a user must be stored in that case.
        if (miaoMu.check_type == 1)
        {
            checkerPhone = loginUser.getContactNumber();
            checkerName = loginUser.getNickname();
        }
        yanmiaoWorker.setText("验苗人：" + checkerName);
        contact.setText("联系方式：" + checkerPhone);

        /*花木信息*/
        treeName.setText(miaoMu.treename);
        treetag.setText(miaoMu.plan);
        treeFeture.setText(OtherUtils.handleMsg(miaoMu));

        /*花圃信息*/
        MiaoPuFactory factory = miaoMu.factory;
        factoryName.setText(factory.getGg_name());
        factoryAdress.setText(factory.getProvince() + factory.getCity() + factory.getDetailAdress());

        /*价格信息*/
        treePrice.setText(OtherUtils.handPrice(miaoMu.current_price + "", miaoMu.plan));
        // The original price is written only when it differs, for example a current 100 against an
        // original 120. When the two are equal, the field keeps whatever text it had.
        if (!miaoMu.current_price.equals(miaoMu.original_price)) {
            treeHorityPrice1.setText(OtherUtils.handPrice(miaoMu.original_price + "", miaoMu.plan));
        }

    }

    /**
     * 验苗信息
     */

    public void inintMiao(YanMiaoReport report) {

        /*苗木检验信息*/
        factoryCount.setText(report.amount + "株");
        alreadlyCount.setText(report.checked_pass_count + "株");
        waitingCount.setText(report.waitfor_process_count + "株");
        changCount.setText(report.waitfor_exchange_count + "株");

        // createdAt is parsed with TimeFormat2 into a timestamp and reformatted with TimeFormat3;
        // the deadline below goes through the same steps.
        String time = TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat2, report.createdAt), TimeUtils.TimeFormat3);
        yanmiaoTime.setText("验苗时间：" + time);

        String deadline = TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat2, report.checkDeadlineAt), TimeUtils.TimeFormat3);
        effectiveTime.setText("有效时间：" + deadline);

        // Overwrites the inspector and contact set by inintView(MiaoMu) with the report's
        // operator, which must be non-null.
        yanmiaoWorker.setText("验苗人：" + report.operator.nickname);
        contact.setText("联系方式：" + report.operator.mobilePhoneNumber);

    }

}
