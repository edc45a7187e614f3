/*
 * One-button dialog from dialog_scan_again. The caller sets its text through getMessageView. OK
 * first calls OnScanAgainListener.onScanAgain and then dismisses. Touching outside does nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class ScanAgainDialog extends Dialog {
    private TextView okView;

    private TextView messageView;

    private OnScanAgainListener listener;

    public TextView getMessageView() {
        return messageView;
    }

    public ScanAgainDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scan_again, null);

        okView = (TextView) contentView.findViewById(R.id.dialog_ok);
        messageView = (TextView) contentView.findViewById(R.id.show_text);

        okView.setOnClickListener(clickListener);


        // Only OK, the back key or code can close the dialog.
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok:
                    if (listener != null) {
                        // The listener runs before dismiss, while the dialog is still showing.
                        listener.onScanAgain();
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                    break;
            }
        }
    };

    public void setListener(OnScanAgainListener listener) {
        this.listener = listener;
    }

    public interface OnScanAgainListener {
        void onScanAgain();
    }


}
