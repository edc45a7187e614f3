/*
 * Sends a tree or flower to the user's shopping list on the server. Both typed entry points pass
 * an id and a fixed item type string to addItemToCart. That method posts them together with the
 * user's base parameters from User.getMap and reports the outcome with a toast.
 */
package com.torlalix.zixun.helper;

import android.content.Context;

import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import org.json.JSONObject;

import java.util.Map;

public class CartHelper {

    public static void addTreeToCart(Context context, MiaoMu tree) {
        // The tree id is read from the public objectId field. The flower id comes from its getter.
        // The type strings differ in form ("tree" singular, "flowers" plural) and are sent as
        // item_type exactly as written.
        addItemToCart(context, tree.objectId, "tree");
    }

    public static void addFlowerToCart(Context context, Flower flower) {
        addItemToCart(context, flower.getObjectId(), "flowers");
    }

    public static void addItemToCart(final Context context, final String itemId, final String itemType) {

        // The map returned by User.getMap is extended with item_id and item_type, so the request
        // carries the user's own fields plus these two keys.
        Map<String, Object> map = User.getMap(context);
        map.put("item_id", itemId);
        map.put("item_type", itemType);

        final LoadingDialog dilaog = new LoadingDialog(context);

        HttpHelper.post(ApiUrls.getShopItemAddUrl(), map, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject jsonResponse = JsonUtil.parseObject(response);
                // The confirmation toast appears only when checkError accepts the parsed response.
                // Otherwise no success message is shown.
                if (checkError(jsonResponse)) {
                    ToastUtils.showToast(context, "添加成功，在购物清单等亲~");
                }

                // The dismissal sits outside the checkError branch, so the loading dialog is
                // cleared whether or not the server reported an error.
                dilaog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                // On a transport failure the base handling runs first, then a generic
                // network-error toast is shown and the dialog is dismissed.
                ToastUtils.showNetworkError(context);
                dilaog.dismissLoading();

            }
        });
    }
}
