/*
 * Two-button confirmation dialog: confirm reports delete(true) to the registered listener and
 * leaves the dialog open, while cancel only dismisses. The title view and confirm button are
 * looked up in initView during construction, so setTitle and setSureBackground work right after
 * the constructor.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class DeleteDialog extends BaseDialog {

    DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private TextView sureView, titleView;
    private Context dialogContext;

    public DeleteDialog(Context context) {
        super(context);
        // Assigned after super returns, so this field is still null while initView runs.
        this.dialogContext = context;
    }

    @Override
    public int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_delete_miaopu;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void initView() {
        sureView = (TextView) contentView.findViewById(R.id.dialog_delete_sure);
        TextView cancelView = (TextView) contentView.findViewById(R.id.dialog_delete_cancel);
        titleView = (TextView) contentView.findViewById(R.id.dialog_delete_title);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the confirm button does nothing; the dialog stays open until
                // the caller dismisses it.
                if (deleteListener != null) {
                    deleteListener.delete(true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void setSureBackground(int resId) {
        sureView.setBackgroundResource(resId);
    }


    public interface DeleteListener {
        void delete(boolean aBoolean);
    }


}
