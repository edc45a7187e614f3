// Stand-in for the Meiqia SDK's com.meiqia.meiqiasdk.activity.MQConversationActivity: the
// customer-service chat, built in code. It shows the customer as given to MQIntentBuilder (the
// avatar only when MQConfig.isShowClientAvatar) and the messages sent in this visit; no Meiqia
// server can pass them to an agent.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.HashMap;

public class MQConversationActivity extends Activity {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the client info extra is read here, and the customizedId extra goes unused, while
        // the Meiqia SDK ties the conversation to that customer id.
        HashMap<?, ?> info = (HashMap<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        if (info == null) {
            info = new HashMap<>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout head = new LinearLayout(this);
        if (MQConfig.isShowClientAvatar && info.get("avatar") != null) {
            ImageView avatar = new ImageView(this);
            head.addView(avatar, new LinearLayout.LayoutParams(96, 96));
            Glide.with(this).load(String.valueOf(info.get("avatar"))).into(avatar);
        }
        TextView client = new TextView(this);
        client.setPadding(24, 24, 24, 24);
        client.setText("客服 · " + (info.get("name") == null ? "" : info.get("name"))
                + (info.get("tel") == null ? "" : " " + info.get("tel")));
        head.addView(client);
        root.addView(head);
        final TextView messages = new TextView(this);
        messages.setPadding(24, 0, 24, 0);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    messages.append(text + "\n");
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }
}
