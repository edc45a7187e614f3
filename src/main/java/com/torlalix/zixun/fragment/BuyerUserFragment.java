/*
 * A buyer user-centre screen whose buttons open the user's collections, flower ground, material
 * ground, recruitment list and a help page. Tapping the conversion text loads ground data for
 * group "0" and, on success, switches the app into seller mode: it stores the seller login flag
 * and the returned ground list, opens MainSellActivity with the top of the stack cleared, and
 * finishes the current activity. Each time the screen starts, userLayout is refreshed, and
 * initData shows a one-step guide over the conversion text.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MainSellActivity;
import com.torlalix.zixun.activity.flower.MyFlowerGroundActivity;
import com.torlalix.zixun.activity.h5.SuperCollectListActivity;
import com.torlalix.zixun.activity.material.MyMateriaGroundListActivity;
import com.torlalix.zixun.activity.recruitment.MyRecruitmentListActivity;
import com.torlalix.zixun.activity.web.WebViewActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.view.UserLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
买家-用户中心
*/
public class BuyerUserFragment extends BaseFragment {
    @ViewInject(R.id.buyUser_userLaoyut)
    private UserLayout userLayout;
    @ViewInject(R.id.buyUser_conversionText)
    private TextView conversionText;




    private View rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once with no parent and injected here, so the fields and click handlers are
        // ready before createContentView returns the view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy_user, null);
        x.view().inject(this,rootView);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
       showConversionGuide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the user block is refreshed each time the screen comes back into
        // view.
        userLayout.onRestart();
    }

    private void showConversionGuide(){
        GuideHelper.GuideStep step0 = GuideHelper.createStep(activity, R.drawable.buy_user_help_tokes,7);
        // The single guide step is anchored to conversionText; the views array and the steps array
        // are matched by index.
        GuideHelper.showGuides(activity, new View[]{conversionText}, new GuideHelper.GuideStep[]{step0});
    }
    //我的收藏点击事件
   @Event(R.id.buyUser_collectionButton)
    private void onCollection(View view){
        Navigator.startActivity(context, SuperCollectListActivity.class);
    }
    //转化器点击事件
   @Event(R.id.buyUser_conversionText)
    private void onConversion(View view){
        // Requests the ground list of group "0" before switching to the seller home.
        loadGroundData("0");

    }
    //我的花地按钮
   @Event(R.id.buyUser_flowerGroundButton)
    private void onFlowerGroundButton(View view){
        Navigator.startActivity(context, MyFlowerGroundActivity.class);
    }
    //我的物料按钮
    @Event(R.id.buyUser_materialGroundButton)
    private void onMateriaGroundButton(View view){
        Navigator.startActivity(context, MyMateriaGroundListActivity.class);
    }
    //我的招聘列表
    @Event(R.id.buyUser_recruitmentButton)
    private void onRecruitmentButton(View view){
        Navigator.startActivity(context, MyRecruitmentListActivity.class);
    }
    //帮助中心
    @Event(R.id.buyUser_helpButton)
    private void onHelp(View view){

        Bundle bundle = new Bundle();
        // The help page is shown in WebViewActivity using the url and title extras.
        bundle.putString("url", "http://www.shop.example/?page_id=14241&qfy_preview=1");
        bundle.putString("title", "帮助中心");
        Navigator.startActivityWithExtras(context, WebViewActivity.class, bundle);
    }

    //获取货地列表,成功后切换到卖家首页
    private void loadGroundData(String id) {
        final LoadingDialog loading = new LoadingDialog(context);
        // User.getUser is dereferenced directly, so a user object is needed here; the single
        // request asks for page 1 with a limit of 100, so at most 100 entries arrive.
        String url = ApiUrls.getGroupUrl() + "/" + id + "/ground?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=1&limit=100";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject json = JsonUtil.parseObject(response);
                // The dialog is dismissed before the error check, so it closes whether or not the
                // response is accepted.
                loading.dismissLoading();
                if (checkError(json)) {
                    JSONObject results = JsonUtil.getObject(json, "results");
                    JSONArray data = JsonUtil.getArray(results, "data");
                    openSellerHome(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loading.dismissLoading();
            }
        });
    }

    private void openSellerHome(JSONArray json) {
        //转换为卖家的时候需要
        OrderReceiver.setCurrentUserId("system");
        //保存登录状态
        UserPrefs.setSellLogin(context,true);
        // The ground array is stored as its JSON string, which becomes an empty array string when
        // no grounds come back.
        UserPrefs.setFactory(json.toString(),context);

        Bundle bundle = new Bundle();
        // The typeBuyer flag tells MainSellActivity that the switch came from the buyer side.
        bundle.putBoolean("typeBuyer", true);
        Navigator.startActivityClearTop(context, MainSellActivity.class, bundle);
        // Finishing the host activity, together with the clear-top start, keeps Back from
        // returning to the buyer screens.
        getActivity().finish();
    }


}
