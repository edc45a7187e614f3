/*
 * Builds a labelled form row from layout_item_text and lets callers switch it between an editable
 * text field and a read-only detail text, then check whether the user filled it. fillContent with
 * isForm true flips the row into EditText mode and records isForm, which the completeness checks
 * later read to decide which text to test. A face toggle image, wired during inflation, reports
 * its selected state to an ItemCheckListener and clears the detail text. isFaceToFace reads that
 * state so isComplete can accept an empty detail while the toggle is selected. The remaining
 * methods adjust visibility, colours, text sizes and input type of the inflated children.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.UIUtils;

public class ReleaseView extends LinearLayout {
    private RelativeLayout mItem;
    private TextView mItemText;
    private EditText mContent;
    private TextView mDetailText;
    private ImageView mIcon;
    private Context context;
    private LinearLayout btnll;
    private View line;
    private View topline;
    public boolean hasChange;
    private boolean isWill = false;
    /**
     * Starts false and only fillContent can set it to true; nothing here resets it, so once in
     * form mode the row stays there.
     */
    private boolean isForm = false;
    private TextView start;
    private ImageView faceImg;
    /**
     * Receives face-toggle changes, always with position 0; may be null, in which case the toggle
     * still updates its own selected state.
     */
    private ItemCheckListener listener;

    public ReleaseView(Context context) {
        super(context);
        inintView(context);
    }

    public ReleaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inintView(context);
    }

    public ReleaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inintView(context);
    }

    public LinearLayout getBtnll() {
        return btnll;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the row without a parent, looks up each child by id, then adds it centred and
     * filling this layout. inintBtnClick has to run after faceImg is looked up, otherwise faceImg
     * would still be null when the click listener is attached.
     */
    private void inintView(Context context) {
        this.context = context;
        LayoutParams params;
        View view = View.inflate(context, R.layout.layout_item_text, null);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mItemText = (TextView) view.findViewById(R.id.item_msg_left);
        mContent = (EditText) view.findViewById(R.id.item_msg_content);
        line = view.findViewById(R.id.item_text_view);
        topline = view.findViewById(R.id.item_text_top_line);
        mIcon = (ImageView) view.findViewById(R.id.item_text_icon);
        mItem = (RelativeLayout) view.findViewById(R.id.item_mag_rel);
        mDetailText = (TextView) view.findViewById(R.id.item_msg_detailcontent);
        start = (TextView) view.findViewById(R.id.item_msg_start);
        btnll = (LinearLayout) view.findViewById(R.id.item_text_ll);
        faceImg = (ImageView) view.findViewById(R.id.item_text_face_img);
        inintBtnClick();
        params.gravity =  Gravity.CENTER;
        addView(view, params);
    }


    /**
     * Returns true when the row is missing input, not when it is complete. In form mode an empty
     * EditText counts as missing; otherwise an empty detail counts as missing unless the face
     * toggle is selected. A missing row also turns its label red, and only setNormalView turns it
     * grey again. Example: a non-form row with an empty detail and the toggle selected gives false
     * and leaves the colour alone.
     */
    public boolean isComplete() {
        boolean incomplete = false;
        if (isForm == true) {
            if (getContent().equals("")) {
                incomplete = true;
            }
        } else {
            if (getDetail().equals("") && isFaceToFace() == false) {
                incomplete = true;
            }
        }
        if (incomplete) {
            setLeftTextColor(UIUtils.getColor(context, R.color.tip_red));
        }
        return incomplete;
    }

    public TextView getmItemText() {
        return mItemText;
    }

    /**
     * Opposite sense from isComplete: returns true when filled. It ignores the face toggle, so an
     * empty detail fails even with the toggle selected, and on failure it shows a toast of the
     * fill-in prompt plus the current label text instead of recolouring.
     */
    public boolean isComplete2() {
        boolean complete = true;
        if (isForm == true) {
            if (getContent().equals("")) {
                complete = false;
            }
        } else {
            if (getDetail().equals("")) {
                complete = false;
            }
        }
        if (complete == false) {
            ToastUtils.showToast(context, "请填写" + mItemText.getText());
        }
        return complete;
    }

    public void setNormalView() {
        setLeftTextColor(UIUtils.getColor(context, R.color.gray));
    }

    private void inintBtnClick() {
        faceImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the selection and reports the new state to the listener with index 0.
                if (!faceImg.isSelected()) {
                    faceImg.setSelected(true);
                    if (listener != null){
                        listener.onItemChecked(0,true);
                    }

                } else {
                    faceImg.setSelected(false);
                    if (listener != null){
                        listener.onItemChecked(0,false);
                    }
                }
                // Runs on both branches, so a previously chosen detail never survives a toggle.
                mDetailText.setText("");
            }
        });
    }

    /**
     * Resets the toggle to unselected and notifies the listener, but unlike a tap it leaves
     * mDetailText untouched.
     */
    public void initBtnClick() {
        faceImg.setSelected(false);
        if (listener != null){
            listener.onItemChecked(0,false);
        }
    }

    public ImageView getFaceImg() {
        return faceImg;
    }


    /**
     * Mirrors faceImg's selected state as a boxed Boolean, which isComplete unboxes for its
     * comparison.
     */
    public Boolean isFaceToFace() {
        if (faceImg.isSelected()) {
            return true;
        }
        return false;
    }

    public void setClickAbale() {
        mContent.setClickable(false);
    }

    /**
     * Checks only the detail text whatever the mode, and uses the passed context for the toast
     * rather than the stored one.
     */
    public boolean isComplete(Context context) {
        boolean complete = true;
        if (mDetailText.getText().toString().equals("")) {
            complete = false;
            ToastUtils.showToast(context, "请填写" + mItemText.getText().toString());
        }
        return complete;
    }

    /**
     * Form-mode counterpart that checks only the EditText.
     */
    public boolean isCompleteForm(Context context) {
        boolean complete = true;
        if (mContent.getText().toString().equals("")) {
            complete = false;
            ToastUtils.showToast(context, "请填写" + mItemText.getText().toString());
        }
        return complete;
    }

    public void showBtn() {
        btnll.setVisibility(VISIBLE);
    }

    /**
     * Anchors the detail text to the left of the button row by editing its existing params. The
     * cast holds only while mDetailText sits directly inside a RelativeLayout in the inflated
     * layout.
     */
    public void showBtnView(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDetailText.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF,R.id.item_text_ll);
        mDetailText.setLayoutParams(params);
    }

    /**
     * Always sets the label; with isForm false nothing else changes, so a row already in form mode
     * stays in it.
     */
    public void fillContent(String msg, Boolean isForm) {
        mItemText.setText(msg);

        if (isForm) {
            this.isForm = true;
            mContent.setVisibility(VISIBLE);
            mDetailText.setVisibility(GONE);
        }
    }

    public void showStart() {
        start.setVisibility(VISIBLE);
        isWill = true;
    }

    /**
     * Both sizes are in sp; this one sizes the EditText, while setTextSize sizes the detail text
     * instead.
     */
    public void setFormTextSize(float left, float right) {
        mItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, left);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, right);
    }

    public void setTextSize(float left, float right) {
        mItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, left);
        mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, right);
    }

    public void fillForm(String detailContent) {
        mDetailText.setText(detailContent);
    }

    public void showLastLine() {
        line.setVisibility(VISIBLE);
    }

    public void hideTopLine(){
        topline.setVisibility(GONE);
    }

    /**
     * Shows the icon and hides the EditText, so a row given a picture loses its editable field
     * even in form mode.
     */
    public void setPic(int res) {
        mIcon.setImageResource(res);
        mIcon.setVisibility(VISIBLE);
        mContent.setVisibility(GONE);
    }

    public void setEditTextColor(int color) {
        mContent.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mItemText.setTextColor(color);
    }

    public void setLastLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setEditType() {
        mContent.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setmDetailTextColor(int color) {
        mDetailText.setTextColor(color);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public String getDetail() {
        return mDetailText.getText().toString();
    }

    public void fillText(String content) {
        mContent.setText(content);
    }

    public EditText getmContent() {
        return mContent;
    }

    /**
     * Replaces only the reference. The new TextView is not added to this layout, and later label,
     * colour and toast calls go to it instead of the inflated one.
     */
    public void setmItemText(TextView mItemText) {
        this.mItemText = mItemText;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    private ClickListener mListener;

    public interface ClickListener {
        public void Click(boolean isCone);
    }

    public void setListener(ClickListener listener) {
        this.mListener = listener;
    }

    public ImageView getmIcon() {
        return mIcon;
    }
}
