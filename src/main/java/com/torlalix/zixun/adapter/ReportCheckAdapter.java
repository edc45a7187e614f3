/*
 * Binds Report rows for the acceptance view: each row shows the index, first photo, order number
 * above the verification code, and one of four status badges chosen by acceptance_status. Tapping
 * the photo area opens BigPhotoActivity with the remark and the photo list; rows have no action
 * buttons and the adapter takes no listener.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BigPhotoActivity;
import com.torlalix.zixun.bean.Report;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.util.List;

public class ReportCheckAdapter extends CommonAdapter {

    private Context context;
    /**
     * Keeps its own reference to the context because bindReport and clearMemory read this field.
     */
    public ReportCheckAdapter(Context context, int layoutId, List mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }
    protected void bindReport(ViewHolder holder, final Report report, final int position) {
        holder.setText(R.id.adapter_report_number,report.index);
        ImageView mImageView = (ImageView) holder.getView(R.id.adapter_report_img);
        // Needs at least one photo; paths starting with http are loaded through Glide with the
        // default_error image on failure and a cross-fade, while other paths are read as local
        // files.
        if(report.pics.get(0).startsWith("http")){
            Uri uri = Uri.parse(report.pics.get(0));
            Glide.with(context).load(uri).error(R.mipmap.default_error).crossFade().into(mImageView);
        }else {
            UIUtils.loadUrl(context,new File(report.pics.get(0)), mImageView);
        }

        // The order number and verification code share one text view, separated by a line break.
        holder.setText(R.id.adapter_report_code,report.verify_order_sn+"\n"+report.verify_code);

        // Each status -1, 0, 1 and 2 shows its own badge and hides the other three; any other
        // value leaves the recycled row's badges unchanged.
        if(report.acceptance_status == -1){
            holder. getView(R.id.report_uncheck_img_ll).setVisibility(View.VISIBLE);
            holder. getView(R.id.report_waiting_check_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_checked_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_waiting_takegood_img_ll).setVisibility(View.GONE);
        }
        if(report.acceptance_status == 0){
            holder. getView(R.id.report_waiting_check_img_ll).setVisibility(View.VISIBLE);
            holder. getView(R.id.report_uncheck_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_checked_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_waiting_takegood_img_ll).setVisibility(View.GONE);
        }
        if(report.acceptance_status == 1){
            holder. getView(R.id.report_checked_img_ll).setVisibility(View.VISIBLE);
            holder. getView(R.id.report_waiting_check_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_uncheck_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_waiting_takegood_img_ll).setVisibility(View.GONE);
        }
        if(report.acceptance_status == 2){
            holder. getView(R.id.report_waiting_takegood_img_ll).setVisibility(View.VISIBLE);
            holder. getView(R.id.report_uncheck_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_waiting_check_img_ll).setVisibility(View.GONE);
            holder. getView(R.id.report_checked_img_ll).setVisibility(View.GONE);
        }


        // remark must not be null; a non-empty remark shows the marker icon.
        if(!report.remark.equals("")){
            holder.getView(R.id.adapter_report_hasmarker).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.adapter_report_hasmarker).setVisibility(View.GONE);
        }
        holder.getView(R.id.adapter_report_framelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Always opens the viewer with position 1 and the whole photo list.
                bundle.putInt("position",1);
                bundle.putString("marker", report.remark);
                bundle.putStringArrayList("photos", report.pics);
                Navigator.startActivityWithExtras(context, BigPhotoActivity.class,bundle);
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindReport(holder, (Report) item, position);
    }

    /**
     * Delegates to UIUtils.cleanMemory with the context passed to the constructor.
     */
    public void clearMemory(){
        UIUtils.cleanMemory(context);
    }
}
