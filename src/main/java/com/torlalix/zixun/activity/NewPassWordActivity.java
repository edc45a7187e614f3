/*
 * Shows the activity_new_password layout and runs xUtils view injection on the activity; no
 * fields, listeners or other lifecycle steps are defined.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_new_password)
public class NewPassWordActivity  extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        x.view().inject(this);
    }


}
