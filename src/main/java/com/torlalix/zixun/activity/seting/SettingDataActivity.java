/*
 * Settings screen that shows the app version and links to the security, personal-profile and
 * logout actions, registering itself with ActivityStack on creation. Tapping the version row
 * repeatedly opens HiddenSettingActivity, with lastClickTime and clickCount kept across clicks as
 * a small tap counter.
 */
package com.torlalix.zixun.activity.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.activity.SecurityPrivacyActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingDataActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.title_deleteIcon)
    private ImageView backIcon;
    @ViewInject(R.id.setting_versionText)
    private TextView versionText;

    /**
     * Time of the previous tap on the version row in milliseconds; 0 means no tap yet, so the
     * first tap always starts a new sequence.
     */
    private long lastClickTime=0;
    private int clickCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_data);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        showData();
    }

    @Event(value = R.id.title_delete)
    private void onBack(View view){
        finish();
    }

    /**
     * Each tap must land within 2000 ms of the one before. Trace: tap 1 resets the count to 0,
     * taps 2 to 5 raise it to 4, and tap 6 brings it to 5, which resets it and opens the hidden
     * screen. Any gap over two seconds starts again from zero.
     */
    @Event(value = R.id.setting_successText)
    private void onVersion(View view){
        long time=System.currentTimeMillis();
        if(time-lastClickTime<=2000){
            clickCount++;
            if(clickCount>=5){
                clickCount=0;
                Navigator.startActivity(context, HiddenSettingActivity.class);
            }
        }else {
            clickCount=0;
        }

        // Updated on every tap, so the window is measured between consecutive taps, not from the
        // first tap of the sequence.
        lastClickTime=time;
    }

    private void showData(){
        titleText.setText("设置");
        backIcon.setImageResource(R.drawable.back_gray_icon);
        versionText.setText(PrefUtils.getVersionName(context));
    }

    /**
     * Closes the chat session, clears the saved user and resets the sell-login flag before
     * returning to MainActivity; this activity itself is not finished here.
     */
    @Event(value = R.id.setting_logoutButton)
    private void onLogout(View view){
        ChatHelper.closeSession();
        User.ClearUser(context);
        UserPrefs.setSellLogin(context, false);
        Navigator.startActivity(context, MainActivity.class);
    }

    @Event(value = R.id.setting_securityButton)
    private void onSecurity(View view){
        Navigator.startActivity(context, SecurityPrivacyActivity.class);
    }

    @Event(value = R.id.setting_mySelyButton)
    private void onMySely(View view){
        Navigator.startActivity(context, SettingUserActivity.class);
    }

}
