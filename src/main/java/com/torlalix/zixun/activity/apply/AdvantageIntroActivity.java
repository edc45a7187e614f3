/*
 * Edits the free-text personal strengths and hands the text back through the event bus instead of
 * an activity result. ApplyJobActivity opens this screen with its current text under "intro_key".
 * Its setGroupIntro method subscribes to IntroEvent.
 */
package com.torlalix.zixun.activity.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.IntroEvent;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class AdvantageIntroActivity extends BaseActivity {

    @ViewInject(R.id.advantageIntro_introInput)
    private EditText introInput;

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ativity_advantage_intro);
        ActivityStack.getInstance().pushActivity(this);
        // Injection fills introInput and titleView, so it must run after setContentView and before
        // loadIntro reads them.
        x.view().inject(this);
        setStatusBarBlack();

        loadIntro();
    }

    private void loadIntro() {
        titleView.setText("个人优势");

        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            String intro = bundle.getString("intro_key");
            // An empty string leaves the input as the layout defines it.
            if (!"".equals(intro)) {
                introInput.setText(intro);
            }
        }
    }


    @Event(R.id.title_backLayout)
    private void onBack(View v) {
        finish();
    }


    @Event(R.id.title_commit)
    private void onUplode(View v) {
        String intro = ViewUtils.getEditTextString(introInput);

        // Empty text posts nothing and keeps the screen open, so the caller keeps its previous
        // strengths text.
        if (!intro.equals("")) {
            HermesEventBus.getDefault().post(new IntroEvent(intro));
            finish();
        }
    }



}
