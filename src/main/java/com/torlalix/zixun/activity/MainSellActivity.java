/*
 * Seller home screen with five bottom tabs that switch fragments inside sell_main_framelayout.
 * Each show method begins a transaction, runs hideAllFragments (which hides every existing
 * fragment and clears the selected state on all ten tab images and texts), adds the target on
 * first use or shows it otherwise, commits, and then selects one image and text. The show methods
 * for the other four tabs also collapse the tree-release fragment's header view. A result for
 * request 701 rebuilds the tree-release fragment, and pressing back twice within 2000 ms clears
 * the cache before exiting. A CartEvent received on the main thread leads to an exit-login intent.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torlalix.zixun.R;
import com.torlalix.zixun.fragment.DataFragment;
import com.torlalix.zixun.fragment.MainSellerFragment;
import com.torlalix.zixun.fragment.MessageFragment;
import com.torlalix.zixun.fragment.TreeReleaseFragment;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.event.CartEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.CacheUtils;
import com.torlalix.zixun.fragment.SellOrderFragment;
import com.torlalix.zixun.utils.PathUtil;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSellActivity extends BaseActivity {
    private ImageView tab1Image,tab2Image,tab3Image,tab4Image,tab5Image;
    private View mainView;
    private TextView tab4Text,tab1Text,tab2Text,tab3Text,tab5Text;
    private ImageView buyerImage;
    private RelativeLayout tab1Layout,tab2Layout,tab3Layout,tab4Layout,tab5Layout;
    private TreeReleaseFragment treeReleaseFragment;
    private MessageFragment messageFragment;
    private DataFragment dataFragment;
    private SlidingMenu slidingMenu;
    private MainSellerFragment mainSellerFragment;
    private SellOrderFragment orderFragment;
    private Handler handler = new Handler();

    /**
     * The layout ids map to screens as rel to tree release, re2 to messages, re3 to data, re4 to
     * orders and re5 to the seller fragment; the order screen highlights tab5 and the seller
     * screen tab4.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sell_user_tab_rel:
                    showTreeReleaseFragment();
                    break;
                case R.id.sell_user_tab_re2:
                    showMessageFragment();
                    break;
                case R.id.sell_user_tab_re3:
                    showDataFragment();
                    break;
                case R.id.sell_user_tab_re4:
                    showOrderFragment();
                    break;
                case R.id.sell_user_tab_re5:
                    showSellerFragment();
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sell_main);
        ActivityStack.getInstance().pushActivity(this);
        // The OrderReceiver user id is set to "system" before any view or fragment is created.
        OrderReceiver.setCurrentUserId("system");
        initViews();
        // When the intent carries typeBuyer=true, the buyer image is shown and hidden again after
        // 1500 ms; without the extra it keeps its layout visibility.
        if(getIntent().getBooleanExtra("typeBuyer",false)) {
            buyerImage.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buyerImage.setVisibility(View.GONE);
                }
            }, 1500);
        }
        // The tree-release tab is selected on every creation; the tab views must already be found
        // by initViews, because hideAllFragments uses them.
        showTreeReleaseFragment();
    }

    private void initViews() {
        tab1Image = (ImageView) findViewById(R.id.sell_user_tab1);
        tab2Image = (ImageView) findViewById(R.id.sell_user_tab2);
        tab3Image = (ImageView) findViewById(R.id.sell_user_tab3);
        tab4Image = (ImageView) findViewById(R.id.sell_user_tab4);
        tab5Image = (ImageView) findViewById(R.id.sell_user_tab5);
        mainView = findViewById(R.id.sell_main_view);

        tab4Text = (TextView) findViewById(R.id.sell_user_tab4_text);
        tab1Text = (TextView) findViewById(R.id.sell_user_tab1_text);
        tab2Text = (TextView) findViewById(R.id.sell_user_tab2_text);
        tab3Text = (TextView) findViewById(R.id.sell_user_tab3_text);
        tab5Text = (TextView) findViewById(R.id.sell_user_tab5_text);

        buyerImage = (ImageView) findViewById(R.id.type_buyer_img);

        tab1Layout = (RelativeLayout) findViewById(R.id.sell_user_tab_rel);
        tab2Layout = (RelativeLayout) findViewById(R.id.sell_user_tab_re2);
        tab3Layout = (RelativeLayout) findViewById(R.id.sell_user_tab_re3);
        tab4Layout = (RelativeLayout) findViewById(R.id.sell_user_tab_re4);
        tab5Layout = (RelativeLayout) findViewById(R.id.sell_user_tab_re5);

        tab1Layout.setOnClickListener(tabClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
        tab3Layout.setOnClickListener(tabClickListener);
        tab4Layout.setOnClickListener(tabClickListener);
        tab5Layout.setOnClickListener(tabClickListener);
    }

    /**
     * Clearing the selected state here lets each show method select only its own tab afterwards;
     * the fragment fields stay set, so hidden fragments keep their state.
     */
    private void hideAllFragments(FragmentTransaction transaction){
        if (treeReleaseFragment !=null){
            transaction.hide(treeReleaseFragment);
        }
        if(messageFragment != null){
            transaction.hide(messageFragment);
        }
        if(dataFragment != null){
            transaction.hide(dataFragment);
        }
        if(mainSellerFragment != null){
            transaction.hide(mainSellerFragment);
        }
        if(orderFragment != null) {
            transaction.hide(orderFragment);
        }

        tab1Image.setSelected(false);
        tab2Image.setSelected(false);
        tab3Image.setSelected(false);
        tab4Image.setSelected(false);
        tab5Image.setSelected(false);

        tab1Text.setSelected(false);
        tab2Text.setSelected(false);
        tab3Text.setSelected(false);
        tab4Text.setSelected(false);
        tab5Text.setSelected(false);
    }

    public void showMessageFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllFragments(transaction);
        // The fragment is created and added only once, and the field keeps it for later taps,
        // which only show it; the same pattern appears in the other show methods.
        if(messageFragment == null) {
            messageFragment = new MessageFragment();
            transaction.add(R.id.sell_main_framelayout, messageFragment);
            transaction.show(messageFragment);
        }else{
            transaction.show(messageFragment);
        }
       // Collapses the tree-release header view when leaving that tab, and only once that fragment
       // exists.
       if (treeReleaseFragment!=null)  treeReleaseFragment.getHeadView().takeUpView();
        transaction.commit();
        tab2Image.setSelected(true);
        tab2Text.setSelected(true);
    }

    public void showOrderFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllFragments(transaction);
        if(orderFragment == null) {
            orderFragment = new SellOrderFragment();
            transaction.add(R.id.sell_main_framelayout, orderFragment);
            transaction.show(orderFragment);
        }else{
            transaction.show(orderFragment);
        }
        if (treeReleaseFragment!=null) treeReleaseFragment.getHeadView().takeUpView();
        transaction.commit();
        tab5Image.setSelected(true);
        tab5Text.setSelected(true);
    }

    /**
     * showTreeReleaseFragment does not collapse the header view, unlike the show methods for the
     * other tabs.
     */
    public void showTreeReleaseFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllFragments(transaction);
        if(treeReleaseFragment == null) {
            treeReleaseFragment = new TreeReleaseFragment();
            transaction.add(R.id.sell_main_framelayout, treeReleaseFragment);
            transaction.show(treeReleaseFragment);
        }else{
            transaction.show(treeReleaseFragment);
        }
        transaction.commit();
        tab1Image.setSelected(true);
        tab1Text.setSelected(true);
    }

    private void showDataFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllFragments(transaction);
        if(dataFragment == null) {
            dataFragment = new DataFragment();
            transaction.add(R.id.sell_main_framelayout, dataFragment);
            transaction.show(dataFragment);
        }else{
            transaction.show(dataFragment);
        }
        if (treeReleaseFragment!=null) treeReleaseFragment.getHeadView().takeUpView();
        transaction.commit();
        tab3Image.setSelected(true);
        tab3Text.setSelected(true);
    }

    private void showSellerFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllFragments(transaction);
        if(mainSellerFragment == null) {
            mainSellerFragment = new MainSellerFragment();
            transaction.add(R.id.sell_main_framelayout, mainSellerFragment);
            transaction.show(mainSellerFragment);
        }else{
            transaction.show(mainSellerFragment);
        }
        if (treeReleaseFragment!=null) treeReleaseFragment.getHeadView().takeUpView();
        transaction.commit();
        tab4Image.setSelected(true);
        tab4Text.setSelected(true);
    }


    /**
     * Results other than RESULT_OK are ignored. For request 701 the old tree-release fragment is
     * removed in its own transaction and the field is nulled, so showTreeReleaseFragment adds a
     * new instance instead of showing the removed one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 701:
                if (treeReleaseFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(treeReleaseFragment).commit();
                }
                treeReleaseFragment = null;
                showTreeReleaseFragment();
                break;
        }
    }
    /**
     * Time of the last back press; 0 makes the first press show the toast, and it is updated on
     * every non-repeat press.
     */
    private long lastBackPressTime = 0;
    // 声明返回键，按返回键时操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                new File(PathUtil.getSDCardPath());
                // The application cache is cleared before releaseAndExit, and only on the second
                // press within 2000 ms.
                CacheUtils.clearCache(getApplicationContext());
                releaseAndExit();
            } else {
                ToastUtils.showToast(context, "再次点击退出");
            }
            lastBackPressTime = System.currentTimeMillis();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * After UIUtils.cleanMemory, the fragment and sliding-menu fields are nulled and the activity
     * finishes; the null checks do not change the result, because every field ends up null either
     * way.
     */
    public void releaseAndExit() {
        UIUtils.cleanMemory(this);
        if (treeReleaseFragment != null) {
            treeReleaseFragment = null;
        }
        if (messageFragment != null) {
            messageFragment = null;
        }
        if (dataFragment != null) {
            dataFragment = null;
        }
        if (slidingMenu != null) {
            slidingMenu = null;
        }
        if (mainSellerFragment != null) {
            mainSellerFragment = null;
        }
        if (orderFragment != null){
            orderFragment = null;
        }
        finish();
    }

    //退出登录
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(CartEvent cartEvent){
        // Runs on the main thread for each CartEvent; the intent with this action is started only
        // when SessionUtils.isAppInForeground returns false for it, otherwise the event is only
        // logged.
        final String topAppAction = "com.devlog.exitlogin";
        Intent exitLogin = new Intent(topAppAction);
        if (!SessionUtils.isAppInForeground(context, exitLogin)){
            startActivity(exitLogin);
        }else{
            Log.e("DevLog","逼退界面在top");
        }
    }
}
