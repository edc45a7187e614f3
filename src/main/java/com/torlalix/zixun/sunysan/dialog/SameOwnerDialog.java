/*
 * One-button notice dialog that reuses the dialog_lawn layout. It writes a fixed message into its
 * show_text view, split over two lines by the newline. OK only dismisses it, and touching outside
 * does nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class SameOwnerDialog extends Dialog {
    private TextView messageView;//显示信息


    private TextView okView;





    public SameOwnerDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }


    private void initView() {
        // Same layout as LawnDialog; this class also fills the show_text view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lawn, null);

        messageView = (TextView) contentView.findViewById(R.id.show_text);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);

        // Set once during construction; there is no getter for changing it.
        messageView.setText("所选苗木需属于同一个\n  企业/团队/个人项目");
        okView.setOnClickListener(okListener);

        // Only OK, the back key or code can close the dialog.
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }



    View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok:
                    dismiss();
                    break;
            }
        }
    };
}
