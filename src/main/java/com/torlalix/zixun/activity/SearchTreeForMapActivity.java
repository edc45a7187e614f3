/*
 * Shows the search-results map layout with a transparent status bar, injecting views through
 * xUtils and then calling initMapView.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;

/**
 * 搜索出苗结果地图
 */

public class SearchTreeForMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tree_map);
        // Registers with ActivityStack like the other screens.
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();

        initMapView();
    }

    private void initMapView(){
    }
}
