/*
 * Turns the inherited vehicle group form into the publish screen by setting its title and
 * revealing the submit button.
 */
package com.torlalix.zixun.activity.vehicle;

import android.os.Bundle;

import com.torlalix.zixun.manager.ActivityStack;

public class AddVehicleGroupActivity extends VehicleGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("发布调运车辆");
        showAddButton();
    }
}
