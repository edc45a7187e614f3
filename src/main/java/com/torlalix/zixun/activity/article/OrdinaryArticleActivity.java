/*
 * Abstract screen for publishing or editing a listing in one of two categories, 招租 or 转让. It holds
 * up to five photos, a title, a contact name, a phone number and a description. Photos come from a
 * picker (request 12) or a camera screen (request 609), and each result replaces the adapter's
 * whole path list. fillData prefills the form from an Article, whose presence turns the submit
 * into an edit. onPush validates the form, builds the request parameters and calls publish, which
 * uploads the photos as "pics". The submit button stays disabled until the upload fails or the
 * response is rejected.
 */
package com.torlalix.zixun.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.MaterialImageAdapter;
import com.torlalix.zixun.bean.Article;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 招租，转让
 */
public abstract class OrdinaryArticleActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleName;

    @ViewInject(R.id.ordinaryArticle_recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ordinaryArticle_takingPhone)
    private TakingPhoneView takingPhone;

    @ViewInject(R.id.ordinaryArticle_addItemButton)
    private LinearLayout addItemButton;

    @ViewInject(R.id.ordinaryArticle_bottomButtonLayout)
    private RelativeLayout bottomButtonLayout;

    @ViewInject(R.id.ordinaryArticle_buttonLayout)
    private LinearLayout buttonLayout;

    /* 招租 */
    @ViewInject(R.id.ordinaryArticle_zhaoButton)
    private TextView zhaoButton;

    /* 转让 */
    @ViewInject(R.id.ordinaryArticle_zhuanButton)
    private TextView zhuanButton;

    @ViewInject(R.id.ordinaryArticle_titleInput)        //标题
    public InputView titleInput;

    @ViewInject(R.id.ordinaryArticle_contactInput)      //联系人
    public InputView contactInput;

    @ViewInject(R.id.ordinaryArticle_telInput)          //电话
    public InputView telInput;

    @ViewInject(R.id.ordinaryArticle_addButton)         //发布
    public TextView addButton;

    @ViewInject(R.id.ordinaryArticle_introTitle)       //描述标题
    public TextView introTitle;
    @ViewInject(R.id.ordinaryArticle_introInput)        //描述
    public EditText introInput;
    @ViewInject(R.id.ordinaryArticle_editorButton)      //编辑
    public TextView editorButton;

    /**
     * Confirming in this dialog closes the activity. Nothing in this class shows the dialog.
     */
    public EditOutDialog popup;             //编辑弹窗
    private MaterialImageAdapter adapter;

    /**
     * Null for a new listing; set only by fillData. When it is non-null, onPush sends its objectId
     * with the request.
     */
    public Article article;                 //原文章
    /**
     * Holds the displayed text of the selected category button. It stays null until a button is
     * pressed or fillData selects one, and validateInput rejects it while null or empty.
     */
    public String category;                 //新类别

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordinary_article);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            data.getExtras();
            // These request codes must match those passed in openPicker (12) and openCamera (609);
            // any other code is ignored.
            switch (requestCode) {
                case 12:
                    handlePickerResult(data);
                    break;
                case 609:
                    handleCameraResult(data);
                    break;
            }
        }
    }


    @Event(R.id.title_close)    //点击关闭
    private void onClose(View view) {
        finish();
    }


    /**
     * 选择招租、转让按钮
     */
    @Event({R.id.ordinaryArticle_zhaoButton, R.id.ordinaryArticle_zhuanButton})
    private void onButton(View view) {
        // Clearing both buttons before selecting the clicked one keeps at most one selected. The
        // category string is taken from the button's label, so the label text is what gets
        // submitted.
        zhaoButton.setSelected(false);
        zhuanButton.setSelected(false);
        view.setSelected(true);
        TextView textView = (TextView) view;
        category = ViewUtils.getTextViewString(textView);
    }

    /**
     * 根据类别选中对应按钮
     */
    private void selectCategory(String category) {
        // The argument must not be null, because a switch on a null String throws
        // NullPointerException. A value other than the two labels leaves the selection and the
        // category field unchanged.
        switch (category) {
            case "招租":
                onButton(zhaoButton);
                break;
            case "转让":
                onButton(zhuanButton);
                break;
        }
    }

    /**
     * 添加照片
     */
    @Event(R.id.ordinaryArticle_addItemButton)
    private void onAddItenImage(View view) {
        // Listeners are set again on every click before showing the chooser. The camera option
        // leads to openCamera and the photo option to openPicker, and both report back through
        // onActivityResult.
        takingPhone.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                openCamera();
            }
        });
        takingPhone.setPhotoListener(new TakingPhoneView.OnPhotoListener() {
            @Override
            public void onPhoto() {
                openPicker();
            }
        });
        takingPhone.show();
    }


    /**
     * 打开相册，选择照片
     */
    public void openPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI);
        intent.setShowCamera(true);
        // The picker is preloaded with the current paths and capped at 5. Its result is therefore
        // the complete new selection, which is why handlePickerResult clears the adapter before
        // adding.
        intent.setMaxSelectCount(5);
        intent.setDefaultResult((ArrayList<String>) adapter.getPaths());
        ((Activity) context).startActivityForResult(intent, 12);
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        Bundle bundle = new Bundle();
        // The camera screen receives the existing photos and the same limit of 5, and it returns
        // its list under "pic".
        bundle.putStringArrayList("photo", (ArrayList<String>) adapter.getPaths());
        bundle.putInt("max_count", 5);
        Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class,
                609, bundle);
    }

    private void handlePickerResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        // A null list leaves the photos as they were. A non-null empty list clears them all,
        // whereas handleCameraResult ignores an empty list.
        if (paths != null) {
            adapter.clearPaths();
            adapter.addPaths(paths);
        }
    }

    private void handleCameraResult(Intent data) {
        Bundle bundle = data.getExtras();
        ArrayList<String> paths = bundle.getStringArrayList("pic");
        if (paths != null && paths.size() > 0) {
            adapter.clearPaths();
            adapter.addPaths(paths);
        }
    }




    /** ------------------初始化相关------------------- */

    /**
     * 初始化所有视图
     */
    public void initViews() {
        initRecyclerView();
        initPopup();
        //监听键盘状态变化
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
                // The bottom button bar is hidden while the keyboard is open and shown again when
                // it closes.
                if (isOpen) {   //键盘打开
                    bottomButtonLayout.setVisibility(View.GONE);
                } else {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void fillData(Bundle bundle) {
        // A null bundle closes the screen. Otherwise the bundle must hold an Article under
        // "article", since its getters are called without a null check. Its pictures are appended
        // to whatever the adapter already holds.
        if (bundle == null) {
            finish();
        } else {
            article = (Article) bundle.getSerializable("article");
            titleInput.setInputView(article.getTitle());
            contactInput.setInputView(article.getContact());
            telInput.setInputView(article.getContact_number());
            introInput.setText(article.getContent());
            adapter.addPaths(article.getPicList());
            //回填分类
            selectCategory(article.getCategory());
        }
    }

    public void showTitle(String title) {
        titleName.setText(title);
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        adapter = new MaterialImageAdapter(context);    //创建适配器
        adapter.setOnLimitChangeListener(new MaterialImageAdapter.OnLimitChangeListener() { //监听超过5张后就不能再加了
            @Override
            public void onLimitChanged(boolean priceLayer) {
                // The callback's argument is ignored; only the path count is checked. For example,
                // four photos keep the add button visible, and a fifth one hides it.
                if (adapter.getPaths().size() >= 5) {
                    addItemButton.setVisibility(View.GONE);
                } else {
                    addItemButton.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);   //设置水平布局
        DensityUtils.dip2px(context, 13.0F);
        //设置其他属性
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /** 初始化编辑弹框 */
    private void initPopup() {
        popup = new EditOutDialog(context);    //创建弹框
        popup.setConfirmListener(new EditOutDialog.OnEditConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }


    public void showButtonLayout() {
        buttonLayout.setVisibility(View.VISIBLE);
    }


    /** ------------------提交相关------------------- */

    private boolean validateInput() {
        // Checks run in order, and only the first failure is reported. With no photos and no
        // category, for example, only the photo toast appears. The three InputView checks produce
        // no toast here.
        boolean state = false;
        if (adapter.getPaths().isEmpty()) {
            ToastUtils.showToast(context, "请先选择照片信息");
        } else if (category == null||"".equals(category)) {
            ToastUtils.showToast(context, "请先选择类别");
        } else if (!titleInput.isCompleteAndShowMessage()) {

        } else if (!contactInput.isCompleteAndShowMessage()) {

        } else if (!telInput.isCompleteAndShowMessage()) {

        } else if ("".equals(ViewUtils.getEditTextString(introInput))) {
            ToastUtils.showToast(context, "请先填写描述");
        }else {
            state = true;
        }
        return state;
    }

    /** 提交资讯 */
    @Event(R.id.ordinaryArticle_addButton)
    private void onPush(View view) {
        if (validateInput()) {
            // Disabled to block a second submit while uploading; onError or a rejected response
            // makes it clickable again.
            addButton.setClickable(false);
            String url = ApiUrls.getArticleUrl();
            // The parameters start from the map returned by User.getMap(context), and the form
            // fields are added on top of it.
            Map<String, Object> params = User.getMap(context);
            if (article != null) {
                params.put("objectId", article.getObjectId());  //修改时需要传
            }
            params.put("title", titleInput.getContent());
            params.put("contact", contactInput.getContent());
            params.put("contact_number", telInput.getContent());
            params.put("content", ViewUtils.getEditTextString(introInput));
            params.put("category", category);
            //发布
            publish(url, params);
        }
    }

    private List<String> getLocalPaths() {
        //获取图片本地路径
        List<String> translatePaths = new ArrayList<>();
        List<String> paths = adapter.getPaths();
        // Paths that are URLs are swapped for the file that OtherUtils.getCacheFile returns for
        // them, so the upload receives file paths. Local paths pass through unchanged, and the
        // original order is kept.
        for (String path : paths) {
            if (UIUtils.isUrl(path)) {
                translatePaths.add(OtherUtils.getCacheFile(path).toString());
            } else {
                translatePaths.add(path);
            }
        }
        return translatePaths;
    }

    public void publish(String url, Map<String, Object> params) {
        // Both outcomes dismiss this dialog, whether the response arrives or the request errors.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        //获取图片本地路径
        List<String> paths = getLocalPaths();
        //开始上传
        HttpHelper.upload(url, params, (ArrayList<String>) paths, "pics", new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String json) {
                // When checkError accepts the parsed response, the screen shows a success toast
                // and closes. Otherwise only the submit button is re-enabled, so the user can
                // retry.
                if (checkError(JsonUtil.parseObject(json))) {
                    ToastUtils.showToast(OrdinaryArticleActivity.this.context, "发布成功");
                    OrdinaryArticleActivity.this.finish();
                } else {
                    addButton.setClickable(true);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base handler runs first. Then the dialog is dismissed, a network error toast
                // is shown and submitting is allowed again.
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(OrdinaryArticleActivity.this.context);
                addButton.setClickable(true);
            }
        });
    }

}
