/*
 * Second step of team or company setup: asks whether the user's seedling data should move to the
 * new team or company, then submits the form values passed in the launching intent. initData reads
 * the extras and picks the texts by type. The click listener keeps at most one of the two options
 * selected and opens an animated confirmation dialog for it. The complete button then calls
 * submitNewTeam for type 0 or submitAuthentication for type 1, and each ends in
 * navigateToAdminList once checkError accepts the response. The in and out animations are loaded
 * once and shared by every dialog this activity creates.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.LoadingDialog2;
import com.torlalix.zixun.dialog.TouchDismissDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.AdminListAct;
import com.torlalix.zixun.sunysan.event.BannerEvent;
import com.torlalix.zixun.sunysan.event.CountHolder;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;

public class BuildTeamCompleteActivity extends BaseActivity {

    private TextView titleView;
    private TextView descView;
    private TextView transformView;
    private TextView noTransformView;
    private TextView completeView;

    /**
     * Loaded once in initData; outAnimation holds a single listener, so each setAnimationListener
     * call replaces the one set before it.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private LoadingDialog2 transferDialog;

    private int type = 0; // 0:建立团队 1:建立企业
    /**
     * Read from the "build_company" extra with default -1; only the value 1 makes
     * submitAuthentication send the name as business_name instead of name.
     */
    private int buildCompany;
    /**
     * Only the no-transform option sets it, and nothing in this class clears it. The complete
     * button checks the current selection instead.
     */
    private boolean noTransformChosen = false;

    // form params
    private String teamName;
    private String contacts;
    private String contactNumber;
    private String legalPerson;
    private String legalPersonIdentify;
    private String businessLicence;
    private String groupId;
    /**
     * Read from "typeInt" only for type 1; when that extra is missing it is 0, which sends
     * submitAuthentication to the upgrade request.
     */
    private int userType;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.build_team_transform:
                    // Clears both options and greys the complete button first, so at most one
                    // option is selected afterwards; the button is set back to white below.
                    resetTransformSelection();
                    if (!transformView.isSelected()) {
                        transformView.setSelected(true);
                        dismissTransferDialog();
                        // Option 0 asks to confirm the transfer; any previous dialog starts its
                        // exit animation before the new one replaces the field.
                        showTransferDialog(0);
                    } else
                        transformView.setSelected(false);

                    completeView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.white_half_soild_coner_50));

                    break;
                case R.id.build_team_no_transform:
                    noTransformChosen = true;
                    resetTransformSelection();
                    if (!noTransformView.isSelected()) {
                        noTransformView.setSelected(true);
                        dismissTransferDialog();
                        // Option 1 asks to confirm keeping the data in the personal account.
                        showTransferDialog(1);
                    } else
                        noTransformView.setSelected(false);

                    completeView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.white_half_soild_coner_50));

                    break;
                case R.id.build_team_complete:
                    // Without a selected option a tap on complete only shows a toast and sends no request.
                    if (transformView.isSelected() || noTransformView.isSelected()) {
                        // type comes from the intent, so a value other than 0 or 1 makes this tap
                        // do nothing.
                        if (type == 0)
                            submitNewTeam();
                        else if (type == 1)
                            submitAuthentication();
                    } else {
                        ToastUtils.showToast(context, "请先选择是否转移苗木数据！");
                    }
                    break;
                case R.id.big_text_demo_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_build_team_trans_data);
        // Registered with ActivityStack, the same stack navigateToAdminList works on after a
        // successful submit.
        ActivityStack.getInstance().pushActivity(this);
        // Views must be bound before initData, which writes the title, description and button
        // texts into them.
        bindViews();
        initData();
    }

    private void initData() {
        // getExtras() is used without a null check, so this screen has to be started with extras;
        // the form activity's bundle supplies type, name, contacts and contact_number.
        Bundle bundle = getIntent().getExtras();
        buildCompany = bundle.getInt("build_company", -1);
        type = bundle.getInt("type", 0);
        teamName = bundle.getString("name");
        contacts = bundle.getString("contacts");
        contactNumber = bundle.getString("contact_number");

        // The legal-person fields, the two file paths and the group id are read only for company
        // certification; for a team they stay null.
        if (type == 1) {
            legalPerson = bundle.getString("legal_person");
            legalPersonIdentify = bundle.getString("legal_person_identify");
            businessLicence = bundle.getString("business_licence");
            groupId = bundle.getString("id");
            userType = bundle.getInt("typeInt");
        }

        if (type == 0) {
            titleView.setText("是否转移您的苗木数据\n到团队中？");
            descView.setText("我们发现您的个人账户中存在苗木\n数据，您可以将他们转移到您的团队\n中，转移后您个人账户中的苗木数据\n将被移除。");
        } else {
            titleView.setText("是否转移您的苗木数据\n到企业中？");
            descView.setText("我们发现您的个人账户中存在苗木\n数据，您可以将他们转移到您的企业\n中，转移后您个人账户中的苗木数据\n将被移除。");
        }
        if (type == 1)
            completeView.setText("完成认证 >");

        // Slide-in and slide-out animations for the confirmation dialog's content view.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_out);
    }

    /**
     * Also called by both option clicks; the transparent button background it sets marks that no
     * option is chosen.
     */
    public void resetTransformSelection() {
        noTransformView.setSelected(false);
        transformView.setSelected(false);
        completeView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.whitetranspanet_half_soild_coner_50));
    }

    /**
     * Builds a new LoadingDialog2 on each call and stores it in transferDialog. For a company,
     * option 0 gets the transfer warning and option 1 overwrites it with the keep-data warning;
     * for a team only option 1 sets a tip, so option 0 keeps the dialog's own text.
     */
    private void showTransferDialog(int option) {
        transferDialog = new LoadingDialog2(context);
        transferDialog.contentView.startAnimation(inAnimation);
        if (this.type == 1) {
            transferDialog.setTip("转移您的苗木数据至企业中，将会导致您\n的个人苗木数据被移除，请再次确认是否转移。");
            if (option == 1)
                transferDialog.setTip("不转移苗木数据至企业中将不会对您的\n个人苗木数据作出任何更改，此后将不能再次\n转移个人苗木数据至企业中。");
        } else {
            if (option == 1)
                transferDialog.setTip("不转移苗木数据至团队中将不会对您的\n个人苗木数据作出任何更改，此后将不能再次\n转移个人苗木数据至团队中。");
        }
        // Tapping the tip only plays the exit animation; the listener set below dismisses the
        // dialog when that animation ends.
        transferDialog.setListener(new LoadingDialog2.TipListener() {

            @Override
            public void onTipClick(int index) {
                transferDialog.contentView.startAnimation(outAnimation);
            }
        });


        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field when the animation ends, so it dismisses whichever dialog
                // transferDialog holds at that moment.
                transferDialog.dismissDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Returning true after starting the animated dismissal reports the outside touch as
        // handled.
        transferDialog.dialog.setOutsideListener(new TouchDismissDialog.OutsideTouchListener() {
            @Override
            public boolean onOutsideTouch(boolean b) {
                dismissTransferDialog();
                return true;
            }
        });
    }

    /**
     * Does nothing before the first dialog exists. Otherwise starts the exit animation and
     * replaces the shared listener with one that dismisses transferDialog when the animation ends.
     */
    public void dismissTransferDialog() {
        if (transferDialog != null) {
            transferDialog.contentView.startAnimation(outAnimation);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    transferDialog.dismissDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.big_text_demo_title);
        descView = (TextView) findViewById(R.id.big_text_demo_vfp);
        transformView = (TextView) findViewById(R.id.build_team_transform);
        noTransformView = (TextView) findViewById(R.id.build_team_no_transform);
        completeView = (TextView) findViewById(R.id.build_team_complete);
        ImageView backButton = (ImageView) findViewById(R.id.big_text_demo_back);
        backButton.setOnClickListener(clickListener);
        noTransformView.setOnClickListener(clickListener);
        transformView.setOnClickListener(clickListener);
        completeView.setOnClickListener(clickListener);
    }

    /**
     * Team creation for type 0: User.getMap supplies the base parameters and the three form fields
     * are added to them. The LoadingDialog is dismissed both on success and on error.
     */
    private void submitNewTeam() {
        String url = ApiUrls.getCreateGroupUrl();
        Map<String, Object> map = User.getMap(context);
        map.put("name", teamName);
        map.put("contacts", contacts);
        map.put("contact_number", contactNumber);

        final LoadingDialog loading = new LoadingDialog(context);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading.dismissLoading();
                // Only a response that checkError accepts leads to the success path; otherwise the
                // dialog closes and the screen stays open.
                if (checkError(JsonUtil.parseObject(result))) {
                    ToastUtils.showToast(BuildTeamCompleteActivity.this.context, "创建团队成功");
                    PrefsHelper.getInstance(BuildTeamCompleteActivity.this.context);
                    // Marks a default group or company, then sets a flag keyed by the string
                    // stored under loginNumKey, so that flag belongs to the stored login value.
                    PrefsHelper.putBoolean(SessionUtils.defaultGroupOrCompanyKey, true);
                    PrefsHelper.getInstance(BuildTeamCompleteActivity.this.context);
                    PrefsHelper.putBoolean(PrefsHelper.getInstance(BuildTeamCompleteActivity.this.context).getString(SessionUtils.loginNumKey), true);
                    // BannerEvent reaches EventBus subscribers before this screen is left.
                    EventBus.getDefault().post(new BannerEvent());

                    navigateToAdminList();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading.dismissLoading();
                ToastUtils.showNetworkError(BuildTeamCompleteActivity.this.context);
            }
        });
    }

    /**
     * Company certification: either creates a company or upgrades the existing group identified by
     * groupId.
     */
    private void submitAuthentication() {

        // Created before the request and dismissed in both callbacks.
        final LoadingDialog loading = new LoadingDialog(context);

        Map<String, Object> params = User.getMap(context);
        String url;

        // Only userType 1 creates a company and sends contact details. Any other value upgrades
        // the group at the groupId URL.
        if (userType == 1) {
            url = ApiUrls.getCreateCompanyUrl();
            // 填写企业基本信息
            params.put("contacts", contacts);
            params.put("contact_number", contactNumber);
        }
        else {
            url = ApiUrls.getGroupUpgradeUrl(groupId);
        }

        // Example: userType 1 with buildCompany 1 posts to the create-company URL with contacts,
        // contact_number and business_name; userType 2 with buildCompany -1 posts to the upgrade
        // URL for groupId with name.
        if (buildCompany == 1) {
            params.put("business_name", teamName);
        }
        else {
            params.put("name", teamName);
        }

        // 企业法人信息
        params.put("legal_person", legalPerson);
        // new File throws NullPointerException for a null path, so both paths must be present in
        // the extras for type 1.
        params.put("legal_person_identify", new File(legalPersonIdentify));
        params.put("business_licence", new File(businessLicence));

        // postAsync, not post as in submitNewTeam, receives the two File values; on success
        // CountHolder(0) is posted and the flow goes to navigateToAdminList.
        HttpHelper.postAsync(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading.dismissLoading();
                if (checkError(JsonUtil.parseObject(result))) {
                    EventBus.getDefault().post(new CountHolder(0));
                    navigateToAdminList();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(BuildTeamCompleteActivity.this.context);
                loading.dismissLoading();
            }
        });
    }

    /**
     * Shared end of both submit paths; which activities close is left to
     * ActivityStack.finishAboveActivity with AdminListAct.class and true.
     */
    private void navigateToAdminList()
    {
        ActivityStack.getInstance().finishAboveActivity(AdminListAct.class, true);
    }
}
