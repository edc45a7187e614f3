/*
 * Bottom dialog with a cancel button and a send-code button. Sending starts a 60 second countdown
 * that makes the button unclickable, then reports the click; countdownHandler relabels the button
 * on each tick and makes it clickable again at zero. Cancel reports its action and then dismisses.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.utils.UIUtils;

public class ModifyPhoneDialog extends BaseDialog {

    PhoneListener listener;
    private TextView cancelView, sendCodeView;

    public void setListener(PhoneListener listener) {
        this.listener = listener;
    }

    public ModifyPhoneDialog(Context context) {
        super(context);
    }

    @Override
    public int getStyleRes() {
        return R.style.loading_dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_modify_phone;
    }

    @Override
    public void initView() {
        setSize(1.0d, 0.4d);
        setBottomGravity();

        cancelView = (TextView) contentView.findViewById(R.id.delete_tip_cancel_phone);
        sendCodeView = (TextView) contentView.findViewById(R.id.delete_tip_delete_phone);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(R.id.delete_tip_cancel);
                }
                dismissDialog();
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the listener runs, so the button is disabled even if
                // the listener's own work fails.
                startCountdown(60);
                if (listener != null) {
                    listener.onAction(R.id.delete_tip_delete);
                }

            }
        });
    }

    public void hideCancelButton() {
        cancelView.setVisibility(View.GONE);
    }

    public interface PhoneListener {
        void onAction(int id);
    }

    public void startCountdown(int count) {
        // Keeps the button from starting a second countdown until the handler sees zero.
        sendCodeView.setClickable(false);
        UIUtils.downCount(countdownHandler, count);
    }

    // 倒计时：what 为剩余秒数
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                sendCodeView.setText(msg.what + "秒后重发验证码");
            } else {
                sendCodeView.setClickable(true);
                sendCodeView.setText("请再次发送验证码");
            }
        }

    };
}
