/*
 * Drives a form for one MiaoMu record: it injects the views, sorts the size fields into required
 * and optional groups for each plant category, and moves values between the form and the record.
 * The category held in speciesInput decides which size fields show, which units and title variants
 * apply, and which fields validateForm requires. Sub-screens for the name, size ranges, camera and
 * photo picker report back through onActivityResult by request code, and fixed-choice fields
 * report back through ChooseStateView callbacks. showMiaoMu turns stored min/max pairs into
 * display text with formatRange, and collectFormData turns that text back into pairs with
 * splitRange before preview or submit.
 */
package com.torlalix.zixun.activity.tree;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.CameraActivity;
import com.torlalix.zixun.activity.InputStateActivity;
import com.torlalix.zixun.activity.SellerTreeContentActivity;
import com.torlalix.zixun.activity.TreeNameInputActivity;
import com.torlalix.zixun.adapter.TreeImageAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.Result;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.GuideHelper;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.OnItemCallbackHelper;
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
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.view.ChooseStateView;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.takingphone.TakingTreePhoneView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 苗木编辑/发布的基类，包含共享的成员变量和方法
 */
public abstract class TreeActivity extends BaseActivity {

    // 基础组件
    @ViewInject(R.id.title_titleName)
    private TextView titleNameText;
    /**
     * Horizontal image strip. setupImageList installs its adapter and, for some record statuses,
     * drag-to-reorder.
     */
    @ViewInject(R.id.tree_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tree_detailsLayout)
    private LinearLayout detailsLayout;
    /**
     * One picker shared by every fixed-choice field and by the category field. Each caller passes
     * its own option list and a callback that receives the chosen text.
     */
    @ViewInject(R.id.tree_chooseView)
    private ChooseStateView chooseStateView;

    // 尺寸输入框
    @ViewInject(R.id.treeStandard_shujingguige)
    private InputView trunkDiameterInput;
    @ViewInject(R.id.treeStandard_zirangao)
    private InputView heightInput;
    @ViewInject(R.id.treeStandard_guanfu)
    private InputView crownWidthInput;
    @ViewInject(R.id.treeStandard_zhumanchang)
    private InputView mainLengthInput;
    @ViewInject(R.id.treeStandard_jin)
    private InputView weightInput;
    @ViewInject(R.id.treeStandard_midu)
    private InputView densityInput;

    // 标准输入
    @ViewInject(R.id.treeStandard_moreButton)
    private InputView moreButton;
    @ViewInject(R.id.treeStandard_standardLayout)
    private LinearLayout standardLayout;
    @ViewInject(R.id.treeStandard_zhixiagao)
    private InputView straightHeightInput;
    @ViewInject(R.id.treeStandard_luogangao)
    private InputView bareTrunkHeightInput;
    @ViewInject(R.id.treeStandard_fenzhishu)
    private InputView branchCountInput;
    @ViewInject(R.id.treeStandard_yepian)
    private InputView leafCountInput;
    @ViewInject(R.id.treeStandard_tuqiurongqi)
    private InputView rootBallInput;
    @ViewInject(R.id.treeStandard_fenzhiji)
    private InputView branchGradeInput;
    @ViewInject(R.id.treeStandard_cengshu)
    private InputView layerCountInput;
    @ViewInject(R.id.treeStandard_ganshu)
    private InputView poleCountInput;
    @ViewInject(R.id.treeStandard_chang)
    private InputView lengthInput;
    @ViewInject(R.id.treeStandard_kuan)
    private InputView widthInput;
    @ViewInject(R.id.treeStandard_kun)
    private InputView bundleCountInput;
    @ViewInject(R.id.treeStandard_miaoling)
    private InputView seedlingAgeInput;

    // 标题栏按钮
    @ViewInject(R.id.title_deleteIcon)
    public ImageView deleteIcon;
    @ViewInject(R.id.title_nextText)
    public TextView nextText;

    // 子视图

    @ViewInject(R.id.tree_treeNameButton)
    public RelativeLayout treeNameButton;


    @ViewInject(R.id.tree_treeNameInput)
    public InputView treeNameInput;

    @ViewInject(R.id.tree_zhongleiInput)
    public InputView speciesInput;

    @ViewInject(R.id.tree_qingkuangInput)
    public InputView plantTypeInput;

    @ViewInject(R.id.tree_addressInput)
    public InputView addressInput;

    @ViewInject(R.id.tree_addressLayout)
    public RelativeLayout addressLayout;

    @ViewInject(R.id.tree_priceInput)
    public InputView priceInput;

    @ViewInject(R.id.tree_stockInput)
    public InputView stockInput;

    @ViewInject(R.id.tree_buttonLayout)
    public LinearLayout buttonLayout;

    @ViewInject(R.id.tree_addButton)
    public TextView subButton;

    @ViewInject(R.id.tree_deleteButton)
    public TextView deleteButton;

    @ViewInject(R.id.tree_pushButton)
    public TextView pushButton;

    @ViewInject(R.id.tree_takingPhone)
    public TakingTreePhoneView takingPhoneView;

    @ViewInject(R.id.tree_nextNameInput)
    public InputView nextNameInput;

    @ViewInject(R.id.tree_factoryLayout)
    public LinearLayout factoryLayout;

    //苗圃名称
    @ViewInject(R.id.tree_factoryName)
    public TextView factoryNameText;

    @ViewInject(R.id.tree_progress)
    public ProgressBar progressBar;

    // 输入框分组
    public InputView[] basicInputs;
    /**
     * Maps each category name to its required fields. showInputsForSpecies and validateForm both
     * read it, so a category missing here shows no size section and fails validation.
     */
    public Map<String, InputView[]> speciesToBasicInputs;
    /**
     * All optional fields. They are hidden on every category change, and showOptionalInputs shows
     * again only those listed for the category.
     */
    public InputView[] extraInputs;
    /**
     * Maps each category name to its optional fields. The 藤本植物 entry also lists heightInput and
     * crownWidthInput, which are basic fields, so for vines they show up as optional.
     */
    public Map<String, InputView[]> speciesToExtraInputs;

    // 共享数据
    public MiaoMu miaoMu;
    /**
     * Baseline for the record. It starts as an empty MiaoMu, so it is not null when
     * collectFormData reads its photo list or when onButton compares against it.
     */
    public MiaoMu originalMiaoMu = new MiaoMu();
    /**
     * Last result from TreeNameInputActivity, stored by loadTreeNameResult.
     */
    public TreeName treeName;
    /**
     * Nursery the record belongs to. collectFormData reads its id and coordinates, so onSee and
     * validateForm check it for null before that happens.
     */
    public MiaoPuFactory sellergarden;
    /**
     * Created in setupImageList. Every image-related method here dereferences it, so that setup
     * must run first.
     */
    public TreeImageAdapter imageAdapter;

    // 通用状态
    public int listPosition = -1;

