/*
 * Presents an editable form for one nursery-stock record (MiaoMu) that belongs to a factory
 * (MiaoPuFactory) passed in the launching intent, and hands the edited record back to the caller.
 * onCreate binds views, configures them and their listeners, and then loads the record into the
 * form. Each field is edited in a separate picker activity whose result comes back through
 * onActivityResult under its own request code. collectFormData turns the form text back into
 * MiaoMu fields, and the save and release handlers return the record only when getChangeMiao finds
 * a difference from the snapshot taken at load time.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.OutPicAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.intereface.PositionListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.activity.TurfValueAct;
import com.torlalix.zixun.sunysan.event.LoginState;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ModifyLL;
import com.torlalix.zixun.view.ReleaseView;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Also acts as the confirm listener of the exit dialog, so onConfirm is the route by which a
 * confirmed exit closes the screen.
 */
public class ModifyTreeActivity extends FocusActivity implements EditOutDialog.OnEditConfirmListener {

    /**
     * Created once in setupViews; both onKeyDown and the back button on the "添加新苗木" screen show
     * it, so setupViews must run before any key or click handling.
     */
    private EditOutDialog exitDialog;
    private Context activityContext;
    private ReleaseView treeNameView, planView, diameterView, weightView, heightView, crownWidthView, groundDiameterView, breastHeightView, addressView, lawnLengthView, lawnWidthView, lawnDensityView, lawnAmountView;
    private TextView titleText, nextText;
    private ImageView backImage;
    private RecyclerView picRecycler;
    private ModifyLL rootLayout;
    private ReleaseView priceView, stockView, branchHeightView;
    private LinearLayout middleLayout;
    private RelativeLayout errorTipLayout;
    private TextView addTreeText, releaseText;
    private LinearLayout topLayout;


    /**
     * Parallel to weightLabels: index i of one array pairs with index i of the other.
     * getWeightValue and getWeightLabel convert between the two, for example "7斤袋" maps to "7".
     */
    private String[] weightValues = {"3","5","7","10"};//提交的值
    private String[] weightLabels = {"3斤袋","5斤袋","7斤袋","10斤袋"};//展示的值

