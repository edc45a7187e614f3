/*
 * Adds buyer actions on top of the tree detail screen from TreeContentActivity. onCreate shows the
 * top and bottom button rows and routes taps on groupView to the same openGroup used by the group
 * buttons. Calling, messaging, the cart list, adding to the cart, the seller profile and
 * favouriting each stop first at UserPrefs.checkLogin; share, address and group navigation do not.
 * Favourites use the same POST and DELETE toggle on tree.isfavor as the group screen, with the
 * type "tree".
 */
package com.torlalix.zixun.activity.tree;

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

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

/**
 * Tree detail screen for buyers: contact, share, cart and favourite actions.
 */
public class BuyerTreeContentActivity extends TreeContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBuyerButtons();
        // groupView gets a plain listener here alongside the annotated onGroup handler for the
        // group layout, icon and text ids, so both paths end in openGroup.
        groupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGroup();
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    public void showBuyerButtons() {
        topButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }
    
    @Event({R.id.treeContent_callButton, R.id.treeContent_userTel})
    private void onCall(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // The person called is the tree's user, while the number passed is the garden's contact
        // number taken from factory.
        Navigator.callUser(context, tree.getUser(), factory.getGg_contact_number());
    }
    
    @Event({R.id.treeContent_messageButton, R.id.treeContent_userMessage})
    private void onMessage(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // Opens a chat with the tree's owner by id and nickname, passing the tree itself along
        // with the conversation.
        ChatHelper.startMiaoMuConversation(context, tree.getUser().getObjectId(), tree
                .getUser().getNickname(), tree);
    }

    @Event(R.id.treeContent_addressLayout)
    private void onAddress(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("factory", factory);
        Navigator.startActivityWithExtras(context, AddressMapActivity.class, bundle);
    }
    
    @Event({R.id.treeContent_groupLayout, R.id.treeContent_groupIcon, R.id.treeContent_group})
    private void onGroup(View v) {
        openGroup();
    }
    
    private void openGroup() {
        // When isFromFinish is true this screen just finishes instead of starting the group
        // screen; otherwise BuyerGroupContentActivity is started through Navigator's clear-top
        // method with factory in the extras.
        if (isFromFinish) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("factory", factory);
            Navigator.startActivityClearTopWithExtras(context, BuyerGroupContentActivity.class, bundle);
        }
    }
    
    @Event(R.id.treeContent_shareButton)
    private void onShare(View v) {
        ShareLauncher.shareTree(context, tree);
    }
    
    @Event(R.id.treeContent_shoppingButton)
    private void onShoppingCar(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        WebRouter.openShoppingList(context);
    }
    
    @Event(R.id.treeContent_buyButton)
    private void onAddBuyCar(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // CartHelper receives the whole tree; the login check above keeps a signed-out buyer from
        // reaching it.
        CartHelper.addTreeToCart(context, tree);
    }
    
    @Event(R.id.treeContent_user)
    private void onUser(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        WebRouter.openUserProfile(context, tree.getUser());
    }
    
    @Event(R.id.treeContent_collectionButton)
    private void onCollection(View v) {
        if (!UserPrefs.checkLogin(context)) {
            return;
        }
        // 0 means not favourited; any other value sends the removal request.
        if (tree.isfavor == 0) {
            addFavorite();
        } else {
            removeFavorite();
        }
    }
    
    private void addFavorite() {
        final LoadingDialog dialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "tree");
        // The tree id is read from the objectId field directly, where the group screen calls
        // getObjectId().
        params.put("objectId", tree.objectId);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    // Updated only on an accepted reply, so a rejected or failed request leaves
                    // the flag and icon unchanged and the next tap repeats the same action.
                    tree.isfavor = 1;
                    updateCollectionIcon();
                }
                dialog.dismissLoading();
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure leaves isfavor untouched and only shows the error toast before
                // closing the dialog.
                ToastUtils.showNetworkError(BuyerTreeContentActivity.this.context);
                dialog.dismissLoading();
            }
        });
    }
    
    private void removeFavorite() {
        final LoadingDialog dialog = new LoadingDialog(context);
        String url = ApiUrls.getFavoriteUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("type", "tree");
        params.put("objectId", tree.objectId);
        // Same parameters and URL as addFavorite; only the HTTP method differs.
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    tree.isfavor = 0;
                    updateCollectionIcon();
                }
                dialog.dismissLoading();
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuyerTreeContentActivity.this.context);
                dialog.dismissLoading();
            }
        });
    }
    
}
