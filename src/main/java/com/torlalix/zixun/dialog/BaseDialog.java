/*
 * Base for the custom dialogs: the constructor builds a TouchDismissDialog with the subclass's
 * style, inflates its layout, runs xUtils view injection, shows the dialog and only then calls
 * initView, so subclasses look up views and size the window inside initView. Because initView runs
 * inside the super constructor, subclass field initializers run afterwards and overwrite anything
 * initView stored in those fields. The list constructor also stores the items before initView and
 * binds keyboard hiding.
 */
package com.torlalix.zixun.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torlalix.zixun.bean.SelectType;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.util.ArrayList;

public abstract class BaseDialog {
    public TouchDismissDialog dialog;
    public View contentView;
    public Context context;

    public ArrayList<SelectType> types;//view数据


    public BaseDialog(Context context) {

        this.context = context;

        dialog = new TouchDismissDialog(context, getStyleRes());
        contentView = View.inflate(context, getLayoutRes(), null);
        org.xutils.x.view().inject(contentView);

        // The title feature must be requested before show creates the window, and the content view
        // is set after show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        initView();

    }

    public BaseDialog(Context context, ArrayList<SelectType> types) {
        this.context = context;
        this.types = types;

        dialog = new TouchDismissDialog(context, getStyleRes());
        contentView = View.inflate(context, getLayoutRes(), null);
        org.xutils.x.view().inject(contentView);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        initView();

        // Only this constructor binds it; dialogs built without items keep the default
        // outside-touch handling.
        bindKeyboardHide();


    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void disableCancelOnTouch() {
        // Once bindKeyboardHide has set a listener, TouchDismissDialog still cancels on outside
        // touches regardless of this flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 回退按钮失效
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    // 点击弹窗外部时隐藏软键盘
    public BaseDialog bindKeyboardHide() {
        dialog.setOutsideListener(new TouchDismissDialog.OutsideTouchListener() {
            @Override
            public boolean onOutsideTouch(boolean isOutside) {
                if (isOutside) {
                    UIUtils.hideAllSoftware(context);
                }
                // Returning false reports the touch as not consumed to TouchDismissDialog, which
                // has already cancelled the dialog by then.
                return false;
            }
        });
        return this;
    }


    public void setSize(Double width, Double height) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A ratio of 0 leaves that dimension as the window had it; for example width 0.8 on a 1080
        // px wide screen gives 864 px.
        if (width != 0) {
            lp.width = (int) (DensityUtils.getScreenWidth(context) * width);
        }
        if (height != 0) {
            lp.height = (int) (DensityUtils.getScreenHeight(context) * height);
        }
        dialog.getWindow().setAttributes(lp);//设置 属性
    }

    public void setBottomGravity() {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);//显示在底部
        dialog.getWindow().setAttributes(lp);
    }

    public abstract int getStyleRes();

    public abstract int getLayoutRes();

    public abstract void initView();

    public void dismissDialog() {
        dialog.dismiss();
    }


}
