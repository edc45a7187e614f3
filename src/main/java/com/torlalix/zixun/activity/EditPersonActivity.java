/*
 * Shows the signed-in user's profile read-only, from the locally stored User: avatar, name, phone,
 * email, company and the year taken from the account's creation time. The edit label opens
 * EditPersonActivity2. onResume refills the fields from the stored User, so changes saved there
 * appear on return. Back, by key or by button, goes through exitPage.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ReleaseView;

public class EditPersonActivity extends BaseActivity {
    private TextView yearView;
    private ReleaseView companyView;
    private ReleaseView emailView;
    private ReleaseView phoneView;
    private TextView basicInfoTitle;
    private TextView editLabel;
    private ImageView backView;
    private ImageView headImage;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person);
        ActivityStack.getInstance().pushActivity(this);

        initContent();
    }

    /**
     * Runs on every return to the screen, so profile edits made in EditPersonActivity2 show up
     * without recreating this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fillUserInfo();
    }

    /**
     * Binds views first, then labels the three ReleaseView rows as non-editable with the highlight
     * text color.
     */
    private void initContent() {
        bindViews();
        phoneView.fillContent("电话", false);
        phoneView.setmDetailTextColor(UIUtils.getColor(context, R.color.next_color));
        emailView.fillContent("电子邮件", false);
        emailView.setmDetailTextColor(UIUtils.getColor(context, R.color.next_color));
        companyView.fillContent("公司名称", false);
        companyView.setmDetailTextColor(UIUtils.getColor(context, R.color.next_color));
        editLabel.setText("编辑");
        basicInfoTitle.setText("基本信息");
        backView.setImageResource(R.drawable.grayback);
        User user = User.getUser(context);
        String created = user.getCreatedAt();
        // The creation time is parsed with TimeFormat2 into a timestamp, then formatted with
        // TimeFormat3 for the year label.
        String year = TimeUtils.timeStamp2Date(TimeUtils.date2TimeStamp(created, TimeUtils.TimeFormat2), TimeUtils.TimeFormat3);
        yearView.setText(year);
        // The fields are filled here and again by onResume, which follows onCreate.
        fillUserInfo();
    }

    private void fillUserInfo() {
        User user = User.getUser(context);
        String phone = user.getMobilePhoneNumber();
        String email = user.getEmail();
        String company = user.getCompany_name();
        String headUrl = user.getUrl();
        // The avatar is loaded with rounded corners of radius 20.
        UIUtils.loadUrlRound(context, headUrl, headImage, 20);
        phoneView.fillForm(phone);
        emailView.fillForm(email);
        companyView.fillForm(company);
        nameView.setText(user.getUsername());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits through exitPage before the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        yearView = (TextView) findViewById(R.id.edit_person_year);
        companyView = (ReleaseView) findViewById(R.id.edit_person_company);
        emailView = (ReleaseView) findViewById(R.id.edit_person_email);
        phoneView = (ReleaseView) findViewById(R.id.edit_person_phone);
        basicInfoTitle = (TextView) findViewById(R.id.main_head_item);
        editLabel = (TextView) findViewById(R.id.main_head_next);
        backView = (ImageView) findViewById(R.id.main_head_back);
        headImage = (ImageView) findViewById(R.id.edit_person_head);
        nameView = (TextView) findViewById(R.id.edit_person_name);


        backView.setOnClickListener(clickListener);
        editLabel.setOnClickListener(clickListener);
    }

    /**
     * Calls UIUtils.cleanMemory on this activity before finishing; the back button and back key
     * share this path.
     */
    private void exitPage() {
        UIUtils.cleanMemory(this);
        finish();
    }

    /**
     * One listener handles back and edit, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_head_back:
                    exitPage();
                    break;
                case R.id.main_head_next:
                    Navigator.startActivity(context, EditPersonActivity2.class);
                    break;
            }
        }
    };
}
