/*
 * The same group-creation screen as QuickAddGroupActivity, with the same title, add button,
 * one-tap fill and save buttons, but with no postGroup override. Submitting therefore follows
 * GroupActivity's own handling. The one-tap fill takes name, contact and phone from the stored
 * User, then takes the address, province/city and coordinates from LocationHelper and marks them
 * on the map.
 */
package com.torlalix.zixun.activity.tree;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.GroupActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.LocationHelper;

import org.xutils.view.annotation.Event;

public class QuickAddGroupAndUploadActivity extends GroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("添加苗圃场");
        showAddButton();
        init();
    }

    /**
     * Add and editor both save with the current default id and differ only in the boolean given to
     * saveGroup.
     */
    @Event(value={R.id.groupContent_addButton,R.id.groupContent_editorButton})
    private void onEdior(View v) {
        switch (v.getId()) {
            case R.id.groupContent_addButton:
                saveGroup(getDefaultId(), true);
                break;
            case R.id.groupContent_editorButton:
                saveGroup(getDefaultId(), false);
                break;
        }
    }

    @Event(value ={R.id.groupContent_nextButton})
    private void onQuickInput(View v) {
        User user = User.getUser(context);
        nameInput.setInputView(user.getNickname() + "的苗圃");
        contactInput.setInputView(user.getNickname());
        telInput.setInputView(user.getMobilePhoneNumber());

        // Location fields are filled asynchronously, after the name, contact and phone fields set
        // just above.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation) {
                addressText.setText(bdLocation.getAddrStr());
                cityInput.setInputView(bdLocation.getProvince() + "," + bdLocation.getCity());
                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                // The marker is placed from the latitude and longitude fields just assigned.
                LatLng ll = new LatLng(latitude, longitude);
                showMarker(ll);
            }
        });
    }

    /**
     * init is private here, so a subclass cannot override it.
     */
    private void init() {
        nextText.setText("一键填写");
        nextText.setTextColor(ContextCompat.getColor(context , R.color.green_text));
        nextText.setBackgroundResource(R.drawable.green_white_rounded_3);
        nextText.setVisibility(View.VISIBLE);
    }
}
