/*
 * Shows the signed-in user's account settings and routes to the screens that edit them: nickname,
 * avatar, contact phone, real-name verification, security, logout and a hidden version screen.
 * refreshData reads the stored User and the auth status string from preferences and paints the
 * header and rows. It runs in onCreate and again in every onResume, so changes saved on the
 * screens opened from here appear on return. One shared click listener routes each row by view id.
 * user and authStatus hold whatever refreshData loaded last, and the click paths and the event
 * handler read them.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.VersionInfoAct;
import com.torlalix.zixun.sunysan.event.DialogEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPersonActivity extends BaseActivity {

    private TextView titleText;
    private TextView nextText;
    private TextView authNameStatusText;
    private ImageView backImage;
    private ImageView authNameStatusImage;
    private TextView phoneText;
    private CircleImageView avatarImage;
    private TextView usernameText;
    /**
     * Reloaded by every refreshData; the nickname rule, the avatar check and the event handler all
     * read this instance.
     */
    private User user;
    /**
     * Status text cached by refreshData; onAuthClick compares it with the four SessionUtils status
     * strings to pick a screen.
     */
    private String authStatus;
    /**
     * Single listener shared by every clickable row, dispatching on view id, so a new row needs
     * both a case here and a setOnClickListener call in initViews.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.person_setting_img:
                    Navigator.startActivity(context,HeadActivity.class);
                    break;
                case R.id.person_setting_name:
                    Bundle b=new Bundle();
                    // type is 0 when the user may change the nickname and 2 when not, and
                    // ModifyNameActivity receives it under the key type.
                    if (user.isNickname_allow_change()){
                        b.putInt("type", 0);
                    }else{
                        b.putInt("type", 2);
                    }
                    Navigator.startActivityWithExtras(context,ModifyNameActivity.class,b);
                    break;
                case R.id.person_setting_phone_rel:
                    Bundle b1=new Bundle();
                    b1.putInt("type", 0);
                    // The title embeds whatever the phone row currently displays, so it reflects
                    // the number set by the last refreshData.
                    b1.putString("title", "您的个人联系电话为\n" + phoneText.getText().toString() + ",您可\n以对它进行更改。");
                    b1.putString("detail", "个人联系电话默认为账户注册电话，\n但是您可以对它进行更改。");
                    Navigator.startActivityWithExtras(context, SureModifyActivity.class,b1);
                    break;
                case R.id.person_setting_indify:
                    onAuthClick();
                    break;
                case R.id.person_setting_security:
                    Navigator.startActivity(context,SecurityActivity.class);
                    break;
                case R.id.person_setting_out:
                    logout();
                    break;
                case R.id.click_5_see_version:
                    onVersionClick();
                    break;
                case R.id.main_head_back:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_person_setting);
        ActivityStack.getInstance().pushActivity(this);
        initViews();
        // onResume always follows onCreate, so on first launch refreshData paints the screen
        // twice.
        refreshData();

    }
    private void initViews() {
        titleText= (TextView) findViewById(R.id.main_head_item);

        nextText= (TextView) findViewById(R.id.main_head_next);
        authNameStatusText= (TextView) findViewById(R.id.aut_name_status_text);
        backImage= (ImageView) findViewById(R.id.main_head_back);
        authNameStatusImage= (ImageView) findViewById(R.id.aut_name_status_img);
        phoneText= (TextView) findViewById(R.id.person_setting_phone);
        avatarImage= (CircleImageView) findViewById(R.id.person_setting_img);
        usernameText= (TextView) findViewById(R.id.person_setting_username);
        LinearLayout personSettingName= (LinearLayout) findViewById(R.id.person_setting_name);
        LinearLayout personSettingSecuity= (LinearLayout) findViewById(R.id.person_setting_security);
        LinearLayout versionInfoLayout= (LinearLayout) findViewById(R.id.click_5_see_version);
        RelativeLayout personSettingPhoneRel= (RelativeLayout) findViewById(R.id.person_setting_phone_rel);
        RelativeLayout personSettingIndify= (RelativeLayout) findViewById(R.id.person_setting_indify);
        TextView  personSettingOut= (TextView) findViewById(R.id.person_setting_out);
        avatarImage.setOnClickListener(onClickListener);
        personSettingName.setOnClickListener(onClickListener);
        personSettingPhoneRel.setOnClickListener(onClickListener);
        personSettingOut.setOnClickListener(onClickListener);
        personSettingSecuity.setOnClickListener(onClickListener);
        personSettingIndify.setOnClickListener(onClickListener);
        backImage.setOnClickListener(onClickListener);
        versionInfoLayout.setOnClickListener(onClickListener);

    }
    private void refreshData(){
        titleText.setText("修改个人账户设置");
        nextText.setVisibility(View.GONE);
        backImage.setImageResource(R.drawable.grayback);
        // Re-read on every refresh so edits saved by the child screens are picked up.
        user = User.getUser(context);

        usernameText.setText(user.getNickname());
        UIUtils.loadUrl(context, user.getUrl(), null, avatarImage, 0);

        // The optional key extra only tints the phone number: user gives green_text, seller gives
        // origin, and an absent or other value keeps the layout's colour.
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("user")) {
                phoneText.setTextColor(getResources().getColor(R.color.green_text));
            } else if (key.equals("seller")) {
                phoneText.setTextColor(getResources().getColor(R.color.origin));
            }
        }
        phoneText.setText(user.getContactNumber());

        authStatus= PrefsHelper.getInstance(this).getString(SessionUtils.authStatusKey);
        authNameStatusText.setText(authStatus);
        // Each of the four known status strings picks an icon and a text colour; any other value
        // is still shown as text but leaves the icon as it was.
        if(authStatus.equals(SessionUtils.authStatusText1)){
            authNameStatusImage.setImageResource(R.mipmap.aut_name_no);
            authNameStatusText.setTextColor(getResources().getColor(R.color.setting_gray));
        }else if (authStatus.equals(SessionUtils.authStatusText2)){
            authNameStatusImage.setImageResource(R.mipmap.aut_name_loading);
            authNameStatusText.setTextColor(getResources().getColor(R.color.setting_gray));
        }else if (authStatus.equals(SessionUtils.authStatusText3)){
            authNameStatusImage.setImageResource(R.mipmap.aut_name_sussess);
            authNameStatusText.setTextColor(getResources().getColor(R.color.chateau_green));
        }else if (authStatus.equals(SessionUtils.authStatusText4)){
            authNameStatusImage.setImageResource(R.mipmap.aut_name_error);
            authNameStatusText.setTextColor(getResources().getColor(R.color.deep_carrot_orange));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }
    /**
     * Holds the times of the last five taps on the version row; null until the first tap and set
     * back to null after a trigger.
     */
    long[] clickTimes = null;
    private void onVersionClick() {
        if (clickTimes == null) {
            clickTimes = new long[5];
        }

        // Shifts every entry one slot left, dropping the oldest, so the newest tap goes into the
        // last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0,
                clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Opens the version screen when five taps fall within 3000 ms: taps at 1000, 1500, 2000,
        // 2500 and 3200 ms give 3200 - 1000 = 2200, which passes. With fewer than five taps the
        // first slot still holds 0, so the difference is the uptime since boot, which normally
        // exceeds 3000.
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 3000) {
            Intent intent = new Intent(context,
                    VersionInfoAct.class);
            startActivity(intent);
            // Clearing the array means the next trigger needs five fresh taps.
            clickTimes = null;
        }
    }
    /**
     * authStatusText3 opens CheckPersonSuccessAct, authStatusText2 opens CheckPersonActivity3 and
     * authStatusText4 opens CheckPersonErrorAct; every other value, authStatusText1 included, goes
     * through the avatar check below.
     */
    private void onAuthClick(){
        if(authStatus.equals(SessionUtils.authStatusText3)){
            Navigator.startActivity(context,CheckPersonSuccessAct.class);
        }else if (authStatus.equals(SessionUtils.authStatusText2)){
            Navigator.startActivity(context,CheckPersonActivity3.class);
        }else if (authStatus.equals(SessionUtils.authStatusText4)) {
            Navigator.startActivity(context,CheckPersonErrorAct.class);
        }else {
            // A user whose avatar has not been changed is sent to HeadActivity first, with an
            // empty bundle; only once it has changed does CheckPersonActivity open.
            if (!user.isAvatar_has_change()){
                Bundle b=new Bundle();
                Navigator.startActivityWithExtras(context,HeadActivity.class,b);
            }else{
                Navigator.startActivity(context,CheckPersonActivity.class);
            }
        }
    }



    /**
     * Posts the user's request map to the logout endpoint; local logout and navigation happen only
     * in the success callback, so a failed request leaves this screen as it is.
     */
    private void logout(){
        Map<String, Object> params = User.getMap(context);
        HttpHelper.post(ApiUrls.getLogoutUrl(), params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                onLogoutSuccess(result);
            }
            // Runs the base onSuccess first, then SessionUtils.logout, then opens the login
            // screen, in that order.
            public void onLogoutSuccess(String result) {
                super.onSuccess(result);
                SessionUtils.logout(ModifyPersonActivity.this.context);
                Navigator.startActivity(ModifyPersonActivity.this.context, MainLoginActivity.class);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are left to the base callback; no navigation happens.
                super.onError(ex, isOnCallback);
            }
        });
    }
    /**
     * Delivered by EventBus on the main thread; repeats the avatar-before-verification branch of
     * onAuthClick without consulting authStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogEvent dialogEvent){
        if (!user.isAvatar_has_change()){
            Bundle b=new Bundle();
            Navigator.startActivityWithExtras(context,HeadActivity.class,b);
        }else{
            Navigator.startActivity(context,CheckPersonActivity.class);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
