/*
 * Shows a static content view whose text item, when tapped, asks the host activity to show its
 * tree release fragment.
 */
package com.torlalix.zixun.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MainSellActivity;

public class DataFragment extends BaseFragment {
    private View rootView;
    private TextView newViewTitle;
    private TextView newViewLook;
    private TextView newViewText;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_new_view1,null);
        // Runs right after inflation because it looks its views up inside rootView.
        initViews();
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {

    }
    private void initViews(){

        newViewTitle = (TextView) rootView.findViewById(R.id.new_view_title);
        newViewLook = (TextView) rootView.findViewById(R.id.new_view_look);
        newViewText = (TextView) rootView.findViewById(R.id.new_view_text);
        // The cast means this fragment must be hosted by MainSellActivity, or the tap throws
        // ClassCastException.
        newViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainSellActivity)getActivity()).showTreeReleaseFragment();
            }
        });
    }

}
