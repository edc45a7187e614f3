/*
 * Collects a team name, contact person and contact number, checks them, and then either passes
 * them to BuildTeamCompleteActivity or creates the team at once. initUi picks the mode from the
 * stored private ground count. Above 0 gives mode 0, which checks the name with the server and
 * continues to the transfer-data screen. 0 or less gives mode 1, which posts the create request
 * directly. collectFormData both validates and sets the submit button's look, so the text watchers
 * and the submit click go through it, and on click checkCompanyName follows.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.BannerEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.util.StatusBarTinter;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BuildTeamFormActivity extends BaseActivity {

    private LinearLayout barHeightLayout;
    private TextView titleView;
    private TextView descView;
    private EditText teamNameEdit;
    private EditText contactsEdit;
    private EditText contactNumberEdit;
    private ImageView nextButton;
    private TextView completeText;
    private TextView errorTip;
    private RelativeLayout errorLayout;
    private RelativeLayout formLayout;
    private ImageView backButton;
    /**
     * Created in onCreate before bindViews, which already uses it to tint the status bar.
     */
    private StatusBarTinter statusBarHelper;

    private User user;
    /**
     * 0 checks name availability and continues to the transfer screen; 1 creates the team here.
     * Set once in initUi.
     */
    private int mode = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.big_text_demo_back:
                    finish();
                    break;
                case R.id.build_team_form_complete:
                case R.id.build_form_next:
                    // Order matters: collectFormData hides the error layout and restores the
                    // enabled look, so checkCompanyName has to run after it for its error view to
                    // stay visible. Example: a filled form named "绿化公司" passes collectFormData and
                    // is then stopped by checkCompanyName.
                    if (collectFormData() != null && checkCompanyName()) {
                        if (mode == 0)
                            checkTeamNameAvailable();
                        else
                            createTeam();
                    }
                    break;
                // Tapping the error layout dismisses it and restores the green status bar and the
                // enabled button.
                case R.id.build_team_form_view:
                    showEnabledSubmit();
                    errorLayout.setVisibility(View.GONE);
                    statusBarHelper.tintStatusBar(BuildTeamFormActivity.this, barHeightLayout, R.color.chateau_green);
                    break;
                case R.id.build_team_form_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_build_team_form);
        ActivityStack.getInstance().pushActivity(this);
        statusBarHelper = new StatusBarTinter();
        // Views are bound before initUi and the text watchers, which all use them.
        bindViews();
        initUi();
        bindTextWatchers();
    }

    private void bindViews() {
        barHeightLayout = (LinearLayout) findViewById(R.id.bar_height);
        titleView = (TextView) findViewById(R.id.big_text_demo_title);
        descView = (TextView) findViewById(R.id.big_text_demo_vfp);
        teamNameEdit = (EditText) findViewById(R.id.build_form_edit1);
        contactsEdit = (EditText) findViewById(R.id.build_form_edit2);
        contactNumberEdit = (EditText) findViewById(R.id.build_form_edit3);
        nextButton = (ImageView) findViewById(R.id.build_form_next);
        completeText = (TextView) findViewById(R.id.build_team_form_complete);
        errorTip = (TextView) findViewById(R.id.bottom_error_tip_tv);
        errorLayout = (RelativeLayout) findViewById(R.id.build_team_form_view);
        formLayout = (RelativeLayout) findViewById(R.id.build_form_rel);

        backButton = (ImageView) findViewById(R.id.big_text_demo_back);
        ImageView pageBackButton = (ImageView) findViewById(R.id.build_team_form_back);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        errorLayout.setOnClickListener(clickListener);
        completeText.setOnClickListener(clickListener);
        pageBackButton.setOnClickListener(clickListener);

        statusBarHelper.tintStatusBar(this, barHeightLayout, R.color.chateau_green);
    }

    private void bindTextWatchers() {
        watchInput(teamNameEdit);
        watchInput(contactsEdit);
        watchInput(contactNumberEdit);
    }

    private void initUi() {
        // Example: a stored count of 3 gives mode 0 with the arrow button; 0 gives mode 1, which
        // hides the arrow and shows the complete text.
        if (SessionUtils.getIntPref(this, SessionUtils.privateGroundCountKey) > 0)
            mode = 0;
        else
            mode = 1;

        titleView.setText("请填写您的团队名称\n与团队信息");
        descView.setText("给您的团队起一个响亮的名称，让团\n队成员与其他用户都能记住它。");

        if (mode == 1) {
            nextButton.setVisibility(View.GONE);
            completeText.setVisibility(View.VISIBLE);
        }
        errorTip.setText("团队名称不能含有公司字样");
        backButton.setVisibility(View.GONE);

        user = User.getUser(context);
    }

    /**
     * Returns false and turns the form, status bar and complete text orange when the name contains
     * 公司; otherwise returns true and leaves the views unchanged.
     */
    public boolean checkCompanyName() {
        if (ViewUtils.getEditTextString(teamNameEdit).contains("公司")) {
            errorLayout.setVisibility(View.VISIBLE);
            showDisabledSubmit();

            completeText.setTextColor(UIUtils.getColor(context, R.color.deep_carrot_orange));
            formLayout.setBackgroundColor(UIUtils.getColor(context, R.color.deep_carrot_orange));
            statusBarHelper.tintStatusBar(BuildTeamFormActivity.this, barHeightLayout, R.color.deep_carrot_orange);
            return false;

        }
        return true;
    }

    /**
     * Mode 0 shows the white arrow and mode 1 the white rounded background; both then restore the
     * green text and the normal form background after an error.
     */
    public void showEnabledSubmit() {
        if (mode == 0)
            nextButton.setImageResource(R.drawable.submit_white_icon);
        else
            completeText.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.white_half_soild_coner_50));
        completeText.setTextColor(UIUtils.getColor(context, R.color.new_text_green2));
        formLayout.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bgcolor));
    }

    /**
     * Unlike showEnabledSubmit it leaves the text colour and form background unchanged;
     * checkCompanyName sets those itself.
     */
    public void showDisabledSubmit() {
        if (mode == 0)
            nextButton.setImageResource(R.drawable.submit_transparent_icon);
        else
            completeText.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.whitetranspanet_half_soild_coner_50));
    }

    public void watchInput(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit in any of the three fields; collectFormData already
                // updates the button, and the arrow image is set again here in both modes.
                if (collectFormData() != null)
                    nextButton.setImageResource(R.drawable.submit_white_icon);
                else
                    nextButton.setImageResource(R.drawable.submit_transparent_icon);
            }
        });
    }

    /**
     * Returns null at the first empty field, checked in the order name, contacts, number, after
     * switching the button to its disabled look; otherwise returns all three values. Each call
     * also hides the error layout, so a call from a text watcher clears a shown name error too.
     */
    private Map<String, Object> collectFormData() {

        Map<String, Object> data = new HashMap<String, Object>();
        errorLayout.setVisibility(View.GONE);
        if (ViewUtils.getEditTextString(teamNameEdit).equals("")) {
            showDisabledSubmit();
            return null;
        }
        data.put("name", ViewUtils.getEditTextString(teamNameEdit));
        if (ViewUtils.getEditTextString(contactsEdit).equals("")) {
            showDisabledSubmit();
            return null;
        }
        data.put("contacts", ViewUtils.getEditTextString(contactsEdit));
        if (ViewUtils.getEditTextString(contactNumberEdit).equals("")) {
            showDisabledSubmit();
            return null;
        }
        data.put("contact_number", ViewUtils.getEditTextString(contactNumberEdit));

        showEnabledSubmit();
        return data;
    }

    /**
     * Used only in mode 0. No loading dialog is shown, and on error only the base callback runs.
     */
    private void checkTeamNameAvailable() {
        String url = ApiUrls.getDuplicateGroupNameUrl();
        Map<String, Object> params = User.getMap(context);
        params.put("name", ViewUtils.getEditTextString(teamNameEdit));
        HttpHelper.get(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // pass inside results decides: 0 means the name is taken and only a toast appears;
                // any other value starts BuildTeamCompleteActivity with type 0 and the three
                // fields, the extras that activity reads for a team.
                if (JsonUtil.getInt(JsonUtil.getObject(JsonUtil.parseObject(result), "results"), "pass") == 0)
                    ToastUtils.showToast(BuildTeamFormActivity.this.context, "该团队/企业名字已被使用");
                else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("name", ViewUtils.getEditTextString(teamNameEdit));
                    bundle.putString("contacts", ViewUtils.getEditTextString(contactsEdit));
                    bundle.putString("contact_number", ViewUtils.getEditTextString(contactNumberEdit));
                    Navigator.startActivityWithExtras(BuildTeamFormActivity.this.context, BuildTeamCompleteActivity.class, bundle);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Called in mode 1 from the submit click; posts the same fields as
     * BuildTeamCompleteActivity.submitNewTeam.
     */
    private void createTeam() {
        String url = ApiUrls.getCreateGroupUrl();
        Map<String, Object> map = User.getMap(context);
        map.put("name", ViewUtils.getEditTextString(teamNameEdit));
        map.put("contacts", ViewUtils.getEditTextString(contactsEdit));
        map.put("contact_number", ViewUtils.getEditTextString(contactNumberEdit));

        final LoadingDialog loading = new LoadingDialog(context);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading.dismissLoading();
                // Nothing below runs unless checkError accepts the response; the loading dialog is
                // already dismissed either way.
                if (checkError(JsonUtil.parseObject(result))) {

                    if (mode == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        Navigator.startActivityWithExtras(BuildTeamFormActivity.this.context, BuildTeamCompleteActivity.class, bundle);
                    } else {
                        ActivityStack.getInstance().removeMatching(BuildTeamActivity.class);
                        finish();
                    }
                    ToastUtils.showToast(BuildTeamFormActivity.this.context, "创建团队成功");
                    PrefsHelper.getInstance(BuildTeamFormActivity.this.context);
                    // Same flags as in BuildTeamCompleteActivity: the default group or company
                    // marker, and a flag keyed by the stored loginNumKey value.
                    PrefsHelper.putBoolean(SessionUtils.defaultGroupOrCompanyKey, true);
                    PrefsHelper.getInstance(BuildTeamFormActivity.this.context);
                    PrefsHelper.putBoolean(PrefsHelper.getInstance(BuildTeamFormActivity.this.context).getString(SessionUtils.loginNumKey), true);
                    EventBus.getDefault().post(new BannerEvent());

                    // Asks ActivityStack to remove entries matching BuildTeamActivity, then closes
                    // this form.
                    ActivityStack.getInstance().removeMatching(BuildTeamActivity.class);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
                ToastUtils.showNetworkError(BuildTeamFormActivity.this.context);
            }
        });
    }
}
