/*
 * Price entry dialog. Its EditText gets DecimalUtils.limitDecimalInput when built. Cancel
 * dismisses the dialog. OK hands the EditText itself to OnPriceListener, so the listener reads and
 * checks the text and decides whether to close. Touching outside does nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.sunysan.util.DecimalUtils;

public class PriceDialog extends Dialog {
    private TextView cancelView, okView;
    private EditText priceEdit;

    private OnPriceListener priceListener;

    public PriceDialog(Context context) {
        super(context, R.style.show_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_price, null);

        cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);
        priceEdit = (EditText) contentView.findViewById(R.id.edit);
        // Applied once, before any click handling, so every entered value has passed through it.
        DecimalUtils.limitDecimalInput(priceEdit);

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);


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
                    if (priceListener != null) {
                        // Passes the field itself rather than its text, so the listener can read
                        // it and also change it.
                        priceListener.onPriceConfirm(priceEdit
                        );
                    }
                    break;
            }
        }
    };

    public void setPriceListener(OnPriceListener priceListener) {
        this.priceListener = priceListener;
    }

    public interface OnPriceListener {
        void onPriceConfirm(EditText priceView);
    }


}
