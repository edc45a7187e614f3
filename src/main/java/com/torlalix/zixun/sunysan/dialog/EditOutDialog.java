/*
 * Two-button confirmation dialog built from change_edit_out. Cancel dismisses it. OK calls
 * OnEditConfirmListener.onConfirm and leaves the dialog open, so the listener must close it if
 * needed. Touching outside does nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class EditOutDialog extends Dialog {
    private TextView messageView;//显示信息

    private TextView cancelView, okView;
    private OnEditConfirmListener confirmListener;

    public EditOutDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.change_edit_out, null);

        // Looked up but never written here, so it shows whatever text the layout defines.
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
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                    break;
            }
        }
    };


    public void setConfirmListener(OnEditConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnEditConfirmListener {
        void onConfirm();
    }



}
