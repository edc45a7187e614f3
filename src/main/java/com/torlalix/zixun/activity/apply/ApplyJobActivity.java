/*
 * Builds and submits a job-wanted form. Most fields are filled by separate editor screens that
 * send their result back as an event-bus object. The @Subscribe methods store that object in a
 * field and update the matching row, and the editor screens get the stored object back when they
 * are opened again. Head photos go through capture or pick, then a square crop into a cache file.
 * validate gates onPush, which packs every field into one map and posts it asynchronously.
 * Subclasses set the title, and the edit variant pre-fills the form through fillForm, which reuses
 * the same setters as the live events.
 */
package com.torlalix.zixun.activity.apply;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.SuperCityChooseActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.ExperienceAdapter;
import com.torlalix.zixun.adapter.JobExperienceAdapter;
import com.torlalix.zixun.adapter.ExperienceAdapter2;
import com.torlalix.zixun.bean.JobWanted;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.event.ExpectMoneyEvent;
import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.bean.event.JobExperienceEvent;
import com.torlalix.zixun.bean.event.SchoolExperienceEvent;
import com.torlalix.zixun.bean.event.StartWordEvent;
import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.DateUtil;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.utils.CropUtil;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.InsideListView;
import com.torlalix.zixun.view.MultiSelectStateView;
import com.torlalix.zixun.view.NotselectTagFlowLayout;
import com.torlalix.zixun.view.tagflow.TagAdapter;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ApplyJobActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    public TextView titleView;

    @ViewInject(R.id.applyJob_nameInput)
    public InputView nameInput;

    @ViewInject(R.id.applyJob_buttonLayout)
    private LinearLayout buttonLayout;

    @ViewInject(R.id.applyJob_birthdayInput)
    private InputView birthdayInput;

    @ViewInject(R.id.applyJob_topSchoolingInput)
    private InputView topSchoolingInput;

    @ViewInject(R.id.applyJob_startWordInput)
    private InputView startWordInput;

    @ViewInject(R.id.applyJob_stateInput)
    private InputView stateInput;

    @ViewInject(R.id.applyJob_infoText)
    private TextView infoText;

    @ViewInject(R.id.applyJob_expectMoneyInput)
    private InputView expectMoneyInput;

    @ViewInject(R.id.applyJob_multiSelectView)
    private MultiSelectStateView multiSelectView;

    @ViewInject(R.id.applyJob_positionTypeLayout)
    private NotselectTagFlowLayout positionTypeLayout;

    @ViewInject(R.id.applyJob_cityLayout)
    private NotselectTagFlowLayout cityLayout;

    @ViewInject(R.id.applyJob_schoolExperienceList)
    private InsideListView schoolExperienceList;

    @ViewInject(R.id.applyJob_jobExperienceList)
    private InsideListView jobExperienceList;

    @ViewInject(R.id.applyJob_takingPhone)
    private TakingPhoneView takingPhoneView;

    @ViewInject(R.id.applyJob_headPic)
    private ImageView headPicView;

    @ViewInject(R.id.applyJob_manIcon)
    private ImageView manIcon;

    @ViewInject(R.id.applyJob_womanIcon)
    private ImageView womanIcon;

    @ViewInject(R.id.applyJob_contactNumberInput)
    private InputView contactNumberInput;

    /**
     * The last results from the start-work and expected-pay editors, kept so those screens can
     * reopen pre-filled.
     */
    private StartWordEvent startWordEvent;
    private ExpectMoneyEvent expectMoneyEvent;

    /**
     * Stays null until a sex is chosen or loaded, which makes validate fail. Otherwise it holds
     * "男" or "女" and is uploaded as-is.
     */
    private String sex;
    /**
     * A gate for setJob, which stores a TypeScope only when this is 1. It starts at 0 and is set
     * to 1 by onPositionType and fillForm.
     */
    private int intentionType;

    @ViewInject(R.id.applyJob_quanButton)
    private TextView fullTimeButton;

    @ViewInject(R.id.applyJob_jianButton)
    private TextView partTimeButton;

    @ViewInject(R.id.applyJob_shiButton)
    private TextView internButton;

    @ViewInject(R.id.applyJob_pushButton)
    private TextView pushButton;
    /**
     * The job-nature button selected last. Its label text is uploaded as job_time, and validate
     * fails while it is null.
     */
    private TextView selectedJobNatureView;


    /**
     * Set only by setCity. validate requires it, and its upload text is sent as location_at.
     */
    public SuperCityEvent location;

    private ExperienceAdapter2 schoolExperienceAdapter;

    private JobExperienceAdapter jobExperienceAdapter;

    /**
     * The chosen job intention. validate requires it, it is passed back to the chooser when
     * reopened, and its upload JSON is sent as intention.
     */
    public TypeScope intention;

    /**
     * Crop destination for the head photo; headPhotoFile points at it once a crop succeeds.
     */
    public Uri headPhotoUri;

    /**
     * Null until a crop succeeds. onPush sends a headimg only when this is set, so an edited entry
     * keeps its old image unless a new one is cropped.
     */
    public File headPhotoFile;

    /**
     * Non-null only when loaded for editing; its objectId is then added to the upload.
     */
    public JobWanted jobWanted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_job);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        // Runs after injection because it reads the injected list views and buttonLayout.
        // Subclasses use titleView only after this super call returns.
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture, pick or crop is ignored, and the current photo stays.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // 201/609: taken picture, 202: picked image
            switch (requestCode) {
                case CropUtil.REQUEST_CROP:
                    showCroppedHead(data);
                    break;
                case 201:
                case 609:
                    // The camera screen returns a file path under "taking_pic". It is wrapped as a
                    // file Uri so it can take the same crop path as a picked image.
                    cropLocalFile(extras.getString("taking_pic"));
                    break;
                case 202:
                    cropPhoto(data.getData());
                    break;
            }
        }
    }


    private void cropPhoto(Uri uri) {
        // Crops to a 1:1 square no larger than 360x360 and writes it to headPhotoUri, which onHead
        // set before any capture could start. The result comes back with CropUtil.REQUEST_CROP.
        CropUtil.of(uri, headPhotoUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(360, 360)
                .start(this);
    }


    private void cropLocalFile(String filePath) {
        cropPhoto(Uri.fromFile(new File(filePath)));
    }


    private void showCroppedHead(Intent data) {

        Uri uri = CropUtil.getOutput(data);
        // On a failed crop the previous headPhotoFile is kept, so an earlier successful photo is
        // still uploaded.
        if (uri == null) {
            Toast.makeText(context, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        } else {
            // The upload file is taken from the crop destination chosen in onHead, while the
            // preview loads the Uri that the crop returned.
            headPhotoFile = new File(headPhotoUri.getPath());
            Glide.with(this).load(uri).into(headPicView);
        }

    }


    @Event(R.id.title_backLayout)
    private void onClose(View v) {
        finish();
    }



    @Event(R.id.applyJob_addJobExperienceButton)
    private void onAddJobExperience(View v) {
        Navigator.startActivity(context, JobExperienceActivity.class);
    }


    @Event({R.id.applyJob_manIcon, R.id.applyJob_manText, R.id.applyJob_womanIcon, R.id.applyJob_womanText})
    private void onSex(View v) {
        // Both icons are cleared first so only one stays selected. The icon and its label share a
        // handler, so tapping either one picks the same sex.
        manIcon.setSelected(false);
        womanIcon.setSelected(false);
        switch (v.getId()) {
            case R.id.applyJob_manIcon:
            case R.id.applyJob_manText:
                manIcon.setSelected(true);
                sex = "男";
                break;
            case R.id.applyJob_womanIcon:
            case R.id.applyJob_womanText:
                womanIcon.setSelected(true);
                sex = "女";
                break;
        }
    }

    /**
     * Used when loading a saved entry. A value other than the two known ones leaves both icons
     * cleared and keeps the previous field value.
     */
    public void setSex(String sex) {
        manIcon.setSelected(false);
        womanIcon.setSelected(false);

        switch (sex) {
            case "男":
                manIcon.setSelected(true);
                this.sex = "男";
                break;
            case "女":
                womanIcon.setSelected(true);
                this.sex = "女";
                break;
        }
    }


    @Event({R.id.applyJob_quanButton, R.id.applyJob_jianButton, R.id.applyJob_shiButton})
    private void onButton(View v) {

        // The three job-nature buttons act as a radio group: all are cleared, then the tapped one
        // is selected and remembered.
        fullTimeButton.setSelected(false);
        partTimeButton.setSelected(false);
        internButton.setSelected(false);

        v.setSelected(true);
        selectedJobNatureView = (TextView) v;
    }

    /**
     * Maps a saved job_time label onto its button through the same handler as a tap. An unknown
     * label changes nothing.
     */
    public void setJobNature(String job_timeStr) {
        switch (job_timeStr) {
            case "全职":
                onButton(fullTimeButton);
                break;
            case "兼职":
                onButton(partTimeButton);
                break;
            case "实习":
                onButton(internButton);
                break;
        }
    }


    @Event(R.id.applyJob_headPic)
    private void onHead(View v) {

        // Each tap picks a new timestamped cache file name. It serves as the crop destination and,
        // once a crop succeeds, the upload file.
        headPhotoUri = Uri.fromFile(new File(getCacheDir(), "apply_uesr_head" + "_" + System.currentTimeMillis() + ".jpg"));

        // The camera option opens the picture screen for at most one photo with request 609. That
        // result is cropped in onActivityResult.
        takingPhoneView.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                Bundle args = new Bundle();
                args.putInt("max_count", 1);
                Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class, 609, args);
            }
        });
        takingPhoneView.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setJobExperienceEvent(JobExperienceEvent jobExperienceEvent) {

        if (jobExperienceEvent != null) {
            // The event's type says what to do: 1 adds, 2 removes and 3 updates the matching row
            // in the job-experience list. Any other type is ignored.
            switch (jobExperienceEvent.getType()) {
                case 1:
                    jobExperienceAdapter.addItem(jobExperienceEvent);
                    break;
                case 2:
                    jobExperienceAdapter.removeItem(jobExperienceEvent);
                    break;
                case 3:
                    jobExperienceAdapter.updateItem(jobExperienceEvent);
                    break;
            }
        }
    }


    @Event(R.id.applyJob_addSchoolExperienceButton)
    private void onAddSchoolExperience(View v) {
        Navigator.startActivity(context, SchoolExperienceActivity.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSchoolExperienceEvent(SchoolExperienceEvent schoolExperienceEvent) {

        if (schoolExperienceEvent != null) {
            // This uses the same type codes as the job-experience handler: 1 adds, 2 removes and 3
            // updates, this time on the school-experience list.
            switch (schoolExperienceEvent.getType()) {
                case 1:
                    schoolExperienceAdapter.addEvent(schoolExperienceEvent);
                    break;
                case 2:
                    schoolExperienceAdapter.removeEvent(schoolExperienceEvent);
                    break;
                case 3:
                    schoolExperienceAdapter.updateEvent(schoolExperienceEvent);
                    break;
            }
        }
    }


    @Event(R.id.applyJob_infoLayout)
    private void onInfo(View v) {

        // The current strengths text goes under "intro_key" so AdvantageIntroActivity can pre-fill
        // it. Its result returns as an IntroEvent to setGroupIntro.
        Bundle bundle = new Bundle();
        String info = ViewUtils.getTextViewString(infoText);
        bundle.putString("intro_key", info);
        Navigator.startActivityWithExtras(context, AdvantageIntroActivity.class, bundle);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent introEvent) {
        if (introEvent != null) {
            infoText.setText(introEvent.getText());
        }
    }


    @Event(R.id.applyJob_expectMoneyLayout)
    private void onExpectMoney(View v) {

        Bundle bundle = new Bundle();

        // On the first open there is no earlier value, so the editor gets no "ExpectMoneyKey"
        // extra.
        if (expectMoneyEvent != null) {
            bundle.putSerializable("ExpectMoneyKey", expectMoneyEvent);
        }

        Navigator.startActivityWithExtras(context, ExpectMoneyActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMoney(ExpectMoneyEvent expectMoney) {
        // The event is kept so that the next open of the editor passes it back.
        expectMoneyEvent = expectMoney;
        this.expectMoneyInput.setInputView(expectMoney.getMoneyText());
    }

    private void setExpectMoney(String money) {
        // Wraps a saved pay string as an event, so a loaded entry fills both the field and the
        // editor state the same way a live result does.
        setMoney(new ExpectMoneyEvent(money));
    }


    @Event(R.id.applyJob_positionTypeButton)
    private void onPositionType(View v) {

        // This arms setJob to accept the chooser's TypeScope result.
        intentionType = 1;

        // The current intention is passed under "key" only when one was already chosen.
        if (intention == null) {
            Navigator.startActivity(context, IntentionJobChooseActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key", intention);
            Navigator.startActivityWithExtras(context, IntentionJobChooseActivity.class, bundle);
        }

    }


    @Event(R.id.applyJob_selectCityButton)
    private void onCity(View v) {
        Navigator.startActivity(context, SuperCityChooseActivity.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCity(SuperCityEvent location) {

        this.location = location;
        // The tag flow is rebuilt from the location's type list, replacing any tags shown before.
        this.cityLayout.setAdapter(createTagAdapter(location.getTypeList()));
        Log.e("", location.getUploadText());

    }


    @Event(R.id.applyJob_startWordLayout)
    private void onStartWordInput(View v) {

        Bundle bundle = new Bundle();

        // The last start-work result is passed under "key" so the editor can reopen on it.
        if (startWordEvent != null) {
            bundle.putSerializable("key", startWordEvent);
        }

        Navigator.startActivityWithExtras(context, StartWordInputActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartWord(StartWordEvent startWordEvent) {
        this.startWordEvent = startWordEvent;
        this.startWordInput.setInputView(startWordEvent.getStareWord());
    }

    private void setStartWord(String start_work_at) {
        // Wraps a saved start-work string so a loaded entry goes through the same path as a live
        // result.
        onStartWord(new StartWordEvent(start_work_at));
    }

    @Event(R.id.applyJob_topSchoolingLayout)
    private void onTopSchoolingInput(View v) {

        // The state picker shares this multi-select view, so its limit and column count are set
        // again on each open: one choice, three columns.
        multiSelectView.setMax(1);
        multiSelectView.setNumColumns(3);

        // The current value is pre-selected as a one-item list. An empty field opens with nothing
        // selected.
        if (!topSchoolingInput.getContent().equals("")) {
            String content = topSchoolingInput.getContent();
            multiSelectView.setClickList(new ArrayList<String>(Arrays.asList(content)));
        }

        multiSelectView.showView("最高学历", new String[]{"不限", "初中", "中专/中技", "高中", "大专", "本科", "硕士", "博士", "博士后"}, new MultiSelectStateView.OnChooseListener() {
            @Override
            public void callback(List<String> stringList) {

                // The choices are joined with commas and the trailing comma is removed. With one
                // allowed choice, ["本科"] becomes "本科," and then "本科".
                StringBuffer buffer = new StringBuffer();

                for (String string : stringList) {
                    buffer.append(string);
                    buffer.append(",");
                }

                topSchoolingInput.setInputView(ViewUtils.removeLastChar(buffer));
            }
        });

    }


    @Event(R.id.applyJob_stateLayout)
    private void onStateInput(View v) {

        // This shares the view with the schooling picker, reset here to one choice in two columns,
        // with the same join of the chosen items.
        multiSelectView.setMax(1);
        multiSelectView.setNumColumns(2);

        if (!stateInput.getContent().equals("")) {
            String content = stateInput.getContent();
            multiSelectView.setClickList(new ArrayList<String>(Arrays.asList(content)));
        }

        multiSelectView.showView("求职状态", new String[]{"离职-随时到岗", "在职-月内到岗", "在职-考虑机会", "在职-暂不考虑"}, new MultiSelectStateView.OnChooseListener() {
            @Override
            public void callback(List<String> stringList) {

                StringBuffer buffer = new StringBuffer();

                for (String string : stringList) {
                    buffer.append(string);
                    buffer.append(",");
                }

                stateInput.setInputView(ViewUtils.removeLastChar(buffer));
            }
        });
    }

    @Event(R.id.applyJob_birthdayLayout)
    private void onBirthday(View v) {
        showDatePicker(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(final String year, final String month) {
                // The picked parts are joined with Chinese year and month markers, so year "1990"
                // and month "5" give "1990年5月".
                birthdayInput.setInputView(year + "年" + month + "月");
            }
        });
    }


    private void showDatePicker(DatePicker.OnYearMonthPickListener onYearMonthPicked) {
        final DatePicker picker = new DatePicker(this, 1);
        // Years run from 1900 to the current year. The picker starts on the current year and month
        // 1, and the cancel label is blank.
        picker.setRange(1900, DateUtil.getYear(DateUtil.now()));
        picker.setSelectedItem(DateUtil.getYear(DateUtil.now()), 1);
        picker.setTitleText("出生年月");
        picker.setCancelTextColor(ContextCompat.getColor(context, R.color.default_text_show));
        picker.setSubmitText("确定");
        picker.setSubmitTextColor(ContextCompat.getColor(context, R.color.verdigris));
        picker.setCancelText("");
        picker.setOnDatePickListener(onYearMonthPicked);
        picker.show();
    }

    private void initViews() {

        // The bottom button bar is hidden while the soft keyboard is open and shown again when it
        // closes.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
                if (isOpen) {
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        schoolExperienceAdapter = new ExperienceAdapter2(context);
        // Tapping a school row opens its editor with the row under "ExperienceEvent". The cast
        // assumes this adapter only holds school events, and the edit comes back through
        // setSchoolExperienceEvent.
        schoolExperienceAdapter.setOnItemClickListener(new ExperienceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ExperienceEvent experienceEvent) {

                SchoolExperienceEvent schoolExperienceEvent = (SchoolExperienceEvent) experienceEvent;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ExperienceEvent", schoolExperienceEvent);
                Navigator.startActivityWithExtras(context, SchoolExperienceActivity.class, bundle);
            }
        });
        schoolExperienceList.setAdapter(schoolExperienceAdapter);

        jobExperienceAdapter = new JobExperienceAdapter(context);
        // Tapping a job row opens its editor with the row under "ExperienceEvent"; the edit comes
        // back through setJobExperienceEvent.
        jobExperienceAdapter.setOnItemClickListener(new ExperienceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ExperienceEvent experienceEvent) {

                JobExperienceEvent jobExperienceEvent = (JobExperienceEvent) experienceEvent;

                Bundle bundle = new Bundle();
                bundle.putSerializable("ExperienceEvent", jobExperienceEvent);
                Navigator.startActivityWithExtras(context, JobExperienceActivity.class, bundle);
            }
        });
        jobExperienceList.setAdapter(jobExperienceAdapter);


    }


    /**
     * Needs initViews to have run first, because it appends to both experience adapters. Start
     * work, pay and city go through the event setters, so the fields that validate checks are
     * filled as well as the views.
     */
    protected void fillForm(JobWanted jobWanted) {

        this.nameInput.setInputView(jobWanted.getName());
        this.birthdayInput.setInputView(jobWanted.getBirthday());
        this.setSex(jobWanted.getSex());
        this.topSchoolingInput.setInputView(jobWanted.getEducation());
        this.setStartWord(jobWanted.getWork_start_at());
        this.contactNumberInput.setInputView(jobWanted.getContact_number());

        this.setJobNature(jobWanted.getJob_time());
        this.setExpectMoney(jobWanted.getJob_pay());
        this.setCity(jobWanted.getLocation_at());
        this.stateInput.setInputView(jobWanted.getWork_status());
        this.infoText.setText(jobWanted.getIntro());

        // Only the preview is loaded. headPhotoFile stays null, so an unchanged photo is not
        // uploaded again.
        Glide.with(this).load(jobWanted.getHeadimg()).into(headPicView);

        jobExperienceAdapter.addItems(jobWanted.getExperienceList());
        schoolExperienceAdapter.addEvents(jobWanted.getSchoolExperienceList());

        // Without this, setJob would drop the saved intention, because intentionType starts at 0.
        intentionType = 1;
        this.setJob(jobWanted.getIntention());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setJob(TypeScope typeScope) {
        // Only intentionType 1 stores the result and redraws the position tags. Any other value
        // ignores the event.
        switch (intentionType) {
            case 1:
                intention = typeScope;
                positionTypeLayout.setAdapter(createTagAdapter(typeScope.getTypeList()));
                break;
        }
    }


    /**
     * Shared by the position and city tag layouts. Each label is inflated from view_job_text,
     * using positionTypeLayout only for layout parameters and without attaching it.
     */
    private TagAdapter createTagAdapter(List<String> lables) {
        return new TagAdapter(lables) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return createTagView(parent, position, (String) o);
            }

            public View createTagView(FlowLayout parent, int position, String text) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_job_text, positionTypeLayout, false);

                tv.setText(text);

                return tv;
            }
        };
    }


    /**
     * Checks run in a fixed order and stop at the first failure. The order is name, sex, birthday,
     * schooling, start work, contact, intention, job nature, pay, location, state and then
     * strengths. Any failed InputView check falls through to the final false. AddApplyJobActivity
     * puts its head-photo check in front of all of these.
     */
    public boolean validate() {

        if (nameInput.isCompleteAndShowMessage()) {

            if (sex == null) {
                ToastUtils.showToast(context, "请先填写性别");
                return false;
            } else if (birthdayInput.isCompleteAndShowMessage() && topSchoolingInput.isCompleteAndShowMessage() && startWordInput.isCompleteAndShowMessage() && contactNumberInput.isCompleteAndShowMessage()) {


                if (intention == null) {
                    ToastUtils.showToast(context, "请先填写求职意向");
                    return false;
                } else if (selectedJobNatureView == null || ViewUtils.getTextViewString(selectedJobNatureView).equals("")) {
                    ToastUtils.showToast(context, "请先填写工作性质");
                    return false;
                } else if (expectMoneyInput.isCompleteAndShowMessage()) {

                    if (location == null) {
                        ToastUtils.showToast(context, "请先填写求职地点");
                        return false;
                    } else if (stateInput.isCompleteAndShowMessage()) {

                        String infoStr = ViewUtils.getTextViewString(infoText);
                        if (infoStr.equals("")) {
                            ToastUtils.showToast(context, "请先填写个人优势");
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    @Event(R.id.applyJob_pushButton)
    private void onPush(View v) {
        if (validate()) {
            // Disabled right away so a second tap cannot send twice. It is turned back on when the
            // request fails or the reply is rejected.
            pushButton.setClickable(false);

            String url = ApiUrls.getJobWantedUrl();
            // The base map comes from the signed-in user's parameters, and the form fields are
            // added on top of it.
            Map<String, Object> body = User.getMap(context);

            if (jobWanted != null) {
                body.put("objectId", jobWanted.getObjectId());
            }

            if (headPhotoFile != null) {
                body.put("headimg", headPhotoFile);
            }

            body.put("name", nameInput.getContent());
            body.put("sex", sex);
            body.put("birthday", birthdayInput.getContent());
            body.put("education", topSchoolingInput.getContent());
            body.put("work_start_at", startWordInput.getContent());
            body.put("contact_number", contactNumberInput.getContent());
            body.put("intention", intention.getUploadJson());
            body.put("job_time", ViewUtils.getTextViewString(selectedJobNatureView));
            body.put("job_pay", expectMoneyInput.getContent());
            body.put("location_at", location.getUploadText());
            body.put("work_status", stateInput.getContent());
            body.put("intro", ViewUtils.getTextViewString(infoText));
            // Both experience lists are sent as JSON array strings built by their adapters.
            body.put("career", jobExperienceAdapter.toJsonArray().toString());
            body.put("edu_experience", schoolExperienceAdapter.toJsonArray().toString());

            submit(url, body);
        }
    }

    public void submit(String url, Map<String, Object> params) {
        LoadingDialog loadingDialog = new LoadingDialog(context);

        // The upload succeeds only when checkError accepts the parsed reply. Otherwise, or on a
        // network error, the push button is re-enabled. The loading dialog is dismissed on every
        // path.
        HttpHelper.postAsync(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {

                if (checkError(JsonUtil.parseObject(result))) {

                    showSuccessDialog();
                } else {
                    pushButton.setClickable(true);
                }

                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(ApplyJobActivity.this.context);
                pushButton.setClickable(true);
            }
        });
    }


    private void showSuccessDialog() {
        // The dialog cannot be dismissed by tapping outside it. Its confirm button closes this
        // form.
        MessageDialog dialog = new MessageDialog(context);
        dialog.setCancelableOutside(false);
        dialog.setTitle("发送成功");
        dialog.setMessage("请到\n首页—园林英才—我要招人\n我的—我的简历\n查看");
        dialog.setCommitText("确定");
        dialog.setCommitBoxBackground(R.drawable.green_bottom_rounded_5);
        dialog.setCommitListener(new MessageDialog.ButtonListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
    }


}
