/*
 * Two-button confirmation dialog from request_ok. getMessageView lets the caller set the message
 * text. Cancel dismisses it. OK calls onConfirm2 and leaves the dialog open. Touching outside does
 * nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class RequestOkDialog extends Dialog {
    private TextView messageView;//显示信息

    private TextView cancelView, okView;
    private OnRequestConfirmListener listener;

    public RequestOkDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.request_ok, null);

        messageView = (TextView) contentView.findViewById(R.id.show_text);

        cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

        // Only cancel, the back key or code can close the dialog.
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    dismiss();
                    break;

                case R.id.dialog_ok:
                    // With no listener set, OK does nothing.
                    if (listener != null) {
                        listener.onConfirm2();
                    }
                    break;
            }
        }
    };




    public void setListener(OnRequestConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Callers set the message through this view after construction.
     */
    public TextView getMessageView() {
        return messageView;
    }

    public interface OnRequestConfirmListener {
        void onConfirm2();
    }
}
