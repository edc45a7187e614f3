/*
 * Shows the failed-verification screen, where one shared click listener serves two views. The back
 * icon only finishes the screen, while the reset_submit button posts a DialogEvent on the default
 * EventBus and then finishes.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.DialogEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckPersonErrorAct extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_check_error);
        ActivityStack.getInstance().pushActivity(this);
        initViews();
    }


    private void initViews() {
        ImageView back2User = findViewById(R.id.identification_img);
        TextView reset = findViewById(R.id.reset_submit);
        back2User.setOnClickListener(clickListener);
        reset.setOnClickListener(clickListener);
    }

    /**
     * Dispatch is by view id. Any id other than the two registered in initViews falls to the
     * default branch and is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.reset_submit:
                    EventBus.getDefault().post(new DialogEvent());
                    finish();
                    break;
                case R.id.identification_img:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
