/*
 * Buyer view of a flower field page. It reveals the button row and back icon from
 * FlowerGroupContentActivity and lets a logged-in user toggle the field as a favourite.
 * Favouriting posts type "flowerfield" with the field's objectId to the favourite URL. Only when
 * checkError accepts the reply is flowerGround.isfavor set to 1 or 0 and the icon redrawn. The
 * loading dialog is dismissed on every reply and on network errors.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.xutils.view.annotation.Event;

public class BuyerFlowerGroupContentActivity extends FlowerGroupContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtons();

    }


    /**
     * Makes the button row and back icon visible, which is the only layout change this buyer
     * subclass makes.
     */
    private void showButtons(){
        buttonLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
    }

    @Event(R.id.content_shareButton) private void onShare(View v) {

    }

    @Event(R.id.group_collectionButton) private void onCollection(View v){
        if (UserPrefs.checkLogin(context)) {
            // When isfavor is 0, addFavorite adds the field as a favourite (POST). Otherwise
            // removeFavorite removes it (DELETE).
            if (flowerGround.isfavor == 0) {
                addFavorite();
            } else {
                removeFavorite();
            }
        }
    }

    private void addFavorite() {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "flowerfield");
        params.put("objectId", flowerGround.getObjectId());
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String str) {
                // The base success handling runs before checkError inspects the parsed reply.
                super.onSuccess(str);
                if (checkError(JsonUtil.parseObject(str))) {
                    // isfavor is written directly on the field object, so any later toggle reads
                    // the new value.
                    flowerGround.isfavor = 1;
                    updateCollectionIcon();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure leaves isfavor unchanged, so tapping again sends the same
                // request.
                ToastUtils.showNetworkError(BuyerFlowerGroupContentActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Removes the field from favourites: the same URL and parameters as addFavorite, but sent as
     * DELETE.
     */
    private void removeFavorite() {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "flowerfield");
        params.put("objectId", flowerGround.getObjectId());
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String str) {
                super.onSuccess(str);
                if (checkError(JsonUtil.parseObject(str))) {
                    // Reset to 0 only on an accepted DELETE, so the next tap adds the favourite
                    // again.
                    flowerGround.isfavor = 0;
                    updateCollectionIcon();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuyerFlowerGroupContentActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }
}
