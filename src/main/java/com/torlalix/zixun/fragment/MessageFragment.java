/*
 * Message tab fragment hosted by MainSellActivity. It registers with HermesEventBus for its whole
 * life so that IntHolder events can swap the system or transaction icon to its "new" image.
 * Tapping either message entry opens that message screen and restores the plain icon. The release
 * text asks the host activity to show the tree release fragment. initData fills in the title and
 * the placeholder text.
 */
package com.torlalix.zixun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MainSellActivity;
import com.torlalix.zixun.activity.SuperMessageAct;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.sunysan.activity.MessageSystemAct;
import com.torlalix.zixun.sunysan.event.IntHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class MessageFragment extends BaseFragment {
    private View rootView;
    private TextView titleText, lookText;
    private LinearLayout systemMessageLayout, transactionMessageLayout;
    private ImageView transactionIcon, systemIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; HermesEventBus lets events
        // posted from other processes reach this subscriber.
        HermesEventBus.getDefault().register(this);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_new_view, null);
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.new_view_title);
        lookText = (TextView) rootView.findViewById(R.id.new_view_look);
        TextView sellText = (TextView) rootView.findViewById(R.id.new_view_text);
        systemMessageLayout= (LinearLayout) rootView.findViewById(R.id.system_message);
        transactionMessageLayout= (LinearLayout) rootView.findViewById(R.id.transaction_message);
        transactionIcon= (ImageView) rootView.findViewById(R.id.tran_message_ico);
        systemIcon= (ImageView) rootView.findViewById(R.id.sys_message_ico);
        sellText.setOnClickListener(clickListener);
        systemMessageLayout.setOnClickListener(clickListener);
        transactionMessageLayout.setOnClickListener(clickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeIco(IntHolder event){
        // A value of 1 marks the system icon as new. Any other value, including 0 or negative
        // numbers, marks the transaction icon instead.
        if(event.getValue()==1){
            systemIcon.setBackgroundResource(R.mipmap.system_message_new2);
        }else{
            transactionIcon.setBackgroundResource(R.mipmap.transaction_message_new);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_view_text:
                    // The cast requires the host to be MainSellActivity; any other host throws
                    // ClassCastException.
                    MainSellActivity sell= (MainSellActivity) getActivity();
                    sell.showTreeReleaseFragment();
                    break;
                case R.id.system_message:
                    Navigator.startActivity(context, MessageSystemAct.class);
                    // The icon is reset as the screen opens, so the new-message badge clears on
                    // the tap rather than when the messages are read.
                    systemIcon.setBackgroundResource(R.mipmap.system_message);
                    break;
                case R.id.transaction_message:
                    Intent intent = new Intent(context, SuperMessageAct.class);
                    startActivity(intent);
                    transactionIcon.setBackgroundResource(R.mipmap.transaction_message);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        // The title and the message text are fixed strings and are set each time initData runs.
        titleText.setText("消息");
        lookText.setText("我们尚未加入消息功能，\n敬请期待。");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HermesEventBus.getDefault().unregister(this);
    }
}
