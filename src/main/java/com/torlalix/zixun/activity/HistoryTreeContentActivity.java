/*
 * Reuses SearchTreeContentActivity's plant-content screen for an entry opened from search history.
 * loadData reads a SearchHistory under "h_key" and a tree id under "id_key". When a history entry
 * is present it shows the close text with a one-step guide, then it requests the tree. close saves
 * the entry with an emptied objectId before the parent close runs.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.SearchTreeContentActivity;
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.db.SearchHistoryDao;
import com.torlalix.zixun.helper.GuideHelper;

/**
 *植物科普历史查看
 */
public class HistoryTreeContentActivity extends SearchTreeContentActivity {


	@Override
	public void loadData() {
		Bundle  bundle=getIntent().getExtras();
		// Without extras the activity finishes and nothing is requested.
		if(bundle==null){
			finish();
		}else{
		searchHistory=(SearchHistory)getIntent().getExtras().getSerializable("h_key");
		if(searchHistory!=null){
			showCloseText();
			GuideHelper.GuideStep step0 = GuideHelper.createStep(this, R.drawable.close_help_tokes, 7);
			GuideHelper.showGuides(this, new View[]{closeText}, new GuideHelper.GuideStep[]{ step0});
		}
		String id=bundle.getString("id_key");
		requestTree(id);
		listenLayoutHeight();
		}
	}
	@Override
	public void close() {
		if(searchHistory!=null){
			// The objectId is blanked before the entry is saved through SearchHistoryDao.
			searchHistory.setObjectId("");
			SearchHistoryDao.save(searchHistory);
		}
		super.close();
	}
	@Override
	public void showCloseText() {
		closeText.setVisibility(View.VISIBLE);
	}
	
}
