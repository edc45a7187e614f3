/*
 * Left menu fragment that inflates fragment_left_menu2 once and returns that same view on every
 * onCreateView call. xUtils routes clicks on the buy, sell and me items to a single handler.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.zixun.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_left_menu2)
public class MenuLeftFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is reused, so a second onCreateView call returns the existing view
        // instead of inflating a new one.
        if (rootView==null){
            inflateView(inflater,container);
        }

        return rootView;
    }

    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView=inflater.inflate(R.layout.fragment_left_menu2,null);
    }


    @Event({R.id.ll_main_buy, R.id.ll_main_sell, R.id.ll_main_me})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.ll_main_buy:
               break;
            case R.id.ll_main_sell:

                break;
            case R.id.ll_main_me:

                break;
        }
    }


}
