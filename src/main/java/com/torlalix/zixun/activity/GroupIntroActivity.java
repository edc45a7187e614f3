/*
 * Single-field text editor that other screens open with extras. intro_key pre-fills the text,
 * title_key and info_key build the title and hint, button_key picks the save button's background,
 * and type_key tags the result. Saving a non-empty text posts an IntroEvent carrying the text and
 * that type on HermesEventBus, then closes the screen; saving empty text does nothing.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.IntroEvent;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class GroupIntroActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.title_deleteIcon)
    private ImageView deleteIcon;

    @ViewInject(R.id.setUserIntro_introInput)
    private EditText introInput;

    @ViewInject(R.id.setUserIntro_saveButton)
    private TextView saveButton;
    public static final String intro_key = "intro_key";
    public static final String title_key = "title_key";
    public static final String info_key = "info_key";
    public static final String button_key = "button_key";
    public static final String type_key = "type_key";
    /**
     * Defaults to 0 when type_key is absent. GroupActivity sends 8080 for addresses, so the
     * receiver can tell which field the text belongs to.
     */
    int introType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_setting_user_intro);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    private void initViews() {
        // These defaults stay when the screen starts without extras; a bundle overrides the title,
        // hint and button.
        titleView.setText("苗圃简介");
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
        introInput.setHint("简单介绍一下您的苗圃");
        saveButton.setText("确定");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String intro = bundle.getString(intro_key);
            if (!"".equals(intro)) {
                introInput.setText(intro);
            }
            // Missing keys fall back to 苗圃 and 简介, giving the title 苗圃简介. With info 地址 the title
            // and the hint are both 苗圃地址, while info 简介 or 描述 gives the hint 简单介绍一下您的 followed by
            // the name.
            String name = bundle.getString(title_key, "苗圃");
            String info = bundle.getString(info_key, "简介");
            titleView.setText(name + info);
            if ("简介".equals(info) || "描述".equals(info)) {
                introInput.setHint("简单介绍一下您的" + name);
            } else {
                introInput.setHint(name + info);
            }
            int button = bundle.getInt(button_key, R.drawable.gossamer_gossamer_5);
            saveButton.setBackgroundResource(button);
            introType = bundle.getInt(type_key);
        }
    }

    @Event(R.id.title_closeButton)
    private void onBack(View v) {
        finish();
    }

    @Event(R.id.setUserIntro_saveButton)
    private void onUplode(View v) {
        String intro = ViewUtils.getEditTextString(introInput);
        // Empty text is ignored, so no event is posted and the screen stays open.
        if (!intro.equals("")) {
            HermesEventBus.getDefault().post(new IntroEvent(intro, introType));
            finish();
        }
    }
}
