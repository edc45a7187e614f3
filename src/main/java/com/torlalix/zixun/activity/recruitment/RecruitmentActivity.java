/*
 * Collects a job posting form and uploads it. Company group, job type, work place, pay and
 * description come back from separate chooser screens as bus events (FactorGroup, TypeScope,
 * SuperCityEvent, ExpectMoneyEvent, IntroEvent) and are stored in fields on the main thread.
 * Education and welfare use in-page pickers, job time uses three toggle buttons, and experience
 * uses either the face button or two year boxes. fillForm pushes a Recruitment through the same
 * setters, so loaded data shows just as chosen data does. onPush runs checkFormComplete, builds
 * the parameter map from every field and hands it to submitRecruitment, which uploads it with the
 * company pictures and then either shows a success dialog or enables the button again.
 */
package com.torlalix.zixun.activity.recruitment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.bean.FactorGroup;
import com.torlalix.zixun.bean.Recruitment;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.event.ExpectMoneyEvent;
import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.ChooseStateView;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.MultiSelectStateView;
import com.torlalix.zixun.view.NotselectTagFlowLayout;
import com.torlalix.zixun.view.tagflow.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecruitmentActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.recruitment_faceButton)
    private ImageView faceButton;
    @ViewInject(R.id.recruitment_chooseView)
    private ChooseStateView chooseView;
    @ViewInject(R.id.recruitment_multiSelectView)
    private MultiSelectStateView multiSelectView;
    @ViewInject(R.id.recruitment_underInput)
    private InputView underInput;
    @ViewInject(R.id.recruitment_welfareInput)
    private InputView welfareInput;
    @ViewInject(R.id.recruitment_sumInput)
    private InputView sumInput;
    @ViewInject(R.id.recruitment_moneyInput)
    private InputView moneyInput;
    @ViewInject(R.id.recruitment_addressInput)
    private InputView addressInput;
    @ViewInject(R.id.recruitment_jobTitleLayout)
    private InputView jobTitleLayout;
    @ViewInject(R.id.recruitment_positionTypeLayout)
    private NotselectTagFlowLayout positionTypeLayout;
    @ViewInject(R.id.recruitment_factoryName)
    private TextView factoryName;

    @ViewInject(R.id.recruitment_quanzhiInput)
    private TextView fullTimeButton;
    @ViewInject(R.id.recruitment_jianzhiInput)
    private TextView partTimeButton;
    @ViewInject(R.id.recruitment_shishiInput)
    private TextView internButton;

    @ViewInject(R.id.recruitment_buttonLayout)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.recruitment_buttonLayoutView)
    private View buttonLayoutView;

    @ViewInject(R.id.recruitment_minYearInput)
    private EditText minYearInput;
    @ViewInject(R.id.recruitment_maxYearInput)
    private EditText maxYearInput;

    @ViewInject(R.id.recruitment_infoInput)
    private TextView infoInput;

    @ViewInject(R.id.recruitment_pushButton)
    private TextView pushButton;

    /**
     * Chooser results, where null means not chosen yet. checkFormComplete rejects null, and the
     * handlers that open a chooser pass a non-null value along so the chooser starts from it.
     */
    public FactorGroup factorGroup;
    public TypeScope jobType;
    public SuperCityEvent city;
    /**
     * When this is set from outside, onPush sends its objectId with the form. Nothing in this
     * class assigns it.
     */
    public Recruitment recruitment;
    /**
     * Stays null until setMoney runs. onMoneyButton forwards it to the pay screen when it is
     * present.
     */
    private ExpectMoneyEvent expectMoney;
    /**
     * Holds the label text of the selected job-time button. It stays null until a button is tapped
     * or selectJobTime finds a match.
     */
    private String jobTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must run after setContentView so the @ViewInject fields find their views and
        // the @Event handlers bind, and initViews then uses those views.
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @Event(R.id.public_close)
    private void onClose(View v){
        finish();
    }

    @Event(R.id.recruitment_infoButton)
    private void onInfoButton(View v){
        Bundle bundle = new Bundle();
        // The current description is sent so the intro screen starts from it. Type 1001 is the tag
        // that setGroupIntro checks on the reply.
        bundle.putString("intro_key", ViewUtils.getTextViewString(infoInput));
        bundle.putString("title_key", "职位");
        bundle.putString("info_key", "描述");
        bundle.putInt("type_key", 1001);
        bundle.putInt("button_key", R.drawable.blue_4c_blue_4c_25);
        Navigator.startActivityWithExtras(context, GroupIntroActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent groupIntro){
        // Only intros tagged 1001, as sent by onInfoButton, fill the description, so intros meant
        // for other screens leave it alone.
        if(groupIntro != null && groupIntro.getType() == 1001){
            infoInput.setText(groupIntro.getText());
        }
    }

    @Event({R.id.recruitment_quanzhiInput,R.id.recruitment_jianzhiInput,R.id.recruitment_shishiInput})
    private void onTime(View v){
        // Clearing all three buttons first keeps the toggles single-choice. jobTime then takes the
        // tapped button's label; for example, tapping the part-time button stores 兼职.
        clearJobTimeSelection();
        v.setSelected(true);
        jobTime = ViewUtils.getTextViewString((TextView) v);
    }

    private void selectJobTime(String jobTime) {
        // The value is matched against the button labels. A value with no matching case selects
        // nothing and leaves jobTime unchanged.
        switch (jobTime){
            case "全职":
                onTime(fullTimeButton);
                break;
            case "兼职":
                onTime(partTimeButton);
                break;
            case "实习":
                onTime(internButton);
                break;
        }
    }

    private void clearJobTimeSelection() {
        fullTimeButton.setSelected(false);
        partTimeButton.setSelected(false);
        internButton.setSelected(false);
    }

    @Event(R.id.recruitment_companyButton)
    private void onFactorButton(View v){
        // Without a group the editor opens empty. Otherwise the current group goes along under
        // "group", and the result comes back through setGroup.
        if(factorGroup == null){
            Navigator.startActivity(context, AddFactorGroupActivity.class);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("group", factorGroup);
            Navigator.startActivityWithExtras(context, AddFactorGroupActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroup(FactorGroup groupDto){
        // This replaces any earlier group, and fillForm also calls it with the saved group.
        factorGroup = groupDto;
        factoryName.setText(groupDto.getCompany_name());
    }

    @Event(R.id.recruitment_moneyButton)
    private void onMoneyButton(View v){
        Bundle bundle = new Bundle();
        // A bundle is still sent when no pay has been chosen yet; it is simply empty.
        if(expectMoney != null){
            bundle.putSerializable("ExpectMoneyKey", expectMoney);
        }
        Navigator.startActivityWithExtras(context, ScopeMoneyActivity.class,  bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMoney(ExpectMoneyEvent dto){
        expectMoney = dto;
        moneyInput.setInputView(dto.getMoneyText());
    }

    @Event(R.id.recruitment_addressButton)
    private void onAddress(View v){
        if(city == null){
            Navigator.startActivity(context, RecruitmentCityActivity.class);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("city", city);
            Navigator.startActivityWithExtras(context, RecruitmentCityActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCity(SuperCityEvent city){
        // Incomplete city events are dropped, so the previously accepted city and its text stay in
        // place.
        if(city.isComplete()){
            this.city = city;
            addressInput.setInputView(city.getAddressText());
        }
    }

    @Event(R.id.recruitment_underButton)
    private void onUnderButton(View v){
        // A selection only fills the input's text, which checkFormComplete and onPush later read
        // back through underInput.
        chooseView.showView(underInput.getTitle(),
                new String[]{"不限", "初中", "中专/中技", "高中", "大专", "本科", "硕士", "博士", "博士后"},
                new ChooseStateView.OnChooseListener() {
                    @Override
                    public void callback(String text) {
                        underInput.setInputView(text);
                    }
                });
    }

    @Event(R.id.recruitment_welfareButton)
    private void onWelfareInput(View v){
        multiSelectView.showView("福利待遇(可多选)",
                new String[]{"五险一金", "包吃", "包住", "周末双休", "年底双薪", "房补", "话补", "交通补助", "饭补", "加班补助"},
                new MultiSelectStateView.OnChooseListener() {
                    @Override
                    public void callback(List<String> dataList) {
                        // Choices are joined with commas and the trailing comma is then dropped.
                        // For example, [包吃, 包住] first gives 包吃,包住, and then 包吃,包住.
                        StringBuffer buffer = new StringBuffer();
                        for(String data : dataList){
                            buffer.append(data);
                            buffer.append(",");
                        }
                        welfareInput.setInputView(ViewUtils.removeLastChar(buffer));
                    }
                });
    }

    @Event(R.id.recruitment_positionTypeButton)
    private void onPositionType(View v){
        if(jobType == null){
            Navigator.startActivity(context, JobChooseActivity.class);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key", jobType);
            Navigator.startActivityWithExtras(context, JobChooseActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setJob(TypeScope dto){
        jobType = dto;
        // Each new TypeScope rebuilds the tag adapter from its type list.
        positionTypeLayout.setAdapter(createPositionAdapter(dto.getTypeList()));
    }

    private TagAdapter createPositionAdapter(List<String> list) {
        return new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent,position,s);
            }

            public View createTagView(FlowLayout parent, int position, String s){
                // The flow layout is passed only to supply layout params. attachToRoot is false,
                // so inflate returns the unattached view for the tag layout to place.
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_job_text,
                        positionTypeLayout, false);
                tv.setText(s);
                return tv;
            }
        };
    }

    private void initViews() {
        titleName.setText("");

        // While the soft keyboard is open, the bottom button bar and its companion view are
        // hidden; both are shown again when the keyboard closes.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean open) {
                if(open){
                    buttonLayout.setVisibility(View.GONE);
                    buttonLayoutView.setVisibility(View.GONE);
                }else {
                    buttonLayout.setVisibility(View.VISIBLE);
                    buttonLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Typing into either year box turns off the no-limit face button.
        addInputWatcher(minYearInput);
        addInputWatcher(maxYearInput);

        // Experience starts as no limit, so an untouched form passes the experience check and
        // sends 不限.
        faceButton.setSelected(true);
    }

    public void fillForm(Recruitment recruitment){
        // Each value goes through the same setters the bus events use, so the fields and views
        // stay in step. setCity still drops an incomplete work place, and job time selects a
        // button only when its text matches a label.
        setGroup(recruitment.getGroup());
        setJob(recruitment.getJobType());
        jobTitleLayout.setInputView(recruitment.getJob_title());
        setCity(recruitment.getWorkAt());
        selectJobTime(recruitment.getJob_time());
        // The pay text is wrapped in an ExpectMoneyEvent so that expectMoney is non-null and
        // onMoneyButton can forward it.
        setMoney(new ExpectMoneyEvent(recruitment.getJob_pay()));
        sumInput.setInputView(recruitment.getJob_count());
        underInput.setInputView(recruitment.getJob_education());
        infoInput.setText(recruitment.getJob_intro());
        welfareInput.setInputView(recruitment.getJob_treated());
        setExperience(recruitment.getJob_experience());
    }

    public void setTitleText(String title){
        titleName.setText(title);
    }

    @Event(R.id.recruitment_faceButton)
    private void onFaceButton(View v){
        hideSoftInput();
        boolean select = !faceButton.isSelected();
        // The year boxes are cleared before the new state is set, because clearing fires the
        // watcher, which may turn the button off. Setting the state last keeps the toggle, and in
        // either case both boxes end up empty.
        minYearInput.setText("");
        maxYearInput.setText("");
        faceButton.setSelected(select);
    }

    private void addInputWatcher(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both boxes are read, not only the edited one, and the button is left alone only
                // when both are empty.
                if(ViewUtils.getEditTextString(maxYearInput).length() > 0 ||
                        ViewUtils.getEditTextString(minYearInput).length() > 0){
                    faceButton.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void hideSoftInput(){
        InputMethodManager manager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token would serve here; infoInput's token is used to close the
        // keyboard for this window.
        manager.hideSoftInputFromWindow(infoInput.getWindowToken(), 0);
    }

    private boolean checkFormComplete(){
        // The checks run in form order and stop at the first missing item, which shows its toast.
        // Branches with empty bodies add no toast of their own, and only a fully filled form
        // returns true.
        if(factorGroup == null){
            ToastUtils.showToast(context, "请先填写公司信息");
        }else if(jobType == null){
            ToastUtils.showToast(context, "请先填写职位类型");
        }else if(!jobTitleLayout.isCompleteAndShowMessage()){

        }else if(city == null){
            ToastUtils.showToast(context, "请先填写工作所在地");
        }else if(jobTime == null){
            ToastUtils.showToast(context, "请先填写工作性质");
        }else if(expectMoney == null){
            ToastUtils.showToast(context, "请先填写薪酬范围");
        }else if(!welfareInput.isCompleteAndShowMessage()){

        }else if(!sumInput.isCompleteAndShowMessage()){

        }else if(!isExperienceFilled()){
            ToastUtils.showToast(context, "请先填写经验要求");
        }else if(!underInput.isCompleteAndShowMessage()){

        }else {
            return true;
        }
        return false;
    }

    /**
     * Submits only a complete form. The button is disabled to block repeat taps, and a failed or
     * rejected submit turns it back on.
     */
    @Event(R.id.recruitment_pushButton)
    private void onPush(View v){
        if(checkFormComplete()){
            pushButton.setClickable(false);
            String url = ApiUrls.getRecruitmentUrl();
            // The map starts from the user's base map from User.getMap, then adds the company
            // fields copied from the chosen group, then the job fields.
            Map<String, Object> map = User.getMap(context);
            if(recruitment != null){
                map.put("objectId", recruitment.getObjectId());
            }
            map.put("company_name", factorGroup.getCompany_name());
            map.put("company_size", factorGroup.getCompany_size());
            map.put("company_contact", factorGroup.getCompany_contact());
            map.put("company_contact_number", factorGroup.getCompany_contact_number());
            map.put("company_city", factorGroup.getCity());
            map.put("company_province", factorGroup.getProvince());
            map.put("company_address", factorGroup.getAddress());
            map.put("company_lng", factorGroup.getLongitude());
            map.put("company_lat", factorGroup.getLatitude());
            map.put("company_intro", factorGroup.getCompany_intro());

            // jobType sends its upload JSON, and the work place sends its address text joined with
            // |.
            map.put("job_type", jobType.getUploadJson());
            map.put("job_title", jobTitleLayout.getContent());
            map.put("work_at_area_string", city.getAddressText("|"));
            map.put("work_at_lng", city.getLgn());
            map.put("work_at_lat", city.getLat());
            map.put("job_time", jobTime);   //选一个
            map.put("job_pay", expectMoney.getMoneyText());
            // This is either 不限 or min-max/年; for example, boxes holding 1 and 3 give 1-3/年, the
            // same form that setExperience reads back.
            map.put("job_experience", buildExperienceText());
            map.put("job_count", sumInput.getContent());
            map.put("job_education", underInput.getContent());
            map.put("job_intro", ViewUtils.getTextViewString(infoInput));
            map.put("job_treated", welfareInput.getContent());

            submitRecruitment(url, map);
        }
    }

    private boolean isExperienceFilled(){
        // Experience counts as filled when the face button is on or at least one year box has
        // text; one box alone is enough.
        return faceButton.isSelected()
                || !"".equals(ViewUtils.getEditTextString(minYearInput))
                || !"".equals(ViewUtils.getEditTextString(maxYearInput));
    }

    private String buildExperienceText(){
        return faceButton.isSelected()
                ? "不限"
                : ViewUtils.getEditTextString(minYearInput) + "-" + ViewUtils.getEditTextString(maxYearInput) + "/年";
    }

    private void setExperience(String experience){
        if("不限".equals(experience)){
            faceButton.setSelected(true);
        }else {
            faceButton.setSelected(false);
            try {
                // For example, 1-3/年 becomes 1-3-年 and splits into 1, 3 and 年, which fills the
                // boxes with 1 and 3. Input with fewer parts, or null, throws and the exception is
                // dropped, possibly after the minimum box was already set.
                String data = experience.replace("/", "-");
                String[] result = data.split("-");
                minYearInput.setText(result[0]);
                maxYearInput.setText(result[1]);
            }catch (Exception e){
            }
        }
    }

    public void submitRecruitment(String url, Map<String, Object> map) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // The map is sent as form fields, and the group's company pictures are sent as files under
        // company_pics.
        HttpHelper.upload(url, map, (ArrayList) factorGroup.getCompanyPics(), "company_pics", new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
            void handleResponse(String result){
                // A response that checkError accepts leads to the success dialog; any other
                // response enables the button again for another try. The loading dialog is
                // dismissed in both cases.
                if(checkError(JsonUtil.parseObject(result))){
                    showSuccessDialog();
                }else {
                    pushButton.setClickable(true);
                }
                loadingDialog.dismissLoading();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(RecruitmentActivity.this.context);
                pushButton.setClickable(true);
            }
        });
    }

    private void showSuccessDialog() {
        // The group's JSON is saved through FactorGroup.save before the dialog is built.
        FactorGroup.save(context, factorGroup.getSaveJson(context));
        MessageDialog messageDialog = new MessageDialog(context);
        // Taps outside the dialog don't close it, and its commit button closes this screen.
        messageDialog.setCancelableOutside(false);
        messageDialog.setTitle("发送成功");
        messageDialog.setMessage("请到\n首页—园林英才—我要找工作\n我的—我发布的职位\n查看");
        messageDialog.setCommitText("确定");
        messageDialog.setCommitBoxBackground(R.drawable.green_bottom_rounded_5);
        messageDialog.setCommitListener(new MessageDialog.ButtonListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
    }

}
