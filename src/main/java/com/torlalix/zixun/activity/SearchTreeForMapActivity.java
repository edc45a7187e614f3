package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.utils.ActivityControl;

import org.xutils.x;

/**
 * 搜索出苗结果地图
 */

public class SearchTreeForMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tree_map);
        // This screen registers with ActivityControl, not ActivityStack like the other screens.
        ActivityControl.addActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();

        initMapView();
    }

    private void initMapView(){
    }
}
