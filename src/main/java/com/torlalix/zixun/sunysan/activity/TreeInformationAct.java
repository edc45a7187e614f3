/*
 * Shows a grower profile: the header image and name come from the TACMsg passed in the intent, and
 * the body lists that group's nursery grounds fetched from the server. initViews wires the list
 * header, back button and dial button, and initData then reads the profile and starts the request.
 * The list adapter is created only after a successful response, filled from the parsed ground
 * entries.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.adapter.MiaopuFactoryAdapter;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreeInformationAct extends BaseActivity {
    private View headView;
    private ImageView headImage, backImage;
    private TextView factoryText;
    private ListView infoList;
    /**
     * Set in initData from the intent extras. The dial button reads it, so it must be present
     * before that button is tapped.
     */
    private TACMsg groupInfo;
    private ArrayList<MiaoPuFactory> factoryList = new ArrayList<>();
    private MiaopuFactoryAdapter infoAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tree_information_layout);
        ActivityStack.getInstance().pushActivity(this);

        initViews();
        initData();
    }

    private void initViews() {
        infoList = (ListView) findViewById(R.id.information_list);
        // The header is inflated separately and added before any adapter is set. Its image and
        // back button are then looked up on headView rather than on the activity.
        headView = View.inflate(this, R.layout.tree_information_head, null );
        infoList.addHeaderView(headView);
        // The phone bar and factory title are looked up in the activity layout itself, not in the
        // list header.
        LinearLayout phone = (LinearLayout) findViewById(R.id.preview_contact_tab_phone);
        headImage = (ImageView)headView.findViewById(R.id.company_preview_headview);
        factoryText = (TextView) findViewById(R.id.company_preview_factory);
        backImage = (ImageView) headView.findViewById(R.id.preview_miao_back);
        backImage.setImageResource(R.drawable.back);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dial(context, groupInfo.contact_number);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Extras must be non-null and carry a TACMsg under "miaomu". An avatar or type that is
        // null would throw in the checks below.
        groupInfo = (TACMsg) getIntent().getExtras().getSerializable("miaomu");
        // An empty avatar selects a default image by type: "company" and "group" each have their
        // own default, and every other type falls back to the person image.
        if (groupInfo.avatar.equals("")){
            if (groupInfo.type.equals("company")){
                headImage.setImageResource(R.mipmap.default_company_bg);
            } else if (groupInfo.type.equals("group")){
                headImage.setImageResource(R.mipmap.default_group_bg);
            } else {
                headImage.setImageResource(R.mipmap.default_person_bg);
            }
        } else {
            UIUtils.loadUrl(context, groupInfo.avatar, headImage);
        }

        loadFactories(groupInfo.objectId);
        factoryText.setText(groupInfo.name + "的苗圃场");
    }

    //加载用户的圃场列表
    private void loadFactories(String groupId) {
        User myUser = User.getUser(context);
        // Only the first page is requested, with a limit of 100, so at most 100 grounds are shown.
        // For example, group "g1" gives getGroupUrl() +
        // "/g1/ground?sessiontoken=…&page=1&limit=100".
        String url = ApiUrls.getGroupUrl() + "/" + groupId + "/ground"
                + "?sessiontoken=" + myUser.getSessiontoken()
                + "&page=" + 1 + "&limit=" + 100;
        HttpHelper.get(url, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                // When checkError rejects the response, no adapter is ever set and the list shows
                // only its header.
                if(checkError(jsonObject)){
                    jsonObject = JsonUtil.getObject(jsonObject, "results");
                    JSONArray array = JsonUtil.getArray(jsonObject, "data");
                    // Each element of results.data becomes one MiaoPuFactory, in server order. The
                    // adapter is built once all of them have been added.
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = JsonUtil.getObjectAt(array, i);
                        MiaoPuFactory factory = new MiaoPuFactory(object);
                        factoryList.add(factory);
                    }
                    infoAdapter = new MiaopuFactoryAdapter(context, factoryList);
                    infoList.setAdapter(infoAdapter);
                }

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }
}
