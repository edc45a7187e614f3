/*
 * Extends QuickAddGroupActivity so that a successful save also refreshes the cached ground list,
 * instead of just posting a SearchEvent and closing. After checkError passes, postGroup stores the
 * new default and then calls loadGroup. loadGroup fetches the grounds under groupId and stores the
 * raw data array through UserPrefs.setFactory, along with a sell-login flag. It then posts a
 * TextFlag holding the typed name and isLoadGround on EventBus, and finishes. The screen closes
 * only after both requests succeed.
 */
package com.torlalix.zixun.activity.tree;

import android.util.Log;

import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.TextFlag;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 这个是 苗木 列表添加完 苗圃场数据，加载，然后选中
 */
public class QuickAddTreeGroupActivity extends QuickAddGroupActivity {

    @Override
    public void postGroup(String url, Map<String, Object> params, final String groupId, final boolean isLoadGround) {
        // The dialog is dismissed once the save response is handled. This happens before the
        // follow-up ground request returns.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String responseObject) {
                onGroupSaved(responseObject);
            }

            public void onGroupSaved(String responseStr) {
                JSONObject jsonObject = JsonUtil.parseObject(responseStr);
                if (checkError( jsonObject)) {

                    saveDefaultGroup(jsonObject);

                    // loadGroup runs only after a passing save, and the same groupId and flag are
                    // passed through to it.
                    loadGroup(groupId ,isLoadGround);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     *  加载接口
     */
    @Override
    public void loadGroup (String groupId,final boolean isLoadGround) {
        // Fetches page 1 with limit 1000 for the given group, so at most 1000 grounds are cached.
        String url = ApiUrls.getGroupUrl() + "/" + groupId + "/ground?" + "sessiontoken=" + User.getSesstionToken(context) + "&page=1&limit=1000";
        Log.d("", "url : " + ApiUrls.getGroupUrl() + "/" + groupId + "/ground");

        HttpHelper.get(url,null,new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String responseObject) {
                onGroundsLoaded(responseObject);
            }
            public void onGroundsLoaded(String responseStr) {
                JSONObject jsonObject = JsonUtil.parseObject(responseStr);
                if (checkError(jsonObject)) {
                    // The JSON data array is stored as a string, replacing whatever factory list
                    // UserPrefs held before.
                    UserPrefs.setFactory(JsonUtil.getArray(JsonUtil.getObject(jsonObject, "results"), "data").toString(), context);
                    UserPrefs.setSellLogin(context, true);
                    // The event goes through org.greenrobot EventBus, not HermesEventBus as in the
                    // parent. It carries the name field's content and isLoadGround.
                    EventBus.getDefault().post(new TextFlag(nameInput.getContent(), isLoadGround));  //回调去刷新列表

                    // finish is reached only when the ground list loads. On a failed check or a
                    // network error the screen stays open, with a toast in the error case.
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }
}
