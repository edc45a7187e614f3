/*
 * Small waiting dialog that shows itself on construction: it gives the window a transparent
 * background, starts two image animations on the inflated waiting layout, sizes the window to 100
 * by 70 dp, and then shows. showLoading and dismissLoading reuse that one Dialog, and getDialog
 * lets callers attach listeners to it.
 */
package com.torlalix.zixun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;

public class LoadingDialog {

    Context context;
    Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.loading_dialog);
        dialog = new Dialog(context, R.style.loading_dialog);//创建对象
        // A ColorDrawable with no colour set is fully transparent, so only the layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View contentView = View.inflate(context, R.layout.anim_waiting, null);

        Animation round1 = AnimationUtils.loadAnimation(context, R.anim.roundpositive);
        Animation round2 = AnimationUtils.loadAnimation(context, R.anim.roundanit);

        ImageView imageView1 = (ImageView) contentView.findViewById(R.id.loading_round1);
        ImageView imageView2 = (ImageView) contentView.findViewById(R.id.loading_round2);

        imageView1.startAnimation(round1);
        imageView2.startAnimation(round2);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //设置弹窗尺寸
        lp.width = DensityUtils.dp2px(context, 100.0F);
        lp.height = DensityUtils.dp2px(context, 70.0F);

        Window win = dialog.getWindow();
        win.setAttributes(lp);
        win.setContentView(contentView);
        dialog.show();
    }

    public void dismissLoading() {
        dialog.dismiss();
    }

    public void showLoading() {
        // Shows the same dialog again after dismissLoading; the animations are not restarted here.
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
