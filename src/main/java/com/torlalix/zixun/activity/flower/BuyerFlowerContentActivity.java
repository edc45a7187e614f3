/*
 * Shows a flower's detail page to a buyer, adding contact, cart, share and favourite actions on
 * top of FlowerContentActivity. Actions tied to the user's account first pass
 * UserPrefs.checkLogin. Tapping the group header, the group buttons or the back icon either
 * finishes the page, when flishFlag is set, or opens the field page with the flower's ground under
 * "factory". The favourite button toggles on flower.getFavor(): 0 sends a POST to the favourite
 * URL and any other value sends a DELETE. When the server accepts the reply, the local flag is
 * flipped and the icon is redrawn.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddressMapActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.CartHelper;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.xutils.view.annotation.Event;

public class BuyerFlowerContentActivity extends FlowerContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBuyerButtons();
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGround();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes the top bar, the bottom bar and the bottom view visible for the buyer.
     */
    public void showBuyerButtons() {
        topButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * The top contact button and the bottom call button both land here, and placing a call
     * requires a login.
     */
    @Event({R.id.content_contactPhoneButton, R.id.content_callButton}) private void onCall(View v) {
        if (UserPrefs.checkLogin(context)) {
            Navigator.callUser(context, flower.getUser(), flower.getGgNumber());
        }
    }

    /**
     * Both message buttons open a conversation with the flower's owner, passing the flower along
     * as context.
     */
    @Event({R.id.content_contactMessageButton, R.id.content_messageButton}) private void onMessage(View v) {

        if (UserPrefs.checkLogin(context)) {
            ChatHelper.startFlowerConversation(context, flower.getUser().getObjectId(), flower.getUser().getNickname(), flower);
        }

    }

    @Event(R.id.content_address) private void onAddress(View v) {
        Bundle bundle = new Bundle();
        // The field is passed under "factory", as in openGround (AddressMapActivity reads a Ground).
        bundle.putSerializable("factory", ground);
        Navigator.startActivityWithExtras(context, AddressMapActivity.class, bundle);
    }

    @Event({R.id.content_bottomEnlargeButton, R.id.content_groupButton, R.id.content_backIcon}) private void onGroup(View v) {
        openGround();
    }

    private void openGround() {
        // When flishFlag is set, finishing returns to the screen below instead of starting a new
        // field page.
        if (flishFlag) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("factory", ground);
            Navigator.startActivityClearTopWithExtras(context, BuyerFlowerGroupContentActivity.class, bundle);
        }
    }

    @Event(R.id.content_bottomShareButton) private void onShare(View v) {
        ShareLauncher.shareFlower(context, flower);
    }

    @Event(R.id.content_shoppingCarButton) private void onShoppingCar(View v) {
        if (UserPrefs.checkLogin(context))
            WebRouter.openShoppingList(context);
    }

    @Event(R.id.content_addBuyCarButton) private void onAddBuyCar(View v) {
        if (UserPrefs.checkLogin(context))
            CartHelper.addFlowerToCart(context, flower);
    }

    @Event(R.id.content_userIcon) private void onUser(View v) {
        if (UserPrefs.checkLogin(context))
            WebRouter.openUserProfile(context, flower.getUser());
    }

    @Event(R.id.content_collectionButton) private void onCollection(View v){
        if (UserPrefs.checkLogin(context)) {
            // A favour value of 0 means the flower is not yet a favourite, so the tap adds it. Any
            // other value removes it.
            if (flower.getFavor() == 0) {
                addFavorite();
            } else {
                removeFavorite();
            }
        }
    }

    private void addFavorite(){
        LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        // "flowers" marks this as a flower favourite. The field page uses "flowerfield" against
        // the same URL.
        params.put("type", "flowers");
        params.put("objectId", flower.getObjectId());
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                // The base success handling runs before the reply is checked for an error.
                super.onSuccess(result);
                if (checkError(JsonUtil.parseObject(result))) {
                    // The local flag changes only after the server accepts, so the icon follows
                    // the server state. A rejected reply still dismisses the dialog.
                    flower.setIsfavor(1);
                    updateCollectionIcon();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuyerFlowerContentActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Sends the same URL and parameters as addFavorite, but as a DELETE.
     */
    private void removeFavorite(){
        LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "flowers");
        params.put("objectId", flower.getObjectId());
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                if (checkError(JsonUtil.parseObject(result))) {
                    flower.setIsfavor(0);
                    updateCollectionIcon();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure leaves the flag unchanged, so the next tap repeats the same
                // request.
                ToastUtils.showNetworkError(BuyerFlowerContentActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }

}
