/*
 * Lets the user type an address and hand it back to the screen that started it. The box is
 * prefilled from the "addressTEXT" extra. Confirming a non-empty value returns it as
 * "addressResult" with RESULT_OK, and the back button closes the screen without a result.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

public class AddressDetailAct extends BaseActivity {

    private LinearLayout backLayout;
    private EditText addressEdit;
    private TextView okView;
    private String addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_detail_address);

        ActivityStack.getInstance().pushActivity(this);

        addressText = getIntent().getStringExtra("addressTEXT");

        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.address_back);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        okView = (TextView) findViewById(R.id.address_ok);

        // Only a non-empty extra prefills the box. A missing or empty extra leaves whatever text
        // the layout defines.
        if (addressText != null && !TextUtils.isEmpty(addressText)) {
            addressEdit.setText(addressText);
        }

        backLayout.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initViews
     * attaches it to both buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.address_back:
                    // No setResult call here, so the caller gets RESULT_CANCELED and no data.
                    finish();
                    break;
                case R.id.address_ok:
                    // TextUtils.isEmpty only checks length, so whitespace such as "  " passes.
                    // Empty input shows a toast and returns, which keeps the screen open without
                    // setting a result.
                    if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                        ToastUtils.showToast(context, "地址不能为空");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("addressResult", addressEdit.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };
}
