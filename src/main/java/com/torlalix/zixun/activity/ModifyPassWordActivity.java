/*
 * Shows the password-change layout and binds its views through the xUtils injector; no other
 * behaviour is defined here.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;

import com.torlalix.zixun.R;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;

//修改密码
@ContentView(R.layout.activity_modify_password)
public class ModifyPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        x.view().inject(this);
        
    }
}
