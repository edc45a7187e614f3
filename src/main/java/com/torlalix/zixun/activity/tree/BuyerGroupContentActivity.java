/*
 * Adds buyer actions to the group detail screen inherited from GroupContentActivity: after the
 * base setup, onCreate reveals the button row and back icon. Share hands factory to ShareLauncher.
 * The favourite toggle requires login, then reads factory.isfavor to choose between a POST that
 * adds the favourite and a DELETE that removes it, both sending the same parameters to the same
 * URL. Only a reply accepted by checkError flips isfavor and refreshes the icon.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

/**
 * Group detail screen for buyers, with share and favourite actions.
 */
public class BuyerGroupContentActivity extends GroupContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtons();
    }
    
    private void showButtons() {
        buttonLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
    }
    
    @Event(R.id.groupContent_shareButton)
    private void onShare(View v) {
        ShareLauncher.shareGroup(context, factory);
    }
    
    @Event(R.id.groupContent_group)
    private void onCollection(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // 0 means not yet favourited; any other value is treated as favourited and sends the
        // removal request.
        if (factory.isfavor == 0) {
            addFavorite();
        } else {
            removeFavorite();
        }
    }
    
    private void addFavorite() {
        final LoadingDialog dialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        // Starts from the user's base parameter map and adds the type "groupground" and the group
        // id; removeFavorite builds the same map.
        Map<String, Object> params = User.getMap(context);
        params.put("type", "groupground");
        params.put("objectId", factory.getObjectId());
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    // Set only after an accepted reply, so a failed request leaves the flag as it
                    // was and the next tap repeats the same action.
                    factory.isfavor = 1;
                    updateCollectionIcon();
                }
                // Dismissed whether or not checkError accepted the reply.
                dialog.dismissLoading();
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuyerGroupContentActivity.this.context);
                dialog.dismissLoading();
            }
        });
    }
    
    private void removeFavorite() {
        final LoadingDialog dialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "groupground");
        params.put("objectId", factory.getObjectId());
        // Same URL and parameters as addFavorite but sent as DELETE, so the HTTP method alone
        // distinguishes the two requests.
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    // Cleared only on an accepted reply, keeping the flag and the icon in step
                    // with the last successful request.
                    factory.isfavor = 0;
                    updateCollectionIcon();
                }
                dialog.dismissLoading();
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuyerGroupContentActivity.this.context);
                dialog.dismissLoading();
            }
        });
    }
    
}
