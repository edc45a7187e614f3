/*
 * Receives Wi-Fi and connectivity broadcasts, logs their state, and warns the user with a toast
 * when the active connection is a connected and available mobile network. Wi-Fi state and Wi-Fi
 * network changes are only logged. For a connectivity change, getNetworkName turns the network
 * type into a label, and the mobile label is what triggers the toast.
 */
package com.torlalix.zixun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torlalix.zixun.helper.ToastUtils;

public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "網絡 ="+intent.getAction());
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// If the extra is missing, the state reads as 0.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					0);
			Log.e("", "TAGwifiState:" + wifiState);
			switch (wifiState) {
		
			}
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {// 監聽網絡連接
			NetworkInfo networkInfo = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != networkInfo) {
				boolean isConnected = false;
				// The connection counts only when the state is exactly CONNECTED; connecting or
				// suspended states give false.
				isConnected = networkInfo.getState() == State.CONNECTED ? true
						: false;
				Log.e("", "TAGisConnected:" + isConnected);
			}
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {// 如果相等的话就说明网络状态发生了变化
			NetworkInfo activeNetInfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);// 獲取網絡的連接情況

			// Only Wi-Fi and mobile networks that are both CONNECTED and available get past this
			// check; other types or a missing NetworkInfo end the handling silently.
			if (activeNetInfo != null && State.CONNECTED==activeNetInfo.getState()
					&& activeNetInfo.isAvailable()
					&& (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
							|| activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
				Log.e("",
						"TAG" + getNetworkName(activeNetInfo.getType()) + "连上");
				// The toast is shown only for TYPE_MOBILE, because that is the only type
				// getNetworkName maps to this label.
				if(getNetworkName(activeNetInfo.getType()).equals("3G网络数据")) {
					ToastUtils.showToast(context,"當前移動包上網，請注意流量");
				}
			}

		}

	}

	/**
	 * Returns the mobile label for TYPE_MOBILE, the Wi-Fi label for TYPE_WIFI, and an empty string
	 * for any other type.
	 */
	private String getNetworkName(int networkType) {
		String type = "";
		if (networkType == ConnectivityManager.TYPE_MOBILE) {
			type = "3G网络数据";
		} else if (networkType == ConnectivityManager.TYPE_WIFI) {
			type = "WIFI网络";
		}
		return type;
	}

}
