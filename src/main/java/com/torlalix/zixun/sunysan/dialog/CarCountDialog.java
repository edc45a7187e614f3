/*
 * Dialog for choosing a count through a numeric EditText with minus and plus buttons. The int
 * field count and the text stay in step: the buttons change count and write it into the field, and
 * CountTextWatcher parses typed text back into count. OK only calls the confirm listener, without
 * dismissing or passing a value; callers read the number through getCountEdit. showAndFocus opens
 * the dialog and then, after a delay, focuses the input and raises the keyboard.
 */
package com.torlalix.zixun.sunysan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.zixun.R;

public class CarCountDialog extends Dialog {
    private TextView cancelView, okView;
    private TextView priceView, stockView;
    private EditText countEdit;
    private RelativeLayout reduceButton, addButton;


    private Context context;

    private OnCountConfirmListener confirmListener;

    public CarCountDialog(Context context) {
        super(context, R.style.show_dialog);
        // context is kept for the toasts shown from the click handler and the watcher.
        this.context = context;
        initView();
    }

    public void showAndFocus() {
        show();

        // Focus and keyboard are requested 300 ms later, giving the newly shown window time to
        // attach before showSoftInput.
        countEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 300);
    }

    /**
     * Current count, never negative. It starts at 0 regardless of any text the layout gives the
     * field.
     */
    int count = 0;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_car_select, null);

        cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);

        priceView = (TextView) contentView.findViewById(R.id.dialog_car_price);
        stockView = (TextView) contentView.findViewById(R.id.dialog_car_stock);

        countEdit = (EditText) contentView.findViewById(R.id.dialog_car_edit);

        reduceButton = (RelativeLayout) contentView.findViewById(R.id.dialog_car_reduce);
        addButton = (RelativeLayout) contentView.findViewById(R.id.dialog_car_add);



        // Plain number input without the signed flag, so the keyboard offers digits only.
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        reduceButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

        countEdit.addTextChangedListener(new CountTextWatcher());

        // Touching outside cancels this dialog, unlike the other dialogs here.
        setCanceledOnTouchOutside(true);
        super.setContentView(contentView);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The dialog stays open on OK; closing it is left to the listener.
                case R.id.dialog_ok:
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                    break;

                case R.id.dialog_cancel:
                    dismiss();
                    break;

                case R.id.dialog_car_reduce:
                    // Decrement first, then undo it if the result went negative. At 0, pressing
                    // minus leaves 0 and shows the warning toast.
                    count--;
                    if (count < 0) {
                        count ++;
                        Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    } else {
                        // setText fires afterTextChanged, which parses the same value back into
                        // count and moves the caret to the end.
                        countEdit.setText(String.valueOf(count));
                    }
                    break;

                case R.id.dialog_car_add:
                    // The negative check catches int overflow: at Integer.MAX_VALUE, adding 1
                    // wraps to MIN_VALUE, so the step is undone and the toast is shown.
                    count++;
                    if (count < 0) {
                        count --;
                        Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    } else {
                        countEdit.setText(String.valueOf(count));
                    }
                    break;
            }
        }
    };



    class CountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Clearing the field resets count to 0, so plus then yields 1.
            if (content == null || content.equals("")){
                count = 0;
            } else {
                int countTemp;
                try {
                    countTemp = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    // Too long for an int: count keeps its last value.
                    return;
                }
                // A negative parse only shows the toast; count keeps its previous value and the
                // text stays as typed.
                if (countTemp < 0) {
                    Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                } else {
                    // Keeps the caret after the last digit, since setText from the buttons would
                    // otherwise leave it at the start.
                    countEdit.setSelection(countEdit.getText().toString().length());
                    count = countTemp;
                }
            }


        }
    }

    public void setConfirmListener(OnCountConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnCountConfirmListener {
        void onConfirm();
    }

    public TextView getPriceView() {
        return priceView;
    }

    public TextView getStockView() {
        return stockView;
    }

    public EditText getCountEdit() {
        return countEdit;
    }

    private void focusInput() {
        // Guards against a call before the field has been assigned.
        if (countEdit != null) {
            countEdit.setFocusable(true);
            countEdit.setFocusableInTouchMode(true);
            countEdit.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) countEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without the explicit showSoftInput, requestFocus alone may leave the keyboard
            // hidden.
            inputManager.showSoftInput(countEdit, 0);

        }
    }

}