    /**
     * The order of steps matters. Views are injected, then the field groups are built from them,
     * and only then does the subclass's loadData run, so anything it calls, such as showMiaoMu or
     * applySpecies, finds both the views and the groups ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);

        ActivityStack.getInstance().pushActivity(this);
        // Injection has to come before initInputGroups, because the group arrays capture the
        // injected field values; built earlier, they would hold nulls.
        x.view().inject(this);
        setStatusBarBlack();

        // 初始化输入框分组
        initInputGroups();

        // 加载子类特定数据和布局
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen is ignored, so backing out of it leaves the form as it
        // was.
        if (resultCode != RESULT_OK) return;
        // Each request code matches one launcher: 20 comes from onName, 10 from takePhotosInPhone,
        // 1092 from onJumpInput and 600 from takephotos.
        switch (requestCode) {
            case 20:
                loadTreeNameResult(data);
                break;
            case 10:
                applySelectedPhotos(data);
                break;
            case 1092:
                applyInputResult(data);
                break;
            case 600:
                // The camera screen returns its full list under "pic". A non-empty list replaces
                // the current images instead of adding to them, which fits takephotos handing the
                // screen the current paths. An empty list leaves the images as they were.
                ArrayList<String> photos = data.getExtras().getStringArrayList("pic");
                if (photos.size() > 0) {
                    imageAdapter.clearImages();
                    imageAdapter.addImages(photos);
                    showImageGuide();
                    Boolean isLocalPhoto = data.getExtras().getBoolean("getLocal");
                    if (isLocalPhoto) {
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread when a LoginState event reaches this subscriber. It opens the camera
     * screen with the current image paths under "photo", and the result comes back with code 600.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takephotos(LoginState loginEvent) {
        // 拍摄
        Bundle bundle = new Bundle();
        // The cast expects getImagePaths to return an ArrayList, because Bundle only stores that
        // concrete list type.
        bundle.putStringArrayList("photo", (ArrayList<String>) imageAdapter.getImagePaths());
        Navigator.startActivityForResultWithExtras(context, CameraActivity.class, 600, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takePhotosInPhone(ShareState event) {
        // 相册
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        // Multi-select picker with a camera option, capped at 5 images and pre-checked with the
        // current paths. The selection returns with code 10 and replaces the images in
        // applySelectedPhotos.
        intent.setSelectCountMode(SelectModel.MULTI);
        intent.setShowCamera(true);
        intent.setMaxSelectCount(5);
        intent.setDefaultResult((ArrayList<String>) imageAdapter.getImagePaths());

        ((Activity) context).startActivityForResult(intent, 10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTakingPhoneLayout(ProgressState progressState) {
        // Triggered by a ProgressState event. It opens the panel for choosing a photo source.
        takingPhoneView.show();
    }

    @Event(R.id.title_back)
    private void onBack(View v) {
        // Closes the screen without collecting or returning anything, so unsaved edits are
        // dropped.
        finish();
    }

    /**
     * Fills the form from a stored record, mostly by turning min/max pairs into display text with
     * formatRange. Images are added to whatever the adapter already holds, not swapped in. The
     * category is applied before any size field is filled, so the right fields are visible and
     * titled first.
     */
    public void showMiaoMu(MiaoMu miaoMu) {
        imageAdapter.addImages(miaoMu.getPhotoPathList());
        showTreeName(miaoMu.treename, miaoMu.getCommon_names());
        // applySpecies empties plantTypeInput, so the saved plant type has to be set after it, as
        // the next line does.
        applySpecies(miaoMu.plan);
        plantTypeInput.setInputView(miaoMu.mu_plant_type);

        // Passing moreButton imitates a tap on it. The button hides, and the category's optional
        // fields show, so any saved extra values are visible.
        onMore(moreButton);

        // 价格设置
        if (miaoMu.price.equals("-1")) {
            // A stored price of "-1" is the marker collectFormData writes for a negotiable price.
            // It is shown by selecting the face image rather than by filling in text.
            priceInput.getFaceImg().setSelected(true);
        } else if (!miaoMu.price.equals("")) {
            // The unit follows the record's own plan. For example, price "12" shows as "￥12/㎡" for
            // 草坪 and as "￥12/株" otherwise; setupPreviewListeners and collectFormData strip these
            // same decorations.
            if (miaoMu.plan.equals("草坪")) {
                priceInput.fillText("￥" + miaoMu.price + "/㎡");
            } else {
                priceInput.fillText("￥" + miaoMu.price + "/株");
            }
        }

        // 库存设置
        if (!miaoMu.stock.equals("")) {
            // Stock follows the same 草坪 rule: "300" shows as "300㎡" for lawns and as "300株"
            // otherwise.
            if (miaoMu.plan.equals("草坪")) {
                stockInput.fillText(miaoMu.stock + "㎡");
            } else {
                stockInput.fillText(miaoMu.stock + "株");
            }
        }

        // 设置各种尺寸范围
        heightInput.setInputView(formatRange(miaoMu.mu_zg_max, miaoMu.mu_zg_min, "cm"));
        crownWidthInput.setInputView(formatRange(miaoMu.maxgf, miaoMu.mingf, "cm"));
        mainLengthInput.setInputView(formatRange(miaoMu.mu_zmc_max, miaoMu.mu_zmc_min, "cm"));
        weightInput.setInputView(miaoMu.mu_jgd);
        densityInput.setInputView(miaoMu.mu_density);
        straightHeightInput.setInputView(formatRange(miaoMu.mu_zxg_max, miaoMu.mu_zxg_min, "cm"));
        branchCountInput.setInputView(formatRange(miaoMu.mu_fzs_max, miaoMu.mu_fzs_min, "枝"));
        leafCountInput.setInputView(formatRange(miaoMu.mu_yps_max, miaoMu.mu_yps_min, "片"));
        branchGradeInput.setInputView(miaoMu.mu_fzjs);
        layerCountInput.setInputView(formatRange(miaoMu.mu_cs_max, miaoMu.mu_cs_min, "层"));
        poleCountInput.setInputView(formatRange(miaoMu.mu_gs_max, miaoMu.mu_gs_min, "杆"));
        lengthInput.setInputView(formatRange(miaoMu.mu_length_max, miaoMu.mu_length_min, "cm"));
        widthInput.setInputView(formatRange(miaoMu.mu_width_max, miaoMu.mu_width_min, "cm"));

        // 设置苗龄/捆数量
        if (speciesInput.getContent().equals("乔木")
                || speciesInput.getContent().equals("棕榈")
                || speciesInput.getContent().equals("藤本植物")
                || speciesInput.getContent().equals("草本植物")
                || speciesInput.getContent().equals("灌木")
                || speciesInput.getContent().equals("竹类")) {
            // Categories counted in years (乔木, 棕榈, 藤本植物, 草本植物, 灌木, 竹类) use 年; 地被 and 草坪 use 月.
            // This is the same split that onJumpInput and setUnitForInput apply.
            seedlingAgeInput.setInputView(formatRange(miaoMu.mu_ml_max, miaoMu.mu_ml_min, "年"));
        } else {
            seedlingAgeInput.setInputView(formatRange(miaoMu.mu_ml_max, miaoMu.mu_ml_min, "月"));
        }

        // Bundle count is a picked option, so its stored text is shown unchanged.
        bundleCountInput.setInputView(miaoMu.mu_mksl);

        // 处理容器\土球直径
        String ballRange = formatRange(miaoMu.mu_tqzj_max, miaoMu.mu_tqzj_min, "cm");
        String potRange = formatRange(miaoMu.mu_yqzj_max, miaoMu.mu_yqzj_min, "cm");
        // Only one of the two diameters is expected to hold a value. If either does, or the
        // category is herb, vine or groundcover, the title names the one in use: an empty ball
        // range means 容器直径. That is also how a herb record with neither value ends up titled 容器直径
        // with empty text. Otherwise the combined title stays.
        if (!ballRange.equals("") || !potRange.equals("")
                || speciesInput.getContent().equals("草本植物")
                || speciesInput.getContent().equals("藤本植物")
                || speciesInput.getContent().equals("地被")) {
            if (ballRange.equals("")) {
                rootBallInput.setTitle("容器直径");
                rootBallInput.setInputView(potRange);
            } else {
                rootBallInput.setTitle("土球直径");
                rootBallInput.setInputView(ballRange);
            }
        } else {
            rootBallInput.setTitle("土球/容器直径");
        }

        // 处理树径规格
        String trunkDiameter = formatRange(miaoMu.maxmj, miaoMu.minmj, "cm");
        String groundDiameter = formatRange(miaoMu.maxdj, miaoMu.mindj, "cm");
        // Trunk diameter works the same way: a 米径 value wins, and otherwise 地径 is shown. A 竹类
        // record with neither value gets the 地径 title with empty text.
        if (!trunkDiameter.equals("") || !groundDiameter.equals("")
                || speciesInput.getContent().equals("竹类")) {
            if (trunkDiameter.equals("")) {
                trunkDiameterInput.setTitle("地径");
                trunkDiameterInput.setInputView(groundDiameter);
            } else {
                trunkDiameterInput.setTitle("米径");
                trunkDiameterInput.setInputView(trunkDiameter);
            }
        } else {
            trunkDiameterInput.setTitle("树径规格");
        }

        // 处理裸干高/地径
        String bareTrunkHeight = formatRange(miaoMu.mu_lgg_max, miaoMu.mu_lgg_min, "cm");
        // This condition holds for every category other than 棕榈, so those show 地径, or 裸干高 when a
        // bare-trunk value exists. Only a 棕榈 record with neither value keeps the combined title.
        if (!bareTrunkHeight.equals("") || !groundDiameter.equals("")
                || !speciesInput.getContent().equals("棕榈")) {
            if (bareTrunkHeight.equals("")) {
                bareTrunkHeightInput.setTitle("地径");
                bareTrunkHeightInput.setInputView(groundDiameter);
            } else {
                bareTrunkHeightInput.setTitle("裸干高");
                bareTrunkHeightInput.setInputView(bareTrunkHeight);
            }
        } else {
            bareTrunkHeightInput.setTitle("裸干高/地径");
        }
        // Shown again here because the images were added at the top of this method.
        showImageGuide();

    }

