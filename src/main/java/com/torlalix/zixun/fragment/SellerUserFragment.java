/*
 * Shows the seller's account screen: onCreate inflates and injects the layout, onStart refreshes
 * the UserLayout each time the fragment becomes visible, and click handlers open the collection
 * list, switch the app to buyer mode or open the help page.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.h5.SuperCollectListActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.bean.StringValue;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.view.UserLayout;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SellerUserFragment extends BaseFragment {

    @ViewInject(R.id.sellerUser_userLayout)
    private UserLayout userLayout;
    private View rootView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rootView = inflater.inflate(R.layout.fragment_seller_user, null);
        x.view().inject(this, rootView);
    }


    @Override
    public View createContentView() {
        return rootView;
    }
    @Override
    protected void initData() {
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from another screen refreshes the user data.
        userLayout.onRestart();
    }

    private void initViews() {

    }

    //我的靓桩
    @Event(R.id.sellerUser_Collection)
    private void onCollection(View v) {
         Navigator.startActivity(context, SuperCollectListActivity.class);
    }

    //转卖出转换
    @Event(R.id.sellerUser_Conversion)
    private void onConversion(View v) {
        // Clears the seller login flag and sets the order receiver's user id before the buyer home
        // opens.
        UserPrefs.setSellLogin(context,false);
        OrderReceiver.setCurrentUserId("mai");
        Bundle bundle=new Bundle();
        bundle.putString(StringValue.TABUSER, StringValue.TABUSER);
        bundle.putBoolean("typeSeller",true);
        // The buyer home is opened with clear-top and told to show the user tab; the hosting
        // seller activity is then finished so back does not return to it.
        Navigator.startActivityClearTop(context, BuyerHomeActivity.class,bundle);
        getActivity().finish();
    }
    //帮助
    @Event(R.id.sellerUser_Help)
    private void onHelp(View v) {
        Bundle bundle=new Bundle();
        // The help page opens inside the app's WebViewActivity with its own title.
        bundle.putString("url", "http://www.nursery-help.example/?page_id=14241&qfy_preview=1");
        bundle.putString("title","帮助中心");
        Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
    }

}