    /**
     * The street, province and city are passed to the map picker; street is replaced by the map
     * result under request code 700.
     */
    private String street = "";
    private String province = "";
    private String city = "";
    /**
     * Written only by results under request code 800 and by result code 900; nothing else in this
     * class reads them.
     */
    private String priceValue = "";
    private String countValue = "";
    private String fullCountValue = "";
    private String disCountValue = "";
    private String detailAddress;
    /**
     * Map-chosen coordinates. A value of 0 in either field is treated as unset, and the factory
     * coordinates are used in its place.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    private Double factoryLatitude, factoryLongitude;
    /**
     * The list is mutated in place and never reassigned, and notifyDataSetChanged follows each
     * change, because the same object is handed to OutPicAdapter in setupViews. Its capacity of 9
     * matches the picker's maximum selection.
     */
    private ArrayList<String> photos = new ArrayList<>(9);
    private OutPicAdapter picAdapter;
    /**
     * miaoMu is the record being edited. originalMiaoMu is the baseline filled at load time, and
     * collectFormData and the save handlers compare against it.
     */
    private MiaoMu miaoMu, originalMiaoMu = new MiaoMu();
    /**
     * Read from the "position" extra and echoed back in the result bundle. A value of -1 leaves
     * the add button text unchanged, while any other value relabels it as a save.
     */
    private int position;
    private JSONArray photoArray;
    private String groundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must assign the view fields before setupViews configures
        // them, and setupViews creates picAdapter and exitDialog, which loadData then uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_tree);
        ActivityStack.getInstance().pushActivity(this);
        activityContext = this;
        bindViews();
        setupViews();
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a back key press the exit dialog is shown and true is returned, so the activity is
        // not finished by the default back handling.
        if (keyCode == 0)
            exitDialog.show();
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the form from the "title", "factory", "miaomu" and "position" extras. The factory and
     * miaomu extras are dereferenced without null checks, so the launching intent must supply
     * both.
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        titleText.setText(bundle.getString("title", "添加新苗木"));
        MiaoPuFactory factory = (MiaoPuFactory) bundle.getSerializable("factory");
        groundId = factory.getObjectId();
        detailAddress = factory.getDetailAdress();
        factoryLatitude = factory.getLatitude();
        factoryLongitude = factory.getLongitude();
        province = factory.getProvince();
        city = factory.getCity();
        street = factory.getDetailAdress();
        addressView.fillForm(detailAddress);
        miaoMu = (MiaoMu) bundle.getSerializable("miaomu");//编辑
        // The factory is attached to the record before assignment copies state into
        // originalMiaoMu, so the baseline is captured before any user edit.
        miaoMu.factory = factory;
        miaoMu.assignment(originalMiaoMu);
        position = bundle.getInt("position");
        if (position != -1) {
            addTreeText.setText("保存更改");
        }
        picAdapter.setMode(miaoMu.status);
        // Records that are uploading (-1) or have status 1 or 2 are shown read-only. The picker
        // rows stop accepting clicks, photo deletion is disabled, and the release button is
        // hidden. Only statuses 1 and 2 also retitle the screen.
        if (miaoMu.uploading == -1 || miaoMu.status == 2 || miaoMu.status == 1) {
            picAdapter.disableDelete();
            treeNameView.setClickable(false);
            planView.setClickable(false);
            diameterView.setClickable(false);
            heightView.setClickable(false);
            crownWidthView.setClickable(false);
            breastHeightView.setClickable(false);
            groundDiameterView.setClickable(false);
            branchHeightView.setClickable(false);
            lawnLengthView.setClickable(false);
            lawnWidthView.setClickable(false);
            lawnAmountView.setClickable(false);
            lawnDensityView.setClickable(false);
            topLayout.setBackgroundResource(R.drawable.modifybg_rounded_5_transparent);//顶部背景
            middleLayout.setBackgroundResource(R.drawable.modifybg_top_rounded_5_transparent);//中部背景
            addressView.setBackgroundResource(R.drawable.white_bottom_rounded_5);//地址背景
            releaseText.setVisibility(View.GONE);
            if (miaoMu.status == 2 || miaoMu.status == 1) {
                titleText.setText("苗木详情");
            }
        }
        // Status 100 with id 0 marks a new record. It receives a millisecond-timestamp id and
        // keeps the spec section hidden until a planting type is chosen, which then calls
        // updateVisibility.
        if (miaoMu.status == 100 && miaoMu.id == 0) {
            //新建苗木
            miaoMu.id = System.currentTimeMillis();
            middleLayout.setVisibility(View.GONE);
        } else {
            //编辑苗木
            photoArray = JsonUtil.parseArray(miaoMu.photo);
            for (int i = 0; i < photoArray.length(); i++) {
                photos.add(JsonUtil.getStringAt(photoArray, i));
            }
            picAdapter.notifyDataSetChanged();
            treeNameView.fillForm(miaoMu.treename);
            planView.fillForm(miaoMu.plan);
            // A range read from the record has any "cm" stripped before "cm/" and the kind label
            // are appended, for example a range "5-8" becomes "5-8cm/米径". collectFormData reverses
            // this same format.
            if (!OtherUtils.getRang(miaoMu.maxmj, miaoMu.minmj).equals(""))
                diameterView.fillForm(OtherUtils.getRang(miaoMu.maxmj, miaoMu.minmj).replace("cm", "") + "cm/" + "米径");
            // When both ranges are non-empty, this second fillForm runs last, so the 地径 range is
            // the one displayed.
            if (!OtherUtils.getRang(miaoMu.maxdj, miaoMu.mindj).equals(""))
                diameterView.fillForm(OtherUtils.getRang(miaoMu.maxdj, miaoMu.mindj).replace("cm", "") + "cm/" + "地径");
            heightView.fillForm(OtherUtils.getRang(miaoMu.maxheight, miaoMu.minheight));
            crownWidthView.fillForm(OtherUtils.getRang(miaoMu.maxgf, miaoMu.mingf));
            breastHeightView.fillForm(OtherUtils.getRang(miaoMu.maxrg, miaoMu.minrg));
            weightView.fillForm(getWeightLabel(miaoMu.weight));
            lawnLengthView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_length, "cm"));
            lawnWidthView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_width, "cm"));
            lawnDensityView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_density, "%"));
            lawnAmountView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_amount, "片"));
            branchHeightView.fillForm(OtherUtils.getRang(miaoMu.maxfzg, miaoMu.minfzg));
            street = miaoMu.adress;
            latitude = miaoMu.lat;
            longitude = miaoMu.lgn;
            addressView.fillForm(miaoMu.adress);
            // Runs after planView has been filled, because the set of visible rows depends on the
            // plan text.
            updateVisibility();
            // "-1" is the stored marker for a face-to-face price, written by collectFormData when
            // isFaceToFace is true. It selects the face icon instead of showing a number.
            if (miaoMu.price.equals("-1")) {
                priceView.getFaceImg().setSelected(true);
            } else if (!miaoMu.price.equals("")) {
                // The price unit follows the plan: "草坪" is priced per ㎡ and anything else per 株,
                // for example "￥12.5/株". The focus listeners in setupViews strip the same prefix
                // and suffix again.
                if (miaoMu.plan.equals("草坪")) {
                    priceView.fillText("￥" + miaoMu.price + "/㎡");
                } else {
                    priceView.fillText("￥" + miaoMu.price + "/株");
                }
            }
            if (!miaoMu.stock.equals("")) {
                if (miaoMu.plan.equals("草坪")) {
                    stockView.fillText(miaoMu.stock + "㎡");
                } else {
                    stockView.fillText(miaoMu.stock + "株");
                }
            }
        }
        // Catches new records, which never set latitude, and edited records stored without
        // coordinates. In both cases the coordinates fall back to the factory's.
        if (latitude == 0 || longitude == 0) {
            latitude = factoryLatitude;
            longitude = factoryLongitude;
        }
    }

    /**
     * Sets labels, markers, input types and listeners on the bound views and creates the photo
     * adapter. It must follow bindViews and precede loadData.
     */
    private void setupViews() {
        if (exitDialog == null) {
            exitDialog = new EditOutDialog(context);
            exitDialog.setConfirmListener(this);
        }
        treeNameView.fillContent("苗木名称", false);
        treeNameView.hideTopLine();
        planView.fillContent("种植情况", false);
        diameterView.fillContent("树径规格", false);
        heightView.fillContent("自然高", false);
        crownWidthView.fillContent("冠幅", false);
        groundDiameterView.fillContent("地径", false);
        breastHeightView.fillContent("肉高", false);
        addressView.fillContent("地址", false);
        branchHeightView.fillContent("主分枝高", false);
        weightView.fillContent("几斤袋", false);
        priceView.fillContent("价格", true);
        stockView.fillContent("库存", true);
        lawnLengthView.fillContent("草坪长", false);
        lawnWidthView.fillContent("草坪宽", false);
        lawnDensityView.fillContent("草坪密度", false);
        lawnAmountView.fillContent("每捆数量", false);
        diameterView.hideTopLine();
        // showStart is called on exactly the views whose isComplete result feeds isFormValid, so
        // the marked rows and the validated rows stay in step.
        planView.showStart();
        treeNameView.showStart();
        diameterView.showStart();
        heightView.showStart();
        crownWidthView.showStart();
        priceView.showStart();
        stockView.showStart();
        weightView.showStart();
        lawnDensityView.showStart();
        weightView.hideTopLine();
        priceView.hideTopLine();
        priceView.showBtn();
        addressView.setPic(R.drawable.local);
        treeNameView.setTextSize(15, 15);
        planView.setTextSize(15, 15);
        diameterView.setTextSize(15, 15);
        heightView.setTextSize(15, 15);
        crownWidthView.setTextSize(15, 15);
        breastHeightView.setTextSize(15, 15);
        addressView.setTextSize(15, 15);
        groundDiameterView.setTextSize(15, 15);
        branchHeightView.setTextSize(15, 15);
        priceView.setTextSize(15, 15);
        stockView.setTextSize(15, 15);
        weightView.setTextSize(15, 15);
        lawnLengthView.setTextSize(15, 15);
        lawnWidthView.setTextSize(15, 15);
        lawnDensityView.setTextSize(15, 15);
        lawnAmountView.setTextSize(15, 15);
        // Price accepts digits and a decimal point, while stock accepts digits only, so a stock
        // value never contains a fraction.
        priceView.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//限制输入为数字和小数
        stockView.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        // When the check succeeds the typed price is cleared. Otherwise the price field becomes
        // focusable in touch mode so a number can be typed again.
        priceView.setListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean success) {
                if (success) {
                    priceView.fillText("");
                } else {
                    priceView.getmContent().setFocusableInTouchMode(true);
                }
            }
        });
        nextText.setText("预览");
        nextText.setTextColor(UIUtils.getColor(context, R.color.chateau_green));
        backImage.setImageResource(R.drawable.grayback);
        // The adapter receives the shared photos list itself, which is why later edits change the
        // list in place and then notify the adapter.
        picAdapter = new OutPicAdapter(photos, context);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int spacingInPixels = DensityUtils.dp2px(context, 15.0F);
        picRecycler.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        picRecycler.setLayoutManager(manager);
        picRecycler.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // Cell 0 opens the multi-select picker only when fewer than 9 photos exist and
                // deletion is enabled. The current photos are passed as the default selection, and
                // the chosen set returns under request code 10.
                if (position == 0 && photos.size() < 9 && picAdapter.getDeleteMode() != -1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(ModifyTreeActivity.this);
                    intent.setSelectCountMode(SelectModel.MULTI);
                    intent.setShowCamera(true);
                    intent.setMaxSelectCount(9);
                    intent.setDefaultResult(photos);
                    startActivityForResult(intent, 10);
                } else if (position != 0 || miaoMu.status != 1 || miaoMu.status != 2) {
                    // 首位是添加按钮时，预览下标减一
                    if (photos.size() <= 9 && miaoMu.status != 1 && miaoMu.status != 2) {
                        position = position - 1;
                    }
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(ModifyTreeActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotos(photos);
                    startActivityForResult(intent, 99);
                }
            }
        });
        priceView.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the ￥ prefix and unit suffix are stripped so only the number is edited,
                // and the face-to-face icon is deselected because a typed price replaces it.
                if (hasFocus) {
                    String content = priceView.getContent();
                    if (!content.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            priceView.fillText(content.replace("￥", "").replace("/㎡", ""));
                        } else {
                            priceView.fillText(content.replace("￥", "").replace("/株", ""));
                        }
                    }
                    priceView.getFaceImg().setSelected(false);
                } else {
                    // On losing focus, text that DecimalUtils.isNumeric rejects is reported in a
                    // toast and cleared. Otherwise a non-empty number is rewrapped, so typing 12.5
                    // under a non-lawn plan shows "￥12.5/株".
                    String content = priceView.getContent();
                    if (!DecimalUtils.isNumeric(content)) {
                        ToastUtils.showToast(context, "价格" + content + "不是合法价格，请重新输入价格");
                        priceView.getmContent().setText("");
                    } else {
                        if (!content.equals("")) {
                            if (planView.getDetail().equals("草坪")) {
                                priceView.fillText("￥" + content + "/㎡");
                            } else {
                                priceView.fillText("￥" + content + "/株");
                            }
                        }
                    }
                }
            }
        });
        stockView.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Stock uses the same strip-on-focus and rewrap-on-blur scheme as price, but with
                // only a unit suffix, for example "300" becomes "300㎡" for "草坪".
                if (hasFocus) {
                    String content = stockView.getContent();
                    if (!content.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            stockView.fillText(content.replace("㎡", ""));
                        } else {
                            stockView.fillText(content.replace("株", ""));
                        }
                    }
                } else {
                    String content = stockView.getContent();
                    if (!content.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            stockView.fillText(content + "㎡");
                        } else {
                            stockView.fillText(content + "株");
                        }
                    }
                }
            }
        });
    }

    /**
     * Chooses one of three row layouts from the plan text. "袋苗" shows the weight, height, crown
     * and ground-diameter rows. "草坪" shows only the four lawn rows. Any other plan shows the
     * diameter, height, crown, breast-height, branch-height and ground-diameter rows.
     */
    public void updateVisibility() {
        middleLayout.setVisibility(View.VISIBLE);
        if (planView.getDetail().equals("袋苗")) {
            diameterView.setVisibility(View.GONE);
            breastHeightView.setVisibility(View.GONE);
            branchHeightView.setVisibility(View.GONE);
            weightView.setVisibility(View.VISIBLE);
            lawnLengthView.setVisibility(View.GONE);
            lawnWidthView.setVisibility(View.GONE);
            lawnDensityView.setVisibility(View.GONE);
            lawnAmountView.setVisibility(View.GONE);
            heightView.setVisibility(View.VISIBLE);
            crownWidthView.setVisibility(View.VISIBLE);
            groundDiameterView.setVisibility(View.VISIBLE);
            weightView.setVisibility(View.VISIBLE);
        } else if (planView.getDetail().equals("草坪")) {
            lawnLengthView.setVisibility(View.VISIBLE);
            lawnWidthView.setVisibility(View.VISIBLE);
            lawnDensityView.setVisibility(View.VISIBLE);
            lawnAmountView.setVisibility(View.VISIBLE);
            diameterView.setVisibility(View.GONE);
            heightView.setVisibility(View.GONE);
            crownWidthView.setVisibility(View.GONE);
            groundDiameterView.setVisibility(View.GONE);
            breastHeightView.setVisibility(View.GONE);
            branchHeightView.setVisibility(View.GONE);
            weightView.setVisibility(View.GONE);
        } else {
            lawnLengthView.setVisibility(View.GONE);
            lawnWidthView.setVisibility(View.GONE);
            lawnDensityView.setVisibility(View.GONE);
            lawnAmountView.setVisibility(View.GONE);
            weightView.setVisibility(View.GONE);
            diameterView.setVisibility(View.VISIBLE);
            breastHeightView.setVisibility(View.VISIBLE);
            branchHeightView.setVisibility(View.VISIBLE);
            heightView.setVisibility(View.VISIBLE);
            crownWidthView.setVisibility(View.VISIBLE);
            groundDiameterView.setVisibility(View.VISIBLE);
        }
        // Showing a new row set also clears any error highlighting left by an earlier failed
        // validation.
        resetViewStates();
    }

    /**
     * Clears the highlight state on the validated and lawn rows. It runs both from
     * updateVisibility and when the error tip is tapped.
     */
    public void resetViewStates() {
        treeNameView.setNormalView();
        planView.setNormalView();
        diameterView.setNormalView();
        weightView.setNormalView();
        heightView.setNormalView();
        crownWidthView.setNormalView();
        priceView.setNormalView();
        stockView.setNormalView();
        breastHeightView.setNormalView();
        lawnLengthView.setNormalView();
        lawnWidthView.setNormalView();
        lawnDensityView.setNormalView();
        lawnAmountView.setNormalView();
    }

    /**
     * Counts problems in i. An empty photo list adds one and shows a toast, and each isComplete()
     * call that returns true adds one. The form passes only when i ends at 0.
     */
    public boolean isFormValid() {
        boolean valid = false;
        int i = 0;
        if (photos.size() == 0) {
            ToastUtils.showToast(context, "请添加图片");
            i++;
        }
        if (treeNameView.isComplete()) {
            i++;
        }
        // Which rows are checked follows updateVisibility. "草坪" checks only density. Other plans
        // check plan, height and crown, plus weight for "袋苗" or diameter for every other plan.
        if (planView.getDetail().equals("草坪")) {
            if (lawnDensityView.isComplete()) {
                i++;
            }
        } else {
            if (planView.isComplete()) {
                i++;
            }
            if (!planView.getDetail().equals("袋苗")) {
                if (diameterView.isComplete()) {
                    i++;
                }
            } else {
                if (this.weightView.isComplete()) {
                    i++;
                }
            }
            if (this.heightView.isComplete()) {
                i++;
            }
            if (crownWidthView.isComplete()) {
                i++;
            }
        }
        // A face-to-face price skips the price check, since no number is expected.
        if (!priceView.isFaceToFace()) {
            if (priceView.isComplete()) {
                i++;
            }
        }
        if (stockView.isComplete()) {
            i++;
        }
        if (i <= 0) {
            valid = true;
        }
        return valid;
    }

    /**
     * Copies the form text back into miaoMu, stripping display units. It also decides the
     * photo-upload flags by comparing against originalMiaoMu's photos. Every save, release and
     * preview path calls it first.
     */
    private void collectFormData() {
        JSONArray photoArray = new JSONArray();
        if (photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                JsonUtil.setAt(photoArray, i, photos.get(i));
            }
        }
        miaoMu.photo = photoArray.toString();//苗木图片集合
        JSONArray array = JsonUtil.parseArray(originalMiaoMu.photo);
        // isLoacalUrl compares the original photo array with the new record. A result of -1 sets
        // deletAllPic on the record.
        miaoMu.isNeedUpFiled = OtherUtils.isLoacalUrl(array,miaoMu,context);
        if (miaoMu.isNeedUpFiled==-1){
            miaoMu.deletAllPic = true;
        }
        miaoMu.treename = treeNameView.getDetail();//苗木名称
        miaoMu.plan = planView.getDetail();//种植情况
        miaoMu.groundId = groundId;
        if (planView.getDetail().equals("草坪")) {
            miaoMu.lawn_length = lawnLengthView.getDetail().replace("cm", "");
            miaoMu.lawn_width = lawnWidthView.getDetail().replace("cm", "");
            miaoMu.lawn_amount = lawnAmountView.getDetail().replace("片", "");
            miaoMu.lawn_density = lawnDensityView.getDetail().replace("%", "");
        } else {
            // The kind label picks which pair is stored and clears the other pair. For example,
            // "5-8cm/米径" becomes "5-8" after both replaces, then parses to minmj "5" and maxmj "8"
            // with both dj fields emptied. Neither pair is written for "袋苗".
            if (diameterView.getDetail().contains("米径") && !planView.getDetail().equals("袋苗")) {
                String[] strings = parseRange(diameterView.getDetail().replace("cm/", "").replace("米径", ""));
                if (strings != null) {
                    miaoMu.minmj = strings[0];
                    miaoMu.maxmj = strings[1];
                }
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
            } else if (diameterView.getDetail().contains("地径") && !planView.getDetail().equals("袋苗")) {
                String[] strings = parseRange(diameterView.getDetail().replace("cm/", "").replace("地径", ""));
                if (strings != null) {
                    miaoMu.mindj = strings[0];
                    miaoMu.maxdj = strings[1];
                }
                miaoMu.minmj = "";
                miaoMu.maxmj = "";
            }
        }
        // Height and crown are parsed for every plan. An empty row yields null from parseRange and
        // leaves the stored values unchanged.
        String[] strings = parseRange(heightView.getDetail());//自然高
        if (strings != null) {
            miaoMu.minheight = strings[0];
            miaoMu.maxheight = strings[1];
        }
        String[] crownRanges = parseRange(crownWidthView.getDetail());//冠幅
        if (crownRanges != null) {
            miaoMu.mingf = crownRanges[0];
            miaoMu.maxgf = crownRanges[1];
        }
        String[] breastHeightRanges = parseRange(breastHeightView.getDetail());//肉高
        if (breastHeightRanges != null && !planView.getDetail().equals("袋苗")) {
            miaoMu.minrg = breastHeightRanges[0];
            miaoMu.maxrg = breastHeightRanges[1];
        }
        // Math.random() - 0.5 lies in [-0.5, 0.5), so dividing by 5000 gives an offset within
        // ±0.0001 degrees. The stored position is therefore always the factory's plus a small
        // offset, not the latitude/longitude fields.
        double x = (Math.random() - 0.5) / 5000;
        double y = (Math.random() - 0.5) / 5000;
        miaoMu.lat = factoryLatitude + x;//纬度
        miaoMu.lgn = factoryLongitude + y;//经度
        miaoMu.adress = addressView.getDetail();//地址
        // Writing "-1" for face-to-face matches the check in loadData, so the choice survives a
        // save-and-reload.
        if (priceView.isFaceToFace()) {
            miaoMu.price = "-1";
        } else {
            if (planView.getDetail().equals("草坪")) {
                miaoMu.price = priceView.getContent().replace("/㎡", "").replace("￥", "");//价格
            } else {
                miaoMu.price = priceView.getContent().replace("/株", "").replace("￥", "");//价格
            }
        }
        // An empty stock row leaves the previously stored stock unchanged instead of clearing it.
        if (!stockView.getContent().equals("")) {
            if (planView.getDetail().equals("草坪")) {
                miaoMu.stock = stockView.getContent().replace("㎡", "");//库存
            } else {
                miaoMu.stock = stockView.getContent().replace("株", "");//库存
            }
        }
        String[] branchRanges = parseRange(branchHeightView.getDetail());//主分枝高
        if (branchRanges != null && !planView.getDetail().equals("袋苗")) {
            miaoMu.minfzg = branchRanges[0];
            miaoMu.maxfzg = branchRanges[1];
        }
        // The weight label shown, such as "10斤袋", is stored as its submitted value "10", and only
        // for "袋苗".
        if (!weightView.getDetail().equals("") && planView.getDetail().equals("袋苗")) {
            miaoMu.weight = getWeightValue();
        }
    }

    /**
     * Turns display text into a [min, max] pair after removing "cm". "5-8cm" becomes ["5","8"],
     * "200以上" becomes ["200","9999"], and a single value "30" becomes ["30","30"]. An empty string
     * returns null, and callers treat null as nothing to store.
     */
    private String[] parseRange(String str) {
        String[] result = null;
        if (str.equals("")) {
            return null;
        }
        str = str.replace("cm", "");
        result = new String[2];
        if (str.contains("-")) {
            result = str.split("-");
        } else if (str.contains("以上")) {
            result[0] = str.replace("以上", "");
            result[1] = "9999";
        } else {
            result[0] = str;
            result[1] = str;
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("resultCode", "resultCode =" + resultCode + "requestCode =" + requestCode);
        // A result without data, such as a cancelled picker, changes nothing.
        if (data == null) {
            return;
        }
        // Read up front because the lawn cases 300 to 303 all return their value under this one
        // key.
        String valueText = data.getExtras().getString("valueText");
        // Result code 900 is handled separately below and carries the count, price and discount
        // values.
        if (resultCode == RESULT_OK) {
            // Each request code matches the code used when the corresponding picker was started in
            // clickListener, setupViews or takephotos. Changing a code requires changing both
            // places.
            switch (requestCode) {
                //返回名字
                case 400:
                    String name = data.getExtras().getString("name");
                    treeNameView.fillForm(name);
                    break;
                //返回种植情况
                case 500:
                    String plan = data.getExtras().getString("plan");
                    planView.fillForm(plan);
                    // A new plan changes which rows apply, so the rows are re-laid out
                    // immediately.
                    updateVisibility();
                    break;
                //返回地径/米径
                case 501:
                    String rangText = data.getExtras().getString("content");
                    if (!rangText.equals("")) {
                        diameterView.fillForm(rangText);
                    }
                    break;
                //返回自然高
                case 502:
                    String naturalRangText = data.getExtras().getString("content");
                    if (!naturalRangText.equals("")) {
                        heightView.fillForm(naturalRangText + "cm");
                    }
                    break;
                //返回冠幅
                case 503:
                    String gfRangText = data.getExtras().getString("content");
                    if (!gfRangText.equals("")) {
                        crownWidthView.fillForm(gfRangText + "cm");
                    }
                    break;
                //返回地径
                case 504:
                    String groundText = data.getExtras().getString("content");
                    if (!groundText.equals("")) {
                        groundDiameterView.fillForm(groundText + "cm");
                    }
                    break;
                //返回肉高
                case 505:
                    String heightText = data.getExtras().getString("content");
                    if (!heightText.equals("")) {
                        breastHeightView.fillForm(heightText + "cm");
                    }
                    break;
                case 506:
                    String potstring = data.getExtras().getString("weight");
                    weightView.fillForm(potstring);
                    break;
                case 507:
                    String branchText = data.getExtras().getString("content");
                    if (!branchText.equals("")) {
                        branchHeightView.fillForm(branchText + "cm");
                    }
                    break;
                // Each selected path is compressed first. The photo list is replaced only when the
                // selection is non-empty, so an empty result keeps the existing photos.
                case 10:
                    ArrayList<String> result = new ArrayList<>();
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            result.add(ImageUtils.compressImage(list.get(i)));
                        }
                        Log.d("SunySan", "数量：" + list.size());
                    }
                    if (list != null && list.size() > 0) {
                        photos.removeAll(photos);
                        photos.addAll(result);
                        picAdapter.notifyDataSetChanged();
                    }
                    break;
                case 600:
                    ArrayList<String> photolists = data.getExtras().getStringArrayList("pic");
                    if (photolists.size() > 0) {
                        photos.removeAll(photos);
                        photos.addAll(photolists);
                        picAdapter.notifyDataSetChanged();
                        Boolean local = data.getExtras().getBoolean("getLocal");
                        // Coordinates from the camera result are taken only when the shot reports
                        // a location and no address has been entered. This keeps a map-chosen
                        // address and its position together.
                        if (local && addressView.getDetail().equals("")) {
                            latitude = data.getExtras().getDouble("lat");
                            longitude = data.getExtras().getDouble("lgn");
                        }
                    }
                    break;
                case 700:
                    street = data.getExtras().getString("stree");
                    addressView.fillForm(street);
                    // The map result uses the keys "stree" and "log", the same keys the address
                    // click sends.
                    latitude = data.getExtras().getDouble("lat");
                    longitude = data.getExtras().getDouble("log");
                    break;
                case 800:
                    countValue = data.getExtras().getString("count");
                    priceValue = data.getExtras().getString("price");
                    break;
                case 300:
                    lawnLengthView.fillForm(valueText);
                    break;
                case 301:
                    lawnWidthView.fillForm(valueText);
                    break;
                case 302:
                    lawnDensityView.fillForm(valueText);
                    break;
                case 303:
                    lawnAmountView.fillForm(valueText);
                    break;
                default:
                    break;
            }
        }
        if (resultCode == 900) {
            countValue = data.getExtras().getString("count");
            priceValue = data.getExtras().getString("price");
            fullCountValue = data.getExtras().getString("fullCount");
            disCountValue = data.getExtras().getString("disCount");
        }
    }

    /**
     * Dispatches every clickable row and button by view id. Bundle extras carry the current field
     * text to each picker so it opens pre-filled.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {//用于点中控件的数据传递及页面跳转；
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.modify_tree_addtree:
                    // Collecting before the plan check makes getChangeMiao compare the current
                    // form text, not stale record fields.
                    collectFormData();
                    if (planView.isComplete2()) {
                        if (miaoMu.status == 2 || miaoMu.status == 1) {
                            miaoMu.upload = 1;
                        }
                        // A non-empty record with changes is returned to the caller with its list
                        // position. With no changes the screen simply closes without a result.
                        if (!OtherUtils.isEmptyMiaoMu(miaoMu) && originalMiaoMu!=null) {
                            if (miaoMu.getChangeMiao(originalMiaoMu, context) != null) {
                                Bundle miaoMuBundle = new Bundle();
                                miaoMuBundle.putSerializable("miaoMuslist", miaoMu);
                                miaoMuBundle.putInt("position", position);
                                Navigator.finishWithResult((Activity) context, miaoMuBundle);
                            } else {
                                exitActivity();
                            }
                        }
                    }
                    break;
                case R.id.modiy_tree_error_tip:
                    resetViewStates();
                    errorTipLayout.setVisibility(View.GONE);
                    break;
                case R.id.modify_tree_release:
                    // Validation runs before collecting. A failing form only shows the error tip,
                    // which a tap clears again through the modiy_tree_error_tip case.
                    if (isFormValid()) {
                        collectFormData();
                        //判断 需要update的字段
                        if (!OtherUtils.isEmptyMiaoMu(miaoMu) && miaoMu.getChangeMiao(originalMiaoMu, context) != null) {
                            Bundle miaoMuBundle = new Bundle();
                            miaoMuBundle.putSerializable("miaoMuslist", miaoMu);
                            miaoMu.upload = 1;
                            miaoMuBundle.putInt("position", position);
                            Navigator.finishWithResult((Activity) context, miaoMuBundle);
                        }
                    } else {
                        errorTipLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.modify_tree_adress:
                    bundle.putString("stree", street);
                    bundle.putString("provice", province);
                    bundle.putString("city", city);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("log", longitude);
                    // Either coordinate being 0 makes the map open at the factory position
                    // instead.
                    if (latitude == 0 || longitude == 0) {
                        bundle.putDouble("lat", factoryLatitude);
                        bundle.putDouble("log", factoryLongitude);
                    }
                    bundle.putBoolean("noScale", true);
                    Navigator.startActivityForResultWithExtras(context, MapActivity.class, 700, bundle);
                    break;
                case R.id.modify_tree_name:
                    bundle.putString("name",treeNameView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, TreeNameActivity.class, 400, bundle);
                    break;
                case R.id.modify_tree_mj:
                    bundle.putInt("passStatus", 0);
                    // The kind suffix and "cm/" are stripped so the picker receives a bare range.
                    // Each MjActivity launch passes a passStatus from 0 to 5 that differs per
                    // field, and the result returns under its own request code from 501 to 507.
                    bundle.putString("content", diameterView.getDetail().replace("cm/", "").replace("地径", "").replace("米径", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 501, bundle);
                    break;
                case R.id.modify_tree_gd:
                    bundle.putInt("passStatus", 1);
                    bundle.putString("content", heightView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 502, bundle);
                    break;
                case R.id.modify_tree_gf:
                    bundle.putInt("passStatus", 2);
                    bundle.putString("content", crownWidthView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 503, bundle);
                    break;
                case R.id.modify_tree_plan:
                    // PlanActivity serves four lists, selected by type: 1 for plan (500), 2 for
                    // bag weight (506), 0 for lawn density (302) and 3 for lawn amount (303).
                    bundle.putInt("type", 1);
                    bundle.putString("selectText", planView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 500, bundle);
                    break;
                case R.id.modify_tree_jjd:
                    bundle.putString("jjd", weightView.getDetail());
                    bundle.putInt("type",2);
                    bundle.putString("selectText", weightView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 506, bundle);
                    break;
                case R.id.modify_tree_dj:
                    bundle.putInt("passStatus", 3);
                    bundle.putString("content", groundDiameterView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 504, bundle);
                    break;
                case R.id.modify_tree_rg:
                    bundle.putInt("passStatus", 4);
                    bundle.putString("content", breastHeightView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 505, bundle);
                    break;
                case R.id.main_head_next:
                    // The preview receives the freshly collected record and the seller-login flag,
                    // and it returns no result.
                    collectFormData();
                    bundle.putSerializable("miaomu", miaoMu);
                    bundle.putBoolean("type", UserPrefs.isSellLogin(context));
                    Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
                    break;
                case R.id.main_head_back:
                    // Only a screen still titled "添加新苗木" asks for confirmation. Edit and detail
                    // screens close at once.
                    if (titleText.getText().toString().equals("添加新苗木")) {
                        exitDialog.show();
                    } else {
                        exitActivity();
                    }
                    break;
                case R.id.modify_tree_cpc:
                    bundle.putString("name","草坪长");
                    bundle.putString("num",lawnLengthView.getDetail().replace("cm",""));
                    Navigator.startActivityForResultWithExtras(activityContext, TurfValueAct.class,300,bundle);
                    break;
                case R.id.modify_tree_cpk:
                    bundle.putString("name","草坪宽");
                    bundle.putString("num",lawnWidthView.getDetail().replace("cm",""));
                    Navigator.startActivityForResultWithExtras(activityContext, TurfValueAct.class,301,bundle);
                    break;
                case R.id.modify_tree_cpmd:
                    bundle.putInt("type",0);
                    bundle.putString("selectText", lawnDensityView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 302, bundle);
                    break;

                case R.id.modify_tree_cpnum:
                    bundle.putInt("type",3);
                    bundle.putString("selectText", lawnAmountView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class,303 , bundle);
                    break;
                case R.id.modify_tree_fz:
                    bundle.putInt("passStatus", 5);
                    bundle.putString("content", branchHeightView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 507, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the displayed label back to its submitted value by index. Text that matches no label is
     * returned unchanged.
     */
    public String getWeightValue() {
        String weight = weightView.getDetail();
        if (weightLabels[0].equals(weight)){
            weight = weightValues[0];
        }else if (weightLabels[1].equals(weight)){
            weight = weightValues[1];
        }else if (weightLabels[2].equals(weight)){
            weight = weightValues[2];
        }else if (weightLabels[3].equals(weight)){
            weight = weightValues[3];
        }
        return weight;
    }

    /**
     * Maps a stored value to its label, for example "3" to "3斤袋". When nothing matches, it falls
     * back to whatever weightView currently shows, not to the input.
     */
    public String getWeightLabel(String weight) {
        String label = weightView.getDetail();
        if(weightValues[0].equals(weight)){
            label = weightLabels[0];
        }else if (weightValues[1].equals(weight)){
            label = weightLabels[1];
        }else if (weightValues[2].equals(weight)){
            label = weightLabels[2];
        }else if (weightValues[3].equals(weight)){
            label = weightLabels[3];
        }
        return label;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, a touch outside the focused EditText moves focus to the root layout
        // and hides the soft keyboard, and then normal dispatch continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusedView = getCurrentFocus();//Focus  隐藏键盘的
            if (isTouchOutsideEditText(focusedView, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    rootLayout.requestFocus();
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);//强制隐藏键盘
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Every other action goes to the window and then to onTouchEvent, the same steps
        // Activity's default dispatch takes for non-down events.
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // The window location of the view is compared with the event coordinates using strict
        // bounds. An EditText at (100,200) sized 300x50 keeps the touch only when 100<x<400 and
        // 200<y<250, so its edges count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photos.removeAll(photos);
        // ImageUtils.pathList is static and outlives this activity, so it is emptied here along
        // with the photo list.
        if (ImageUtils.pathList != null && ImageUtils.pathList.size() > 0) {
            ImageUtils.pathList.clear();
        }
    }

    /**
     * Runs on the main thread for each LoginState event delivered. It opens the camera with the
     * current photos, and the updated list returns under request code 600.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takephotos(LoginState event) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo", photos);
        Navigator.startActivityForResultWithExtras(context, CameraActivity.class, 600, bundle);
    }

    @Override
    public void onConfirm() {
        exitActivity();
    }

    /**
     * The adapter is released before finishing, on every close path: dialog confirm, back button,
     * and save with no changes.
     */
    private void exitActivity() {
        picAdapter.release();
        finish();
    }

    private void bindViews() {
        treeNameView = (ReleaseView) findViewById(R.id.modify_tree_name);
        planView = (ReleaseView) findViewById(R.id.modify_tree_plan);
        diameterView = (ReleaseView) findViewById(R.id.modify_tree_mj);
        heightView = (ReleaseView) findViewById(R.id.modify_tree_gd);
        crownWidthView = (ReleaseView) findViewById(R.id.modify_tree_gf);
        groundDiameterView = (ReleaseView) findViewById(R.id.modify_tree_dj);
        breastHeightView = (ReleaseView) findViewById(R.id.modify_tree_rg);
        addressView = (ReleaseView) findViewById(R.id.modify_tree_adress);
        lawnLengthView = (ReleaseView) findViewById(R.id.modify_tree_cpc);
        lawnWidthView = (ReleaseView) findViewById(R.id.modify_tree_cpk);
        lawnDensityView = (ReleaseView) findViewById(R.id.modify_tree_cpmd);
        lawnAmountView = (ReleaseView) findViewById(R.id.modify_tree_cpnum);
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        picRecycler = (RecyclerView) findViewById(R.id.modify_tree_gridview);
        rootLayout = (ModifyLL) findViewById(R.id.modify_tree_ll);
        priceView = (ReleaseView) findViewById(R.id.modify_tree_settingprice);
        stockView = (ReleaseView) findViewById(R.id.modify_tree_settingsort);
        branchHeightView = (ReleaseView) findViewById(R.id.modify_tree_fz);
        weightView = (ReleaseView) findViewById(R.id.modify_tree_jjd);
        middleLayout = (LinearLayout) findViewById(R.id.modify_tree_middle_ll);
        errorTipLayout = (RelativeLayout) findViewById(R.id.modiy_tree_error_tip);
        addTreeText = (TextView) findViewById(R.id.modify_tree_addtree);
        topLayout = (LinearLayout) findViewById(R.id.modify_tree_top_ll);
        releaseText = (TextView) findViewById(R.id.modify_tree_release);
        // All clickable rows share clickListener, which tells them apart by view id. stockView
        // gets no click listener because it is edited through its text field's focus listener.
        backImage.setOnClickListener(clickListener);
        treeNameView.setOnClickListener(clickListener);
        planView.setOnClickListener(clickListener);
        diameterView.setOnClickListener(clickListener);
        heightView.setOnClickListener(clickListener);
        crownWidthView.setOnClickListener(clickListener);
        groundDiameterView.setOnClickListener(clickListener);
        breastHeightView.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        priceView.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
        releaseText.setOnClickListener(clickListener);
        addTreeText.setOnClickListener(clickListener);
        errorTipLayout.setOnClickListener(clickListener);
        weightView.setOnClickListener(clickListener);
        branchHeightView.setOnClickListener(clickListener);
        lawnLengthView.setOnClickListener(clickListener);
        lawnWidthView.setOnClickListener(clickListener);
        lawnDensityView.setOnClickListener(clickListener);
        lawnAmountView.setOnClickListener(clickListener);
    }
}
