/*
 * Shows a success message containing a name, then closes itself 1500 ms later. A Timer thread runs
 * the task, and the task only sends an empty message. The handler, bound to the thread that
 * created the dialog, then calls dismiss on that thread.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChangeSuccessDialog extends Dialog {
    private TextView messageView;//显示信息

    private Timer timer;
    /**
     * Any message dismisses the dialog; the message code is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public ChangeSuccessDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.change_default_manage, null);

        messageView = (TextView) contentView.findViewById(R.id.change_default_text);

        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }


    public void showSuccess(String manageName){
        show();
        // The name is placed inside a font tag and rendered as HTML, so it appears in the given
        // color.
        messageView.setText(Html.fromHtml("您已成功转换为“<font color= '#60b346'>"+manageName+"</font>”"));
        scheduleDismiss();
    }

    private void scheduleDismiss(){
        // One Timer is created lazily and reused, so repeated showSuccess calls share its thread.
        if (timer == null) {
            timer = new Timer();
        }

        // Every call schedules another task, so two quick calls dismiss twice, 1500 ms after each
        // call.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1500);
    }


}
