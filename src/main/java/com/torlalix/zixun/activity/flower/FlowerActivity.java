/*
 * An abstract base screen for entering a flower listing: subclasses supply initData and the local
 * photo paths, and this class binds the form views, takes results back from the name picker,
 * camera, photo picker and input screens, and submits the listing. Form values flow either into a
 * Flower object through collectFormData for preview, or into a parameter map in submitFlower,
 * which is uploaded with the compressed photos. An accepted response ends in exitAfterSave.
 * imageAdapter is only created in setupRecyclerView, so that must run before any image result or
 * event arrives. applyMode then decides which inputs stay editable, and EventBus events open the
 * camera, the picker or the photo-taking layout.
 */
package com.torlalix.zixun.activity.flower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.CameraActivity;
import com.torlalix.zixun.activity.TreeNameInputActivity;
import com.torlalix.zixun.adapter.FlowerImageAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageCompressor;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.OnFlowerItemCallbackHelper;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.LoginState;
import com.torlalix.zixun.sunysan.event.ProgressState;
import com.torlalix.zixun.sunysan.event.ShareState;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingTreePhoneView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 *花卉activity 基类
 */
public abstract class FlowerActivity extends BaseActivity {

    @ViewInject(R.id.title_deleteIcon)
    public ImageView deleteIcon;

    @ViewInject(R.id.flower_nextNameInput)/*下一级树名input*/
    public InputView nextNameInput;
    @ViewInject(R.id.flower_flowerNameButton)/*选择花卉名称*/
    public RelativeLayout flowerNameButton;
    @ViewInject(R.id.flower_flowerNameInput)/*树名Input*/
    public InputView flowerNameInput;
    @ViewInject(R.id.title_nextText)
    public TextView nextText;
    @ViewInject(R.id.flower_infoInput)/*花卉规格*/
    public EditText etSinText;

    @ViewInject(R.id.flower_priceInput)/*价格*/
    public InputView priceInput;

    @ViewInject(R.id.flower_stockInput)/*库存*/
    public InputView stockInput;

    @ViewInject(R.id.flower_buttonLayout)
    public LinearLayout buttonLayout;

    @ViewInject(R.id.flower_addButton)/*保存按钮*/
    public TextView addButton;

    @ViewInject(R.id.flower_pushButton)/*发布按钮*/
    public TextView pushButton;

    @ViewInject(R.id.flower_deleteButton)/*删除按钮*/
    public TextView deleteButton;

    @ViewInject(R.id.flower_takingPhone)
    public TakingTreePhoneView takingPhone;

    @ViewInject(R.id.flower_factoryLayout)
    public LinearLayout factoryLayout;

    @ViewInject(R.id.flower_factoryName)
    public TextView factoryName;
    /**
     * The chosen flower field. It stays null until a field is picked; preview and validation
     * refuse to continue while it is null, and submitFlower reads its objectId as flowerfieldId.
     */
    public FlowerGround flowerGround;
    @ViewInject(R.id.flower_progress)
    public ProgressBar progress;
    public int position = -1;//default position is -1

