/*
 * Base class for the app's activities. It sets the shared context and display metrics on create,
 * and keeps each activity registered with EventBus from create to destroy. It forces the default
 * configuration on every resource lookup and offers status-bar and keyboard helpers. When a
 * CartEvent arrives it shows a dialog whose confirmation logs the user out and restarts
 * MainActivity in a fresh task.
 */
package com.torlalix.zixun.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.dialog.PushBackDialog;
import com.torlalix.zixun.sunysan.event.CartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    /**
     * This is set in onCreate, so a subclass can use it only after calling super.onCreate.
     */
    public Context context;
    /**
     * The field is static, so every activity created overwrites the one shared value.
     */
    public static DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Registering lets exitLogin receive CartEvent on every live activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the content with an empty layout so the old view tree is no longer attached to
        // the window, then asks for garbage collection and finalization.
        setContentView(R.layout.set_view_null);
        EventBus.getDefault().unregister(this);
        System.gc();
        System.runFinalization();
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    // 设置自定义状态栏颜色
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void useDarkStatusBar() {
        setStatusBarBlack();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorLayout(int color) {
        getWindow().setStatusBarColor(color);
        // The stable flag alone keeps content laid out below the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorOverlay(int color) {
        getWindow().setStatusBarColor(color);
        // Adding the fullscreen layout flag lets content draw beneath the status bar, so the given
        // color sits over the content.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarTransparent() {
        setStatusBarColorOverlay(Color.TRANSPARENT);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarBlack() {
        setStatusBarColorOverlay(Color.rgb(0, 0, 0));
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard ()
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View focus = this.getCurrentFocus();
        // The keyboard is hidden only when some view has focus, since its window token is needed,
        // and only while the input method is active.
        if (focus != null){
            if (imm.isActive()) {
                // 如果开启
                imm.hideSoftInputFromWindow(focus
                                .getWindowToken(),
                        0);
                // 关闭软键盘
            }
        }
    }

    /**
     * 接收提出登录的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(CartEvent event) {
        // Runs on the main thread because it shows a dialog. On confirm it closes the chat
        // session, clears the stored user, resets the sell-login flag and starts MainActivity in a
        // new, cleared task, so the old back stack is dropped.
        new PushBackDialog(context).setListener(new PushBackDialog.PushBackListener() {
            @Override
            public void onConfirm(boolean submit) {
                ChatHelper.closeSession();
                User.ClearUser(context);
                UserPrefs.setSellLogin(context, false);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
