/*
 * Edits one text value whose meaning depends on an int "type" extra: types 0 and 1 change the
 * user's nickname, 2 only explains that the name was already changed, and 3 takes a phone number.
 * For a nickname, the next button swaps in a complete button, which opens a confirmation dialog;
 * after its exit animation a confirming choice posts the nickname and stores the returned user.
 * For a phone number, an 11-character entry opens IdentifyActivity with that number. The next icon
 * follows whether the field holds text.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.ModifyNameDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_name)
public class ModifyNameActivity extends BaseActivity {

    @ViewInject(R.id.modify_name_edit)
    private EditText nameEdit;
    @ViewInject(R.id.activity_modify_name_next)
    private ImageView nextButton;
    @ViewInject(R.id.modify_name_state)
    private TextView stateText;
    @ViewInject(R.id.modify_name_state_tv)
    private TextView stateTipText;
    @ViewInject(R.id.modify_name_complete)
    private TextView completeButton;
    /**
     * Dialog slide animations, loaded only for types 0 and 1; other types leave them null, and
     * only the nickname path uses them.
     */
    private Animation enterAnimation;
    Animation exitAnimation;

    /**
     * 0、1:修改昵称
     * 2:名称已修改过   3:设置个人联系电话
     */
    private int type;
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        ActivityStack.getInstance().pushActivity(this);

        // Injection must precede setupByType, which touches the injected views.
        x.view().inject(this);
        currentUser = User.getUser(context);
        setupByType();
    }

    /**
     * 通过type区分不同类型
     */
    private void setupByType() {
        // Extras must be present; a missing "type" key reads as 0, the nickname mode.
        type = getIntent().getExtras().getInt("type");
        switch (type) {
            case 0:
            case 1:
                enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_in);
                exitAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_bttom_out);
                break;
            case 2:
                stateText.setText("名称仅可修改一次\n您已经对您的名称进\n行过一次修改。");
                stateTipText.setText("如需帮助请联系园林宝客服。");
                // Type 2 hides both input and next button, leaving the delete control as the only
                // way out.
                nameEdit.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                break;
            case 3:
                stateText.setText("设置个人联系电话");
                stateTipText.setText("其他用户可以通过您的个人联系电话\n来找到您，填写常用的手机号码会让\n您在苗木买卖过程中沟通更加方便。");
                nameEdit.setHint("请输入您的电话号码");
                break;
        }


        // Keeps the next icon in step with the text on each edit; before the first edit the icon
        // comes from the layout.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton(s.toString());
            }
        });
    }

    /**
     * 改变按钮样式并返回是否可以点击
     */
    public boolean updateNextButton(String string) {
        boolean next = false;
        // Any non-empty string counts, even whitespace: " " returns true while "" returns false.
        if (string.length() > 0) {
            nextButton.setImageResource(R.drawable.submit_white_icon);
            next = true;
        } else
            nextButton.setImageResource(R.drawable.submit_transparent_icon);

        return next;
    }


    /**
     * 点击事件
     */
    @Event({R.id.modify_name_delete, R.id.modify_name_complete, R.id.activity_modify_name_next})
    private void OnClick(View view) {

        switch (view.getId()) {
            case R.id.modify_name_delete:
                // Outside nickname mode delete simply closes; in nickname mode it first steps back
                // from the confirm stage (next hidden) to the entry stage, and closes only from
                // the entry stage.
                if (type != 0 && type != 1)
                    finish();

                else {
                    if (nextButton.getVisibility() == View.VISIBLE)
                        finish();
                    else {
                        nextButton.setVisibility(View.VISIBLE);
                        completeButton.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.activity_modify_name_next:
                // In nickname mode this only swaps in the complete button; the text is checked
                // later, on complete.
                if (type == 1 || type == 0) {
                    nextButton.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                }
                // Only length is checked: any 11 characters go to IdentifyActivity with type 0,
                // while 10 or 12 characters do nothing.
                if (type == 3 && nameEdit.getText().toString().length() == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", nameEdit.getText().toString());
                    bundle.putInt("type", 0);
                    Navigator.startActivityWithExtras(context, IdentifyActivity.class, bundle);
                }
                break;
            case R.id.modify_name_complete:
                if (type == 1 || type == 0) {
                    // Rechecks emptiness at confirm time, also refreshing the icon, since the
                    // field may have been cleared after pressing next.
                    if (updateNextButton(nameEdit.getText().toString())) {

                        final ModifyNameDialog dialog = new ModifyNameDialog(context);
                        dialog.contentView.startAnimation(enterAnimation);
                        dialog.setListener(new ModifyNameDialog.ModifyNameListener() {
                            @Override
                            public void onAction(final int action) {
                                dialog.contentView.startAnimation(exitAnimation);
                                // The outcome waits for the exit animation to end, so saving and
                                // closing happen after it plays; only the delete_tip_delete action
                                // saves, any other action just closes.
                                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        if (action == R.id.delete_tip_delete)
                                            saveNickname();
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            }

                        });
                    } else
                        ToastUtils.showToast(context, "名字不能为空");
                }
                break;
        }
    }

    /**
     * 保存昵称
     */
    private void saveNickname() {
        // Dismissed on both the response and the error path.
        final LoadingDialog loadingDialog = new LoadingDialog(ModifyNameActivity.this.context);
        Map<String, Object> map = User.getMap(context);
        map.put("nickname", nameEdit.getText().toString());
        HttpHelper.postAsync(ApiUrls.getModifyUserUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                loadingDialog.dismissLoading();
                // On success the server's returned user replaces the stored one, keeping the new
                // nickname locally before the screen closes.
                if (checkError(jsonObject)) {
                    User user = new User(JsonUtil.getObject(jsonObject,"results"));
                    User.saveUser(user,context);
                    ModifyNameActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the base class only; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
