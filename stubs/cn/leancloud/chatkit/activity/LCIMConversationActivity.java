// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.activity.LCIMConversationActivity: the chat
// with one peer (extra LCIMConstants.PEER_ID), built in code. It shows the peer, the goods the chat
// is about (extra LCIMConstants.Reference_Key, a ReferenceEvent), the messages the signed-in user
// has sent to that peer and a box to send more. No LeanCloud server can carry them, so sent
// messages are kept by UploadMessageHandler. The profiles the provider hands over are kept, as
// ChatKit's profile cache does, so a chat opened again shows the peer's name.
package cn.leancloud.chatkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.event.ReferenceEvent;
import cn.leancloud.chatkit.handler.UploadMessageHandler;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.viewholder.LCIMChatItemTextHolder;

public class LCIMConversationActivity extends Activity {
    private static final java.util.Map<String, String> names = new java.util.HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private String userId;
    private String peerId;
    private RecyclerView.Adapter<LCIMChatItemTextHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        if (peerId == null) {
            finish();
            return;
        }
        userId = String.valueOf(LCChatKit.getInstance().getCurrentUserId());
        // This screen offers only typed text, unlike ChatKit's conversation screen, whose input
        // bar can also send pictures, voice and locations.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setText(names.containsKey(peerId) ? names.get(peerId) : peerId);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (provider != null) {
            provider.fetchProfiles(java.util.Collections.singletonList(peerId), new LCChatProfilesCallBack() {
                @Override
                public void done(java.util.List<LCChatKitUser> users, Exception e) {
                    for (LCChatKitUser user : users == null ? new ArrayList<LCChatKitUser>() : users) {
                        if (user.getName() != null) {
                            names.put(user.getUserId(), user.getName());
                        }
                    }
                    if (names.containsKey(peerId)) {
                        title.setText(names.get(peerId));
                    }
                }
            });
        }
        ReferenceEvent reference = (ReferenceEvent) getIntent().getSerializableExtra(LCIMConstants.Reference_Key);
        if (reference != null) {
            LCIMChatItemTextHolder card = new LCIMChatItemTextHolder(this, root);
            card.bindData(reference.name + " " + reference.spec + "\n" + reference.url);
            root.addView(card.itemView);
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<LCIMChatItemTextHolder>() {
            @Override
            public LCIMChatItemTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new LCIMChatItemTextHolder(parent.getContext(), parent);
            }

            @Override
            public void onBindViewHolder(LCIMChatItemTextHolder holder, int position) {
                holder.bindData(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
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
                    UploadMessageHandler.addUploadMessage(LCIMConversationActivity.this, userId, peerId, text);
                    input.setText("");
                    showMessages();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        showMessages();
    }

    private void showMessages() {
        messages.clear();
        // Only the signed-in user's own sent texts are listed, unlike ChatKit, which shows both
        // sides of the conversation as LeanCloud delivers them.
        messages.addAll(UploadMessageHandler.getUploadMessages(this, userId, peerId));
        adapter.notifyDataSetChanged();
    }
}
