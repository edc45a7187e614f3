/*
 * Reuses the expected-money picker for a job's pay range, changing only its title and subtitle
 * texts.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;

import com.torlalix.zixun.activity.apply.ExpectMoneyActivity;

public class ScopeMoneyActivity extends ExpectMoneyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("薪酬范围");
        subtitleView.setText("给岗位选择相应的薪酬");
    }
}
