/*
 * Shows one member's profile full-screen. onCreate reads a serialized ChildManageBean from the
 * launching intent under the key "person", then initViews fills the avatar, nickname and
 * registration time from it and wires the back image to close the screen. The extra must be
 * present before initViews runs, because every field it fills is read from person.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.ChildManageBean;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

public class ManagePersonAct extends BaseActivity {

    private ImageView backImg, avatarImg;
    private TextView nameText, timeText;
    private ChildManageBean person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.manage_person);
        // Registers this screen with the shared activity stack once the layout is set.
        ActivityStack.getInstance().pushActivity(this);
        // The cast expects the caller to have put a ChildManageBean under "person"; initViews
        // dereferences it straight away.
        person = (ChildManageBean) getIntent().getSerializableExtra("person");
        initViews();
    }

    private void initViews() {

        backImg = (ImageView) findViewById(R.id.back_img);
        avatarImg = (ImageView) findViewById(R.id.img);
        nameText = (TextView) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time);

        UIUtils.loadUrl(context, person.user.getUrl(), avatarImg);
        nameText.setText(person.user.getNickname());
        // createdAt is shown exactly as received after the label, with no date formatting.
        timeText.setText("注册时间：" + person.createdAt);

        backImg.setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back image is bound to this listener, so the switch has a single case.
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
            }
        }
    };
}
