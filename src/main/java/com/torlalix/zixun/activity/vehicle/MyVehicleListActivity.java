/*
 * Shows the list screen for the user's published vehicles: it sets up the layout and title, closes
 * from the left icon, and opens AddVehicleGroupActivity from the add icon.
 */
package com.torlalix.zixun.activity.vehicle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyVehicleListActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    private int startPage = 1;
    private int pageSize = 20;
    private int currentPage = 1;
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recruitment list layout is reused, so it must contain the title and add icon ids
        // bound in this class.
        setContentView(R.layout.activity_my_recruitment_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initTitle();
    }

    @Event(R.id.title_leftIcon)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.more_handleImage)
    private void onAdd(View v) {
        Navigator.startActivity(this.context, AddVehicleGroupActivity.class);
    }

    private void initTitle() {
        titleView.setText("我发布的调运车辆");
    }
}
