/*
 * Activity that sets its layout in onCreate and registers itself with ActivityStack; its list, two
 * JSON objects and integer fields only get their initial values here.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 首页查看更多
 */
@ContentView(R.layout.fragment_search)
public class HomeSeeMoreAct extends BaseActivity {
    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();
    private JSONObject filterJson = new JSONObject();
    private JSONObject extraJson = new JSONObject();
    private int currentPage = 1;
    private int firstPage = 1;
    private int pageSize = 16;
    private int categoryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView replaces whatever content the base class may have set from the
        // ContentView annotation.
        setContentView(R.layout.home_see_more_layout);
        ActivityStack.getInstance().pushActivity(this);
    }
}
