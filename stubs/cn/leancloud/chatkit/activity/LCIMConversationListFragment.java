// Stand-in for the app's ChatKit copy's cn.leancloud.chatkit.activity.LCIMConversationListFragment:
// the signed-in user's conversations (built in code), latest first, each opening
// LCIMConversationActivity. They come from the messages UploadMessageHandler keeps; without a
// LeanCloud server no message arrives from others, so the unread count reported is always 0.
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.handler.UploadMessageHandler;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationListFragment extends Fragment {
    public interface UnreadMessagesListener {
        void callback(int unreadMessagesCount);
    }

    private final List<String> peers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private UnreadMessagesListener unreadMessagesListener;

    public void setUnreadMessagesListener(UnreadMessagesListener listener) {
        unreadMessagesListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), LCIMConversationActivity.class)
                        .putExtra(LCIMConstants.PEER_ID, peers.get(position)));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        downRefresh();
    }

    /** Reloads the conversations and reports the unread count. */
    public void downRefresh() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        String userId = String.valueOf(LCChatKit.getInstance().getCurrentUserId());
        peers.clear();
        peers.addAll(UploadMessageHandler.getUploadPeers(getActivity(), userId));
        adapter.clear();
        for (String peer : peers) {
            List<String> messages = UploadMessageHandler.getUploadMessages(getActivity(), userId, peer);
            // Each row is plain text made of the raw peer id and the last sent message, with no
            // profile name, avatar, time or unread badge, unlike ChatKit's conversation list.
            adapter.add(peer + "：" + messages.get(messages.size() - 1));
        }
        if (unreadMessagesListener != null) {
            unreadMessagesListener.callback(0);
        }
    }
}
