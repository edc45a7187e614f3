/*
 * The view itself stays GONE; show() builds a bottom-sheet Dialog once and reuses it afterwards.
 * The camera and album buttons each dismiss the sheet, then call their listener if one is set,
 * else the protected default method, which subclasses can override. The defaults start an activity
 * for result only when the view's context is an Activity, so results arrive in that Activity's
 * onActivityResult.
 */
package com.torlalix.zixun.view.takingphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.activity.TakingPictureActivity;

/**
 * Placeholder in the screen's layout for the "take a photo / pick from album" sheet; show() opens
 * the sheet at the bottom of the screen. A listener set with setCameraListener / setPhotoListener
 * handles its button; without one, the camera button opens TakingPictureActivity for request 201
 * (path in "taking_pic") and the album button opens the system picker for request 202 (Uri in
 * the result data).
 */
public class TakingPhoneView extends FrameLayout {

    private static final int REQUEST_CAMERA = 201;
    private static final int REQUEST_PHOTO = 202;

    public interface OnCameraListener {
        void onCamera();
    }

    public interface OnPhotoListener {
        void onPhoto();
    }

    private OnCameraListener cameraListener;
    private OnPhotoListener photoListener;
    private Dialog dialog;

    public TakingPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden so the placeholder takes no space; only the dialog is ever seen.
        setVisibility(GONE);
    }

    public void setCameraListener(OnCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setPhotoListener(OnPhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void show() {
        // Click handlers read the listener fields at click time, so listeners set after the dialog
        // is built still apply.
        if (dialog == null) {
            dialog = createDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** 拍照 */
    protected void onDefaultCamera() {
        // With a context that is not an Activity this does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(
                    new Intent(getContext(), TakingPictureActivity.class), REQUEST_CAMERA);
        }
    }

    /** 相册 */
    protected void onDefaultPhoto() {
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The same URI is set together with an image MIME type, narrowing the pick to images.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_PHOTO);
        }
    }

    private Dialog createDialog() {
        final Dialog sheet = new Dialog(getContext());
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff2f2f2);

        TextView camera = createButton("拍照");
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the action, so it is gone when the next screen or
                // listener work starts.
                sheet.dismiss();
                if (cameraListener != null) {
                    cameraListener.onCamera();
                } else {
                    onDefaultCamera();
                }
            }
        });
        TextView photo = createButton("从相册选择");
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                if (photoListener != null) {
                    photoListener.onPhoto();
                } else {
                    onDefaultPhoto();
                }
            }
        });
        TextView cancel = createButton("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });

        root.addView(camera, buttonParams(0));
        root.addView(photo, buttonParams(1));
        // Top margins of 0, 1 and 8 dp let the grey background show as a thin divider between the
        // two choices and a wider gap above Cancel.
        root.addView(cancel, buttonParams(8));
        sheet.setContentView(root);
        // Tapping outside the sheet closes it like Cancel.
        sheet.setCanceledOnTouchOutside(true);

        Window window = sheet.getWindow();
        if (window != null) {
            // Transparent background, bottom gravity and full width make the dialog sit flush
            // along the screen's bottom edge rather than as a centred box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return sheet;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xff333333);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        button.setClickable(true);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams(int topMarginDp) {
        // Every button is full width and 50 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = dp(topMarginDp);
        return lp;
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density, truncating: at density 2.0, 50 dp is 100
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
