/*
 * Builds one form row: a title, a required-field star, a content area that shows either an
 * editable field or a read-only text, an optional toggle made of an icon and a label, and a
 * divider line. Every constructor ends in the three-argument one, which inflates the row and looks
 * up its children before applying XML attributes, since the attribute handlers write into those
 * children. Content setters write the same text into both content views, and getContent reads
 * whichever one the isForm flag selects. Validation methods check the active content or the toggle
 * and report through a red title or a toast.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.utils.UIUtils;

public class InputView extends LinearLayout {


    private LinearLayout mItem;
    private OnEnterListener onEnterListener;
    private TextView mItemText;
    private EditText mContent;
    /**
     * Required flag, set by setWill, showStart, initView or the input_required attribute, and read
     * only by isCompleteAndShowMessage.
     */
    private boolean isWill = false;
    private RelativeLayout contentLayout;
    /**
     * Selects the active content view: true means the EditText is shown and read by getContent,
     * false means the read-only TextView is.
     */
    private boolean isForm = false;
    private TextView contentText;
    private boolean isBtn = false;
    private TextView start;
    private String hint;
    private LinearLayout btnll;
    private TextView faceText;
    private ImageView faceImg;
    private String unit;
    private Context context;
    private ItemCheckListener listener;
    private View line;
    public boolean hasChange;


    /**
     * Only an Enter key-down reaches the callback and is reported as consumed; every other key,
     * including the Enter key-up, returns false so normal handling continues. A view holds a
     * single key listener, so calling this again replaces the previous one.
     */
    public void setOnEnterListener(final OnEnterListener onEnterListener) {
        mContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isDone = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onEnterListener.onEnter(mContent);
                    isDone = true;
                }
                return isDone;
            }
        });
    }


    /**
     * Hides the title and star and left-aligns both content views, so the value starts at the
     * row's left edge.
     */
    public void closeLift() {
        mItemText.setVisibility(GONE);
        start.setVisibility(GONE);
        contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    }

    /**
     * Shows the title and star again and right-aligns both content views, placing the value
     * against the edge opposite the title.
     */
    public void openLift() {
        mItemText.setVisibility(VISIBLE);
        start.setVisibility(VISIBLE);
        contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

    }

    /**
     * 文字左边
     */
    public void textToLift() {
        // Same alignment as closeLift, but the title and star keep their current visibility.
        contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    }

    public void setTitle(String title) {
        mItemText.setText(title);
    }

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children must be inflated before initTypedArray runs, because each attribute case writes
     * straight into a child view field that would otherwise still be null.
     */
    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inintView(context);
        initTypedArray(context, attrs, defStyleAttr);
    }

    public interface OnEnterListener {
        void onEnter(EditText editText);
    }

    private void inintView(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's own layout params are ignored; it is added
        // below with MATCH_PARENT params and centred to fill this layout.
        View view = View.inflate(context, R.layout.layout_input, null);
        mItemText = (TextView) view.findViewById(R.id.inputView_msg_left);
        mContent = (EditText) view.findViewById(R.id.inputView_msg_contentInput);
        contentText = (TextView) view.findViewById(R.id.inputView_msg_contentText);
        mItem = (LinearLayout) view.findViewById(R.id.inputView_mag_rel);
        contentLayout = (RelativeLayout) view.findViewById(R.id.inputView_contentLayout);
        start = (TextView) view.findViewById(R.id.inputView_msg_start);
        btnll = (LinearLayout) view.findViewById(R.id.inputView_text_ll);
        faceImg = (ImageView) view.findViewById(R.id.inputView_text_face_img);
        faceText = (TextView) view.findViewById(R.id.inputView_text_face_tv);
        line = view.findViewById(R.id.inputView_line);
        inintBtnClick();

        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);

    }

    private void initEdit() {
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForm) {
                }
            }
        });
    }


    /**
     * Returns true when the row is missing a value, not when it is complete: in editable mode that
     * means empty content, in read-only mode an unselected toggle. Either case turns the title
     * red, and this method never sets it back to another colour.
     */
    public boolean isComplete() {
        boolean isEmpty = false;
        if ((isForm && getContent().equals(""))
                || (!isForm && !isFaceToFace())) {
            setLeftTextColor(UIUtils.getColor(context, R.color.tip_red));
            isEmpty = true;
        }

        return isEmpty;
    }

    public TextView getmItemText() {
        return mItemText;
    }

    /**
     * Only required rows can fail: an empty active content returns false and shows a toast made of
     * the prefix and the current title; optional rows always return true.
     */
    public boolean isCompleteAndShowMessage() {
        boolean isFilled = true;
        if (isWill && getContent().equals("")) {
            isFilled = false;
            ToastUtils.showToast(context, "请填写" + mItemText.getText());
        }
        return isFilled;
    }

    private void inintBtnClick() {
        // Shared by the icon and its label so both flip the same selected state. Each click
        // inverts the icon's selected flag, reports the new state to the listener with position 0,
        // then clears both content views, so any value entered before toggling is discarded.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!faceImg.isSelected()) {
                    faceImg.setSelected(true);
                    if (listener != null) {
                        listener.onItemChecked(0, true);
                    }

                } else {
                    faceImg.setSelected(false);
                    if (listener != null) {
                        listener.onItemChecked(0, false);
                    }

                }
                mContent.setText("");
                contentText.setText("");
            }
        };

        faceImg.setOnClickListener(onClickListener);
        faceText.setOnClickListener(onClickListener);
    }

    /**
     * Stops the icon and label from reacting to clicks; the selected state can still be changed in
     * code.
     */
    public void faceImgNotClick() {
        faceImg.setClickable(false);
        faceText.setClickable(false);
    }

    /**
     * Resets the toggle to unselected and reports false with position 0, but unlike a click it
     * leaves the content text in place.
     */
    public void initBtnClick() {
        faceImg.setSelected(false);
        if (listener != null) {
            listener.onItemChecked(0, false);
        }
    }

    public ImageView getFaceImg() {
        return faceImg;
    }

    /**
     * The toggle's state lives only in the icon's selected flag; no separate field holds it.
     */
    public Boolean isFaceToFace() {
        if (!faceImg.isSelected()) {
            return false;
        }
        return true;
    }

    public void setClickAbale() {
        mContent.setClickable(false);
    }

    /**
     * Checks the EditText directly, whatever the isForm flag says, and shows its toast with the
     * supplied context rather than the stored one.
     */
    public boolean isCompleteForm(Context context) {
        boolean result = true;
        if (mContent.getText().toString().equals("")) {
            result = false;
            ToastUtils.showToast(context, "请填写" + mItemText.getText().toString());
        }
        return result;
    }

    public void showBtn() {
        btnll.setVisibility(VISIBLE);

    }


    public interface ClickListener {
        void Click(boolean isSelect);
    }


    /**
     * Sets the title, required and editable flags in one call. A false isStartOrNot leaves the
     * star as it was, and unlike setForm this does not swap which content view is visible, only
     * whether the EditText can take focus and input.
     */
    public void initView(String name, boolean isStartOrNot, boolean isAlterAble) {
        mItemText.setText(name);

        isWill = isStartOrNot;
        isForm = isAlterAble;
        if (isStartOrNot) {
            showStart();
        }
        mContent.setFocusable(isAlterAble);
        mContent.setEnabled(isAlterAble);

    }


    public void showStart() {
        start.setVisibility(VISIBLE);
        isWill = true;
    }

    /**
     * Both sizes are in sp, so they follow the user's font scale setting.
     */
    public void setFormTextSize(float leftTextSize, float rightTextSize) {
        mItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);

    }

    public void setTextSize(float leftTextSize, float rightTextSize) {
        mItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);

    }


    /**
     * Writing into both content views keeps the value when the row later switches between editable
     * and read-only modes.
     */
    public void setInputView(String content) {
        mContent.setText(content);
        contentText.setText(content);

    }

    public String getTitle() {
        return ViewUtils.getTextViewString(mItemText);
    }

    public void setLine(int visibility) {
        line.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        mItemText.setVisibility(visibility);
    }

    public void setEditTextColor(int color) {
        mContent.setTextColor(color);
        contentText.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mItemText.setTextColor(color);

    }


    /**
     * The number input class gives the EditText a numeric soft keyboard.
     */
    public void setEditType() {
        mContent.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Reads the EditText in editable mode and the TextView otherwise; any exception while reading
     * falls back to the empty string set above.
     */
    public String getContent() {
        String msg = "";
        try {
            msg = isForm ? mContent.getText().toString() : ViewUtils.getTextViewString(contentText);
        } catch (Exception e) {

        }
        return msg;
    }

    public void fillText(String item) {
        mContent.setText(item);
        contentText.setText(item);

    }

    public EditText getmContent() {
        return mContent;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public LinearLayout getBtnll() {
        return btnll;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Only attributes set in XML are visited; the rest keep the layout defaults.
     */
    private void initTypedArray(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme-level style supply values as well as the XML tag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.InputView_input_hint:
                    String hint = typedArray.getString(index);
                    setHint(hint);
                    break;
                case R.styleable.InputView_input_title:
                    String title = typedArray.getString(index);
                    setTitle(title);
                    break;
                case R.styleable.InputView_input_text:
                    mContent.setText(typedArray.getString(index));
                    contentText.setText(typedArray.getString(index));
                    break;
                case R.styleable.InputView_input_required:
                    boolean isStart = typedArray.getBoolean(index, false);
                    setWill(isStart);
                    break;
                case R.styleable.InputView_input_editable:
                    // This local shadows the field; setForm is what updates the field and swaps
                    // the visible view.
                    boolean isForm = typedArray.getBoolean(index, false);
                    setForm(isForm);
                    break;
                case R.styleable.InputView_input_button:
                    // A false button attribute uses GONE, removing the area from layout, while a
                    // false line attribute below uses INVISIBLE, which keeps the line's space.
                    isBtn = typedArray.getBoolean(index, false);
                    if (isBtn) {
                        btnll.setVisibility(VISIBLE);
                    } else {
                        btnll.setVisibility(GONE);
                    }
                    break;
                case R.styleable.InputView_input_line:
                    boolean isLine = typedArray.getBoolean(index, false);
                    if (isLine) {
                        line.setVisibility(VISIBLE);
                    } else {
                        line.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Recycling hands the array back to the framework for reuse, so it must not be read after
        // this.
        typedArray.recycle();
    }

    //hint提示
    public void setHint(String hint) {
        mContent.setHint(hint);
        contentText.setHint(hint);
    }

    //可编辑
    public void setForm(boolean isAlterable) {

        // The hidden view is made INVISIBLE rather than GONE, so it still takes part in layout.
        isForm = isAlterable;
        mContent.setFocusable(isForm);
        mContent.setEnabled(isForm);
        if (isForm) {
            contentText.setVisibility(INVISIBLE);
            mContent.setVisibility(VISIBLE);
        } else {
            contentText.setVisibility(VISIBLE);
            mContent.setVisibility(INVISIBLE);
        }
        // Fresh MATCH_PARENT params make both views fill the content layout and overlap in the
        // same place, replacing any rules or margins they had from the inflated layout.
        mContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //是否需要填写
    public void setWill(boolean isWill) {
        this.isWill = isWill;
        if (isWill) {
            start.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the star's space reserved in optional rows.
            start.setVisibility(INVISIBLE);
        }
    }


    public String getUnit() {
        // A null unit comes back as an empty string, so callers can concatenate without a check.
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }



}
