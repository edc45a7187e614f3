/*
 * Header panel that shows the stored user's name, group, background and round avatar, with buttons
 * that open settings screens or share the profile. Every constructor calls init, which inflates
 * the layout, binds views and loads the stored user, so a subclass that overrides init runs its
 * code during construction. onRestart reloads the user so that edits made elsewhere appear. The
 * image listener is only stored here, and subclasses decide when to call it.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.seting.SettingDataActivity;
import com.torlalix.zixun.activity.seting.SettingUserActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ShareLauncher;
import com.torlalix.zixun.utils.UIUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserLayout extends LinearLayout {


    public Context context;

    private LayoutInflater inflater;
    private View view;

    @ViewInject(R.id.userLayout_userName)
    private TextView userText;

    @ViewInject(R.id.userLayout_groudName)
    private TextView groudName;

    @ViewInject(R.id.userLayout_userbackground)
    private ImageView userbackground;

    private User user;

    /**
     * Protected so subclasses can call it from their own handlers; UserLayout itself never invokes
     * it.
     */
    protected OnSetImageListener onSetImageListener;

    @ViewInject(R.id.userLayout_userPic)
    private CircleImageView userHead;

    public UserLayout(Context context) {
        super(context);
        init(context);
    }

    public UserLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public void setOnSetImageListener(OnSetImageListener setImageListener){
        onSetImageListener = setImageListener;
    }

    public void init(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_user_data, null);
        addView(view);
        // Binding must come after inflation and before initUser, which writes into the bound
        // views.
        x.view().inject(UserLayout.this, view);
        initUser();
    }

    public void initUser() {
        // With no stored user, the views keep their layout defaults and getUser returns null,
        // which onShareButton passes on unchanged.
        user = User.getUser(context);
        if(user!=null){
            userText.setText(user.getNickname());
            groudName.setText(user.getDefaultGroupName());
            UIUtils.loadUrl(context, user.getBackground(), userbackground);
            // Falls back to the bundled head icon when the avatar fails to load.
            Glide.with(context).load(user.getUrl()).error(R.drawable.user_head_icon).into(userHead);
        }
    }

    @Event(R.id.userLayout_dataButton)
    private void onSetting(View v){
        Navigator.startActivity(context, SettingDataActivity.class);
    }

    @Event(R.id.userLayout_mySelyButton)
    private void onMySely(View v) {
        Navigator.startActivity(context, SettingUserActivity.class);
    }

    /**
     * A tap on the head and the profile button both open the same user settings screen.
     */
    @Event(R.id.userLayout_userPic)
    private void onHead(View v){
        Navigator.startActivity(context, SettingUserActivity.class);
    }

    @Event(R.id.userLayout_shareButton)
    private void onShareButton(View v){
        ShareLauncher.shareUser(context, user);
    }

    public User getUser() {
        return user;
    }

    /**
     * Rereads the stored user and redraws the header; the views are updated only if a user is
     * found.
     */
    public void onRestart() {
        initUser();
    }

    /**
     * Replaces the background image from the given Uri without changing the stored user.
     */
    public void setBackground(Uri uri) {
        Glide.with(context).load(uri).into(userbackground);
    }

    public interface OnSetImageListener{
        void onHead();
        void onBackground();
    }

}
