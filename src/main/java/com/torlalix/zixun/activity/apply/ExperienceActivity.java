/*
 * A shared screen for one experience entry: a name, a position and a start-to-end time range.
 * Subclasses set the labels, provide the ExperienceEvent and decide how it is delivered. onCreate
 * injects the views and then calls initFields, where subclasses load the event, so experience is
 * set before any button handler runs. Saving checks both inputs and the time range before calling
 * saveEvent. Deleting marks the event with type 2 and passes it to the same saveEvent.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.event.ExperienceEvent;
import com.torlalix.zixun.helper.DateUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class ExperienceActivity extends BaseActivity{
    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.title_nextText)
    private TextView nextView;
    @ViewInject(R.id.experience_timeInput)
    private TextView timeView;
    @ViewInject(R.id.experience_nameTitle)
    private TextView nameTitleView;
    @ViewInject(R.id.experience_positionTitle)
    private TextView positionTitleView;
    @ViewInject(R.id.experience_nameInput)
    private EditText nameInput;
    @ViewInject(R.id.experience_positionInput)
    private EditText positionInput;
    /**
     * Assigned by the subclass in loadEvent. The handlers below use it without a null check, so it
     * must be set by the end of initFields.
     */
    ExperienceEvent experience;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        ActivityStack.getInstance().pushActivity(this);
        org.xutils.x.view().inject(this);
        setStatusBarBlack();

        // Called only after injection, so subclasses may use every injected view from it.
        initFields();
    }

    public abstract void initFields();

    protected abstract void loadEvent(Bundle bundle);

    protected abstract void saveEvent(ExperienceEvent ce);

    /**
     * Fills the form from an existing event and shows the delete action; the shown subclasses call
     * it when editing a passed-in event.
     */
    public void bindEvent(ExperienceEvent ce){
        nameInput.setText(ce.getName());
        positionInput.setText(ce.getPosition());
        timeView.setText(ce.getTimeText());
        showDeleteButton();
    }

    public void showDeleteButton(){
        // Reuses the title bar's next text as a delete action, shown in red.
        nextView.setText("\u5220\u9664");
        nextView.setTextColor(ContextCompat.getColor(context,R.color.red));
        nextView.setVisibility(View.VISIBLE);
    }

    // 关闭返回界面
    @Event(R.id.title_closeView)
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.title_nextText)
    private void onDelete(View v){
        // Type 2 marks a deletion for whoever receives the posted event. The inputs are not copied
        // first, so the event carries the name and position it was loaded with.
        experience.setType(2);
        saveEvent(experience);
    }

    @Event(R.id.title_uplodeView)
    private void onUplode(View v){
        // Checks run in order and stop at the first failure: name, then position, then whether a
        // time range was picked. The toast appends the current label text, so it follows whatever
        // setNameLabel or setPositionLabel set.
        if(ViewUtils.getEditTextString(nameInput).equals("")){
            ToastUtils.showToast(context,"\u8bf7\u586b\u5199"+ViewUtils.getTextViewString(nameTitleView));
        }else if(ViewUtils.getEditTextString(positionInput).equals("")){
            ToastUtils.showToast(context,"\u8bf7\u586b\u5199"+ViewUtils.getTextViewString(positionTitleView));
        }else if(!experience.isHaveYear()){
            ToastUtils.showToast(context,"\u8bf7\u9009\u62e9\u65f6\u95f4\u6bb5");
        }else {
            // Input text is copied into the event only once all checks pass.
            experience.setName(ViewUtils.getEditTextString(nameInput));
            experience.setPosition(ViewUtils.getEditTextString(positionInput));
            saveEvent(experience);
        }
    }

    @Event(R.id.experience_timeButton)
    private void onTime(View v){
        // Opens two pickers in a chain. The start picker offers 1900 through the current year, and
        // its callback opens the end picker limited to the chosen start year through the current
        // year, so the end year can never precede the start year.
        final int currentYear=DateUtil.getYear(DateUtil.now());
        showDatePicker("\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", 1900, currentYear, new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                final int startYear=Integer.valueOf(year);
                // The start is stored as soon as it is picked, but the label is refreshed only
                // when an end is picked.
                experience.setStare(year,month);
                showDatePicker("\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", startYear, currentYear, new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        experience.setEnd(year,month);
                        timeView.setText(experience.getTimeText());
                    }
                });
            }
        });
    }

    /** 日期选择器 Y-M
     * @param title  标题名字
     * @param min    可选最小值
     * @param max    可选最大值
     * @param onPick 选择后触发的回调事件
     */
    private void showDatePicker(String title, int min, int max, DatePicker.OnYearMonthPickListener onPick) {
        DatePicker picker = new DatePicker(this, 1);
        picker.setRange(min, max);
        // The initial selection is the current year and first month whatever the range; it stays
        // within range because both pickers end at the current year.
        picker.setSelectedItem(DateUtil.getYear(DateUtil.now()), 1);
        picker.setTitleText(title);
        picker.setCancelTextColor(ContextCompat.getColor(context,R.color.default_text_show));
        picker.setSubmitText("\u786e\u5b9a");
        picker.setSubmitTextColor(ContextCompat.getColor(context,R.color.verdigris));
        picker.setCancelText("");
        picker.setOnDatePickListener(onPick);
        picker.show();
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    /**
     * Sets both the visible label and the input hint. The label text is also reused in the
     * validation toast.
     */
    public void setNameLabel(String text){
        nameTitleView.setText(text);
        nameInput.setHint("\u8bf7\u8f93\u5165"+text);
    }

    public void setPositionLabel(String text){
        positionTitleView.setText(text);
        positionInput.setHint("\u8bf7\u8f93\u5165"+text);
    }
}
