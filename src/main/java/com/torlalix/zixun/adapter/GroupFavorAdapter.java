/*
 * Shows favourited teams or companies (TACMsg) in a CommAdapter-based list and lets the user
 * remove one with an HTTP DELETE. convertItem fills the avatar, name and intro. It shows the
 * delete button when deleteMode is set, sizes the row for grid or linear display, and opens
 * TreeInformationAct on tap. favorites is the same List object passed to the constructor, so
 * deletes and clear change the caller's list too. groupType, 0 or any other value, picks the type
 * sent to the server and the empty-state wording.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.TreeInformationAct;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class GroupFavorAdapter extends CommAdapter<TACMsg> {

    private Context context;
    private List<TACMsg> favorites;
    /**
     * Starts at 0 and changes only through setGroupType.
     */
    private int groupType;


    public GroupFavorAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        groupType = 0;
        favorites = datas;
        this.context = context;


    }

    @Override
    protected void convertItem(ViewHolder holder, final TACMsg favor, final int position) {
        // favorites is null only after clear() has emptied a non-empty list. In that state the row
        // shows empty-state text instead of item data, with the team wording for groupType 0 and
        // the company wording for any other value.
        if (favorites == null){
            if (groupType == 0){
                holder.setText(R.id.none_view_center_tv,"您还没有收藏\n团队哦！");
            }else {
                holder.setText(R.id.none_view_center_tv,"您还没有收藏\n企业哦！");
            }
        }else {
            // Only a non-empty avatar is loaded. A null avatar throws, because equals is called on
            // it.
            if (!favor.avatar.equals("")){
                UIUtils.loadUrl(context, favor.avatar, (ImageView) holder.getView(R.id.favor_miao_img));
            }
            ViewUtils.setTextSizeSp((TextView) holder.getView(R.id.favor_miao_treename),12);

            holder.setText(R.id.favor_miao_treename, favor.name);

            holder.getView(R.id.favor_miao_type).setVisibility(View.GONE);
            ViewUtils.setTextSizeSp((TextView) holder.getView(R.id.favor_miao_price),9);
            holder.setText(R.id.favor_miao_price,favor.intro);


            // deleteMode and gridLayout are not declared in this class. They are read on each
            // bind, so a change appears once the rows are rebound.
            if (deleteMode) {
                holder.getView(R.id.favor_group_delete).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.favor_group_delete).setVisibility(View.GONE);
            }

            if (gridLayout){
                // Grid cells take half of what is left after the margins, with integer division.
                // For example, if dip2px(context, 45) returns 135 on a 1080 px wide screen, the
                // width is (1080 - 135) / 2 = 472 px. The height is likewise half the screen
                // height minus dip2px(context, 140).
                int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 45)) / 2;
                ViewGroup.LayoutParams vParams = holder.getView(R.id.adapter_favor_miao_ll).getLayoutParams();
                vParams.width = width;
                vParams.height = (DensityUtils.getScreenHeight(context) - DensityUtils.dip2px(context, 140)) / 2;
                holder.getView(R.id.adapter_favor_miao_ll).setLayoutParams(vParams);
            }else {
                // In the linear case only the width is fixed, from 128 through dip2px, and the
                // layout's own height is kept.
                ViewGroup.LayoutParams vParams = holder.getView(R.id.adapter_favor_miao_ll).getLayoutParams();
                vParams.width = DensityUtils.dip2px(context ,128);
                holder.getView(R.id.adapter_favor_miao_ll).setLayoutParams(vParams);
            }


            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle= new Bundle();
                    bundle.putSerializable("miaomu",favor);
                    Navigator.startActivityWithExtras(context, TreeInformationAct.class, bundle);

                }
            });

            // The position is captured when the row is bound, and deleteFavor uses it to find the
            // item.
            holder.getView(R.id.favor_group_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteFavor(position);
                }
            });

        }


    }

    /**
     * The request body is User.getMap(context) plus type ("company" for groupType 0, "group"
     * otherwise) plus the item's objectId. target is read before the call, so the success path
     * removes that exact object rather than whatever is at the position by then. dismissLoading
     * runs on both the success path and the error path.
     */
    private void deleteFavor(final int position) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", groupType == 0 ? "company" : "group");
        final TACMsg target = favorites.get(position);
        params.put("objectId", target.objectId);
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }

            // Runs ResultCallback's own onSuccess first. The item is removed and the list
            // refreshed only when checkError accepts the parsed JSON.
            public void handleSuccess(String result) {
                super.onSuccess(result);
                if (checkError(JsonUtil.parseObject(result))) {
                    favorites.remove(target);
                    GroupFavorAdapter.this.notifyDataSetChanged();
                }
                loadingDialog.dismissLoading();
            }
        });
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * A non-empty list is emptied and then set to null, which switches convertItem to the
     * empty-state text; the caller's list, being the same object, is emptied as well. An empty or
     * null list is left unchanged. UIUtils.cleanMemory runs in every case.
     */
    public void clear() {
        if (favorites != null && favorites.size() > 0) {
            favorites.clear();
            favorites = null;
        }
        UIUtils.cleanMemory(context);
    }
}
