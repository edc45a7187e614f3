/*
 * Shows one member of a company group, taken from the ChildManageBean intent extra, and lets the
 * viewer edit that member's remark, open the permission or manage screens, re-invite, remove the
 * member or transfer the company. onCreate reads the extras and the stored private group key. Then
 * bindViews fills the header, avatars, phone and remark and wires every clickable view to one
 * shared listener, and bindStatus decides which controls appear from the member's role and invite
 * state and the viewer's stored role. Remove and transfer share one bottom pop-up, and its confirm
 * button's label selects the action; successful changes post a SignEvent on EventBus.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.AddChildAccountActivity;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.PersonAuthority;
import com.torlalix.zixun.bean.ChildManageBean;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.ChangeCompanyDialog;
import com.torlalix.zixun.sunysan.event.SignEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class ChildManageDetailsAct extends BaseActivity implements ChangeCompanyDialog.OnChangeCompanyListener {
    /**
     * bindViews and bindStatus read its user, role and remark directly, so the launching intent
     * must supply it with a user and a role set.
     */
    private ChildManageBean childBean;
    /**
     * groupId comes from the "id" extra and is only forwarded to the re-invite screen; myObjectId
     * is the viewer's own id, compared in bindStatus with the member's objectId to detect the
     * viewer looking at their own owner entry.
     */
    private String groupId, myObjectId;
    /**
     * Created lazily on the first "继续转交" confirm and then reused, so its listener is set only
     * once.
     */
    private ChangeCompanyDialog transferDialog;//转交dialog

    //控件
    private TextView headTitle, headNext, nameText, statusText, remarkText, phoneText, buyText, sellText,
            cgText, deleteText, againText, confirmText, cancelText, deleteBodyText;
    private ImageView backImage, deletePopImage;
    private LinearLayout managePeopleLayout, changeRemarkLayout, saveRemarkLayout, remarkPanel, remarkEditLayout,
            typeLayout, popLayout;
    private CircleImageView avatarImage, secondAvatarImage;
    private EditText remarkEdit;
    private InputMethodManager inputMethodManager;
    private AnimationUtils animationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_manage_details);
        ActivityStack.getInstance().pushActivity(this);
        childBean = (ChildManageBean) getIntent().getSerializableExtra("ChildManageBean");
        groupId = getIntent().getStringExtra("id");
        myObjectId = PrefsHelper.getInstance(context).getString(SessionUtils.privateGroupKey);
        // The stored key carries a "private:" prefix; stripping it leaves the bare id, e.g.
        // "private:abc" becomes "abc", which is the form bindStatus compares with
        // childBean.objectId.
        myObjectId = myObjectId.replace("private:", "");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        animationUtils = new AnimationUtils(context); // 动态效果

        // bindViews must run first, because bindStatus changes the visibility of views that
        // bindViews looks up and sets visible.
        bindViews();
        bindStatus();
    }

    private void bindViews() {
        headTitle = (TextView) findViewById(R.id.main_head_item);
        headNext = (TextView) findViewById(R.id.main_head_next);
        nameText = (TextView) findViewById(R.id.item_child_name_text);
        statusText = (TextView) findViewById(R.id.item_child_status_text);
        remarkText = (TextView) findViewById(R.id.item_child_remark);
        phoneText = (TextView) findViewById(R.id.child_manage_phone);
        buyText = (TextView) findViewById(R.id.child_manage_buy);
        sellText = (TextView) findViewById(R.id.child_manage_sell);
        cgText = (TextView) findViewById(R.id.child_manage_cg);
        deleteText = (TextView) findViewById(R.id.child_manage_delete);
        againText = (TextView) findViewById(R.id.child_manage_again);
        confirmText = (TextView) findViewById(R.id.child_manage_delete_ok);
        cancelText = (TextView) findViewById(R.id.child_manage_delete_cancel);
        deleteBodyText = (TextView) findViewById(R.id.child_manage_delete_body);

        backImage = (ImageView) findViewById(R.id.main_head_back);
        deletePopImage = (ImageView) findViewById(R.id.child_manage_delete_pop);

        managePeopleLayout = (LinearLayout) findViewById(R.id.manage_people);
        popLayout = (LinearLayout) findViewById(R.id.child_manage_pop);

        changeRemarkLayout = (LinearLayout) findViewById(R.id.item_child_change_remark);
        saveRemarkLayout = (LinearLayout) findViewById(R.id.item_child_change_remark2);
        TextView remarkCancelText = (TextView) findViewById(R.id.remark_cancel);
        remarkEditLayout = (LinearLayout) findViewById(R.id.item_child_main_layout2);
        remarkPanel = (LinearLayout) findViewById(R.id.child_manage_yin);
        typeLayout = (LinearLayout) findViewById(R.id.child_manage_type_lay);

        avatarImage = (CircleImageView) findViewById(R.id.item_child_img);
        secondAvatarImage = (CircleImageView) findViewById(R.id.item_child_img2);

        remarkEdit = (EditText) findViewById(R.id.item_child_name_edit);

        // Both avatars get the same image; with an empty URL the layout's default image stays.
        if (!TextUtils.isEmpty(childBean.user.getUrl())) {
            UIUtils.loadUrl(context, childBean.user.getUrl(), avatarImage);
            UIUtils.loadUrl(context, childBean.user.getUrl(), secondAvatarImage);
        }
        // With no remark the remark line is hidden and the edit box shows a hint; otherwise the
        // remark is both displayed and prefilled for editing.
        if (TextUtils.isEmpty(childBean.remark)) {
            remarkText.setVisibility(View.GONE);
            remarkEdit.setHint("填写备注：");
        } else {
            remarkText.setText("备注名：" + childBean.remark);
            remarkEdit.setText(childBean.remark);
        }
        nameText.setText(childBean.user.getNickname());
        phoneText.setText("个人联系电话：" + childBean.user.getMobilePhoneNumber());
        headTitle.setText(childBean.user.getNickname());
        // These are made visible here, but bindStatus runs afterwards and may hide them again.
        changeRemarkLayout.setVisibility(View.VISIBLE);
        managePeopleLayout.setVisibility(View.VISIBLE);
        headNext.setVisibility(View.GONE);

        backImage.setImageResource(R.drawable.grayback);
        // Every clickable view shares itemClickListener, which dispatches on the view id.
        backImage.setOnClickListener(itemClickListener);
        managePeopleLayout.setOnClickListener(itemClickListener);
        changeRemarkLayout.setOnClickListener(itemClickListener);
        saveRemarkLayout.setOnClickListener(itemClickListener);
        buyText.setOnClickListener(itemClickListener);
        sellText.setOnClickListener(itemClickListener);
        cgText.setOnClickListener(itemClickListener);
        deleteText.setOnClickListener(itemClickListener);
        remarkPanel.setOnClickListener(itemClickListener);
        deletePopImage.setOnClickListener(itemClickListener);
        confirmText.setOnClickListener(itemClickListener);
        cancelText.setOnClickListener(itemClickListener);
        againText.setOnClickListener(itemClickListener);
        remarkCancelText.setOnClickListener(itemClickListener);

    }

    private void bindStatus() {
        // Role is checked first: an owner gets the owner tag whatever the invite state; other
        // members get an empty label when invite_status is 1, a pending tag for 0, a declined tag
        // for -1, and any other value leaves the label untouched.
        if (childBean.role.equals("owner")) {
            statusText.setText(Html.fromHtml("<font color= '#60B346'>（企业拥有者）</font>"));
        } else {
            if (childBean.invite_status == 1) {
                statusText.setText("");
            } else if (childBean.invite_status == 0) {
                statusText.setText(Html.fromHtml("<font color= '#C96832'>（邀请待确认）</font>"));
            } else if (childBean.invite_status == -1) {
                statusText.setText(Html.fromHtml("<font color= '#BF4040'>（已拒绝邀请）</font>"));
            }
        }
        // An empty user objectId marks an unregistered member: the manage and remark entries are
        // hidden, the phone number replaces the nickname, and the status label set above is
        // overwritten.
        if (TextUtils.isEmpty(childBean.user.getObjectId())) {
            changeRemarkLayout.setVisibility(View.GONE);
            managePeopleLayout.setVisibility(View.GONE);
            nameText.setText(childBean.user.getMobilePhoneNumber());
            statusText.setText(Html.fromHtml("<font color= '#999899'>（未注册用户）</font>"));
        }
        // The viewer's role then overrides visibility. For an owner viewer, their own owner entry
        // turns the action button into the transfer button and hides the permission row, and any
        // other entry shows the permission row. An owner viewer sees the remark entry in both
        // cases, even after the unregistered check hid it. A non-owner viewer has the button,
        // permission row and remark entry hidden.
        String currentRole = PrefsHelper.getInstance(context).getString(SessionUtils.currentRoleKey);
        if (currentRole.equals("owner")) {
            if (childBean.role.equals("owner") && myObjectId.equals(childBean.objectId)) {
                deleteText.setVisibility(View.VISIBLE);
                // Changing the label is what switches this button's click from removal to
                // transfer; see the child_manage_delete case.
                deleteText.setText("转交企业");
                deleteText.setBackgroundResource(R.drawable.child_manage_orange_btn);
                typeLayout.setVisibility(View.GONE);
                changeRemarkLayout.setVisibility(View.VISIBLE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
                changeRemarkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            deleteText.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            changeRemarkLayout.setVisibility(View.GONE);
        }
        // Invite state is applied last: a pending (0) or declined (-1) member never shows the
        // permission row, whatever was decided above, and a declined member also gets the
        // re-invite button.
        if (childBean.invite_status == 0) {
            typeLayout.setVisibility(View.GONE);
        } else if (childBean.invite_status == -1) {
            againText.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A Bundle is created on every click, but only the manage and permission cases fill it.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.main_head_back:
                    finish();
                    break;
                case R.id.manage_people://管理该人员
                    bundle.putSerializable("person", childBean);
                    Navigator.startActivityWithExtras(context, ManagePersonAct.class, bundle);
                    break;
                case R.id.child_manage_delete:
                    // The button reads "移除" unless bindStatus relabelled it for transfer; the
                    // transfer path rewrites the pop-up's body and confirm label, so the shared
                    // confirm case knows which flow is running.
                    if (deleteText.getText().toString().equals("移除")) {
                        showDeletePop();
                    } else {
                        deleteBodyText.setText(getResources().getString(R.string.child_manage_delete_change_company));
                        confirmText.setText("继续转交");
                        showDeletePop();
                    }
                    break;
                case R.id.child_manage_buy:
                    // The three permission buttons open the same screen and differ only in the
                    // integer type, 1, 2 or 3.
                    bundle.putInt("type", 1);
                    Navigator.startActivityWithExtras(context, PersonAuthority.class, bundle);
                    break;
                case R.id.child_manage_sell:
                    bundle.putInt("type", 2);
                    Navigator.startActivityWithExtras(context, PersonAuthority.class, bundle);
                    break;
                case R.id.child_manage_cg:
                    bundle.putInt("type", 3);
                    Navigator.startActivityWithExtras(context, PersonAuthority.class, bundle);
                    break;
                case R.id.child_manage_again:
                    // Re-invite passes the group id, the member's phone and type "reply" to the
                    // add-account screen.
                    Bundle inviteExtras = new Bundle();
                    inviteExtras.putSerializable("id", groupId);
                    inviteExtras.putString("phone", childBean.user.getMobilePhoneNumber());
                    inviteExtras.putString("type", "reply");
                    Navigator.startActivityWithExtras(context, AddChildAccountActivity.class, inviteExtras);
                    break;

                //弹窗
                case R.id.child_manage_delete_pop:
                // Both the close image and cancel just slide the pop-up away, and its labels are
                // left as they are.
                case R.id.child_manage_delete_cancel:
                    hideDeletePop();
                    break;
                case R.id.child_manage_delete_ok:
                    // The confirm label drives a three-step transfer. "继续转交" hides the pop-up and
                    // opens the company dialog. The dialog's onChange relabels confirm to "确认转交"
                    // and reopens the pop-up, and that label then calls confirmTransfer. "确认移除"
                    // goes straight to deleteChild.
                    if (confirmText.getText().equals("确认移除")) {
                        deleteChild();
                    } else if (confirmText.getText().equals("继续转交")) {
                        hideDeletePop();
                        // The dialog is built once, with this activity as its listener so that
                        // onChange is called back here.
                        if (transferDialog == null) {
                            transferDialog = new ChangeCompanyDialog(context);
                            transferDialog.setChangeListener(ChildManageDetailsAct.this);
                        }
                        transferDialog.show();
                    } else if (confirmText.getText().equals("确认转交")) {
                        confirmTransfer();
                    }
                    break;
                case R.id.item_child_change_remark:
                    // Opens the remark editor and focuses the edit box; focusEditText toggles the
                    // soft keyboard on.
                    remarkPanel.setVisibility(View.VISIBLE);
                    remarkEditLayout.setVisibility(View.VISIBLE);
                    saveRemarkLayout.setVisibility(View.VISIBLE);
                    focusEditText(remarkEdit);
                    break;
                case R.id.item_child_change_remark2:
                    saveRemark();
                    break;
                case R.id.remark_cancel:
                    // Closing the editor calls focusEditText again, because its keyboard toggle
                    // flips back off the keyboard that opening showed; the typed text stays in the
                    // box.
                    remarkPanel.setVisibility(View.GONE);
                    remarkEditLayout.setVisibility(View.GONE);
                    saveRemarkLayout.setVisibility(View.GONE);
                    focusEditText(remarkEdit);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends a DELETE for this member's group entry with the session parameters from User.getMap.
     * Only when checkError accepts the parsed response does it post SignEvent and close the
     * screen; otherwise the pop-up stays open.
     */
    private void deleteChild() {
        Map<String, Object> map = User.getMap(this);
        HttpHelper.delete(ApiUrls.getGroupMemberUrl(childBean.objectId), map, new ResultCallback<String>(ChildManageDetailsAct.this) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // The raw response goes to the base callback before it is checked.
                super.onSuccess(response);
                if (checkError(JsonUtil.parseObject(response))) {
                    EventBus.getDefault().post(new SignEvent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go only to the base callback, and the screen and pop-up stay as they are.
                super.onError(ex, isOnCallback);
            }
        });//删除该成员
    }

    /**
     * Ends the transfer flow locally: it shows a toast, posts SignEvent and closes the screen,
     * with no network request of its own.
     */
    private void confirmTransfer() {
        ToastUtils.showToast(context, "确认转交");
        EventBus.getDefault().post(new SignEvent());
        finish();
    }

    /**
     * Sends a PUT to the same member URL with the edit box text as remark, which may be empty.
     */
    private void saveRemark() {
        Map<String, Object> map = User.getMap(this);
        String url = ApiUrls.getGroupMemberUrl(childBean.objectId);
        map.put("remark", remarkEdit.getText().toString());
        HttpHelper.put(url, map, new ResultCallback<String>(ChildManageDetailsAct.this) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                // On an accepted response the editor closes and the displayed remark follows what
                // was sent: a non-empty text is shown with its prefix, and an empty one hides the
                // remark line.
                if (checkError(JsonUtil.parseObject(response))) {
                    ToastUtils.showToast(context, "操作成功");

                    remarkPanel.setVisibility(View.GONE);
                    remarkEditLayout.setVisibility(View.GONE);
                    saveRemarkLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
                        remarkText.setText("备注名：" + remarkEdit.getText().toString());
                        remarkText.setVisibility(View.VISIBLE);
                    } else {
                        remarkText.setVisibility(View.GONE);
                    }
                    // Here the keyboard is hidden directly rather than toggled, then SignEvent is
                    // posted.
                    inputMethodManager.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
                    EventBus.getDefault().post(new SignEvent());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Makes the box focusable and focused, then toggles the soft keyboard, so it shows the
     * keyboard if hidden and hides it if shown; both remark cases rely on that flip.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showDeletePop() {
        // The pop-up is made visible before the slide-up animation runs; on hide, visibility is
        // left to AnimationUtils.
        popLayout.setVisibility(View.VISIBLE);
        animationUtils.showAnimafBtT(popLayout);
    }

    private void hideDeletePop() {
        animationUtils.dissmissfTtB(popLayout);
    }

    @Override
    public void onChange() {
        confirmText.setText("确认转交");
        transferDialog.dismiss();
        showDeletePop();
    }
}
