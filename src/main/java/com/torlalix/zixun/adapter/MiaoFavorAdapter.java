/*
 * Shows a user's saved nursery-stock entries, each with its first photo, name, plan label and
 * formatted price. A tap opens the entry's preview screen. In delete mode, each row's delete
 * control sends a delete request to the favorites endpoint. Only when the response passes the
 * error check is the entry removed from the shared list and the view redrawn. release empties that
 * list and drops its reference; after that, rows show the empty-state message.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MiaoFavorAdapter extends CommAdapter<MiaoMu> {
    private Context context;
    private List<MiaoMu> items;
    public MiaoFavorAdapter(Context context, int layoutId, List<MiaoMu> items) {
        super(context, layoutId, items);
        this.context = context;
        // This is the same list object passed to the base constructor. deleteItem and release
        // change it in place.
        this.items = items;
    }

    @Override
    protected void convertItem(ViewHolder holder, final MiaoMu item, final int position) {
        // items becomes null after release empties a non-empty list. From then on, every bound row
        // only shows the "no favorites yet" text.
        if (null == items) {
            holder.setText(R.id.none_view_center_tv, "您还没有收藏\n苗木哦！");
            return;
        }
        // Only the first photo is shown. With an empty array the image view is cleared.
        JSONArray   photo = JsonUtil.parseArray(item.photo);
        // Only the first photo in the JSON array is loaded.
        if (photo.length() > 0) {
            UIUtils.loadUrl(context, JsonUtil.getStringAt(photo, 0), (ImageView) holder.getView(R.id.favor_miao_img));
        } else {
            ((ImageView) holder.getView(R.id.favor_miao_img)).setImageDrawable(null);
        }
        holder.setText(R.id.favor_miao_treename, item.treename);
        holder.setText(R.id.favor_miao_type, item.plan);
        // The price text comes from OtherUtils.handPrice, which is given both the raw price and
        // the plan.
        holder.setText(R.id.favor_miao_price, OtherUtils.handPrice(item.price, item.plan));

        // This must be set on every bind, because recycled holders keep the visibility left by
        // their previous item.
        if (deleteMode) {
            holder.getView(R.id.favor_group_delete).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.favor_group_delete).setVisibility(View.GONE);
        }
        if (gridLayout) {
            ViewGroup.LayoutParams params = holder.getView(R.id.adapter_favor_miao_ll).getLayoutParams();
            // In grid layout, each cell is half of the screen height minus 140dp. For example, a
            // 1920px screen at density 3 gives (1920 - 420) / 2 = 750px.
            params.height = (DensityUtils.getScreenHeight(context) - DensityUtils.dpToPx(context, 140f)) / 2;
            holder.getView(R.id.adapter_favor_miao_ll).setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.getView(R.id.adapter_favor_miao_ll).getLayoutParams();
            // In list layout only the width is set, to a fixed 128dp. The height keeps whatever
            // the layout params already held.
            params.width = DensityUtils.dpToPx(context,128f);
            holder.getView(R.id.adapter_favor_miao_ll).setLayoutParams(params);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The preview screen receives the whole entry as a Serializable, plus a flag read
                // from UserPrefs.isSellLogin.
                bundle.putSerializable("miaomu", item);
                bundle.putBoolean("type",  UserPrefs.isSellLogin(context));
                Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
            }
        });
        holder.getView(R.id.favor_group_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one from this bind. deleteItem turns it into an object
                // before the request starts.
                deleteItem(position);
            }
        });
    }

    private void deleteItem(final int position){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String apiUrl = ApiUrls.getFavoriteUrl();
        // The request carries the fields from User.getMap, with type fixed to "tree" and the
        // target's objectId.
        Map<String, Object> map = User.getMap(context);
        map.put("type", "tree");
        // The entry is captured here so it can be removed by identity later. If the list shifts
        // while the request is in flight, the right entry is still removed.
        final MiaoMu target = items.get(position);
        map.put("objectId", target.objectId);

        HttpHelper.delete(apiUrl, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The entry is dropped only when checkError accepts the parsed response. Otherwise
                // the list stays the same and only the dialog is dismissed.
                if (checkError(JsonUtil.parseObject(result))) {
                    items.remove(target);
                    notifyDataSetChanged();
                }
                // The loading dialog is dismissed in both the success and the error callback.
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }

    public void release() {
        // An empty list is left in place rather than set to null, so the null-list message appears
        // only after releasing a non-empty list.
        if (items != null && items.size() > 0) {
            items.clear();
            items = null;
        }
        UIUtils.cleanMemory(context);
    }

}
