/*
 * Bottom dialog with two buttons that sizes itself to the full screen width and 40% of the screen
 * height, anchored at the bottom, then reports each click to a ModifyNameListener. Neither button
 * dismisses it, so the listener must call dismissDialog.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class ModifyNameDialog extends BaseDialog {

    ModifyNameListener listener;

    public void setListener(ModifyNameListener listener) {
        this.listener = listener;
    }

    public ModifyNameDialog(Context context) {
        super(context);
    }

    @Override
    public int getStyleRes() {
        return R.style.loading_dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_modify_name;
    }

    @Override
    public void initView() {
        setSize(1.0d, 0.4d);
        setBottomGravity();

        TextView cacel_view = (TextView) contentView.findViewById(R.id.delete_tip_cancel_bottom);
        TextView sure_view = (TextView) contentView.findViewById(R.id.delete_tip_delete_bottom);
        cacel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports R.id.delete_tip_cancel rather than the clicked view's own id, and
                    // the other button reports R.id.delete_tip_delete, so listeners compare
                    // against those two constants.
                    listener.onAction(R.id.delete_tip_cancel);
                }
            }
        });
        sure_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(R.id.delete_tip_delete);
                }

            }
        });
    }

    public interface ModifyNameListener {
        void onAction(int id);
    }
}
