/*
 * Security and privacy menu that reuses the shared header. Back closes the screen and the password
 * row opens ModifyLoginPassWordSure.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_security)
public class SecurityActivity extends BaseActivity {
    @ViewInject(R.id.main_head_back)
    private ImageView backIcon;
    @ViewInject(R.id.main_head_item)
    private TextView titleText;
    @ViewInject(R.id.main_head_next)
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initViews();
    }


    /**
     * The header's right-hand text is hidden because this screen has no action there.
     */
    private void initViews(){
        rightText.setVisibility(View.GONE);
        titleText.setText("安全与隐私");
        backIcon.setImageResource(R.drawable.grayback);

    }

    /**
     * One xUtils handler serves both the back button and the password row, switching on the view
     * id.
     */
    @Event({R.id.main_head_back,R.id.security_password})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.main_head_back:
                finish();
                break;
            case R.id.security_password:
                Navigator.startActivity(context, ModifyLoginPassWordSure.class);
                break;
        }
    }

}
