/*
 * Ends password recovery by showing a fixed title and sending the user back to the login screen
 * whichever way they leave: the back key, the title's left button or the next button. Every exit
 * path goes through goToLogin, which starts the login activity using the clear-top-and-finish
 * navigation helper.
 */
package com.torlalix.zixun.activity.system.user.foget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserFogetCompleteActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_foget_complete);

        // The activity is pushed onto the shared activity stack before its views are bound.
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        setStatusBarTransparent();

        titleView.setText("找回密码");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts, because held-key repeats have a repeat count above zero.
        // Returning false reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goToLogin();
        }
        return false;
    }

    /**
     * The left button and the next button are both bound here, so either one leads to login.
     */
    @Event({R.id.title_btnLeft, R.id.userFoget_nextButton})
    private void onDelete(View view) {
        goToLogin();
    }

    private void goToLogin() {
        Navigator.startActivityClearTopAndFinish(context, UserLoginActivity.class);
    }
}
