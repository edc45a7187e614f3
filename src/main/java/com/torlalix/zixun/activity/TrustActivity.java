/*
 * Shows the signed-in user's name, phone number and email as read-only rows, with "未绑定" in place
 * of any empty value; going back is the only handled click.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.ReleaseView;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trust)
public class TrustActivity extends BaseActivity {

    @ViewInject(R.id.main_head_back)
    private ImageView backButton;
    @ViewInject(R.id.main_head_item)
    private TextView titleView;
    @ViewInject(R.id.main_head_next)
    private TextView nextButton;

    /**
     * Bound to the trust_email view but used for the username row.
     */
    @ViewInject(R.id.trust_email)
    private ReleaseView nameView;
    @ViewInject(R.id.trust_phone)
    private ReleaseView phoneView;
    /**
     * Bound to the trust_comfirm view and used for the email row.
     */
    @ViewInject(R.id.trust_comfirm)
    private ReleaseView emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        fillUserInfo();

    }

    /**
     * 填充用户信息
     */
    private void fillUserInfo() {
        titleView.setText("信任与认证");
        backButton.setImageResource(R.drawable.grayback);
        // The header's next button has no purpose on this page, so it is hidden.
        nextButton.setVisibility(View.GONE);

        // Values come from the stored User. Each row's label is set before its value, and an empty
        // string shows "未绑定" instead.
        User user = User.getUser(context);
        String email = user.getEmail();
        String number = user.getMobilePhoneNumber();
        String name = user.getUsername();

        nameView.fillContent("实名认证", false);
        nameView.hideTopLine();
        phoneView.fillContent("手机号码", false);
        phoneView.hideTopLine();
        emailView.fillContent("电子邮件地址", false);
        emailView.hideTopLine();
        if (!email.equals("")) {
            emailView.fillForm(email);
        } else {
            emailView.fillForm("未绑定");
        }
        if (!number.equals("")) {
            phoneView.fillForm(number);
        } else {
            phoneView.fillForm("未绑定");
        }
        if (!name.equals("")) {
            nameView.fillForm(name);
        } else {
            nameView.fillForm("未绑定");
        }
    }

    @Event({R.id.main_head_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.main_head_back:
                this.finish();
                break;
        }

    }
}
