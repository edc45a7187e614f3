/*
 * Sends delete, publish and unpublish requests for flowers shown in a GroupFlowerRecyclerAdapter,
 * and opens the matching screen when a flower is tapped. The adapter supplies the Context and
 * receives every list change: a delete removes the item, and a publish change updates the flower's
 * status and refreshes the list. Each callback acts only when checkError accepts the parsed reply,
 * then shows the server's message. Status 2 marks a published flower, which opens a detail screen;
 * any other status opens the editor.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.os.Bundle;

import com.torlalix.zixun.activity.flower.CompletFlowerContentActivity;
import com.torlalix.zixun.activity.flower.EditFlowerActivity;
import com.torlalix.zixun.adapter.GroupFlowerRecyclerAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.Result;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.DeleteDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupFlowerUtil {

    private Context context;
    private GroupFlowerRecyclerAdapter adapter;

    /**
     * The adapter must already hold its Context, since every request and navigation here uses it.
     */
    public GroupFlowerUtil(GroupFlowerRecyclerAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getContext();
    }


    //删除花卉
    public void deletMiaoMu(final Flower flower) {
        // The flower's objectId goes in the path of a DELETE request, with only the session token
        // as a parameter.
        String url = ApiUrls.getFlowersUrl() + "/" + flower.getObjectId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessiontoken", User.getUser(context).getSessiontoken());
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                // If the reply is rejected, nothing changes locally and the list still shows the
                // flower.
                if (checkError(json)) {
                    adapter.removeFlower(flower);
                    ToastUtils.showToast(context, new Result(json).getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    //确定是否删除花卉
    public void deletMiaoMuShowDialog(final Flower flower) {
        // The listener sends the delete request and then dismisses the dialog.
        final DeleteDialog dialog = new DeleteDialog(context);
        dialog.setTitle("是否将此花卉删除？");
        dialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void delete(boolean isDelete) {
                deletMiaoMu(flower);
                dialog.dismissDialog();
            }
        });
    }

    public void onClickFlower(Flower flower, FlowerGround factory, int position) {
        // Example: a flower with status 2 opens CompletFlowerContentActivity; status 0 or any
        // other value opens EditFlowerActivity.
        if (flower.status == 2) {
            onCompleteFlower(flower,factory,position);
        } else {
            onEditFlower(flower, factory, position);
        }
    }

    private void onCompleteFlower(Flower flower, FlowerGround factory, int position) {
        Bundle bundle = new Bundle();
        // The detail screen expects the flower under "flower_key", while the editor reads it under
        // "flower".
        bundle.putSerializable("flower_key", flower);
        Navigator.startActivityWithExtras(context, CompletFlowerContentActivity.class, bundle);
    }

    private void onEditFlower(Flower flower, FlowerGround factory, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("flower", flower);
        bundle.putInt("position", position);
        bundle.putString("title","编辑苗木");
        bundle.putSerializable("factory", factory);
        // Request code 722 identifies the editor's result to the caller; position, title and
        // factory travel in the extras with the flower.
        Navigator.startActivityForResultWithExtras(context, EditFlowerActivity.class, 722, bundle);
    }

    //取消发布
    public void cancelFlower(final Flower flower) {
        String url = ApiUrls.getFlowersUrl();
        Map<String, Object> params = User.getMap(context);
        // Both publish changes post to the same flowers URL and differ only in ispublish: "0" here
        // and "1" in releaseFlower.
        params.put("objectId", flower.getObjectId());
        params.put("ispublish", "0");
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    // The local status changes only after the server accepts, and
                    // notifyDataSetChanged redraws the whole list.
                    flower.setStatus(0);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(context, new Result(json).getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    //发布花卉
    public void releaseFlower(final Flower flower) {
        String url = ApiUrls.getFlowersUrl() ;
        Map<String, Object> params = User.getMap(context);
        params.put("objectId", flower.getObjectId());
        params.put("ispublish", "1");
        HttpHelper.post(url, params, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    // Status 2 here is the value onClickFlower treats as published.
                    flower.setStatus(2);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(context, new Result(json).getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }
}
