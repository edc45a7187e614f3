/*
 * Security and privacy settings with a back icon and a row for the contact phone. The phone row
 * opens SureModifyActivity with a prompt that shows the user's current contact number, and the
 * password handler opens the login password flow.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecurityPrivacyActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.title_deleteIcon)
    private ImageView deleteIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_privacy);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    /**
     * 关闭
     * @param v
     */
    @Event(R.id.title_deleteIcon)
    private void onBack(View v){
        this.finish();
    }

    /**
     * 修改个人联系电话
     * @param v
     */
    @Event(R.id.security_phone)
    private void onSetPhone(View v){
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        // The title shows the contact number currently stored for the signed-in user, and type 0
        // is passed to SureModifyActivity with it.
        bundle.putString("title", "您的个人联系电话为\n"+ User.getUser(context).getContactNumber()+",您可\n以对它进行更改。");
        bundle.putString("detail", "个人联系电话默认为账户注册电话，\n但是您可以对它进行更改。");
        Navigator.startActivityWithExtras(context, SureModifyActivity.class,bundle);
    }

    /**
     * 修改密码
     * @param v
     */
    @Event(2131690337)
    private void onSetPassword(View v){
        // Opens the same password change screen that SecurityActivity uses.
        Navigator.startActivity(context, ModifyLoginPassWordSure.class);
    }


    /**
     * Sets the header title and swaps in the gray back icon.
     */
    private void initViews(){
        titleText.setText("安全与隐私");
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
    }
}
