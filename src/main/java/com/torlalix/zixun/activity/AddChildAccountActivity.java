/*
 * Lets the user invite a phone number as a sub-account of a group, or send a registration invite
 * to an unregistered number. The group id, an optional prefilled phone and an optional request
 * type arrive as intent extras. onCreate wires the views, then one click listener checks the
 * number and calls sendRequest. Its response handler switches the shared result panel
 * (deleteLayout/deleteText) and the page and status-bar colours between the green normal state and
 * an orange hint state.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.util.StatusBarTinter;
import com.torlalix.zixun.utils.UIUtils;

import java.util.Map;

import org.json.JSONObject;

public class AddChildAccountActivity extends BaseActivity {
    private TextView titleText, subtitleText, deleteText;
    private EditText phoneEdit;
    private ImageView addImage;
    private RelativeLayout deleteLayout;
    /**
     * groupId goes into the invite URL and phone prefills the input. A non-empty type replaces the
     * default "invite" request type, and it is set to "" after a successful request of any type
     * other than invite or sign.
     */
    private String phone, groupId, type;
    private LinearLayout barLayout;
    private LinearLayout mainLayout;
    private InputMethodManager inputMethodManager;
    private StatusBarTinter statusBarTinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen, so the status-bar colour is handled through
        // StatusBarTinter with barLayout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_child);
        statusBarTinter = new StatusBarTinter();
        ActivityStack.getInstance().pushActivity(this);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extras must be read before initViews, which uses phone to prefill the input. Any of
        // them may be null.
        groupId = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        initViews();
        initContent();
    }

    private void initViews() {
        barLayout = (LinearLayout) findViewById(R.id.bar_height);
        mainLayout = (LinearLayout) findViewById(R.id.main_lay);
        titleText = (TextView) findViewById(R.id.big_text_demo_title);
        subtitleText = (TextView) findViewById(R.id.big_text_demo_vfp);
        phoneEdit = (EditText) findViewById(R.id.add_child_edit);
        addImage = (ImageView) findViewById(R.id.add_child_img);
        deleteLayout = (RelativeLayout) findViewById(R.id.add_child_delete_rel);
        deleteText = (TextView) findViewById(R.id.add_child_delete_tv);
        ImageView backButton = (ImageView) findViewById(R.id.big_text_demo_back);
        statusBarTinter.tintStatusBar(this, barLayout, R.color.chateau_green);
        // setText runs here before initContent adds the TextWatcher, so updateInputStyle is called
        // by hand to match the prefilled text.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            updateInputStyle(phone);
        }
        // All four clickable views share one listener that dispatches on the view id.
        backButton.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        addImage.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
    }

    private void initContent() {
        titleText.setText("请输入您要邀请添加为\n子账号的用户注册手机\n号码。");
        subtitleText.setText("子账号可以和您一起管理和经营\n您的团队或企业，您可以通过子账号\n管理页面来改变每个子账号的权限。");
        // The style is updated on every edit, including the clear done by the reset button, so the
        // add icon and underline always follow whether the field is empty.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInputStyle(s.toString());
            }
        });
    }

    /**
     * Only emptiness matters here, not whether the number is valid. For example, typing "1"
     * switches to the white icon and the input_line_bg underline, and deleting back to "" switches
     * to the gray icon and input_gray_line_bg.
     */
    private void updateInputStyle(String content) {
        if (content.length() > 0) {
            addImage.setImageResource(R.drawable.white_add);
            phoneEdit.setBackgroundDrawable(UIUtils.getDrawable(context,R.drawable.input_line_bg));
        } else {
            addImage.setImageResource(R.drawable.gray_add);
            phoneEdit.setBackgroundDrawable(UIUtils.getDrawable(context,R.drawable.input_gray_line_bg));
        }
    }

    /**
     * This field is initialised when the activity is constructed, so it already exists when
     * initViews attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.big_text_demo_back:
                    finish();
                    break;
                case R.id.add_child_img:
                    // The empty check runs before the format check. Either failure shows a toast
                    // and sends no request.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        ToastUtils.showToast(context, "手机号码不能为空");
                        return;
                    }
                    if (!UIUtils.isMobileNO(phoneEdit.getText().toString())) {
                        ToastUtils.showToast(context, "手机格式有误，请重新输入");
                        return;
                    }
                    // The keyboard is hidden before the request so the result panel is not
                    // covered.
                    inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                    // A non-empty type extra is sent as it is, and otherwise the type is "invite".
                    if (!TextUtils.isEmpty(type)) {
                        sendRequest(groupId, type);
                    } else {
                        sendRequest(groupId, "invite");
                    }
                    break;
                // This resets the screen. Clearing the text fires the watcher, which restores the
                // inactive style. The colours go back to green and the panel is hidden, the same
                // as after a successful "sign" request.
                case R.id.add_child_delete_rel:
                    phoneEdit.setText("");
                    statusBarTinter.tintStatusBar(AddChildAccountActivity.this, barLayout, R.color.chateau_green);
                    mainLayout.setBackgroundColor(UIUtils.getColor(context, R.color.chateau_green));
                    deleteLayout.setVisibility(View.GONE);
                    break;
                // Each response first makes deleteText unclickable, and only the code "4001"
                // branch makes it clickable again, so this "sign" request can only be sent from
                // that hint state.
                case R.id.add_child_delete_tv:
                    sendRequest(groupId, "sign");
                    break;
            }
        }
    };

    /**
     * The parameters start from User.getMap(context), then mobile and type are added before
     * posting to the invite URL for groupId. The type parameter hides the field of the same name,
     * so the branches below test the type sent, not the field.
     */
    private void sendRequest(final String groupId, final String type) {
        Map<String, Object> params = User.getMap(context);
        params.put("mobile", phoneEdit.getText().toString());
        params.put("type", type);
        HttpHelper.post(ApiUrls.getGroupInviteUrl(groupId), params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // code and message are read from the nested "results" object.
                JSONObject jsonObject = JsonUtil.parseObject(result);
                JSONObject resultObject = JsonUtil.getObject(jsonObject, "results");
                String code = JsonUtil.getString(resultObject, "code");
                String message = JsonUtil.getString(resultObject, "message");
                // The panel is shown and deleteText disabled before branching. Each branch then
                // hides the panel or re-enables deleteText as it needs.
                deleteLayout.setVisibility(View.VISIBLE);
                deleteText.setClickable(false);
                // When checkError1 accepts the response, the outcome depends on the type sent. For
                // "invite" the panel stays visible with a confirmation. For "sign" a toast is
                // shown, the colours turn green and the panel is hidden. Any other type gets a
                // toast and clears the type field.
                if (checkError1(jsonObject)) {
                    if (type.equals("invite")) {
                        deleteText.setText("子账号添加邀请已成功发送，您可以在\n此页面继续添加子账号。");
                    } else if (type.equals("sign")) {
                        ToastUtils.showToast(context,message);
                        statusBarTinter.tintStatusBar(AddChildAccountActivity.this, barLayout, R.color.chateau_green);
                        mainLayout.setBackgroundColor(UIUtils.getColor(context, R.color.chateau_green));
                        deleteLayout.setVisibility(View.GONE);
                    } else {
                        AddChildAccountActivity.this.type = "";
                        ToastUtils.showToast(context,message);
                    }
                } else if (code.equals("4101") || code.equals("3100")) {
                    deleteText.setText(message);
                } else if (code.equals("4001")) {
                    //手机号码未注册，可点击发送注册邀请
                    deleteText.setClickable(true);
                    showUnregisteredHint();
                } else {
                    ToastUtils.showToast(context,message);
                    deleteLayout.setVisibility(View.GONE);
                }
            }

            // Errors are left to the ResultCallback base class, and the panel is not changed.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * The HTML markup colours only the tappable invite phrase. The orange background and status
     * bar stay until the reset button or a successful "sign" turns them green again.
     */
    private void showUnregisteredHint() {
        deleteText.setText(Html.fromHtml("手机号码未注册    <font color ='#1E9684'>发送注册邀请</font>"));
        mainLayout.setBackgroundColor(UIUtils.getColor(context, R.color.deep_carrot_orange));
        statusBarTinter.tintStatusBar(AddChildAccountActivity.this, barLayout, R.color.deep_carrot_orange);
    }
}
