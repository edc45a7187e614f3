/*
 * Binds Report rows for a list: each row shows the report's index, first photo and verification
 * code, then picks which status buttons or badges are visible from verify_status and three mode
 * flags. Taps on the photo area open BigPhotoActivity with the report's remark and photos, and
 * taps on the five action buttons are passed to a PairCallback as a position and an action code.
 * The flags and callback are set by the owner; changing them takes effect on the next bind, for
 * example after notifyDataSetChanged.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BigPhotoActivity;
import com.torlalix.zixun.bean.Report;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.PairCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.util.List;

public class ReportAdapter extends CommonAdapter {

    /**
     * When true, rows switch to the finished-check layout; this takes priority over seller when
     * both are set.
     */
    public boolean checkOver = false;
    /**
     * Selects the seller layout, whose three badges follow verify_status instead of the action
     * buttons.
     */
    public boolean seller = false;
    /**
     * Only affects rows with verify_status -1: true shows the changing button, false the
     * waiting-change button.
     */
    private boolean changing = false;
    /**
     * These view fields are reassigned on every bind, so after a call they point at the last bound
     * row's views; bindReport attaches its click listeners to them within the same call.
     */
    private TextView changMiaoView;
    private TextView qualifiedView;
    private TextView changingView;
    private TextView inspectedView;
    private TextView watingChangeView;
    private Context context;
    /**
     * May be null; each button click checks it first and does nothing without a listener.
     */
    public PairCallback listener;

    public void setCheckOver(boolean checkOver) {
        this.checkOver = checkOver;
    }

    public ReportAdapter(Context context, int layoutId, List mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }

    public void setSeller(boolean seller) {
        this.seller = seller;
    }

    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    public void setOnStatusClickListener(PairCallback listener) {
        this.listener = listener;
    }
    protected void bindReport(ViewHolder holder, final Report report, final int position) {
        holder.setText(R.id.adapter_report_number,report.index);
        ImageView mImageView = (ImageView) holder.getView(R.id.adapter_report_img);
        // Requires at least one photo, otherwise get(0) throws; URLs are loaded remotely and
        // anything else is treated as a local file path.
        if(UIUtils.isUrl(report.pics.get(0))){UIUtils.loadUrl(context,report.pics.get(0) , mImageView);}
        else {UIUtils.loadUrl(context,new File(report.pics.get(0)), mImageView);}

        holder.setText(R.id.adapter_report_code,report.verify_code);
        changMiaoView = (TextView) holder.getView(R.id.adapter_report_chang_miao);
        qualifiedView = (TextView) holder.getView(R.id.adapter_report_qualified);
        changingView = (TextView) holder.getView(R.id.adapter_report_changing_miao);
        inspectedView = (TextView) holder.getView(R.id.adapter_report_inspected);
        watingChangeView = (TextView) holder.getView(R.id.adapter_report_watingchange);

        // Buyer mode: each status shows a fixed set of buttons, e.g. status 0 shows chang_miao and
        // qualified, status 1 shows chang_miao and inspected. A status outside -1, 0 and 1 changes
        // nothing, so a recycled row keeps its previous visibility.
        if (!checkOver && !seller){
            if (report.verify_status == 0){
                changMiaoView.setVisibility(View.VISIBLE);
                qualifiedView.setVisibility(View.VISIBLE);
                changingView.setVisibility(View.GONE);
                inspectedView.setVisibility(View.GONE);
                watingChangeView.setVisibility(View.GONE);
            }
            if (report.verify_status == 1){
                changMiaoView.setVisibility(View.VISIBLE);
                qualifiedView.setVisibility(View.GONE);
                changingView.setVisibility(View.GONE);
                inspectedView.setVisibility(View.VISIBLE);
                watingChangeView.setVisibility(View.GONE);
            }
            if (report.verify_status == -1 && !changing){
                changMiaoView.setVisibility(View.GONE);
                qualifiedView.setVisibility(View.GONE);
                changingView.setVisibility(View.GONE);
                inspectedView.setVisibility(View.GONE);
                watingChangeView.setVisibility(View.VISIBLE);
            }
            if (report.verify_status == -1 && changing){
                changMiaoView.setVisibility(View.GONE);
                qualifiedView.setVisibility(View.GONE);
                changingView.setVisibility(View.VISIBLE);
                inspectedView.setVisibility(View.GONE);
                watingChangeView.setVisibility(View.GONE);
            }
        }else if (checkOver){
            holder.getView(R.id.adapter_report_item).setVisibility(View.GONE);
            holder.getView(R.id.adapter_report_checkover).setVisibility(View.VISIBLE);
        }else if (seller){
            holder.getView(R.id.adapter_report_item).setVisibility(View.GONE);
            holder.getView(R.id.seller_report_item).setVisibility(View.VISIBLE);
            if (report.verify_status == -1) {
                holder.getView(R.id.seller_report_changing).setVisibility(View.VISIBLE);
                holder.getView(R.id.seller_report_waitchanging).setVisibility(View.GONE);
                holder.getView(R.id.seller_report_checkover).setVisibility(View.GONE);
            }
            if (report.verify_status == 0) {
                holder.getView(R.id.seller_report_changing).setVisibility(View.GONE);
                holder.getView(R.id.seller_report_waitchanging).setVisibility(View.VISIBLE);
                holder.getView(R.id.seller_report_checkover).setVisibility(View.GONE);
            }
            if (report.verify_status == 1) {
                holder.getView(R.id.seller_report_changing).setVisibility(View.GONE);
                holder.getView(R.id.seller_report_waitchanging).setVisibility(View.GONE);
                holder.getView(R.id.seller_report_checkover).setVisibility(View.VISIBLE);
            }
        }

        // remark must be non-null since equals is called on it; any non-empty remark shows the
        // marker icon.
        if(!report.remark.equals("")){
            holder.getView(R.id.adapter_report_hasmarker).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.adapter_report_hasmarker).setVisibility(View.GONE);
        }
        holder.getView(R.id.adapter_report_framelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The photo viewer always receives position 1 together with the full photo list
                // and the remark.
                bundle.putInt("position",1);
                bundle.putString("marker", report.remark);
                bundle.putStringArrayList("photos", report.pics);
                Navigator.startActivityWithExtras(context, BigPhotoActivity.class,bundle);
            }
        });

        // Action codes sent to the listener with the row position: chang_miao 0, qualified 1,
        // changing 2, inspected 3, waiting-change 4.
        changMiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ) {
                    listener.onPairResult(position, 0);
                }
            }
        });
        qualifiedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ) {
                    listener.onPairResult(position, 1);
                }
            }
        });
        changingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ) {
                    listener.onPairResult(position, 2);
                }
            }
        });
        inspectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ) {
                    listener.onPairResult(position, 3);
                }
            }
        });
        watingChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ) {
                    listener.onPairResult(position, 4);
                }
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindReport(holder, (Report) item, position);
    }

    /**
     * Delegates to UIUtils with the context held by the base adapter.
     */
    public void clearMemory(){
        UIUtils.cleanMemory(mContext);
    }
}
