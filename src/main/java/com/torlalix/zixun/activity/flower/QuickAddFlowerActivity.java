/*
 * Flower-adding form that lets the user pick the target flower field. initData prepares the form,
 * clears it and shows the field row, then loadGrounds fetches the user's fields. parseGrounds
 * chooses the saved default field, or the first field, and shows its name. Tapping the field row
 * opens the field list, or field creation if no field is chosen yet. A SearchEvent reloads the
 * fields, so a newly created field can be picked up.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SearchEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;

public class QuickAddFlowerActivity extends FlowerActivity {

    /**
     * Filled by parseGrounds and emptied before each refill.
     */
    private List<FlowerGround> groundList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("添加花卉");
    }
    @Override
    public void initData() {
        setupRecyclerView();
        setupInputListeners();
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
        clearForm();
        // Shows the field row and starts loading the fields that fill it.
        showGroundLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDefaultGround(SearchEvent event) {
       loadGrounds();
    }

    @Event(R.id.groupLayout)
    private void onFactorButton(View view) {
        // With a field chosen, the user can switch fields (request 10701). With none, the user is
        // sent to create one (request 10702).
        if (flowerGround != null) {
            Navigator.startActivityForResult(context, FlowerGroupListActivity.class,
                    10701);
        }else {
            Navigator.startActivityForResult(context, QuickAddFlowerGroupActivity.class,
                    10702);
        }
    }

    private void showGroundLayout() {
        factoryLayout.setVisibility(View.VISIBLE);
        loadGrounds();
    }

    @Override
    public void setupInputListeners() {
        super.setupInputListeners();
    }
    @Override
    protected ArrayList<String> getLocalPhotoPaths() {

        // Gives the base form the adapter's image paths, cast to ArrayList.
        return  (ArrayList<String>)imageAdapter.getImagePaths();
    }


    private void loadGrounds() {
        // The progress view stays visible until the response is handled or fails.
        progress.setVisibility(View.VISIBLE);
        String url = ApiUrls.getGroupUrl() + "/0/flowerfield?sessiontoken=" +
                User.getUser(context).getSessiontoken() + "&page=1&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleGroundsResponse(result);
            }

            public void handleGroundsResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    JSONArray array = JsonUtil.getArray(JsonUtil.getObject(object, "results"), "data");

                    parseGrounds(array);
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析花场信息
     */
    private void parseGrounds(JSONArray array) {
        // With no fields, flowerGround and the field label are left unchanged.
        if (array == null) {
            return;
        }
        if (array.length() <= 0) {
            return;
        }
        String defaultGroundId = FlowerGround.getDefaultId(context);
        groundList.clear();
        for (int i = 0; i < array.length(); i++) {
            FlowerGround group = new FlowerGround(JsonUtil.getObjectAt(array, i));
            groundList.add(group);
            // A field matching the saved default id becomes the form's target field.
            if (group.equals(defaultGroundId)) {
                 flowerGround = group;
            }
        }
        //默认值不存在
        if (flowerGround == null || defaultGroundId.equals("")) {
            flowerGround  = groundList.get(0);

            FlowerGround.saveDefault(context, flowerGround.getObjectId());
        }
        // The label turns black once it shows a real field name.
        factoryName.setText(flowerGround.getgff_name());
        factoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

}
