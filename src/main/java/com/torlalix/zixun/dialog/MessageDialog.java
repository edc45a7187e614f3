/*
 * Builds a confirm-style AlertDialog with a custom layout and shows it at once in the constructor,
 * then lets callers fill in the title, message and two button boxes. If any setup step throws,
 * enabled turns false and each method that checks it does nothing. Commit and cancel listeners
 * both call onClick2 and then dismiss the dialog.
 */
package com.torlalix.zixun.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.utils.UIUtils;

public class MessageDialog {

    /**
     * Starts true and is cleared only by the constructor's catch block.
     */
    private boolean enabled = true;
    private Context context;

    private AlertDialog alertDialog;
    private Window window;
    private TextView messageView, cancelView, commitView, titleView;
    private RelativeLayout cancelBox, commitBox;

    public MessageDialog(Context context) {
        this.context = context;
        try {
            alertDialog = new AlertDialog.Builder(context, R.style.loading_dialog).create();
            // AlertDialog installs its own content when first shown, so the custom layout is set
            // after show and views are found through that window.
            alertDialog.show();
            window = alertDialog.getWindow();
            window.setContentView(R.layout.messagedialog);
            titleView = (TextView) window.findViewById(R.id.messageDialog_title); //标题
            messageView = (TextView) window.findViewById(R.id.messageDialog_message); //消息主体
            commitView = (TextView) window.findViewById(R.id.messageDialog_commit);
            commitBox = (RelativeLayout) window.findViewById(R.id.messageDialog_commitBox); //确定按钮
            cancelView = (TextView) window.findViewById(R.id.messageDialog_cancel);
            cancelBox = (RelativeLayout) window.findViewById(R.id.messageDialog_cancelBox); //取消按钮
            this.setDefaultSize();
            // Outside touches do not close it by default; callers can pass true to allow that.
            this.setCancelableOutside(false);

        } catch (Exception e) {
            enabled = false;
        }
    }

    public void setDefaultSize() {
        this.setSize(0.8, 0.3); //设置主体占的位置大小
    }

    public void setSize(double width, double height) {
        if (enabled) {
            // Ratios of the screen size; the default 0.8 by 0.3 on a 1080 by 1920 px screen gives
            // 864 by 576 px.
            window.setLayout((int) (DensityUtils.getScreenWidth(context) * width), (int) (DensityUtils.getScreenHeight(context) * height));
        }
    }

    public void setTitle(String string) {
        if (enabled) {
            // A null or empty title leaves the title view's visibility unchanged, so the layout's
            // own default decides whether it shows.
            if (!(string == null || string.equals(""))) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(string);
            }
        }
    }

    public void setButtonsTransparent() {
        cancelView.setBackgroundResource(R.color.white_transparent); //透明
        commitView.setBackgroundResource(R.color.white_transparent);
    }

    public void setCancelBoxBackground(int resid) {
        this.cancelBox.setBackgroundResource(resid);
    }

    public void setCommitBoxBackground(int resid) {
        this.commitBox.setBackgroundResource(resid);
    }

    /**
     * 放入颜色的int值
     * R.color.xxxx
     */
    public void setCommitTextColor(int colorid) {
        this.commitView.setTextColor(UIUtils.getColor(context, colorid));
    }

    public void setCancelTextColor(int colorid) {
        this.cancelView.setTextColor(UIUtils.getColor(context, colorid));
    }

    public void setMessage(String string) {
        if (enabled) {
            if (!(string == null || string.equals(""))) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(string);
                // Scrolling movement lets a message longer than the fixed-height window scroll
                // inside the text view.
                messageView.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
            }
        }
    }

    public void setCancelableOutside(boolean cancelable) {
        if (enabled) {
            alertDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setCommitText(String string) {
        if (enabled) {
            // Setting the text also makes the box visible, even when no listener is set.
            commitBox.setVisibility(View.VISIBLE);
            commitView.setText(string);
        }
    }

    public void setCancelText(String string) {
        if (enabled) {
            cancelBox.setVisibility(View.VISIBLE);
            cancelView.setText(string);
        }
    }

    /**
     * Both buttons use this one callback, so a listener shared between them cannot tell which
     * button was pressed.
     */
    public interface ButtonListener {
        void onClick2();
    }

    public void setCommitListener(final ButtonListener listener) {
        if (enabled) {
            commitBox.setVisibility(View.VISIBLE);
            commitBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the dialog still closes on click.
                    if (listener != null) {
                        listener.onClick2();
                    }
                    MessageDialog.this.dismiss();
                }
            });
        }
    }

    public void setCancelListener(final ButtonListener listener) {
        if (enabled) {
            cancelBox.setVisibility(View.VISIBLE);
            cancelBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick2();
                    }
                    MessageDialog.this.dismiss();
                }
            });
        }
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    // 构造时已显示；关闭后可再次显示
    public void showDialog() {
        if (enabled) {
            alertDialog.show();
        }
    }


}
