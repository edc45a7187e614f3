/*
 * Sends delete, publish and unpublish requests for MiaoMu items shown in a
 * GroupTreeRecyclerAdapter, and opens the detail or edit screen when one is tapped. Context and
 * Fragment both come from the adapter; when a fragment is present, it receives the results of the
 * activities started here. Callbacks change local state only when checkError accepts the reply,
 * then refresh the adapter and show the server's message. Items still uploading, marked by
 * uploading -1, open nothing.
 */
package com.torlalix.zixun.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torlalix.zixun.activity.CompletTreeContentActivity;
import com.torlalix.zixun.activity.tree.EditTreeActivity;
import com.torlalix.zixun.adapter.GroupTreeRecyclerAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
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

public class GroupTreeUtil {

    private Context context;
    private Fragment fragment;
    private GroupTreeRecyclerAdapter adapter;

    public GroupTreeUtil(GroupTreeRecyclerAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getContext();
        // May be null; onEditMiaoMu then starts the editor from the Context instead.
        this.fragment = adapter.getFragment();
    }


    //删除苗木
    public void deletMiaoMu(final MiaoMu miaoMu) {
        // The delete goes to the item's objectId path and sends its current status along with the
        // session token.
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", miaoMu.status);
        params.put("sessiontoken", User.getUser(context).getSessiontoken());
        HttpHelper.delete(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                // A successful delete removes the item from the adapter; a rejected reply leaves
                // the list unchanged.
                if (checkError(json)) {
                    adapter.removeMiaoMu(miaoMu);
                    ToastUtils.showToast(context, new Result(json).getMessage());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    //确定是否删除苗木
    public void deletMiaoMuShowDialog(final MiaoMu miaoMu) {
        final DeleteDialog dialog = new DeleteDialog(context);
        dialog.setTitle("是否将此苗木删除？");
        dialog.setDeleteListener(new DeleteDialog.DeleteListener() {
            @Override
            public void delete(boolean isDelete) {
                // The listener sends the delete request and then dismisses the dialog.
                deletMiaoMu(miaoMu);
                dialog.dismissDialog();
            }
        });
    }

    //发布苗木
    public void releaseMiaomu(final MiaoMu miaoMu) {
        // Publish and unpublish share the objectId/publish path and differ only in the status
        // parameter: "1" here and "0" in cancelMiaomu.
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId+"/publish";
        Map<String, Object> params = User.getMap(context);
        params.put("status", "1");
        HttpHelper.post(url, params, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    // The local status becomes 2, not the 1 that was sent, because 2 is the value
                    // onClickMiaomu treats as published.
                    miaoMu.status = 2;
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

    //取消发布
    public void cancelMiaomu(final MiaoMu miaoMu) {
        String url = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId +"/publish";
        Map<String, Object> params = User.getMap(context);
        params.put("status", "0");
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JsonUtil.parseObject(response);
                if (checkError(json)) {
                    // Status 0 makes the next tap open the editor instead of the detail screen.
                    miaoMu.status = 0;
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

    public void onClickMiaomu(MiaoMu miaoMu, MiaoPuFactory factory, int position) {
        // Example: uploading -1 shows the "正在上传" toast; otherwise status 2 opens
        // CompletTreeContentActivity and any other status opens EditTreeActivity.
        if (miaoMu.uploading != -1){
            if (miaoMu.status == 2) {
                onCompleteMiaoMu(miaoMu, factory, position);
            } else {
                onEditMiaoMu(miaoMu, factory, position);
            }
        }else {
            ToastUtils.showToast(context,"正在上传");
        }
    }

    private void onCompleteMiaoMu(MiaoMu miaoMu, MiaoPuFactory factory, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tree_key", miaoMu);
        // Started through the fragment with request code 701, the same code the editor uses.
        Navigator.startFragmentActivityForResult(fragment, CompletTreeContentActivity.class, bundle,701);
    }

    private void onEditMiaoMu(MiaoMu miaoMu, MiaoPuFactory factory, int position) {
        Bundle bundle = new Bundle();
        // The editor reads the item under "miaomu", along with its list position, a title and the
        // factory; the detail screen reads "tree_key" instead.
        bundle.putSerializable("miaomu", miaoMu);
        bundle.putInt("position", position);
        bundle.putString("title","编辑苗木");
        bundle.putSerializable("factory", factory);
        // With a fragment, the result is delivered to it; without one, it goes to the activity
        // behind the Context, under the same request code 701.
        if (fragment != null){
            Navigator.startFragmentActivityForResult(fragment, EditTreeActivity.class, bundle,701);
        }else {
            Navigator.startActivityForResultWithExtras(context, EditTreeActivity.class, 701, bundle);
        }
    }
}
