/*
 * Shows the chat conversation list: onCreate registers the activity with ActivityStack, injects
 * the views, sets the title and then puts a fresh LCIMConversationListFragment into the frame
 * layout, and the title bar's back button closes the screen.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMConversationListFragment;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DialogueListActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    private LCIMConversationListFragment conversationFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue_list);

        ActivityStack.getInstance().pushActivity(this);

        // 初始化xUtils
        x.view().inject(this);
        useDarkStatusBar();

        // Must run after the xUtils injection, because titleView stays null until inject fills it;
        // it also loads the conversation list fragment.
        initTitle();

    }

    private void initTitle() {
        titleView.setText("私信列表");
        showConversationList();
    }

    /**
     * xUtils binds this to the title bar's back button click, which only finishes the activity.
     */
    @Event(R.id.title_back)
    private void onBack(View view) {
        finish();
    }

    /**
     * Replaces any fragment in the frame, including one restored after recreation, with a new one.
     */
    private void showConversationList() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        conversationFragment = new LCIMConversationListFragment();
        transaction.replace(R.id.dialogueList_frameLayout, conversationFragment);
        transaction.commit();
    }
}
