/*
 * Shows a group's content screen built on GroupContentActivity, with its button bar and back icon
 * made visible, and takes the id to load from the "factory_id" Intent extra. Share and collection
 * taps reach the private handlers through xUtils @Event injection. The collection handler toggles
 * the factory's favorite state by sending a POST or a DELETE to the favorite URL with type
 * "groupground" and the factory's objectId. An accepted response then flips factory.isfavor and
 * redraws the collection icon.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.GroupContentActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

public class CollectGroupContentActivity extends GroupContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showButtons needs buttonLayout and backIcon to be set already, so it stays after
		// super.onCreate.
		super.onCreate(savedInstanceState);
		showButtons();
	}

	private void showButtons() {
		buttonLayout.setVisibility(View.VISIBLE);
		backIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadFactoryFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
		} else {
			loadFactoryDetail(extras.getString("factory_id"));
		}
	}

	@Event(R.id.content_group_share_layout)
	private void onShare(View share) {
		ShareLauncher.shareGroup(context, factory);
	}

	@Event(R.id.content_group_collection_layout)
	private void onCollection(View share) {
		// Nothing happens unless UserPrefs.checkLogin passes. An isfavor of 0 adds the favorite,
		// and any other value removes it.
		if (UserPrefs.checkLogin(context)) {
			if (factory.isfavor == 0) {
				addFavorite();
			} else {
				removeFavorite();
			}
		}
	}

	/**
	 * Each request gets its own LoadingDialog, and every callback path dismisses it: accepted
	 * responses, rejected responses and network errors.
	 */
	private void addFavorite() {
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		final String url = ApiUrls.getFavoriteUrl();
		Map<String, Object> map = User.getMap(context);
		map.put("type", "groupground");
		map.put("objectId", factory.getObjectId());
		HttpHelper.post(url, map, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleSuccess(result);
			}

			public void handleSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JsonUtil.parseObject(result);
				// Only a response that checkError accepts sets isfavor to 1 and updates the icon.
				// A rejected response leaves both unchanged.
				if (checkError(json)) {
					factory.isfavor = 1;
					updateCollectionIcon();
				}
				loadingDialog.dismissLoading();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showNetworkError(CollectGroupContentActivity.this.context);
				loadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * Sends the same parameters as addFavorite, but as a DELETE. An accepted response resets
	 * isfavor to 0.
	 */
	private void removeFavorite() {
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		final String url = ApiUrls.getFavoriteUrl();
		Map<String, Object> map = User.getMap(context);
		map.put("type", "groupground");
		map.put("objectId", factory.getObjectId());
		HttpHelper.delete(url, map, new ResultCallback<String>(context) {
			@Override
			public void onSuccess(String result) {
				handleSuccess(result);
			}

			public void handleSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JsonUtil.parseObject(result);
				if (checkError(json)) {
					factory.isfavor = 0;
					updateCollectionIcon();
				}
				loadingDialog.dismissLoading();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showNetworkError(CollectGroupContentActivity.this.context);
				loadingDialog.dismissLoading();
			}
		});
	}

}
