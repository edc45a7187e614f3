/*
 * One-button notice dialog built from dialog_lawn, whose OK button only dismisses it. Touching
 * outside does not close it.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class LawnDialog extends Dialog {


    private TextView okView;


    public LawnDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }


    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lawn, null);

        okView = (TextView) contentView.findViewById(R.id.dialog_ok);

        okView.setOnClickListener(clickListener);

        // Only OK, the back key or code can close the dialog.
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }



    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the OK view gets this listener, so the single case covers every click.
            switch (v.getId()) {
                case R.id.dialog_ok:
                    dismiss();
                    break;
            }
        }
    };

}