    public FlowerImageAdapter imageAdapter;

    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.flower_recyclerView)
    private RecyclerView recyclerView;

    /**
     * Set from the Serializable "TreeName" extra returned by the name picker; it stays null until
     * a name has been chosen there.
     */
    public TreeName treeName;//选择的树名
    /**
     * These paths are compressed and uploaded under the "fl_photo" part name when the listing is
     * submitted.
     */
    protected abstract ArrayList<String> getLocalPhotoPaths();//获取本地列表的图片集合

    /**
     * Request code for the tree-name picker started by onName; its result is handled by
     * applyTreeNameResult.
     */
    protected static final int INPUT_REQUEST_CODE = 20;
    /**
     * Request code for the multi-photo picker started by takePhotosInPhone; its result is handled
     * by applySelectedImages.
     */
    private static final int LOCALPHOTO_REQUEST_CODE = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before xUtils injection, or the ViewInject fields and Event
        // handlers find no views; initData runs last so subclasses can use the injected views.
        setContentView(R.layout.activity_flower);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initData();
    }

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled screen leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case INPUT_REQUEST_CODE:
                    applyTreeNameResult(data);
                    break;
                // Results from CameraActivity come back here with the paths under "pic". An empty
                // list keeps the current images; otherwise the adapter's images are replaced
                // wholesale.
                case 600:
                    Bundle photo = data.getExtras();
                    ArrayList<String> photos = photo.getStringArrayList("pic");
                    if (photos.size() > 0) {
                        imageAdapter.clearImages();
                        imageAdapter.addImages(photos);
                        refreshImages();
                        Boolean getLocal = data.getExtras().getBoolean("getLocal");
                        if (getLocal) {
                        }
                    }
                    break;
                case LOCALPHOTO_REQUEST_CODE:
                    applySelectedImages(data);
                    break;
                // Results under this code carry the id of the InputView to update, together with
                // its new text, unit and optional title.
                case 1092:
                    applyInputResult(data);
                    break;
            }
        }
    }


    /**
     * On a LoginState event, opens CameraActivity with the current image paths under "photo"; the
     * result returns as request code 600. The cast needs getImagePaths to hand back an ArrayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takephotos(LoginState event) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo", (ArrayList<String>) imageAdapter.getImagePaths());
        Navigator.startActivityForResultWithExtras(context, CameraActivity.class, 600, bundle);
    }

    /**
     * On a ShareState event, opens a multi-select picker with the camera shown, capped at five
     * images and with the current images preselected, so the returned list is the complete new
     * selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takePhotosInPhone(ShareState event) {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectCountMode(SelectModel.MULTI); // 选择模式

        intent.setShowCamera(true);
        intent.setMaxSelectCount(5); //最多选择图片数
        intent.setDefaultResult((ArrayList<String>) imageAdapter.getImagePaths()); // 已选择的图片
        ((Activity) context).startActivityForResult(intent, LOCALPHOTO_REQUEST_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTakingPhoneLayout(ProgressState event) {
        takingPhone.show();

    }

    @Event(R.id.title_backIcon)
    private void onBack(View view) {
        finish();
    }

    /**
     * 点击预览 按钮
     */
    @Event(R.id.title_nextText)
    private void onSee(View view) {
        // Preview needs a flower field; without one it only shows a toast. Otherwise the form is
        // copied into flower and passed as "flower_key".
        if (flowerGround == null) {
            ToastUtils.showToast(context, "请先选择花场");
        } else {
            collectFormData();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flower_key", flower);
            Navigator.startActivityWithExtras(context, SellerFlowerContentActivity.class, bundle);
        }
    }

    /**
     * Null for a brand-new listing until collectFormData or a subclass sets it. A non-empty
     * objectId makes submitFlower send an update, and its status decides whether images can be
     * dragged.
     */
    public Flower flower;

    /**
     * Price becomes "-1" when face-to-face is selected; otherwise the currency and unit decoration
     * is stripped, e.g. "￥12.5/株" becomes "12.5". Stock "30株" becomes "30".
     */
    private void collectFormData() {
        if (flower == null) {
            flower = new Flower();
        }
        flower.setFl_pics(imageAdapter.getImagePaths());
        flower.setFl_name(flowerNameInput.getContent());
        flower.setCommon_names(nextNameInput.getContent());
        flower.setFl_spec(ViewUtils.getEditTextString(etSinText));
        if (priceInput.isFaceToFace()) {
            flower.setFl_price("-1");
        } else {
            flower.setFl_price(priceInput.getContent().replace("/㎡", "").replace("￥", "").replace("/株", ""));
        }
        flower.setFl_stock(stockInput.getContent().replace("㎡", "").replace("株", ""));
        flower.setGround(flowerGround);
    }

    /**
     * 本地已有花卉信息，本方法填充到界面
     */
    public void fillFlower(Flower flower) {
        imageAdapter.addImages(flower.getFl_pics());
        fillNames(flower.getFl_name(), flower.getCommon_names());

        if (flower.getPrice().equals("-1")) {
            priceInput.getFaceImg().setSelected(true);
        } else {
            priceInput.fillText(flower.getFl_price());
        }

        if (!flower.getFl_stock().equals("")) {
            stockInput.fillText(flower.getFl_stock() + "株");
        }
        etSinText.setText(flower.getFl_spec());
        refreshImages();
    }

    /**
     * 根据入口，使布局内元素可编辑或不可编辑
     */
    public void applyMode(int mode) {
        switch (mode) {
            case 1://锁定
                buttonLayout.setVisibility(View.GONE);
                lockNameInputs();
                lockPriceAndStock();
                break;

            case 2:

                pushButton.setText("保存更改");
                addButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                lockNameInputs();
                setupInputListeners();
                nextText.setVisibility(View.GONE);
                break;

            default:
                addButton.setText("保存更改");
                setupInputListeners();
                break;
        }
    }

    /**
     * Disables typing, clicks and the face-to-face toggle on price and stock, so their values can
     * no longer change.
     */
    private void lockPriceAndStock() {
        priceInput.setForm(false);
        stockInput.setForm(false);
        priceInput.setClickable(false);
        stockInput.setClickable(false);
        priceInput.faceImgNotClick();
    }

    /**
     * Making flowerNameButton unclickable also stops onName from opening the name picker.
     */
    private void lockNameInputs() {
        nextNameInput.setForm(false);
        nextNameInput.setClickable(false);
        flowerNameInput.setForm(false);
        flowerNameButton.setClickable(false);
    }

    /**
     * view_id must be the id of an InputView in this layout, or the cast or later calls fail. The
     * title is replaced only when click_type is non-empty.
     */
    private void applyInputResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            InputView input = (InputView) findViewById(bundle.getInt("view_id"));
            input.setInputView(bundle.getString("state_text"));
            input.setUnit(bundle.getString("unit_text"));
            String title = bundle.getString("click_type", "");
            if (!title.equals(""))
                input.setTitle(title);
        }
    }

    /**
     * 处理选择树名页面 返回的结果
     */
    private void applyTreeNameResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            treeName = (TreeName) bundle.getSerializable("TreeName");
            if (treeName != null) {
                fillNames(treeName.getBaseName(), treeName.getCommonNames());
            }
        }
    }

    /**
     * 填充名字
     *
     * @param baseName 基本名字
     * @param children 下级名字
     */
    private void fillNames(String baseName, String children) {
        nextNameInput.setVisibility(View.VISIBLE);
        flowerNameInput.closeLift();
        flowerNameInput.setInputView(baseName);
        nextNameInput.setTitle("常用名：");
        nextNameInput.setInputView(children);
        nextNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));
        nextNameInput.textToLift();

    }

    /**
     * 从选择图片页面返回时进行的操作
     */
    private void applySelectedImages(Intent data) {
        ArrayList<String> photoPaths = data.getStringArrayListExtra("select_result");
        if (photoPaths != null) {
            if (photoPaths != null) {
                imageAdapter.clearImages();
                imageAdapter.addImages(photoPaths);
                refreshImages();
            }
        }
    }

    /**
     * Turns on the preview action, hides the bottom buttons while the keyboard is open, and makes
     * price and stock show unit decoration only while unfocused.
     */
    public void setupInputListeners() {
        nextText.setText("预览");
        nextText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        nextText.setVisibility(View.VISIBLE);
        /* 监听键盘弹起，弹起时隐藏按钮*/
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {

            @Override
            public void callback(boolean isOpen) {
                if (isOpen) {
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //监听价格输入，只能是数字
        priceInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // On focus, the decoration is stripped so the bare number can be edited, and face-to-face
        // is cleared. On blur, a non-numeric value is cleared with a toast; a valid one is
        // wrapped, e.g. "8" becomes "￥8/株".
        priceInput.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String price = priceInput.getContent();
                String priceNew;
                if (hasFocus) {
                    priceNew = price.replace("￥", "").replace("/㎡", "").replace("/株", "");
                    priceInput.fillText(priceNew);
                    priceInput.getFaceImg().setSelected(false);
                } else {
                    if (!price.equals("")) {
                        boolean isNumeric = DecimalUtils.isNumeric(price);
                        if (!isNumeric) {
                            ToastUtils.showToast(context, "价格" + price + "不是合法价格，请重新输入价格");
                            priceInput.getmContent().setText("");
                        } else {
                            priceNew = "￥" + price + "/株";
                            priceInput.fillText(priceNew);
                            priceInput.getFaceImg().setSelected(false);
                        }
                    }
                }
            }
        });
        //监听库存输入，只能是数字
        stockInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Works like the price listener without a numeric check: on focus "30株" becomes "30", on
        // blur "30" becomes "30株", and an empty value stays empty.
        stockInput.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String stock = stockInput.getContent();
                String stockNew;
                if (hasFocus) {
                    stockNew = stock.replace("㎡", "").replace("株", "");
                    stockInput.fillText(stockNew);
                } else {
                    if (!stock.equals("")) {
                        stockNew = stock + "株";
                        stockInput.fillText(stockNew);
                    }
                }
            }
        });

    }

    /**
     * The adapter is built with the current flower, so a subclass that edits a listing should set
     * flower first. Drag reordering is attached only for a new flower or status 0, 2 or 100.
     */
    public void setupRecyclerView() {
        imageAdapter = new FlowerImageAdapter(flower, context);
        imageAdapter.addAddButton();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DensityUtils.dip2px(context, 13.0F);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(imageAdapter);
        if (flower == null || flower.status == 0 || flower.status == 2 || flower.status == 100) {
            OnFlowerItemCallbackHelper callback = new OnFlowerItemCallbackHelper(imageAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    private void refreshImages() {
    }

    public void clearForm() {
    }

    public void setTitleText(String name) {
        titleName.setText(name);

    }

    /**
     * 花卉名称
     */
    @Event(R.id.flower_flowerNameButton)
    private void onName(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("add_button", true);
        Navigator.startActivityForResultWithExtras(context, TreeNameInputActivity.class, INPUT_REQUEST_CODE, bundle);

    }

    /**
     * 删除当前花卉
     */
    @Event(R.id.flower_deleteButton)
    private void onDelete(View view) {

        // Posts the listing's objectId with ispublish "0" to the same flowers URL used for saving,
        // so flower must be non-null with an objectId. An accepted response toasts and exits.
        String deleteUrl = ApiUrls.getFlowersUrl();
        final Map<String, Object> params = User.getMap(context);
        params.put("objectId", flower.getObjectId());
        params.put("ispublish", "0");
        HttpHelper.post(deleteUrl, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                // The base callback's onSuccess runs before checkError reads the parsed JSON.
                super.onSuccess(result);
                if (checkError(JsonUtil.parseObject(result))) {
                    ToastUtils.showToast(FlowerActivity.this.context, "操作成功");
                    exitAfterSave();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }


    @Event({R.id.flower_addButton, R.id.flower_pushButton})
    private void onButton(View view) {
        // Both buttons validate first. Save sends ispublish "0"; publish also requires at least
        // one image and sends "1".
        if (!isInputValid()) {
            return;
        }

        switch (view.getId()) {
            case R.id.flower_addButton:
                submitFlower("0");
                break;
            case R.id.flower_pushButton:
                if (imageAdapter.isEmpty()) {
                    ToastUtils.showToast(context, "请添加图片");
                } else {
                    submitFlower("1");
                }
                break;
        }
    }

    /**
     * Both buttons are disabled while a submit is in progress so it cannot be sent twice. They are
     * enabled again in onError or when checkError rejects the response. On an accepted response
     * the activity finishes instead.
     */
    private void setButtonsClickable(boolean clickable) {
        pushButton.setClickable(clickable);
        addButton.setClickable(clickable);
    }

    /**
     * 提交花卉信息
     */
    private void submitFlower(final String publish) {
        // The progress bar is shown and both buttons are disabled before the asynchronous
        // compression and upload begin.
        progress.setVisibility(View.VISIBLE);
        setButtonsClickable(false);
        final String url = ApiUrls.getFlowersUrl();
        final Map<String, Object> params = User.getMap(context);
        // An existing flower with a non-empty objectId is sent as an update, and clear_fl_photo
        // "1" asks the server to drop its stored photos so the upload replaces them. objectId is
        // assumed non-null.
        if (flower != null && !flower.getObjectId().equals(""))//是修改就添加ID
        {
            params.put("objectId", flower.getObjectId());
            params.put("clear_fl_photo", "1");//清除原服务器数据
        }
        params.put("ispublish", publish);
        // flowerGround is non-null here because isInputValid rejects a missing flower field before
        // submitFlower is reached.
        params.put("flowerfieldId", flowerGround.getObjectId());
        params.put("fl_name", flowerNameInput.getContent());

        params.put("fl_spec", ViewUtils.getEditTextString(etSinText));
        params.put("fl_stock", stockInput.getContent().replace("㎡", "").replace("株", ""));
        // 花价格是面议时为-1
        if (priceInput.isFaceToFace()) {
            params.put("fl_price", "-1");
        } else {
            params.put("fl_price", priceInput.getContent().replace("/㎡", "").replace("￥", "").replace("/株", ""));
        }
        // The upload starts only inside the compression callback, so it always sends the
        // compressed copies of getLocalPhotoPaths.
        ImageCompressor.compressImages(context, getLocalPhotoPaths(), new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(List<String> pictures) {
                HttpHelper.upload(url, params, (ArrayList<String>) pictures, "fl_photo", new ResultCallback<String>(FlowerActivity.this.context) {
                    @Override
                    public void onSuccess(String result) {
                        handleResponse(result);
                    }

                    public void handleResponse(String result) {
                        Log.e("up", "上传图片成功 result =" + result);

                        // An accepted response toasts by publish flag and exits; a rejected one
                        // re-enables the buttons so the user can retry. The progress bar is hidden
                        // in both cases.
                        if (checkError(JsonUtil.parseObject(result))) {
                            if (publish.equals("1"))
                                ToastUtils.showToast(FlowerActivity.this.context, "发布成功");
                            else {
                                ToastUtils.showToast(FlowerActivity.this.context, "操作成功");
                            }
                            exitAfterSave();
                        } else {
                            setButtonsClickable(true);
                        }
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Log.e("", "上传失败 result =" + ex.getMessage());
                        ex.printStackTrace();
                        progress.setVisibility(View.GONE);
                        setButtonsClickable(true);
                        ToastUtils.showNetworkError(FlowerActivity.this.context);
                    }
                });
            }
        });
    }

    /**
     * Called after a successful save or delete; subclasses can override it to do more than finish.
     */
    public void exitAfterSave() {
        finish();
    }

    /**
     * 输入是否合法
     */
    public boolean isInputValid() {

        try {
            if (!flowerNameInput.isCompleteAndShowMessage()) return false;
            // With face-to-face selected, the price text is not required at all.
            if (priceInput.isFaceToFace()) {} else {
                if (!priceInput.isCompleteAndShowMessage()) return false;
            }
            // Only an exact "0" is rejected here; decorated or decimal zeros such as "0.0" pass
            // this check.
            if (priceInput.getContent().equals("0")) {
                ToastUtils.showToast(context, "价钱不能为0");
                return false;
            }
            if (!stockInput.isCompleteAndShowMessage()) return false;
            int stock = 0;
            // The unit suffix is stripped before parsing: "30株" gives 30 and passes, "0株" gives 0
            // and is rejected, and text that is not an integer fails to parse.
            String stock_str = stockInput.getContent().replace("㎡", "").replace("株", "");
            try {
                stock = Integer.valueOf(stock_str);
            } catch (Exception e) {
                ToastUtils.showToast(context, "库存输出错误");
                return false;
            }
            if (stock <= 0) {
                ToastUtils.showToast(context, "库存不能为0");
                return false;
            }
            if (flowerGround == null) {
                ToastUtils.showToast(context, "请先选择花场");
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
