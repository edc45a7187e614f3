/*
 * Dialog showing a vertical RecyclerView between cancel and OK buttons. Cancel dismisses the
 * dialog. OK only calls OnChangeCompanyListener.onChange, so the listener decides whether to close
 * it. Touching outside does nothing.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;

public class ChangeCompanyDialog extends Dialog {
    private TextView cancelView, okView;
    private RecyclerView companyList;

    private Context context;

    private OnChangeCompanyListener changeListener;

    public ChangeCompanyDialog(Context context) {
        super(context, R.style.show_dialog);
        // context must be set before initView, which passes it to the layout manager.
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_company, null);
        cancelView = (TextView) contentView.findViewById(R.id.change_cancel);
        okView = (TextView) contentView.findViewById(R.id.change_ok);

        companyList = (RecyclerView) contentView.findViewById(R.id.change_list);
        // Vertical and not reversed, so items run from the top down.
        companyList.setLayoutManager(new RecycleviewLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

        // Touching outside cannot close the dialog; only cancel, the back key or code can.
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_cancel:
                    dismiss();
                    break;
                case R.id.change_ok:
                    // With no listener set, OK does nothing at all.
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                    break;
            }
        }
    };


    public void setChangeListener(OnChangeCompanyListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeCompanyListener{
        void onChange();
    }


}
