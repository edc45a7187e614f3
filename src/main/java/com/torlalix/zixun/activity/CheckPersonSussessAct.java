/*
 * Displays the nickname of the locally stored user followed by the fixed success message, with a
 * back icon that finishes the screen. Its code matches CheckPersonSuccessAct line for line.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.manager.ActivityStack;

/*
* 认证成功
*/
public class CheckPersonSussessAct extends BaseActivity {

    private TextView nicknameText;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_check_sussess);
        // Same layout and registration as CheckPersonSuccessAct.
        ActivityStack.getInstance().pushActivity(this);
        initViews();
        // Must follow initViews, since initData writes into nicknameText.
        initData();
    }


    private void initViews() {
        ImageView back2User = findViewById(R.id.identification_img);
        nicknameText = findViewById(R.id.text_sussess);

        back2User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        user = User.getUser(context);
        // User.getUser(context) must return a user here, because getNickname is called on the
        // result without a null check.
        nicknameText.setText(user.getNickname()+",您已成功认证");
    }

}
