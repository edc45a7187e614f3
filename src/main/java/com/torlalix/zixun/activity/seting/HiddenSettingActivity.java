/*
 * Shows the stored user's session token and object id on a hidden settings screen and lets a
 * switch toggle the internal-network flag kept by PrefUtils. onCreate inflates the layout, lets
 * xUtils inject the annotated views, then loadSettings fills them. The title-bar close button and
 * the hardware back key both go to MainActivity through the same goToMain helper.
 */
package com.torlalix.zixun.activity.seting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.view.HaveListenSwitchView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HiddenSettingActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.setting_objectIdView)
    private TextView objectIdText;
    @ViewInject(R.id.setting_sessionTokenView)
    private TextView sessionTokenText;
    @ViewInject(R.id.setting_debugButton)
    private HaveListenSwitchView debugSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_seting);
        x.view().inject(this);
        setStatusBarTransparent();

        loadSettings();
    }

    private void loadSettings(){
        titleText.setText("设置");
        User user= User.getUser(context);
        sessionTokenText.setText(user.getSessiontoken());
        objectIdText.setText(user.getObjectId());
        // Each toggle writes straight to preferences, so there is no separate save step on leaving
        // the screen.
        debugSwitch.setOnSwitchStateChangeListener(new HaveListenSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(final boolean on) {
                PrefUtils.setInternalNetwork(context,on);
            }
        });
        // The switch starts from the persisted flag, so it reflects whatever was chosen on an
        // earlier visit.
        debugSwitch.setOn(PrefUtils.isInternalNetwork(context));
    }

    @Event(R.id.title_delete)
    private void onBack(View view){
        goToMain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press navigates, and repeats from a held key are
        // ignored. false is returned in every case, so this method never reports the event as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goToMain();
        }
        return false;
    }

    private void goToMain(){
        Navigator.startActivityClearTopAndFinish(context, MainActivity.class);
    }
}
