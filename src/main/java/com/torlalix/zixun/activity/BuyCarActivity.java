/*
 * Shows the shopping-list page: a titled screen whose body is a MainCarFragment placed in
 * buyCar_frameLayout. onCreate registers the activity with ActivityStack and injects the annotated
 * views before initCartPage runs, because initCartPage writes the title into the injected
 * titleView. The left title button closes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.fragment.MainCarFragment;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BuyCarActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    private MainCarFragment carFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_car);

        ActivityStack.getInstance().pushActivity(this);
        // Must come before initCartPage, because titleView stays null until xUtils injection fills
        // it; the @Event close handler is bound here as well.
        x.view().inject(this);

        setStatusBarBlack();

        initCartPage();
    }

    private void initCartPage()
    {
        titleView.setText("购物清单");
        // A new fragment is built only when none was restored into the container.
        carFragment = (MainCarFragment) getSupportFragmentManager().findFragmentById(R.id.buyCar_frameLayout);
        if (carFragment != null) {
            return;
        }
        carFragment = new MainCarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.buyCar_frameLayout, carFragment);
        transaction.commit();
    }

    @Event(R.id.title_leftButton)
    private void onClose(View view) {
        finish();
    }
}
