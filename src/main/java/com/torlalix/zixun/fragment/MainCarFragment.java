/*
 * Switches between four child fragments in one frame from a tab bar. Each tab press builds one
 * child transaction that deselects every tab and hides every existing child, then adds the chosen
 * child on first use or shows and refreshes it afterwards, and marks its tab selected.
 * currentFragment records the last child chosen so refreshCurrentFragment can refresh it. An
 * EventBus event with a true flag jumps to the goods tab; registration happens in onCreate and is
 * removed in onDestroy.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.fragment.maintab.GoodsFragment;
import com.torlalix.zixun.fragment.maintab.PrimarayFragment;
import com.torlalix.zixun.fragment.maintab.TransportFragment;
import com.torlalix.zixun.fragment.maintab.YanMiaoFragment;
import com.torlalix.zixun.holder.BooleanHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCarFragment extends BaseFragment {
    private View rootView;
    private TextView primaryTab,yanmiaoTab,carriageTab,goodsTab;
    private FrameLayout contentFrame;
    private LinearLayout contentLayout;
    private PrimarayFragment primaryFragment;
    private YanMiaoFragment yanmiaoFragment;
    private TransportFragment transportFragment;
    private GoodsFragment goodsFragment;
    /**
     * The child chosen last; null until initData has run.
     */
    private Fragment currentFragment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view is built, so an event delivered early would reach onEvent
        // before initViews has set the tab views.
        EventBus.getDefault().register(this);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragemnet_primary,null);
        initViews();
    }

    @Override
    public View createContentView() {
        return rootView;
    }
    /**
     * Delivered on the main thread, so committing a fragment transaction here is allowed; a false
     * flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder holder){
        boolean flag = holder.getFlag();
        if (flag){
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            showGoodsTab(fragmentTransaction);
            fragmentTransaction.commit();
        }
    }
    @Override
    protected void initData() {
        // No hideAllFragments here because no child has been added yet.
        primaryTab.setSelected(true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        showPrimaryFragment(fragmentTransaction);
        fragmentTransaction.commit();
    }
    /**
     * Shared by the goods tab press and the event handler; the caller owns and commits the
     * transaction.
     */
    public void showGoodsTab(FragmentTransaction fragmentTransaction){
        hideAllFragments(fragmentTransaction);
        showGoodsFragment(fragmentTransaction);
        goodsTab.setSelected(true);
    }

    /**
     * Built as a field initializer, so it already exists when initViews attaches it in onCreate;
     * an id with no case still commits an empty transaction.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            switch (v.getId()){
                case R.id.title_buy_rel1:
                    hideAllFragments(fragmentTransaction);
                    showPrimaryFragment(fragmentTransaction);
                    primaryTab.setSelected(true);
                    break;
                case R.id.title_buy_rel2:

                    hideAllFragments(fragmentTransaction);
                    showYanMiaoFragment(fragmentTransaction);
                    yanmiaoTab.setSelected(true);
                    break;
                case R.id.title_buy_rel3:

                    hideAllFragments(fragmentTransaction);
                    showTransportFragment(fragmentTransaction);
                    carriageTab.setSelected(true);
                    break;
                case R.id.title_buy_rel4:
                    showGoodsTab(fragmentTransaction);
                    break;
            }
            fragmentTransaction.commit();
        }
    };
    private void showPrimaryFragment(FragmentTransaction fragmentTransaction) {
        // The first visit only adds the child, and later visits refresh it before showing it.
        if (primaryFragment == null){
            primaryFragment = new PrimarayFragment();
            fragmentTransaction.add(R.id.fragment_primaray_frame,primaryFragment);
        }
        else {
            primaryFragment.refreshData();
            fragmentTransaction.show(primaryFragment);
        }
        currentFragment = primaryFragment;
    }


    private void showYanMiaoFragment(FragmentTransaction fragmentTransaction) {
        if (yanmiaoFragment == null){
            yanmiaoFragment = new YanMiaoFragment();
            fragmentTransaction.add(R.id.fragment_primaray_frame,yanmiaoFragment);
        }
        else {
            yanmiaoFragment.refreshData();
            fragmentTransaction.show(yanmiaoFragment);
        }
        currentFragment = yanmiaoFragment;
    }

    private void showTransportFragment(FragmentTransaction fragmentTransaction) {
        if (transportFragment == null){
            transportFragment = new TransportFragment();
            fragmentTransaction.add(R.id.fragment_primaray_frame,transportFragment);
        }
        else {
            transportFragment.refreshData();
            fragmentTransaction.show(transportFragment);
        }
        currentFragment = transportFragment;
    }
    private void showGoodsFragment(FragmentTransaction fragmentTransaction) {
        if (goodsFragment == null){
            goodsFragment = new GoodsFragment();
            fragmentTransaction.add(R.id.fragment_primaray_frame,goodsFragment);
        }
        else {
            // Unlike the other tabs, the goods child is shown first and refreshed after, using
            // refresh instead of refreshData.
            fragmentTransaction.show(goodsFragment);
            goodsFragment.refresh();
        }
        currentFragment = goodsFragment;
    }
    /**
     * Refreshes whichever child was chosen last, with nothing done when none has been chosen.
     */
    public void refreshCurrentFragment(){
        if (currentFragment != null){
            if (currentFragment == primaryFragment){
                primaryFragment.refreshData();
            }
            if (currentFragment == yanmiaoFragment){
                yanmiaoFragment.refreshData();
            }
            if (currentFragment == transportFragment){

            }
            if (currentFragment == goodsFragment){
                goodsFragment.refresh();
            }

        }
    }
    /**
     * Deselects every tab and hides every child that exists, so the caller can then select and
     * show exactly one.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        primaryTab.setSelected(false);
        yanmiaoTab.setSelected(false);
        carriageTab.setSelected(false);
        goodsTab.setSelected(false);
        if (primaryFragment != null) {
            fragmentTransaction.hide(primaryFragment);
        }
        if (yanmiaoFragment != null) {
            fragmentTransaction.hide(yanmiaoFragment);
        }
        if (transportFragment != null) {
            fragmentTransaction.hide(transportFragment);
        }
        if (goodsFragment != null) {
            fragmentTransaction.hide(goodsFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the four tab containers get click listeners; the TextViews are held to toggle their
     * selected state.
     */
    private void initViews(){

        primaryTab = (TextView) rootView.findViewById(R.id.title_buy_primary);
        yanmiaoTab = (TextView) rootView.findViewById(R.id.title_buy_yanmiao);
        carriageTab = (TextView) rootView.findViewById(R.id.title_buy_carriage);
        goodsTab = (TextView) rootView.findViewById(R.id.title_buy_goods);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.fragment_primaray_frame);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_primary_ll);
        RelativeLayout primaryRel,yanmiaoRel,carriageRel,goodsRel;
        primaryRel = (RelativeLayout) rootView.findViewById(R.id.title_buy_rel1);
        yanmiaoRel = (RelativeLayout) rootView.findViewById(R.id.title_buy_rel2);
        carriageRel = (RelativeLayout) rootView.findViewById(R.id.title_buy_rel3);
        goodsRel = (RelativeLayout) rootView.findViewById(R.id.title_buy_rel4);

        primaryRel.setOnClickListener(tabClickListener);
        yanmiaoRel.setOnClickListener(tabClickListener);
        carriageRel.setOnClickListener(tabClickListener);
        goodsRel.setOnClickListener(tabClickListener);


    }


}
