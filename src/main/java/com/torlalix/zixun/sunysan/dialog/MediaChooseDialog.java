/*
 * A modal dialog for choosing between photo and video, then confirming. The selection is kept in
 * selectedType, and the photo and confirm buttons are restyled to match it. Cancel calls reset,
 * which clears the choice, restores the default look and dismisses the dialog. Confirm only
 * notifies the ChooseListener and leaves the dialog open. Touches outside the dialog do not close
 * it.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlalix.zixun.R;

public class MediaChooseDialog extends Dialog {

    private Context context;
    private int takePhotoId;
    private TextView takePhotoButton;
    private TextView cancelButton;
    private TextView okButton;
    private TextView videoButton;
    private ChooseListener listener;
    /**
     * -1 means nothing is chosen, 0 means photo and 1 means video. Every reset returns it to -1.
     */
    private int selectedType = -1;

    public MediaChooseDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waybill, null);

        takePhotoButton = (TextView) view.findViewById(R.id.dialog_take_photo);
        cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
        okButton = (TextView) view.findViewById(R.id.dialog_ok);
        videoButton = (TextView) view.findViewById(R.id.dialog_video);

        takePhotoId = takePhotoButton.getId();

        takePhotoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);

        // Only outside touches are blocked. The back key can still close the dialog, and that path
        // skips reset, so the last selection and styling stay for the next show.
        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }

    /**
     * Field initializers run after super() but before the constructor body, so this is non-null
     * when initViews attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_cancel) {
                reset();
            } else if (id == R.id.dialog_ok) {
                if (listener != null) {
                    // Confirming does not dismiss the dialog or pass the selection. With no
                    // listener set, tapping confirm does nothing.
                    listener.onConfirm();
                }
            } else if (id == R.id.dialog_video) {
                selectedType = 1;  // 1=视频；0=图片

                // Choosing video gives the photo and confirm buttons the same styling that reset
                // applies. Only selectedType tells the two states apart.
                takePhotoButton.setBackgroundColor(context.getResources().getColor(R.color.default_white));
                takePhotoButton.setTextColor(context.getResources().getColor(R.color.dialog_take_photo_default));
                okButton.setBackgroundResource(R.drawable.dialog_but_cancel);

            } else if (id == R.id.dialog_take_photo) {
                selectedType = 0;

                // Choosing photo highlights the photo button and switches the confirm button to
                // the dialog_but_ok background.
                takePhotoButton.setBackgroundColor(context.getResources().getColor(R.color.dialog_take_photo));
                takePhotoButton.setTextColor(context.getResources().getColor(R.color.default_white));
                okButton.setBackgroundResource(R.drawable.dialog_but_ok);

            }
        }
    };

    /**
     * Public so callers can clear and close the dialog as well. The cancel button also goes
     * through here.
     */
    public void reset() {
        selectedType = -1;

        takePhotoButton.setBackgroundColor(context.getResources().getColor(R.color.default_white));
        takePhotoButton.setTextColor(context.getResources().getColor(R.color.dialog_take_photo_default));
        okButton.setBackgroundResource(R.drawable.dialog_but_cancel);

        dismiss();
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    public interface ChooseListener {
        void onConfirm();
    }

}
