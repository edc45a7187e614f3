/*
 * Welcome screen with a transparent status bar whose login and register buttons open LoginActivity
 * and RegisterInputTelActivity through Navigator, and whose back button finishes it; xUtils @Event
 * annotations bind these clicks to the private handlers.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_main_login)
public class MainLoginActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
    }

    /**
     * Only these two ids reach this method, so a click on any other view does nothing here.
     */
    @Event({R.id.mainLgon_loginBotton,R.id.mainLgon_registerBotton})
    private void onBotton(View view){
        switch (view.getId()){
            case R.id.mainLgon_loginBotton:
                Navigator.startActivity(context,LoginActivity.class);
                break;

            case R.id.mainLgon_registerBotton:
                Navigator.startActivity(context,RegisterInputTelActivity.class);
                break;
        }
    }

    @Event({R.id.mainLgon_backBotton})
    private void onBack(View view){
        finish();
    }

    /**
     * Routes the same two ids to the same two screens as onBotton.
     */
    View.OnClickListener buttonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mainLgon_loginBotton:
                    Navigator.startActivity(context,LoginActivity.class);
                    break;

                case R.id.mainLgon_registerBotton:
                    Navigator.startActivity(context,RegisterInputTelActivity.class);
                    break;
            }
        }
    };
}