    /**
     * Writes back what InputStateActivity returned. view_id is the id onJumpInput sent, so
     * findViewById finds the same InputView. A non-empty click_type, such as 米径 or 地径, replaces
     * the title, and collectFormData later reads that title to decide which MiaoMu fields receive
     * the range.
     */
    private void applyInputResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            int viewId = extras.getInt("view_id");
            InputView inputView = (InputView) findViewById(viewId);

            inputView.setInputView(extras.getString("state_text"));
            // The returned unit is stored on the view. collectFormData resets units through
            // setUnitForInput before it calls splitRange in any case.
            inputView.setUnit(extras.getString("unit_text"));

            // 处理子类型标题
            String typeTitle = extras.getString("click_type", "");
            if (!typeTitle.equals("")) {
                inputView.setTitle(typeTitle);
            }
        }
    }

    /**
     * 设置苗木名称结果
     */
    private void loadTreeNameResult(Intent data) {
        Bundle extras = data.getExtras();
        // If the extras or the TreeName are missing, the form stays unchanged.
        if (extras != null) {
            // The whole object is kept in the treeName field, but the form shows only its base
            // name and its common names.
            treeName = (TreeName) extras.getSerializable("TreeName");
            if (treeName != null) {
                showTreeName(treeName.getBaseName(), treeName.getCommonNames());
            }
        }
    }

    /**
     * 显示苗木名称
     */
    private void showTreeName(String baseName, String commonNames) {
        // The details area and the common-name row are made visible here, so they appear once a
        // name has been set, whether from a picker result or from showMiaoMu.
        detailsLayout.setVisibility(View.VISIBLE);
        nextNameInput.setVisibility(View.VISIBLE);
        treeNameInput.closeLift();
        treeNameInput.setInputView(baseName);
        nextNameInput.setTitle("常用名：");
        nextNameInput.setInputView(commonNames);
        nextNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));

        nextNameInput.textToLift();
    }

    /**
     * 设置选择的图片
     */
    private void applySelectedPhotos(Intent data) {
        // The picker was opened with the current paths as its default result, so the returned list
        // is treated as the complete set and replaces the adapter contents.
        ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
        if (imageList != null && imageList != null) {
            imageAdapter.clearImages();
            imageAdapter.addImages(imageList);
            showImageGuide();
        }
    }

    /**
     * 设置预览状态的视图
     *
     */
    public void setupPreviewListeners() {
        //设置提交按钮作用为预览
        nextText.setText("预览");
        nextText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        nextText.setVisibility(View.VISIBLE);

        // The address defaults to the nursery's province and city joined by a full-width comma;
        // province P and city C give "P，C". This is skipped while no nursery is set.
        if (sellergarden != null) {
            addressInput.setInputView(sellergarden.getProvince() + "，" + sellergarden.getCity());//添加默认的地址
        }
        //设置键盘监听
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
        // Price accepts decimals. The stock field below is set to whole digits, which suits the
        // Integer parse in validateForm.
        priceInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入格式为数字
        // 添加焦点变化监听器，格式化显示相关文本
        //价格输入框监听
        priceInput.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Price is shown decorated but edited bare. On focus the ￥ and the unit are
                // stripped; on blur a numeric value is decorated again, so "8.5" becomes "￥8.5/株",
                // or "￥8.5/㎡" for 草坪.
                String priceCache = priceInput.getContent();//临时存储priceInput
                if (hasFocus) {//获取焦点时将priceText的''/㎡''替换为空字符串''时
                    String pricenoUnitsSting = priceCache.replace("￥", "").replace("/㎡", "").replace("/株", "");
                    priceInput.fillText(pricenoUnitsSting);
                    // Editing a price deselects the face image, the same image showMiaoMu selects
                    // to show a negotiable price.
                    priceInput.getFaceImg().setSelected(false);
                    //闭眼状体
                } else {//失去焦点是判断输入是否合法
                    if (!priceCache.equals("")) {//如果priceCache不是空字串，判断是否是数字
                        // A non-numeric value is cleared and a toast explains why. An empty field
                        // stays empty and gets no decoration.
                        if (!DecimalUtils.isNumeric(priceCache)) {
                            ToastUtils.showToast(context, "价格" + priceCache + "不是合法价格，请重新输入价格");
                            priceInput.getmContent().setText("");
                        } else {
                            //如果是数字，判断是单价还是单位
                            if (speciesInput.getContent().equals("草坪")) {
                                priceInput.fillText("￥" + priceCache + "/㎡");
                            } else {
                                priceInput.fillText("￥" + priceCache + "/株");
                            }
                            priceInput.getFaceImg().setSelected(false);
                            //睁眼状态
                        }

                    }
                }
            }
        });
        //库存输入框监听
        stockInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        stockInput.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stock uses the same strip-on-focus, add-on-blur handling as price, so "200"
                // becomes "200株", or "200㎡" for 草坪. No numeric check happens here; validateForm
                // does it.
                String stockCache = stockInput.getContent();//临时存储stockInput
                if (hasFocus) {
                    String stockNounitSting = stockCache.replace("㎡", "").replace("株", "");
                    stockInput.fillText(stockNounitSting);
                } else {
                    if (!stockCache.equals("")) {
                        if (speciesInput.getContent().equals("草坪")) {
                            stockInput.fillText(stockCache + "㎡");

                        } else {
                            stockInput.fillText(stockCache + "株");
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置图片列表 - 增加可拖拽功能与不可拖拽功能
     *
     */
    public void setupImageList() {
        // The adapter is built from miaoMu, so miaoMu must be set before this is called.
        imageAdapter = new TreeImageAdapter(miaoMu, context);
        imageAdapter.addAddButton();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DensityUtils.dip2px(context, 13.0F);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
        //设置图片可以进行拖拽
        if (miaoMu.status == 0 || miaoMu.status == 2 || miaoMu.status == 100) {
            OnItemCallbackHelper treeImageTouchHelperCallback = new OnItemCallbackHelper(imageAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(treeImageTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    public void setTitleText(String text){
        titleNameText.setText(text);
    }

    // 点击事件处理方法

    @Event(R.id.tree_treeNameButton)
    private void onName(View v) {
        //跳转到树名界面
        Navigator.startActivityForResult(context, TreeNameInputActivity.class, 20);

    }

    //预览
    @Event(R.id.title_nextText)
    private void onSee(View view) {
        //跳转到预览界面
        if (sellergarden == null) {
            // The nursery check comes first because collectFormData dereferences sellergarden.
            ToastUtils.showToast(context, "请先选择苗圃场");
        } else {
            //传递预览的界面
            collectFormData();
            // The preview receives the live miaoMu right after collection, without running
            // validateForm, so a form that is not yet complete can still be previewed.
            Bundle bundle = new Bundle();
            bundle.putSerializable("tree_key", miaoMu);
            Navigator.startActivityWithExtras(context, SellerTreeContentActivity.class, bundle);
        }
    }

    // 处理尺寸输入框点击
    @Event({R.id.treeStandard_zirangao,
            R.id.treeStandard_guanfu,
            R.id.treeStandard_zhumanchang,
            R.id.treeStandard_shujingguige,
            R.id.treeStandard_zhixiagao,
            R.id.treeStandard_fenzhishu,
            R.id.treeStandard_yepian,
            R.id.treeStandard_cengshu,
            R.id.treeStandard_ganshu,
            R.id.treeStandard_tuqiurongqi,
            R.id.treeStandard_luogangao,
            R.id.treeStandard_chang,
            R.id.treeStandard_kuan,
            R.id.treeStandard_miaoling})
    private void onJumpInput(View view) {
        // Opens InputStateActivity for a range field, passing its id, title, current text and
        // unit. The result comes back with code 1092 to applyInputResult, which uses view_id to
        // find this view again.
        InputView inputView = (InputView) view;
        int inputId = view.getId();

        Bundle bundle = new Bundle();
        bundle.putInt("view_id", inputId);
        bundle.putString("title_name", inputView.getTitle());
        bundle.putString("state_text", inputView.getContent());

        // type_list offers title variants the user can switch between, and the chosen one comes
        // back as click_type. Where only one variant fits the category, no list is sent and the
        // title stays as applySpecies set it.
        switch (inputId) {
            case R.id.treeStandard_shujingguige:
                // 竹类 gets no 米径/地径 choice, because applySpecies already titles this field 米径 for
                // it.
                if (!speciesInput.getContent().equals("竹类")) {
                    String[] types = new String[]{"米径", "地径"};
                    ArrayList<String> typesList = new ArrayList<>(Arrays.asList(types));
                    bundle.putStringArrayList("type_list", typesList);
                }
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_zhumanchang:
            case R.id.treeStandard_zirangao:
            case R.id.treeStandard_guanfu:
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_luogangao:
                // Only 棕榈 may switch between 裸干高 and 地径. Other categories keep the 地径 title that
                // applySpecies gives them.
                if (speciesInput.getContent().equals("棕榈")) {
                    String[] types = new String[]{"裸干高", "地径"};
                    ArrayList<String> typesList = new ArrayList<>(Arrays.asList(types));
                    bundle.putStringArrayList("type_list", typesList);
                }
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_fenzhishu:
                bundle.putString("unit_text", "枝");
                break;
            case R.id.treeStandard_yepian:
                bundle.putString("unit_text", "片");
                break;
            case R.id.treeStandard_cengshu:
                bundle.putString("unit_text", "层");
                break;
            case R.id.treeStandard_ganshu:
                bundle.putString("unit_text", "杆");
                break;
            case R.id.treeStandard_tuqiurongqi:
                // applySpecies fixes herb, vine and groundcover to 容器直径, so those categories get
                // no 土球 option.
                if (!speciesInput.getContent().equals("草本植物")
                        && !speciesInput.getContent().equals("藤本植物")
                        && !speciesInput.getContent().equals("地被")) {
                    String[] types = new String[]{"土球直径", "容器直径"};
                    ArrayList<String> typesList = new ArrayList<>(Arrays.asList(types));
                    bundle.putStringArrayList("type_list", typesList);
                }
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_miaoling:
                if (speciesInput.getContent().equals("乔木")
                        || speciesInput.getContent().equals("棕榈")
                        || speciesInput.getContent().equals("藤本植物")
                        || speciesInput.getContent().equals("草本植物")
                        || speciesInput.getContent().equals("灌木")
                        || speciesInput.getContent().equals("竹类")) {
                    bundle.putString("unit_text", "年");
                } else {
                    bundle.putString("unit_text", "月");
                }
                break;
            default:
                // zhixiagao, chang and kuan fall through to here and use cm.
                bundle.putString("unit_text", "cm");
                break;
        }
        Navigator.startActivityForResultWithExtras(context, InputStateActivity.class, 1092, bundle);
    }

    // 处理选择对话框点击
    @Event({R.id.treeStandard_jin,
            R.id.treeStandard_midu,
            R.id.treeStandard_kun,
            R.id.treeStandard_fenzhiji,
            R.id.tree_qingkuangInput})
    private void onShowDialogInput(View view) {
        // The callback writes the chosen text straight into the tapped view, and collectFormData
        // later copies that text into the record unchanged.
        final InputView inputView = (InputView) view;
        ChooseStateView.OnChooseListener onChooseListener = new ChooseStateView.OnChooseListener() {
            @Override
            public void callback(String stateText) {
                inputView.setInputView(stateText);
            }
        };
        String[] stateList;
        switch (view.getId()) {
            case R.id.treeStandard_jin:
                stateList = new String[]{"3斤袋", "5斤袋", "7斤袋", "10斤袋"};
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
            case R.id.treeStandard_midu:
                stateList = new String[]{"50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%", "100%"};
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
            case R.id.treeStandard_kun:
                stateList = new String[]{"4片", "5片", "6片", "7片", "8片", "9片", "10片", "11片", "12片"};
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
            case R.id.treeStandard_fenzhiji:
                stateList = new String[]{"1级", "2级", "3级", "4级", "5级"};
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
            case R.id.tree_qingkuangInput:
                // Plant-type options depend on the current category: 地被, 草坪, 草本植物 and 藤本植物 offer
                // two, and all others offer three. That is why applySpecies empties this field on
                // every category change.
                switch (speciesInput.getContent()) {
                    case "地被":
                    case "草坪":
                    case "草本植物":
                    case "藤本植物":
                        stateList = new String[]{"假植苗", "容器苗"};
                        break;
                    default:
                        stateList = new String[]{"地苗", "假植苗", "容器苗"};
                        break;
                }
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
            default:
                stateList = new String[0];
                chooseStateView.showView(inputView.getTitle(), stateList, onChooseListener);
                break;
        }
    }

    // 处理种类选择
    @Event(R.id.tree_zhongleiInput)
    private void onZhongLei(View view) {
        // Picking the same category again changes nothing. Picking a different one clears the
        // sizes, price and stock before laying out the new category's fields.
        InputView inputView = (InputView) view;
        String[] stateList = new String[]{"乔木", "灌木", "棕榈", "竹类", "地被", "草坪", "草本植物", "藤本植物"};
        chooseStateView.showView(inputView.getTitle(), stateList, new ChooseStateView.OnChooseListener() {
            @Override
            public void callback(String stateText) {
                if (resetFieldsIfSpeciesChanged(stateText)) {
                    applySpecies(stateText);
                }
            }
        });
    }

    /**
     * This must run before applySpecies, because it compares against the category still shown in
     * speciesInput. The three switchable titles go back to their combined forms, and applySpecies
     * then narrows them for the new category.
     */
    private boolean resetFieldsIfSpeciesChanged(String newSpecies) {
        if (newSpecies.equals(speciesInput.getContent())) return false;

        for (InputView basicInput : basicInputs) {
            basicInput.setInputView("");
        }
        for (InputView extraInput : extraInputs) {
            extraInput.setInputView("");
        }

        bareTrunkHeightInput.setTitle("裸干高/地径");
        trunkDiameterInput.setTitle("树径规格");
        rootBallInput.setTitle("土球/容器直径");
        // Price and stock are cleared because their unit suffix depends on whether the category is
        // 草坪.
        priceInput.setInputView("");
        stockInput.setInputView("");
        return true;
    }

    /**
     * Sets the category, lays out its fields, then titles the three switchable fields. For
     * example, 竹类 gives trunk diameter the 米径 title and bare-trunk height the 地径 title, while 草本植物
     * fixes the root-ball field to 容器直径.
     */
    private void applySpecies(String stateText) {
        speciesInput.setInputView(stateText);
        plantTypeInput.setInputView("");
        plantTypeInput.setVisibility(View.VISIBLE);

        showInputsForSpecies(stateText);

        if (speciesInput.getContent().equals("草本植物")
                || speciesInput.getContent().equals("藤本植物")
                || speciesInput.getContent().equals("地被")) {
            rootBallInput.setTitle("容器直径");
        } else {
            rootBallInput.setTitle("土球/容器直径");
        }

        if (speciesInput.getContent().equals("竹类")) {
            trunkDiameterInput.setTitle("米径");
        } else {
            trunkDiameterInput.setTitle("树径规格");
        }

        if (speciesInput.getContent().equals("棕榈")) {
            bareTrunkHeightInput.setTitle("裸干高/地径");
        } else {
            bareTrunkHeightInput.setTitle("地径");
        }
    }

    @Event(R.id.treeStandard_moreButton)
    private void onMore(View view) {
        // The button hides itself even for a category with no optional fields. showOptionalInputs
        // also hides it when extras exist.
        view.setVisibility(View.GONE);
        showOptionalInputs(speciesInput.getContent());
    }

    /**
     * Every extra is hidden first so that fields left over from a previous category disappear. The
     * matches are then shown as optional, through setWill(false), each with its divider line. An
     * unknown category shows none.
     */
    private void showOptionalInputs(String species) {
        for (InputView extra : extraInputs) {
            extra.setVisibility(View.GONE);
        }

        InputView[] matches = speciesToExtraInputs.get(species);
        if (matches != null) {
            for (int i = 0; i < matches.length; i++) {
                InputView match = matches[i];
                match.setVisibility(View.VISIBLE);
                match.setWill(false);
                match.setLine(View.VISIBLE);
            }
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all basic and optional fields, then shows the species' basic fields as required. The
     * first one keeps the line value set above, and later ones get VISIBLE.
     */
    private void showInputsForSpecies(String species) {
        for (InputView basic : basicInputs) {
            basic.setVisibility(View.GONE);
            basic.setLine(View.GONE);
        }
        for (InputView extra : extraInputs) {
            extra.setVisibility(View.GONE);
        }

        InputView[] matches = speciesToBasicInputs.get(species);
        if (matches != null) {
            for (int i = 0; i < matches.length; i++) {
                InputView match = matches[i];
                match.setVisibility(View.VISIBLE);
                match.setWill(true);
                if (i > 0) {
                    match.setLine(View.VISIBLE);
                }
            }
            // The more button and the standard layout appear only for a mapped category. For an
            // unmapped value, such as empty text, the whole size section stays hidden.
            moreButton.setVisibility(View.VISIBLE);
            standardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after injection, since it stores the injected views. Each of the eight categories
     * lists seedlingAgeInput among its extras, and every category except 草坪 also lists
     * rootBallInput.
     */
    private void initInputGroups() {
        basicInputs = new InputView[]{
                trunkDiameterInput, heightInput, crownWidthInput, mainLengthInput, weightInput, densityInput
        };

        extraInputs = new InputView[]{
                straightHeightInput, bareTrunkHeightInput, branchCountInput, leafCountInput,
                rootBallInput, branchGradeInput, layerCountInput, poleCountInput,
                lengthInput, widthInput, bundleCountInput, seedlingAgeInput
        };

        speciesToBasicInputs = new HashMap<>();
        // The first entry of each array is the one that showInputsForSpecies leaves without a
        // divider line.
        speciesToBasicInputs.put("乔木", new InputView[]{trunkDiameterInput, heightInput, crownWidthInput});
        speciesToBasicInputs.put("灌木", new InputView[]{heightInput, crownWidthInput});
        speciesToBasicInputs.put("棕榈", new InputView[]{heightInput, crownWidthInput});
        speciesToBasicInputs.put("草本植物", new InputView[]{heightInput, crownWidthInput});
        speciesToBasicInputs.put("藤本植物", new InputView[]{mainLengthInput});
        speciesToBasicInputs.put("地被", new InputView[]{weightInput, heightInput, crownWidthInput});
        speciesToBasicInputs.put("竹类", new InputView[]{trunkDiameterInput, heightInput});
        speciesToBasicInputs.put("草坪", new InputView[]{densityInput});

        speciesToExtraInputs = new HashMap<>();
        speciesToExtraInputs.put("乔木", new InputView[]{straightHeightInput, rootBallInput, branchGradeInput, layerCountInput, poleCountInput, seedlingAgeInput});
        speciesToExtraInputs.put("灌木", new InputView[]{bareTrunkHeightInput, rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("棕榈", new InputView[]{bareTrunkHeightInput, branchCountInput, leafCountInput, rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("草本植物", new InputView[]{branchCountInput, rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("藤本植物", new InputView[]{heightInput, crownWidthInput, rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("地被", new InputView[]{rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("竹类", new InputView[]{branchCountInput, rootBallInput, seedlingAgeInput});
        speciesToExtraInputs.put("草坪", new InputView[]{lengthInput, widthInput, bundleCountInput, seedlingAgeInput});
    }

    /**
     * Sets the unit that splitRange will strip, chosen by view id. The age unit follows the same
     * year/month split as onJumpInput. The default cm also reaches the fixed-choice fields
     * (weight, density, bundle count, branch grade), whose text collectFormData copies without
     * splitting.
     */
    private void setUnitForInput(InputView inputView) {
        switch (inputView.getId()) {
            case R.id.treeStandard_fenzhishu:
                inputView.setUnit("枝");
                break;
            case R.id.treeStandard_yepian:
                inputView.setUnit("片");
                break;
            case R.id.treeStandard_cengshu:
                inputView.setUnit("层");
                break;
            case R.id.treeStandard_ganshu:
                inputView.setUnit("杆");
                break;
            case R.id.treeStandard_miaoling:
                if (speciesInput.getContent().equals("乔木")
                        || speciesInput.getContent().equals("棕榈")
                        || speciesInput.getContent().equals("藤本植物")
                        || speciesInput.getContent().equals("草本植物")
                        || speciesInput.getContent().equals("灌木")
                        || speciesInput.getContent().equals("竹类")) {
                    inputView.setUnit("年");
                } else {
                    inputView.setUnit("月");
                }
                break;
            default:
                inputView.setUnit("cm");
                break;
        }
    }

    // 处理按钮点击
    @Event({R.id.tree_deleteButton})
    private void onDeleteButton(View view) {
        // Posts status "0" to the record's publish path, built from ApiUrls.getTreeUrl() and
        // miaoMu.objectId, together with the user parameters from User.getMap.
        String treeUrl = ApiUrls.getTreeUrl() + "/" + miaoMu.objectId + "/publish";
        Map<String, Object> params = User.getMap(context);
        params.put("status", "0");
        HttpHelper.post(treeUrl, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                // onSuccess hands off to onResult, which calls the parent onSuccess before
                // parsing. Only when checkError passes is the server message shown and the screen
                // closed; otherwise the screen stays open.
                onResult(result);
            }

            public void onResult(String result) {
                super.onSuccess(result);
                JSONObject json = JsonUtil.parseObject(result);
                if (checkError(json)) {
                    Result ret = new Result(json);
                    ToastUtils.showToast(TreeActivity.this.context, ret.getMessage());
                    TreeActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

        });
    }

    @Event({R.id.tree_addButton, R.id.tree_pushButton})
    private void onButton(View view) {
        // Validation runs before collection, so collectFormData only sees complete input and a
        // non-null nursery.
        if (!validateForm()) return;
        collectFormData();

        switch (view.getId()) {
            case R.id.tree_addButton:
                // The add button sets the upload flag only for records with status 1 or 2. The
                // push button always sets it, but first requires at least one image.
                if (miaoMu.status == 2
                        || miaoMu.status == 1) {
                    miaoMu.upload = 1;
                }
                break;
            case R.id.tree_pushButton:
                if (imageAdapter.isImageListEmpty()) {
                    ToastUtils.showToast(context, "请添加图片");
                    return;
                }
                miaoMu.upload = 1;
                break;
        }

        //检测苗木信息是否为空，是否有变化
        if (!OtherUtils.isEmptyMiaoMu(miaoMu)&&miaoMu.getChangeMiao(originalMiaoMu,context)!=null){

            Bundle bundle = new Bundle();
            bundle.putSerializable("miaoMuslist", miaoMu);
            bundle.putInt("position", listPosition);
            Navigator.finishWithResult((Activity) context, bundle);

        }

    }

    // 数据收集与验证
    public void collectFormData() {
        // 设置单位
        for (InputView input : basicInputs) {
            // Units are reset first so that splitRange strips the correct suffix from each field.
            setUnitForInput(input);
        }
        for (InputView input : extraInputs) {
            setUnitForInput(input);
        }

        // 图片列表
        JSONArray array = new JSONArray();
        // Image paths are written as a JSON array string in adapter order; two paths give a
        // two-element array, and with no images the array stays empty.
        if (!imageAdapter.isImageListEmpty()) {
            for (int i = 0; i < imageAdapter.getImagePaths().size(); i++) {
                JsonUtil.setAt(array, i, imageAdapter.getImagePaths().get(i));
            }
        }
        Log.d("upload", array.toString());
        miaoMu.photo = array.toString();
        // photo holds the JSON text while settPhotoList keeps the list itself; both are built from
        // the same adapter paths.
        miaoMu.settPhotoList(imageAdapter.getImagePaths());
        // isLoacalUrl takes originalMiaoMu's parsed photo list as the baseline and compares it
        // with the current record.
        miaoMu.isNeedUpFiled = OtherUtils.isLoacalUrl(JsonUtil.parseArray(originalMiaoMu.photo), miaoMu, context);
        if (miaoMu.isNeedUpFiled == -1) {
            //确认删除所有图片
            miaoMu.deletAllPic = true;
        }
        // Name, common name and category are taken from the views as they are shown.
        miaoMu.treename = treeNameInput.getContent();
        miaoMu.nextName = nextNameInput.getContent();
        miaoMu.plan = speciesInput.getContent();
        // 留存苗圃id、经纬度（加小幅随机偏移）
        miaoMu.groundId = sellergarden.getObjectId();
        // Math.random() - 0.5 lies in [-0.5, 0.5), so the offset stays within ±0.0001 degrees. The
        // same offset shifts both latitude and longitude; a random value of 0.8 adds 0.00006 to
        // each.
        double offset = ((Math.random() - 0.5) / 5000);
        miaoMu.lat = sellergarden.getLatitude() + offset;
        miaoMu.lgn = offset + sellergarden.getLongitude();
        // 留存苗木地址
        miaoMu.adress = addressInput.getContent();
        // 价格设置，判断是否面议
        if (priceInput.isFaceToFace()) {
            miaoMu.price = "-1";
        } else {
            // A typed price loses its decorations here, so "￥12.5/株" becomes "12.5".
            miaoMu.price = (priceInput.getContent()).replace("/㎡", "").replace("￥", "").replace("/株", "");
        }
        // 库存设置
        miaoMu.stock = stockInput.getContent().replace("㎡", "").replace("株", "");
        // 收集所有尺寸说明数据
        // 树高属性
        if (speciesInput.getContent().equals("草坪")) {
            // 草坪 has no height field, so any height text left over from an earlier category is
            // dropped.
            miaoMu.mu_zg_min = "";
            miaoMu.mu_zg_max = "";
        } else {
            // splitRange returns the minimum first, so "100-150cm" gives "100" and "150".
            String[] arrayString = splitRange(heightInput);
            miaoMu.mu_zg_min = arrayString[0];
            miaoMu.mu_zg_max = arrayString[1];
        }

        // 主枝长
        String[] arrayString = splitRange(mainLengthInput);
        miaoMu.mu_zmc_min = arrayString[0];
        miaoMu.mu_zmc_max = arrayString[1];
        // 冠幅
        arrayString = splitRange(crownWidthInput);
        miaoMu.mingf = arrayString[0];
        miaoMu.maxgf = arrayString[1];
        // 直杆高
        arrayString = splitRange(straightHeightInput);
        miaoMu.mu_zxg_min = arrayString[0];
        miaoMu.mu_zxg_max = arrayString[1];
        // 层数
        arrayString = splitRange(layerCountInput);
        miaoMu.mu_cs_min = arrayString[0];
        miaoMu.mu_cs_max = arrayString[1];
        // 杆数
        arrayString = splitRange(poleCountInput);
        miaoMu.mu_gs_min = arrayString[0];
        miaoMu.mu_gs_max = arrayString[1];
        // 苗龄
        arrayString = splitRange(seedlingAgeInput);
        miaoMu.mu_ml_min = arrayString[0];
        miaoMu.mu_ml_max = arrayString[1];
        // 叶片
        arrayString = splitRange(leafCountInput);
        miaoMu.mu_yps_min = arrayString[0];
        miaoMu.mu_yps_max = arrayString[1];
        // 分枝数
        arrayString = splitRange(branchCountInput);
        miaoMu.mu_fzs_min = arrayString[0];
        miaoMu.mu_fzs_max = arrayString[1];
        // 草坪长
        arrayString = splitRange(lengthInput);
        miaoMu.mu_length_min = arrayString[0];
        miaoMu.mu_length_max = arrayString[1];
        // 草坪宽
        arrayString = splitRange(widthInput);
        miaoMu.mu_width_min = arrayString[0];
        miaoMu.mu_width_max = arrayString[1];
        // 米径/地径/裸干高
        if (!speciesInput.getContent().equals("乔木")
                && !speciesInput.getContent().equals("竹类")) {
            // Of these categories, only 灌木 and 棕榈 show bareTrunkHeightInput. Its title, set by
            // applySpecies or by a click_type, decides whether the range is stored as ground
            // diameter or as bare-trunk height. Any other category that is neither tree nor bamboo
            // clears all three pairs.
            if (speciesInput.getContent().equals("灌木")
                    || speciesInput.getContent().equals("棕榈")) {
                arrayString = splitRange(bareTrunkHeightInput);
                if (bareTrunkHeightInput.getTitle().equals("地径")) {
                    miaoMu.mindj = arrayString[0];
                    miaoMu.maxdj = arrayString[1];
                    miaoMu.mu_lgg_min = "";
                    miaoMu.mu_lgg_max = "";
                } else if (bareTrunkHeightInput.getTitle().equals("裸干高")) {
                    miaoMu.mu_lgg_min = arrayString[0];
                    miaoMu.mu_lgg_max = arrayString[1];
                    miaoMu.mindj = "";
                    miaoMu.maxdj = "";
                } else {
                    miaoMu.mu_lgg_min = "";
                    miaoMu.mu_lgg_max = "";
                    miaoMu.mindj = "";
                    miaoMu.maxdj = "";
                }
                miaoMu.minmj = "";
                miaoMu.maxmj = "";

            } else {
                miaoMu.mu_lgg_min = "";
                miaoMu.mu_lgg_max = "";
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
                miaoMu.minmj = "";
                miaoMu.maxmj = "";

            }
        } else {
            // 处理米径/地径
            arrayString = splitRange(trunkDiameterInput);
            // 乔木 and 竹类 read trunkDiameterInput, whose title picks 米径 or 地径. If the combined title
            // is still there, nothing is stored.
            if (trunkDiameterInput.getTitle().equals("米径")) {
                miaoMu.minmj = arrayString[0];
                miaoMu.maxmj = arrayString[1];
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
            } else if (trunkDiameterInput.getTitle().equals("地径")) {
                miaoMu.mindj = arrayString[0];
                miaoMu.maxdj = arrayString[1];
                miaoMu.minmj = "";
                miaoMu.maxmj = "";
            } else {
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
                miaoMu.minmj = "";
                miaoMu.maxmj = "";
            }
            miaoMu.mu_lgg_min = "";
            miaoMu.mu_lgg_max = "";
        }
        // 土球直径
        arrayString = splitRange(rootBallInput);
        // The range is stored as ball or container diameter according to the title. With the
        // combined title 土球/容器直径, neither pair is stored.
        if (rootBallInput.getTitle().equals("土球直径")) {
            miaoMu.mu_tqzj_min = arrayString[0];
            miaoMu.mu_tqzj_max = arrayString[1];
            miaoMu.mu_yqzj_min = "";
            miaoMu.mu_yqzj_max = "";
        } else if (rootBallInput.getTitle().equals("容器直径")) {
            miaoMu.mu_yqzj_min = arrayString[0];
            miaoMu.mu_yqzj_max = arrayString[1];
            miaoMu.mu_tqzj_min = "";
            miaoMu.mu_tqzj_max = "";
        } else {
            miaoMu.mu_yqzj_min = "";
            miaoMu.mu_yqzj_max = "";
            miaoMu.mu_tqzj_min = "";
            miaoMu.mu_tqzj_max = "";
        }
        // 重量
        miaoMu.weight = weightInput.getContent();
        // Picked values are copied unchanged into two fields each; "5斤袋" fills both weight and
        // mu_jgd.
        miaoMu.mu_jgd = weightInput.getContent();
        // 密度
        miaoMu.lawn_density = densityInput.getContent();
        miaoMu.mu_density = densityInput.getContent();
        // 捆扎数量
        miaoMu.lawn_amount = bundleCountInput.getContent();
        miaoMu.mu_mksl = bundleCountInput.getContent();
        miaoMu.mu_fzjs = branchGradeInput.getContent();
        miaoMu.mu_plant_type = plantTypeInput.getContent();
    }

    /**
     * 表单验证
     *
     * @return 是否验证通过
     */
    public boolean validateForm() {
        // Checks run in display order and stop at the first failure, which shows its own message.
        // Any exception inside also returns false.
        try {
            // 验证苗木名称
            if (!treeNameInput.isCompleteAndShowMessage()) {
                return false;
            }

            // 验证品种
            if (!speciesInput.isCompleteAndShowMessage()) {
                return false;
            }

            // 验证基础信息
            if (!plantTypeInput.isCompleteAndShowMessage()) {
                return false;
            }

            // 验证尺寸信息
            InputView[] inputs = speciesToBasicInputs.get(speciesInput.getContent());
            // If the category is missing from speciesToBasicInputs, inputs is null. This loop then
            // throws, and the outer catch returns false without showing a message.
            for (InputView input : inputs) {
                if (!input.isCompleteAndShowMessage()) {
                    return false;
                }
            }

            // 验证价格
            if (priceInput.isFaceToFace() || priceInput.isCompleteAndShowMessage()) {
                // Face-to-face or filled-in prices pass. A price of exactly "0", with ￥ and unit
                // stripped, is then refused with a toast.
                String priceNumber = priceInput.getContent().replace("￥", "").replace("/㎡", "").replace("/株", "");
                if (priceNumber.equals("0")) {
                    ToastUtils.showToast(context, "价钱不能为0");
                    return false;
                }
            } else {
                return false;
            }

            // 验证库存
            if (!stockInput.isCompleteAndShowMessage()) {
                return false;
            }
            // Stock must parse as a positive integer. "0" gets the zero message, while "1.5" or
            // "abc" fail the parse and get the input-error message.
            String stockNumber = stockInput.getContent().replace("㎡", "").replace("株", "");
            try {
                if (Integer.valueOf(stockNumber) <= 0) {
                    ToastUtils.showToast(context, "库存不能为0");
                    return false;
                }
            } catch (Exception e) {
                ToastUtils.showToast(context, "库存输出错误");
                return false;
            }

            // 验证苗圃
            if (sellergarden == null) {
                // The nursery is checked here because callers run collectFormData right after
                // validation, and that method dereferences it.
                ToastUtils.showToast(context, "请先选择苗圃");
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 分割范围字符串为最小值和最大值
     *
     * @param inputView 输入框
     * @return 包含最小值和最大值的数组
     */
    private String[] splitRange(InputView inputView) {
        String rangeVal = inputView.getContent();
        String[] minMax;

        // Empty content gives two empty strings, which clears both MiaoMu fields of the pair.
        if (rangeVal.equals("")) {
            minMax = new String[]{"", ""};
        } else {
            minMax = new String[2];
            // Strips the view's current unit, then reads the three forms formatRange produces:
            // "10-30cm" gives "10" and "30", "50cm以上" gives "50" and "9999", and "20cm" gives "20"
            // and "20".
            String noUnit = rangeVal.replace(inputView.getUnit(), "");
            if (noUnit.contains("-")) {
                minMax = noUnit.split("-");
            } else if (noUnit.contains("以上")) {
                minMax[0] = noUnit.replace("以上", "");
                minMax[1] = "9999";
            } else {
                minMax[0] = noUnit;
                minMax[1] = noUnit;
            }
        }

        return minMax;
    }

    /**
     * 格式化范围字符串
     *
     * @param maxNumber 最大值
     * @param minNumber 最小值
     * @param unit 单位
     * @return 格式化后的字符串
     */
    private String formatRange(String maxNumber, String minNumber, String unit) {
        StringBuffer stringBuffer;
        if (maxNumber != null && minNumber != null) {
            stringBuffer = new StringBuffer();
            if (maxNumber.equals("")) {
                return stringBuffer.toString();
            } else {
                if (!minNumber.equals("")) {
                    try {
                        // The parse fails quietly on non-integers such as "1.5", which leaves only
                        // the equality and 9999 checks. A maximum below its minimum, or an empty
                        // minimum with an ordinary maximum, produces empty text.
                        if (Integer.valueOf(maxNumber) > Integer.valueOf(minNumber) && !maxNumber.equals("9999")) {
                            stringBuffer.append(minNumber);
                            stringBuffer.append("-");
                            stringBuffer.append(maxNumber);
                            stringBuffer.append(unit);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                if (maxNumber.equals(minNumber)) {
                    stringBuffer.append(maxNumber);
                    stringBuffer.append(unit);
                }

                // 9999 表示"以上"
                if (maxNumber.equals("9999")) {
                    stringBuffer.append(minNumber);
                    stringBuffer.append(unit);
                    stringBuffer.append("以上");
                }

                return stringBuffer.toString();

            }
        } else {
            return "";
        }
    }

    /**
     * 显示图片引导
     */
    private void showImageGuide() {
        // Runs only when there are at least two images, and points at the second one (position 1).
        // Posting to the RecyclerView defers the lookup until after layout, when
        // findViewByPosition can return the item's view.
        if (imageAdapter.getImagePaths().size() > 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View view1 = recyclerView.getLayoutManager().findViewByPosition(1);
                    GuideHelper.GuideStep guideStep1 = GuideHelper.createStep(TreeActivity.this, R.drawable.e_tree_right_image, 5);
                    GuideHelper.showGuides(TreeActivity.this, new View[]{view1}, new GuideHelper.GuideStep[]{guideStep1});
                }
            });
        }
    }

    // 抽象方法，由子类实现

    /**
     * 加载数据和初始化UI
     */
    public abstract void loadData();

}
