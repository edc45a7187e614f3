/*
 * Loading dialog that shows itself as soon as it is constructed. It swaps its content for the
 * al_loading_black layout, which holds a LoadView and an icon. The icon comes from LoadManager,
 * the layout background is made transparent, and dismissing the dialog stops that LoadView's
 * ticker.
 */
package com.torlalix.zixun.sunysan.Axutil.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalix.zixun.R;
import com.torlalix.zixun.sunysan.Axutil.utils.LoadManager;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.MyDialogStyleBottom);
        // Window flags are set before showLoading calls show, so the dialog opens fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showLoading(message);

    }

    public void showLoading(String message) {
        // show runs first, so that this layout replaces the content ProgressDialog installs when
        // first created.
        super.show();
        setCancelable(true); //设置ProgressDialog  是否可以按退回按键取消
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.al_loading_black);

        // These lookups only succeed after the setContentView above. Each call re-inflates the
        // layout, so it finds a new LoadView each time.
        LinearLayout layout = (LinearLayout) findViewById(R.id.al_load_black_layout);
        final LoadView loadView = (LoadView) findViewById(R.id.loading_view);
        ImageView loadImageView = (ImageView) findViewById(R.id.loading_ico);

        // Reads the icon id at call time; an id of 0 clears the image.
        loadImageView.setImageResource(LoadManager.getIcoRes());
        layout.setBackgroundColor(Color.TRANSPARENT);

        // Replaces any earlier dismiss listener, so only the LoadView from the latest showLoading
        // is stopped.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                loadView.stopAnimation();
            }
        });
    }
}
