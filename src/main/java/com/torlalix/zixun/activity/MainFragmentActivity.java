/*
 * Bottom-tab host that shows one of three fragments in R.id.main_content and opens CaptureActivity
 * from a scan button. Every tab tap follows the same order inside one transaction: reset all three
 * icons to their off images, hide each fragment that exists, then add the chosen fragment with a
 * tag on first use or show it afterwards, and commit. initDefaultTab finds tagged fragments again
 * after the activity is recreated, then picks the list tab when the intent has no extras and the
 * user tab otherwise. Back pressed twice within 2000 ms finishes the activity.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.fragment.MainCarFragment;
import com.torlalix.zixun.fragment.MainReplyFragment;
import com.torlalix.zixun.fragment.MainServiceGridFragment;
import com.torlalix.zixun.fragment.MainUserFragment;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.zbar.lib.CaptureActivity;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_fragment)
public class MainFragmentActivity extends BaseActivity {

    @ViewInject(R.id.mainTap_listBotton)
    private ImageView listButton;

    @ViewInject(R.id.mainTap_carBotton)
    private ImageView carButton;

    @ViewInject(R.id.mainTap_userBotton)
    private ImageView userButton;


    private MainServiceGridFragment serviceGridFragment;
    private MainReplyFragment replyFragment;
    private MainCarFragment carFragment;
    private MainUserFragment userFragment;
    private FragmentManager fragmentManager;
    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initDefaultTab();
    }
    // 声明返回键，按返回键时操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 keeps auto-repeat events from a held key from counting as a second
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: a press at t=10000 ms shows the toast; a second at t=11500 finishes, while
            // one at t=12500 shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish();
            } else {
                ToastUtils.showToast(context, "再次點擊退出");
            }
            lastBackPressTime = System.currentTimeMillis();
        }
        return false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * xUtils binds clicks on all four ids to this method; the three tab ids each run one
     * transaction, and the scan id only starts CaptureActivity and leaves the tab state unchanged.
     */
    @Event({R.id.mainTap_listBotton
            ,R.id.mainTap_carBotton
            ,R.id.mainTap_userBotton
            ,R.id.mainTap_scan})
    private void onTap(View view){
        switch (view.getId()){
            case R.id.mainTap_listBotton:
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                resetTabIcons();
                hideAllFragments(transaction1);
                showServiceGrid(transaction1);
                transaction1.commit();
                break;
            case R.id.mainTap_carBotton:
                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                resetTabIcons();
                hideAllFragments(transaction2);
                showCarFragment(transaction2);
                transaction2.commit();
                break;
            case R.id.mainTap_userBotton:
                FragmentTransaction transaction3 = fragmentManager.beginTransaction();
                resetTabIcons();
                hideAllFragments(transaction3);
                showUserFragment(transaction3);
                transaction3.commit();
                break;
            case R.id.mainTap_scan:
                Navigator.startActivity(context, CaptureActivity.class);
                break;
        }
    }


    private void resetTabIcons(){
        listButton.setImageResource(R.drawable.main_list_off_icon);
        carButton.setImageResource(R.drawable.main_car_off);
        userButton.setImageResource(R.drawable.main_user_off_icon);
    }

    /**
     * Fragments not yet created are null and are skipped; only fragments already attached can be
     * hidden.
     */
    private void hideAllFragments(FragmentTransaction transaction){
        if(serviceGridFragment != null) transaction.hide(serviceGridFragment);
        if(replyFragment != null) transaction.hide(replyFragment);
        if(carFragment != null) transaction.hide(carFragment);
        if(userFragment != null) transaction.hide(userFragment);
    }

    private void showServiceGrid(FragmentTransaction transaction){
        listButton.setImageResource(R.drawable.main_list_on_icon);
        // The tag given to add is what initDefaultTab looks up, so a recreated activity shows the
        // restored fragment rather than adding a second copy.
        if(serviceGridFragment == null) {
            serviceGridFragment = new MainServiceGridFragment();
            transaction.add(R.id.main_content, serviceGridFragment, "serviceGrid");
        }else{
            transaction.show(serviceGridFragment);
        }
    }

    private void showCarFragment(FragmentTransaction transaction){
        carButton.setImageResource(R.drawable.main_car_on);
        if(carFragment == null) {
            carFragment = new MainCarFragment();
            transaction.add(R.id.main_content, carFragment, "car");
        }else{
            transaction.show(carFragment);
        }
    }

    private void showUserFragment(FragmentTransaction transaction){
        userButton.setImageResource(R.drawable.main_user_on_icon);
        if(userFragment == null) {
            userFragment = new MainUserFragment();
            transaction.add(R.id.main_content, userFragment, "user");
        }else{
            transaction.show(userFragment);
        }
    }

    /**
     * fragmentManager must be set before onTap runs, because every tab branch begins a transaction
     * on it. Any extras at all, even an empty bundle, select the user tab; a null bundle selects
     * the list tab.
     */
    private void initDefaultTab(){
        Bundle bundle=getIntent().getExtras();
        fragmentManager = getSupportFragmentManager();
        serviceGridFragment = (MainServiceGridFragment) fragmentManager.findFragmentByTag("serviceGrid");
        carFragment = (MainCarFragment) fragmentManager.findFragmentByTag("car");
        userFragment = (MainUserFragment) fragmentManager.findFragmentByTag("user");
        if(bundle==null)  onTap(listButton);
        else onTap(userButton);
    }
}
