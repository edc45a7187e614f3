/*
 * Shows the send-code screen with views bound by the xUtils injector; the submit button opens
 * IdentifyActivity and the image button closes this screen.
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

@ContentView(R.layout.activity_sendcode)
public class ModifyLoginPassWordSure extends BaseActivity {

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcode);
        x.view().inject(this);
        extras=getIntent().getExtras();
        ActivityStack.getInstance().pushActivity(this);

    }


    /**
     * xUtils calls this private method for clicks on either listed id, and the view id picks the
     * action.
     */
    @Event({R.id.register_submitBotton,R.id.activity_sendcode_img})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.register_submitBotton:
                Navigator.startActivity(context,IdentifyActivity.class);
                break;
            case R.id.activity_sendcode_img:
                ModifyLoginPassWordSure.this.finish();
                break;
        }
    }
}
