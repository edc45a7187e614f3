/*
 * Shows a tree's details the way the parent screen does. When the intent also carries a search
 * history under "h_key", it reveals a close text and shows a one-step guide pointing at it.
 * Tapping that text stores the history, tied to the current tree's id, and finishes the screen
 * with "save_key" set to true.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.db.SearchHistoryDao;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.GuideHelper.GuideStep;
import com.torlalix.zixun.helper.Navigator;

import org.xutils.view.annotation.Event;

public class SearchTreeContentActivity extends BuyerTreeContentActivity {

    public SearchHistory searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // The parent runs first, so the tree, the views and the server request are already set up
        // before the search extras are read.
        super.loadData();
        Bundle bundle = getIntent().getExtras();
        searchHistory = (SearchHistory) bundle.getSerializable("h_key");
        if (searchHistory != null) {
            showCloseText();
            View[] views = new View[] {closeText};
            // The guide step is built from a drawable and the number 7, then paired by index with
            // the single view in the views array.
            GuideStep step1 = GuideHelper.createStep(this, R.drawable.close_help_tokes, 7);
            GuideStep[] steps = new GuideStep[] {step1};
            GuideHelper.showGuides(this, views, steps);
        }
    }

    public void showCloseText() {
        closeText.setVisibility(View.VISIBLE);
    }

    @Event(R.id.treeContent_closeText)
    private void onClose(View v) {
        // Reads tree.objectId at tap time, so if the server response has already replaced the
        // tree, the refreshed object's id is the one stored.
        searchHistory.setObjectId(tree.objectId);
        SearchHistoryDao.save(searchHistory);
        Bundle bundle = new Bundle();
        bundle.putBoolean("save_key", true);
        Navigator.finishWithResult(this, bundle);
    }
}
