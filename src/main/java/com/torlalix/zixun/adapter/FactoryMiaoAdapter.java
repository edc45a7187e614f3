/*
 * Binds saved nursery (MiaoPuFactory) entries on top of CommAdapter. convertItem fills name,
 * intro, province·city and distance, shows the delete icon only in deleteMode, and sizes the card
 * by gridLayout. Tapping a card opens FactoryActivity with the entry under "miaomu". Tapping
 * delete sends an HTTP DELETE to the favorite URL and removes the entry from the list when the
 * response passes checkError. recycle empties the list and drops this adapter's reference to it.
 */
package com.torlalix.zixun.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.FactoryActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class FactoryMiaoAdapter extends CommAdapter<MiaoPuFactory> {

    private List<MiaoPuFactory> factories;
    private Context context;

    public FactoryMiaoAdapter(Context context, int layoutId, List<MiaoPuFactory> items) {
        super(context, layoutId, items);
        // This holds the same list object as the base class. Removing from factories therefore
        // also changes what the base class counts and binds.
        factories = items;
        this.context = context;
    }

    @Override
    protected void convertItem(ViewHolder holder, final MiaoPuFactory mMiao, final int position) {

        // A null list means the base shows its single empty-state row, which gets the
        // empty-favorites text here.
        if (factories == null) {

            holder.setText(R.id.none_view_center_tv, "您还没有收藏\n苗圃哦！");

        } else {

            holder.setText(R.id.favor_factory_name, mMiao.getGg_name());
            holder.setText(R.id.favor_factory_intro, mMiao.getGg_intro());
            holder.setText(R.id.favor_factory_adress, mMiao.getProvince() + "·" + mMiao.getCity());
            holder.setText(R.id.favor_factory_distance, mMiao.getDistance());

            // deleteMode is read at bind time, so after a mode change the adapter must be notified
            // before the icons change.
            if (deleteMode) {

                holder.getView(R.id.favor_factory_delete).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.favor_factory_delete).setVisibility(View.GONE);
            }


            if (gridLayout) {

                ViewGroup.LayoutParams layoutParams = holder.getView(R.id.adapter_favor_factory_rel).getLayoutParams();
                // Grid cards get a height of half of (screen width minus 140 dp). For example,
                // with a 1080 px screen and 140 dp converting to 420 px, the height is (1080 -
                // 420) / 2 = 330 px.
                layoutParams.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 140.0F)) / 2;
                holder.getView(R.id.adapter_favor_factory_rel).setLayoutParams(layoutParams);

            } else {

                ViewGroup.LayoutParams layoutParams = holder.getView(R.id.adapter_favor_factory_rel).getLayoutParams();
                // List cards instead get a fixed 128 dp width and keep their layout height.
                layoutParams.width = DensityUtils.dp2px(context, 128.0F);
                holder.getView(R.id.adapter_favor_factory_rel).setLayoutParams(layoutParams);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();

                    bundle.putSerializable("miaomu", mMiao);
                    Navigator.startActivityWithExtras(context, FactoryActivity.class, bundle);
                }
            });

            holder.getView(R.id.favor_factory_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the position captured at bind time. Removal later indexes factories
                    // with it directly.
                    removeFactory(position);
                }
            });

        }

    }

    private void removeFactory(final int position) {

        final LoadingDialog loadingDialog = new LoadingDialog(context);

        String url = ApiUrls.getFavoriteUrl();

        // Starts from the user's parameter map from User.getMap and adds the favorite type and the
        // entry's objectId.
        Map<String, Object> parms = User.getMap(context);
        parms.put("type", "groupground");
        parms.put("objectId", factories.get(position).getObjectId());

        HttpHelper.delete(url, parms, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {

                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                // Runs the base success handling before inspecting the result.
                super.onSuccess(result);

                // The entry is removed and the list refreshed only when checkError accepts the
                // parsed JSON. The loading dialog is dismissed either way.
                if (checkError(JsonUtil.parseObject(result))) {

                    factories.remove(position);

                    FactoryMiaoAdapter.this.notifyDataSetChanged();
                }


                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                // On failure, a network-error toast is shown and the dialog dismissed, and the
                // list is left unchanged.
                ToastUtils.showNetworkError(FactoryMiaoAdapter.this.context);
                loadingDialog.dismissLoading();

            }
        });

    }

    public void recycle() {

        // Only a non-empty list is cleared and released. Because the list is shared, the base
        // class then sees zero items rather than a null list.
        if (factories != null && factories.size() > 0) {

            factories.clear();
            factories = null;
        }

        UIUtils.cleanMemory(context);
    }
}
