/*
 * Shows one message passed in the launching intent's extras under the key "Message". onCreate sets
 * the layout, registers with the activity stack, injects the annotated views and then fills them
 * from the message. The back button finishes the screen, and the link icon opens the message's URL
 * in an in-app web page titled with the message title.
 */
package com.torlalix.zixun.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.MessageCenter;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MessageContentAcivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.messageContent_messageView)
    private TextView messageView;

    @ViewInject(R.id.messageContent_urlView)
    private TextView urlView;

    @ViewInject(R.id.messageContent_timeView)
    private TextView timeView;

    MessageCenter message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_content);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must follow setContentView and come before showMessage, which writes to the
        // injected TextViews.
        x.view().inject(this);
        setStatusBarBlack();
        showMessage();
    }

    @Event(R.id.title_back)
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.messageContent_urlImageView)
    private void onUrl(View view) {
        WebRouter.openPersonalWeb(context, message.getUrl(), message.getTitle());
    }

    private void showMessage() {
        // Cleared first so the title stays blank on the paths below that finish without a message.
        titleView.setText("");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            message = (MessageCenter) bundle.getSerializable("Message");
            if (message == null) {
                finish();
            } else {
                titleView.setText(message.getTitle());
                messageView.setText(message.getMessage());
                timeView.setText(message.getCreatedAt());
                // With no URL the link text is removed from the layout entirely rather than shown
                // blank.
                if (message.isHaveUrl()) {
                    urlView.setText(message.getUrl());
                } else {
                    urlView.setVisibility(View.GONE);
                }
            }
        }

    }
}
