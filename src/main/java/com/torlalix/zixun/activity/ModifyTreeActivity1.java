/*
 * Shows an edit form for one nursery stock entry (MiaoMu) and hands the edited entry back to the
 * screen that opened it. onCreate binds the views, configures them, then loadData fills the form
 * from the entry and nursery passed in the intent. That order matters, because loadData uses the
 * photo adapter and exit dialog that initViews creates. Each field row opens a picker activity
 * under its own request code, and onActivityResult writes the returned text back into that row.
 * collectForm copies the rows into the shared miaoMu, and the save and publish buttons compare it
 * with the originalMiaoMu backup before finishing with the entry and its list position.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.sunysan.activity.TurfValueAct;
import com.torlalix.zixun.sunysan.dialog.EditOutDialog;
import com.torlalix.zixun.sunysan.event.LoginState;
import com.torlalix.zixun.sunysan.other.OnRecyclerItemClickListener;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.sunysan.util.ImageUtils;
import com.torlalix.zixun.sunysan.view.SwipeRecyclerView;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.ModifyLL;
import com.torlalix.zixun.view.ReleaseView;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Field taps launch picker activities whose answers come back through onActivityResult; the exit
 * dialog's confirm button calls back into onConfirm.
 */
public class ModifyTreeActivity1 extends FocusActivity implements EditOutDialog.OnEditConfirmListener {

    private ReleaseView nameView;
    private ReleaseView planView;
    private ReleaseView mjView;
    private ReleaseView gdView;
    private ReleaseView gfView;
    private ReleaseView djView;
    private ReleaseView rgView;
    private ReleaseView addressView;
    private TextView titleText;
    private TextView nextText;
    private ImageView backImage;
    private SwipeRecyclerView recyclerView;
    private OutPicAdapter picAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ModifyLL modifyLayout;
    private ReleaseView priceView;
    private ReleaseView stockView;
    private ReleaseView cpcView;
    private ReleaseView cpkView;
    private ReleaseView cpmdView;
    private ReleaseView cpnumView;
    private ReleaseView fzView;
    private ReleaseView jjdView;
    /**
     * Bag price and count as returned with request 800 or result code 900.
     */
    private String bagPrice = "";
    /**
     * Weight values and their display labels are paired by index: getWeightValue maps a label to
     * its value and toWeightLabel maps back, so both arrays must keep the same length and order.
     */
    private String[] bagCountValues = new String[]{"3", "5", "7", "10"};
    private String[] bagCountLabels = new String[]{"3斤袋", "5斤袋", "7斤袋", "10斤袋"};
    private LinearLayout middleLayout;
    private RelativeLayout errorTipLayout;
    /**
     * Street, province and city start from the nursery in loadData and are passed to the map
     * picker; a map result replaces street.
     */
    private String street = "";
    private String province = "";
    private String city = "";
    private EditOutDialog exitDialog;
    /**
     * Nursery coordinates: the fallback map position, and the base that collectForm adds a small
     * random offset to before storing.
     */
    private Double baseLatitude;
    private Double baseLongitude;
    /**
     * List index of the entry in the caller, -1 when adding; it goes back with the result so the
     * caller can update that row.
     */
    private int position;
    private MiaoMu miaoMu; // 发布或修改苗木
    private TextView addTreeButton;
    private LinearLayout topLayout;
    private TextView releaseButton;
    private String groundId;
    /**
     * Photo JSON parsed from an existing entry in loadData.
     */
    private JSONArray photoArray;
    private String bagCount = "";
    private String fullCount = "";
    private String disCount = "";
    private String detailAddress;
    private Context activityContext;
    /**
     * Coordinates picked on the map or camera screen; 0 in either one counts as nothing picked,
     * and the nursery coordinates are used instead.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    /**
     * Photo paths shown by picAdapter, which is built over this same list, so every change to it
     * is followed by a notify call on the adapter; the picker caps it at 9.
     */
    private ArrayList<String> photoPaths = new ArrayList<>(9);
    private MiaoMu originalMiaoMu = new MiaoMu(); // 原始苗木备份，用于比较修改

    /**
     * Routes every tap by view id. Field rows start a picker with the row's current text, units
     * stripped, under a fixed request code that onActivityResult matches. The remaining ids save,
     * publish, preview or leave.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh bundle per tap carries only the extras for the picker being opened.
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.modify_tree_name:
                    bundle.putString("name", nameView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, TreeNameActivity.class, 400, bundle);
                    break;
                case R.id.modify_tree_plan:
                    bundle.putInt("type", 1);
                    bundle.putString("selectText", planView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 500, bundle);
                    break;
                case R.id.modify_tree_mj:
                    bundle.putInt("passStatus", 0);
                    // The picker gets the bare numbers, so '8-12cm/米径' is sent as '8-12'.
                    bundle.putString("content", mjView.getDetail().replace("cm/", "").replace("地径", "").replace("米径", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 501, bundle);
                    break;
                case R.id.modify_tree_jjd:
                    bundle.putString("jjd", jjdView.getDetail());
                    bundle.putInt("type", 2);
                    bundle.putString("selectText", jjdView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 506, bundle);
                    break;
                case R.id.modify_tree_gd:
                    bundle.putInt("passStatus", 1);
                    bundle.putString("content", gdView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 502, bundle);
                    break;
                case R.id.modify_tree_rg:
                    bundle.putInt("passStatus", 4);
                    bundle.putString("content", rgView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 505, bundle);
                    break;
                case R.id.modify_tree_fz:
                    bundle.putInt("passStatus", 5);
                    bundle.putString("content", fzView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 507, bundle);
                    break;
                case R.id.modify_tree_gf:
                    bundle.putInt("passStatus", 2);
                    bundle.putString("content", gfView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 503, bundle);
                    break;
                case R.id.modify_tree_cpc:
                    bundle.putString("name", "草坪长");
                    bundle.putString("num", cpcView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, TurfValueAct.class, 300, bundle);
                    break;
                case R.id.modify_tree_cpk:
                    bundle.putString("name", "草坪宽");
                    bundle.putString("num", cpkView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, TurfValueAct.class, 301, bundle);
                    break;
                case R.id.modify_tree_cpmd:
                    bundle.putInt("type", 0);
                    bundle.putString("selectText", cpmdView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 302, bundle);
                    break;
                case R.id.modify_tree_cpnum:
                    bundle.putInt("type", 3);
                    bundle.putString("selectText", cpnumView.getDetail());
                    Navigator.startActivityForResultWithExtras(activityContext, PlanActivity.class, 303, bundle);
                    break;

                case R.id.modify_tree_adress:
                    bundle.putString("stree", street);
                    bundle.putString("provice", province);
                    bundle.putString("city", city);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("log", longitude);
                    // A zero in either coordinate means no map pick yet, so the map opens at the
                    // nursery location instead.
                    if(latitude == 0 || longitude == 0){
                        bundle.putDouble("lat", baseLatitude);
                        bundle.putDouble("log", baseLongitude);
                    }
                    bundle.putBoolean("noScale", true);
                    Navigator.startActivityForResultWithExtras(context, MapActivity.class, 700, bundle);
                    break;

                case R.id.modify_tree_dj:
                    bundle.putInt("passStatus", 3);
                    bundle.putString("content", djView.getDetail().replace("cm", ""));
                    Navigator.startActivityForResultWithExtras(activityContext, MjActivity.class, 504, bundle);
                    break;

                //添加新苗木
                case R.id.modify_tree_addtree:
                    // The form is collected before the planView.isComplete2() check, so miaoMu
                    // holds the on-screen values even when that check fails and nothing is
                    // returned.
                    collectForm();
                    if (planView.isComplete2()) {
                        // Entries in status 1 or 2 are flagged with upload = 1 before being
                        // returned.
                        if (miaoMu.status == 2 || miaoMu.status == 1) {
                            miaoMu.upload = 1;
                        }
                        if (!OtherUtils.isEmptyMiaoMu(miaoMu)) {
                            if (originalMiaoMu == null) {
                                return;
                            }

                            // getChangeMiao returns non-null when miaoMu differs from the backup;
                            // only then are the entry and its position returned, otherwise the
                            // screen closes with no result data.
                            if (miaoMu.getChangeMiao(originalMiaoMu, context) != null) { // 若存在变化
                                Bundle miaoMuBundle = new Bundle();
                                miaoMuBundle.putSerializable("miaoMuslist", miaoMu);
                                miaoMuBundle.putInt("position", position); // 结果传回，更新列表项
                                // The entry travels under the key 'miaoMuslist' together with its
                                // position.
                                Navigator.finishWithResult((Activity) context, miaoMuBundle); // 返回含有苗木信息的intent
                            } else {
                                exitWithoutSave();
                            }

                        }
                    }
                    break;

                // 发布
                case R.id.modify_tree_release:
                    // Publishing validates the form before collecting it, and an incomplete form
                    // shows the error tip instead. When the collected entry matches the backup,
                    // the screen stays open.
                    if (isFormComplete()) {
                        collectForm();
                        if (!OtherUtils.isEmptyMiaoMu(miaoMu)) {
                            if (miaoMu.getChangeMiao(originalMiaoMu, context) != null) { // 若存在变化
                                Bundle miaoMuBundle = new Bundle();
                                miaoMuBundle.putSerializable("miaoMuslist", miaoMu);
                                miaoMu.upload = 1;
                                miaoMuBundle.putInt("position", position); // 结果传回，更新列表项
                                Navigator.finishWithResult((Activity) context, miaoMuBundle); // 返回含有苗木信息的intent
                            }
                        }
                    } else {
                        errorTipLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.modiy_tree_error_tip:
                    // Tapping the error tip returns the rows to their normal look and hides the
                    // tip.
                    resetFieldViews();
                    errorTipLayout.setVisibility(View.GONE);
                    break;

                case R.id.main_head_back:
                    // Only a screen still titled for adding a new entry asks for confirmation
                    // before leaving; any other title closes at once.
                    if (titleText.getText().toString().equals("添加新苗木")) {
                        exitDialog.show();
                    } else {
                        exitWithoutSave();
                    }
                    break;

                case R.id.main_head_next:
                    // Preview receives the freshly collected entry plus the UserPrefs.isSellLogin
                    // flag.
                    collectForm();
                    bundle.putSerializable("miaomu", miaoMu);
                    bundle.putBoolean("type", UserPrefs.isSellLogin(context));
                    Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initViews, and initViews before loadData, because loadData
        // sets the adapter mode and fills views that the earlier steps find and configure.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_tree1);
        ActivityStack.getInstance().pushActivity(this);
        activityContext = this;
        bindViews();
        initViews();
        loadData();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The Back key shows the exit dialog and consumes the event, so Back only closes the
        // screen through the dialog's onConfirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog.show();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires extras holding a MiaoPuFactory under 'factory' and a MiaoMu under 'miaomu'; if
     * either is missing, the dereferences below throw a NullPointerException.
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        titleText.setText(bundle.getString("title", "添加新苗木"));
        MiaoPuFactory factory = (MiaoPuFactory) bundle.getSerializable("factory"); // 获得当前苗圃
        groundId = factory.getObjectId();
        detailAddress = factory.getDetailAdress();
        baseLatitude = factory.getLatitude();
        baseLongitude = factory.getLongitude();
        province = factory.getProvince();
        city = factory.getCity();
        street = factory.getDetailAdress();
        addressView.fillForm(detailAddress);
        miaoMu = (MiaoMu) bundle.getSerializable("miaomu"); // 获取苗木
        miaoMu.factory = factory;
        // Copies the incoming values into originalMiaoMu so that saves can detect changes later
        // through getChangeMiao.
        miaoMu.assignment(originalMiaoMu); // 给予原始值,备份
        position = bundle.getInt("position"); // 获取位置，添加为-1

        // Editing an existing row, where position is not -1, relabels the add button as a save
        // button.
        if (position != -1) {
            addTreeButton.setText("保存更改");
        }

        // The adapter's mode follows the entry status.
        picAdapter.setMode(miaoMu.status); // 设置适配器状态

        // An entry with uploading == -1 or status 1 or 2 is read-only. Its picker rows stop
        // responding, photo deletion is disabled, the backgrounds change and the publish button is
        // hidden.
        if (miaoMu.uploading == -1 || miaoMu.status == 2 || miaoMu.status == 1) {
            picAdapter.disableDelete();
            nameView.setClickable(false);
            planView.setClickable(false);
            mjView.setClickable(false);
            gdView.setClickable(false);
            gfView.setClickable(false);
            rgView.setClickable(false);
            djView.setClickable(false);
            fzView.setClickable(false);
            cpcView.setClickable(false);
            cpkView.setClickable(false);
            cpnumView.setClickable(false);
            cpmdView.setClickable(false);
            topLayout.setBackgroundResource(R.drawable.modifybg_rounded_5_transparent);
            middleLayout.setBackgroundResource(R.drawable.modifybg_top_rounded_5_transparent);
            addressView.setBackgroundResource(R.drawable.white_bottom_rounded_5);
            releaseButton.setVisibility(View.GONE);
            if (miaoMu.status == 2 || miaoMu.status == 1)
                titleText.setText("苗木详情");

        }

        // A brand-new entry (status 100 with id 0) takes the current time in milliseconds as its
        // id. Its middle section stays hidden until a plan is chosen, because
        // updateFieldVisibility is what shows it.
        if (miaoMu.status == 100 && miaoMu.id == 0) {
            miaoMu.id = System.currentTimeMillis(); // 将当前毫秒数作为id
            middleLayout.setVisibility(View.GONE);
        } else {

            // Otherwise the stored photo JSON array is unpacked into photoPaths and every row is
            // filled from the entry.
            photoArray = JsonUtil.parseArray(miaoMu.photo); // 解析成数组
            for (int i = 0; i < photoArray.length(); i++) {
                photoPaths.add(JsonUtil.getStringAt(photoArray, i)); // 获取地址，加入适配器
            }

            picAdapter.notifyDataSetChanged();

            nameView.fillForm(miaoMu.treename);
            planView.fillForm(miaoMu.plan);

            // Both diameter kinds share mjView. When the entry also has a 地径 range, that range
            // overwrites the 米径 one, and the suffix tells collectForm which pair to write back.
            if (!OtherUtils.getRang(miaoMu.maxmj, miaoMu.minmj).equals(""))
                mjView.fillForm(OtherUtils.getRang(miaoMu.maxmj, miaoMu.minmj).replace("cm", "") + "cm/米径");
            if (!OtherUtils.getRang(miaoMu.maxdj, miaoMu.mindj).equals(""))
                mjView.fillForm(OtherUtils.getRang(miaoMu.maxdj, miaoMu.mindj).replace("cm", "") + "cm/地径");
            gdView.fillForm(OtherUtils.getRang(miaoMu.maxheight, miaoMu.minheight));
            gfView.fillForm(OtherUtils.getRang(miaoMu.maxgf, miaoMu.mingf));
            rgView.fillForm(OtherUtils.getRang(miaoMu.maxrg, miaoMu.minrg));
            jjdView.fillForm(toWeightLabel(miaoMu.weight));
            cpcView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_length, "cm"));
            cpkView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_width, "cm"));
            cpmdView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_density, "%"));
            cpnumView.fillForm(OtherUtils.getCaoDetails(miaoMu.lawn_amount, "片"));
            fzView.fillForm(OtherUtils.getRang(miaoMu.maxfzg, miaoMu.minfzg));
            street = miaoMu.adress;
            latitude = miaoMu.lat;
            longitude = miaoMu.lgn;
            addressView.fillForm(miaoMu.adress);
            // Row visibility depends on the plan text just filled, so this runs after planView is
            // set.
            updateFieldVisibility();
            // A price of '-1' is the face-to-face marker, matching what collectForm writes when
            // isFaceToFace is on. Other prices get the yuan sign and a unit of ㎡ for 草坪 or 株
            // otherwise, e.g. '25' shows as '￥25/株'.
            if (miaoMu.price.equals("-1")) {
                priceView.getFaceImg().setSelected(true);
            } else if (!miaoMu.price.equals("")) {
                if (miaoMu.plan.equals("草坪")) {
                    priceView.fillText("￥" + miaoMu.price + "/㎡");
                } else {
                    priceView.fillText("￥" + miaoMu.price + "/株");
                }
            }
            // Stock follows the same unit rule, e.g. '300' shows as '300株'.
            if (!miaoMu.stock.equals("")) {
                if (miaoMu.plan.equals("草坪")) {
                    stockView.fillText(miaoMu.stock + "㎡");
                } else {
                    stockView.fillText(miaoMu.stock + "株");
                }
            }


        }
        // Entries with no stored coordinates, including new ones, fall back to the nursery
        // location.
        if(latitude == 0 || longitude == 0){
            latitude = baseLatitude;
            longitude = baseLongitude;
        }
    }

    /**
     * Sets up the row labels, the price and stock inputs, and the photo strip with its drag
     * handling; loadData relies on picAdapter and exitDialog being created here.
     */
    private void initViews() {
        // The dialog is built once; its confirm calls onConfirm, which exits without saving.
        if (exitDialog == null) {
            exitDialog = new EditOutDialog(context);
            exitDialog.setConfirmListener(this);
        }
        nameView.fillContent("苗木名称", false);
        nameView.hideTopLine();
        planView.fillContent("种植情况", false);
        mjView.fillContent("树径规格", false);
        gdView.fillContent("自然高", false);
        gfView.fillContent("冠幅", false);
        djView.fillContent("地径", false);
        rgView.fillContent("肉高", false);
        addressView.fillContent("地址", false);
        fzView.fillContent("主分枝高", false);
        jjdView.fillContent("几斤袋", false);
        priceView.fillContent("价格", true);
        stockView.fillContent("库存", true);
        cpcView.fillContent("草坪长", false);
        cpkView.fillContent("草坪宽", false);
        cpmdView.fillContent("草坪密度", false);
        cpnumView.fillContent("每捆数量", false);
        mjView.hideTopLine();
        planView.showStart();
        nameView.showStart();
        mjView.showStart();
        gdView.showStart();
        gfView.showStart();
        priceView.showStart();
        stockView.showStart();
        jjdView.showStart();
        cpmdView.showStart();
        jjdView.hideTopLine();
        priceView.hideTopLine();
        priceView.showBtn();
        addressView.setPic(R.drawable.local);

        nameView.setTextSize(15.0F, 15.0F);
        planView.setTextSize(15.0F, 15.0F);
        mjView.setTextSize(15.0F, 15.0F);
        gdView.setTextSize(15.0F, 15.0F);
        gfView.setTextSize(15.0F, 15.0F);
        rgView.setTextSize(15.0F, 15.0F);
        addressView.setTextSize(15.0F, 15.0F);
        djView.setTextSize(15.0F, 15.0F);
        fzView.setTextSize(15.0F, 15.0F);
        priceView.setTextSize(15.0F, 15.0F);
        stockView.setTextSize(15.0F, 15.0F);
        jjdView.setTextSize(15.0F, 15.0F);
        cpcView.setTextSize(15.0F, 15.0F);
        cpkView.setTextSize(15.0F, 15.0F);
        cpmdView.setTextSize(15.0F, 15.0F);
        cpnumView.setTextSize(15.0F, 15.0F);
        // Price accepts decimal numbers, stock only whole numbers.
        priceView.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        stockView.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Checking the face-to-face option clears any typed price; unchecking it makes the price
        // box focusable by touch again.
        priceView.setListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int pos, boolean isChecked) {
                if (isChecked) {
                    priceView.fillText("");
                } else {
                    priceView.getmContent().setFocusableInTouchMode(true);
                }
            }
        });

        nextText.setText("预览");
        nextText.setTextColor(UIUtils.getColor(context, R.color.chateau_green));
        backImage.setImageResource(R.drawable.grayback);

        // The adapter is built over photoPaths itself, so list changes show after a notify call.
        picAdapter = new OutPicAdapter(photoPaths, context); // 图库适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // 15 dp is converted to pixels for the gap between photo cells.
        int spacing = DensityUtils.dpToPx(context, 15.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(picAdapter);
        // Taps and long presses on photo cells come through this touch listener.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                // The first cell opens the multi-select picker (camera allowed, up to 9, current
                // photos preselected) only while fewer than 9 photos are present and the adapter's
                // delete mode is not -1; its result returns as request 10.
                if (position == 0 && photoPaths.size() < 9 && picAdapter.getDeleteMode() != -1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(ModifyTreeActivity1.this);
                    intent.setSelectCountMode(SelectModel.MULTI);
                    intent.setShowCamera(true);
                    intent.setMaxSelectCount(9);
                    intent.setDefaultResult(photoPaths);
                    startActivityForResult(intent, 10);
                } else if (position != 0 || miaoMu.status != 1 || miaoMu.status != 2) {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(ModifyTreeActivity1.this);
                    intent.setCurrentItem(position);
                    intent.setPhotos(photoPaths);
                    startActivityForResult(intent, 99);
                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The drag starts here by hand, which is why isLongPressDragEnabled returns false;
                // a 70 ms vibration marks the pick-up.
                itemTouchHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);

            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder t) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder t, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                // Moves the dragged path one swap at a time so the items in between shift by one:
                // moving from 1 to 3 swaps (1,2) then (2,3), turning [a,b,c,d] into [a,c,d,b].
                int toPosition = target.getAdapterPosition();
                int fromPositon = vh.getAdapterPosition();
                if (fromPositon < toPosition) {
                    for (int i = fromPositon; i < toPosition; i++) {
                        Collections.swap(photoPaths, i, i + 1);
                    }
                } else {
                    for (int i = fromPositon; i > toPosition; i--) {
                        Collections.swap(photoPaths, i, i - 1);
                    }
                }
                // The adapter is told of the move so the animation matches the reordered list.
                picAdapter.notifyItemMoved(fromPositon, toPosition);
                return true;

            }


            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the dragged item. clearView resets the background to transparent
                // when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // startDrag in the long-press handler only works once the helper is attached here.
        itemTouchHelper.attachToRecyclerView(recyclerView);

//        价格框获得焦点 或失去焦点链接到变换图标
        priceView.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus strips the currency sign and unit so the user edits the bare
                // number, e.g. '￥12.5/株' becomes '12.5'. Losing focus checks the text with
                // DecimalUtils.isNumeric: a failure warns and clears it, and a pass wraps the
                // number again. The unit depends on whether the plan is 草坪.
                if (hasFocus) {
                    String priceString = priceView.getContent();
                    if (!priceString.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            priceView.fillText(priceString.replace("￥", "").replace("/㎡", ""));
                        } else {
                            priceView.fillText(priceString.replace("￥", "").replace("/株", ""));
                        }
                    }
                    priceView.getFaceImg().setSelected(false);
                } else {
                    String priceString = priceView.getContent();
                    if (!DecimalUtils.isNumeric(priceString)) { // 价格含有非法字符
                        ToastUtils.showToast(context, "价格" + priceString + "不是合法价格，请重新输入价格");
                        priceView.getmContent().setText("");
                    } else if (!priceString.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            priceView.fillText("￥" + priceString + "/㎡");
                        } else {
                            priceView.fillText("￥" + priceString + "/株");
                        }
                    }
                }
            }


        });

        stockView.getmContent().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stock follows the same pattern: focus strips the '㎡' or '株' unit, and blur
                // appends it to non-empty text, e.g. '300' shows as '300株'.
                if (hasFocus) {
                    String stockString = stockView.getContent();
                    if (!stockString.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            stockView.fillText(stockString.replace("㎡", ""));
                        } else {
                            stockView.fillText(stockString.replace("株", ""));
                        }
                    }
                } else {
                    String stockString = stockView.getContent();
                    if (!stockString.equals("")) {
                        if (planView.getDetail().equals("草坪")) {
                            stockView.fillText(stockString + "㎡");
                        } else {
                            stockView.fillText(stockString + "株");
                        }
                    }
                }
            }
        });


    }


    /**
     * Shows the middle section and picks rows by plan. 袋苗 hides the diameter, 肉高, branch-height
     * and lawn rows and shows 几斤袋. 草坪 shows only the four lawn rows. Any other plan shows the tree
     * rows. It ends by returning rows to their normal look.
     */
    public void updateFieldVisibility() {

        middleLayout.setVisibility(View.VISIBLE);
        if (planView.getDetail().equals("袋苗")) {
            mjView.setVisibility(View.GONE);
            rgView.setVisibility(View.GONE);
            fzView.setVisibility(View.GONE);
            jjdView.setVisibility(View.VISIBLE);
            cpcView.setVisibility(View.GONE);
            cpkView.setVisibility(View.GONE);
            cpmdView.setVisibility(View.GONE);
            cpnumView.setVisibility(View.GONE);
            gdView.setVisibility(View.VISIBLE);
            gfView.setVisibility(View.VISIBLE);
            djView.setVisibility(View.VISIBLE);
            jjdView.setVisibility(View.VISIBLE);
        } else if (planView.getDetail().equals("草坪")) {
            cpcView.setVisibility(View.VISIBLE);
            cpkView.setVisibility(View.VISIBLE);
            cpmdView.setVisibility(View.VISIBLE);
            cpnumView.setVisibility(View.VISIBLE);
            mjView.setVisibility(View.GONE);
            gdView.setVisibility(View.GONE);
            gfView.setVisibility(View.GONE);
            djView.setVisibility(View.GONE);
            rgView.setVisibility(View.GONE);
            fzView.setVisibility(View.GONE);
            jjdView.setVisibility(View.GONE);
        } else {
            cpcView.setVisibility(View.GONE);
            cpkView.setVisibility(View.GONE);
            cpmdView.setVisibility(View.GONE);
            cpnumView.setVisibility(View.GONE);
            jjdView.setVisibility(View.GONE);
            mjView.setVisibility(View.VISIBLE);
            rgView.setVisibility(View.VISIBLE);
            fzView.setVisibility(View.VISIBLE);
            gdView.setVisibility(View.VISIBLE);
            gfView.setVisibility(View.VISIBLE);
            djView.setVisibility(View.VISIBLE);
        }
        resetFieldViews();
    }

    /**
     * Returns the listed rows to their normal look; used after a plan change and when the error
     * tip is dismissed.
     */
    public void resetFieldViews() {
        nameView.setNormalView();
        planView.setNormalView();
        mjView.setNormalView();
        jjdView.setNormalView();
        gdView.setNormalView();
        gfView.setNormalView();
        priceView.setNormalView();
        stockView.setNormalView();
        rgView.setNormalView();
        cpcView.setNormalView();
        cpkView.setNormalView();
        cpmdView.setNormalView();
        cpnumView.setNormalView();
    }

    /**
     * Counts problems: no photos (with a toast), plus each row whose isComplete() returns true,
     * and the form passes only at a count of 0. 草坪 checks density; other plans check plan, then
     * diameter or, for 袋苗, bag weight, then height and crown. Name and stock are always checked,
     * and price only when face-to-face is off.
     */
    public boolean isFormComplete() {
        int count = 0;
        if (photoPaths.size() == 0) {
            ToastUtils.showToast(context, "请添加图片");
            count++;
        }

        if (nameView.isComplete()) {
            count++;
        }

        if (planView.getDetail().equals("草坪")) {
            if (cpmdView.isComplete()) {
                count++;
            }
        } else {
            if (planView.isComplete()) {
                count++;
            }

            if (!planView.getDetail().equals("袋苗")) {
                if (mjView.isComplete()) {
                    count++;
                }
            } else {
                if (jjdView.isComplete()) {
                    count++;
                }
            }
            if (gdView.isComplete()) {
                count++;
            }
            if (gfView.isComplete()) {
                count++;
            }
        }

        if (!priceView.isFaceToFace() && priceView.isComplete()) {
            count++;
        }
        if (stockView.isComplete()) {
            count++;
        }


        if (count <= 0)
            return true;
        else
            return false;

    }


    /**
     * 收集表单内容
     */
    private void collectForm() {
        // Rebuilds the photo JSON from the current order of photoPaths, so a drag reorder is saved
        // as well; an empty list gives an empty array.
        JSONArray photoArray = new JSONArray();
        if (photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                JsonUtil.setAt(photoArray, i, photoPaths.get(i));
            }

        }
        miaoMu.photo = photoArray.toString();

        // isNeedUpFiled comes from comparing the backup's photos with the entry; a result of -1
        // also sets deletAllPic.
        miaoMu.isNeedUpFiled = OtherUtils.isLoacalUrl(JsonUtil.parseArray(originalMiaoMu.photo), miaoMu, context);

        if (miaoMu.isNeedUpFiled == -1) {
            miaoMu.deletAllPic = true;
        }


        miaoMu.treename = nameView.getDetail();
        miaoMu.plan = planView.getDetail();
        // Lawn values are stored with their unit suffixes removed, e.g. '30cm' becomes '30'.
        if (planView.getDetail().equals("草坪")) {
            miaoMu.groundId = groundId;
            miaoMu.lawn_length = cpcView.getDetail().replace("cm", "");
            miaoMu.lawn_width = cpkView.getDetail().replace("cm", "");
            miaoMu.lawn_amount = cpnumView.getDetail().replace("片", "");
            miaoMu.lawn_density = cpmdView.getDetail().replace("%", "");
        } else {

            miaoMu.groundId = groundId;

            // The diameter suffix decides which pair is written: '8-12cm/米径' gives minmj 8 and
            // maxmj 12 and blanks the 地径 pair, and 地径 works the other way round. 袋苗 skips both, so
            // earlier values stay.
            if (mjView.getDetail().contains("米径") && !planView.getDetail().equals("袋苗")) {
                String[] mj = splitRange(mjView.getDetail().replace("cm/", "").replace("米径", ""));

                if (mj != null) {
                    miaoMu.minmj = mj[0];
                    miaoMu.maxmj = mj[1];
                }
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
            } else if (mjView.getDetail().contains("地径") && !planView.getDetail().equals("袋苗")) {
                String[] dj = splitRange(mjView.getDetail().replace("cm/", "").replace("地径", ""));
                if (dj != null) {
                    miaoMu.mindj = dj[0];
                    miaoMu.maxdj = dj[1];
                }
                miaoMu.minmj = "";
                miaoMu.maxmj = "";
            }

        }

        // Height and crown are written for every plan whose rows have text; an empty row yields
        // null and keeps the old values. 肉高 and branch height are skipped for 袋苗.
        String[] gd = splitRange(gdView.getDetail());
        if (gd != null) {
            miaoMu.minheight = gd[0];
            miaoMu.maxheight = gd[1];
        }
        String[] gf = splitRange(gfView.getDetail());
        if (gf != null) {
            miaoMu.mingf = gf[0];
            miaoMu.maxgf = gf[1];
        }
        String[] rg = splitRange(rgView.getDetail());
        if (rg != null && !planView.getDetail().equals("袋苗")) {
            miaoMu.minrg = rg[0];
            miaoMu.maxrg = rg[1];
        }

        // Stored coordinates are the nursery's plus a random offset. Math.random() - 0.5 lies in
        // [-0.5, 0.5), and dividing by 5000 keeps it under ±0.0001 degrees, e.g. 0.3 - 0.5 = -0.2
        // gives -0.00004.
        final Double latfx = (Math.random() - 0.5) / 5000;
        final Double lgnfx = (Math.random() - 0.5) / 5000;
        miaoMu.lat = baseLatitude + latfx;
        miaoMu.lgn = baseLongitude + lgnfx;
        miaoMu.adress = addressView.getDetail();
        // Face-to-face pricing is stored as '-1'; otherwise the sign and unit are stripped, e.g.
        // '￥25/㎡' becomes '25'.
        if (priceView.isFaceToFace()) {
            miaoMu.price = "-1";
        } else {

            if (planView.getDetail().equals("草坪")) {
                miaoMu.price = priceView.getContent().replace("/㎡", "").replace("￥", "");
            } else
                miaoMu.price = priceView.getContent().replace("/株", "").replace("￥", "");
        }

        // Stock is written only when the row has text, so an empty row keeps the previous value.
        if (!stockView.getContent().equals("")) {
            if (planView.getDetail().equals("草坪")) {
                miaoMu.stock = stockView.getContent().replace("㎡", "");
            } else
                miaoMu.stock = stockView.getContent().replace("株", "");
        }
        String[] fzg = splitRange(fzView.getDetail());
        if (fzg != null && !planView.getDetail().equals("袋苗")) {
            miaoMu.minfzg = fzg[0];
            miaoMu.maxfzg = fzg[1];
        }
        // Bag weight is stored as a number through getWeightValue, e.g. '5斤袋' becomes '5'.
        if (!jjdView.getDetail().equals("") && planView.getDetail().equals("袋苗")) {
            miaoMu.weight = getWeightValue();
        }
    }

    /**
     * 分离区间
     *
     * @param range
     * @return String[] 0为min，1为max
     */
    private String[] splitRange(String range) {
        // Returns null for an empty string, which callers treat as leaving the value unchanged.
        // After 'cm' is removed, '10-20' splits into {'10','20'}, '30以上' gives {'30','9999'}, and
        // a single value '15' gives {'15','15'}. Index 0 is the minimum and index 1 the maximum.
        String[] split = null;
        if (range.equals("")) {

        } else {
            if (range.contains("cm"))
                range = range.replace("cm", "");
            split = new String[2];
            if (range.contains("-")) {
                split = range.split("-");
            } else if (range.contains("以上")) {
                split[0] = range.replace("以上", "");
                split[1] = "9999";
            } else {
                split[0] = range;
                split[1] = range;
            }
        }
        return split;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("resultCode", "resultCode =" + resultCode + "requestCode =" + requestCode);
        // Nothing happens without result data. valueText is read up front for the lawn pickers
        // (300 to 303), so data.getExtras() has to be non-null whenever data is.
        if (data != null) {
            String detailText = data.getExtras().getString("valueText");
            if (resultCode == RESULT_OK) {
                // Request codes match those set by clickListener, the photo strip and takephotos:
                // 10 picker, 300-303 lawn, 400 name, 500 plan, 501-507 size and bag rows, 600
                // camera, 700 map, 800 bag.
                switch (requestCode) {
                    case 10:
                        // 添加苗木,界面添加图片
                        ArrayList<String> compressedPhotos = new ArrayList<>();
                        ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                        if (selectedPhotos != null) {
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                compressedPhotos.add(ImageUtils.compressImage(selectedPhotos.get(i)));
                            }
                            Log.d("PhotoPick", "数量：" + selectedPhotos.size() + "");
                            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                                photoPaths.removeAll(photoPaths);  // 先清空，再加入新选择的图片
                                photoPaths.addAll(compressedPhotos);
                                picAdapter.notifyDataSetChanged();
                            }
                        } else {
                            return;
                        }
                        break;

                    case 300:
                        cpcView.fillForm(detailText);
                        break;
                    case 301:
                        cpkView.fillForm(detailText);
                        break;
                    case 302:
                        cpmdView.fillForm(detailText);
                        break;
                    case 303:
                        cpnumView.fillForm(detailText);
                        break;

                    case 400:
                        String name = data.getExtras().getString("name");
                        nameView.fillForm(name);
                        break;
                    case 500:
                        String plan = data.getExtras().getString("plan");
                        // A new plan changes which rows show, so visibility is refreshed right
                        // after.
                        planView.fillForm(plan);
                        updateFieldVisibility();
                        break;
                    case 501:
                        // Empty returns leave the row unchanged. The diameter result is shown as
                        // returned, while the other size results get 'cm' appended, e.g. '150'
                        // shows as '150cm'.
                        String mj = data.getExtras().getString("content");
                        if (!mj.equals("")) {
                            mjView.fillForm(mj);
                        }

                        break;
                    case 502:
                        String gd = data.getExtras().getString("content");
                        if (!gd.equals("")) {
                            gdView.fillForm(gd + "cm");
                        }
                        break;
                    case 503:
                        String gf = data.getExtras().getString("content");
                        if (!gf.equals("")) {
                            gfView.fillForm(gf + "cm");
                        }
                        break;
                    case 504:
                        String dj = data.getExtras().getString("content");
                        if (!dj.equals("")) {
                            djView.fillForm(dj + "cm");
                        }
                        break;
                    case 505:
                        String rg = data.getExtras().getString("content");
                        if (!rg.equals("")) {
                            rgView.fillForm(rg + "cm");
                        }
                        break;
                    // 几斤袋的文本值
                    case 506:
                        String jjd = data.getExtras().getString("weight");
                        jjdView.fillForm(jjd);
                        break;
                    case 507:
                        String fz = data.getExtras().getString("content");
                        if (!fz.equals("")) {
                            fzView.fillForm(fz + "cm");
                        }
                        break;

                    case 600:
                        // Camera result: a non-empty list replaces the photos, and its coordinates
                        // are taken only when getLocal is set and no address has been filled yet.
                        ArrayList<String> list = data.getExtras().getStringArrayList("pic");
                        if (list.size() > 0) {
                            photoPaths.removeAll(photoPaths);
                            photoPaths.addAll(list);
                            picAdapter.notifyDataSetChanged();

                            Boolean getLocal = data.getExtras().getBoolean("getLocal");
                            if (getLocal && addressView.getDetail().equals("")) {

                                latitude = data.getExtras().getDouble("lat");
                                longitude = data.getExtras().getDouble("lgn");
                            }
                        }
                        break;

                    // The street from the map is kept for the next map open and shown in the
                    // address view, which the save reads.
                    case 700:
                        street = data.getExtras().getString("stree");
                        addressView.fillForm(street);
                        // The returned coordinates become the starting point the next time the map
                        // opens, in place of the nursery location.
                        latitude = data.getExtras().getDouble("lat");
                        longitude = data.getExtras().getDouble("log");
                        break;

                    case 800:
                        bagCount = data.getExtras().getString("count");
                        bagPrice = data.getExtras().getString("price");
                        break;

                    default:
                        break;

                }
            }
            // Result code 900 is checked apart from RESULT_OK and for any request code; it brings
            // the bag count, price, fullCount and disCount.
            if (resultCode == 900) {
                bagCount = data.getExtras().getString("count"); // 袋数
                bagPrice = data.getExtras().getString("price"); // 袋价
                fullCount = data.getExtras().getString("fullCount"); // 包满
                disCount = data.getExtras().getString("disCount"); // 折扣
            }

        }

    }

    /**
     * Maps the bag row's label to its value by index, e.g. '7斤袋' gives '7'; any other text is
     * returned as it is.
     */
    public String getWeightValue() {
        String string = "";
        String detail = jjdView.getDetail();
        if (bagCountLabels[0].equals(detail)) {
            string = bagCountValues[0];
        } else if (bagCountLabels[1].equals(detail)) {
            string = bagCountValues[1];
        } else if (bagCountLabels[2].equals(detail)) {
            string = bagCountValues[2];
        } else if (bagCountLabels[3].equals(detail)) {
            string = bagCountValues[3];
        } else {
            string = detail;
        }
        return string;
    }

    /**
     * Maps a stored weight to its label, e.g. '10' gives '10斤袋'; an unmatched weight returns the
     * bag row's current text instead.
     */
    public String toWeightLabel(String weight) {
        String string = "";
        String detail = jjdView.getDetail();
        if (bagCountValues[0].equals(weight)) {
            string = bagCountLabels[0];
        } else if (bagCountValues[1].equals(weight)) {
            string = bagCountLabels[1];
        } else if (bagCountValues[2].equals(weight)) {
            string = bagCountLabels[2];
        } else if (bagCountValues[3].equals(weight)) {
            string = bagCountLabels[3];
        } else {
            string = detail;
        }
        return string;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, a focused EditText hands focus to modifyLayout and the keyboard
        // hides when the touch falls outside it; the event is then dispatched as usual. Other
        // actions go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus(); // 获得焦点
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    modifyLayout.requestFocus();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软件盘
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);

    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        //如果是EditText的子类
        boolean hide = false;
        // Only a focused EditText can report true; null or other views keep the keyboard. Bounds
        // come from the view's window position and size with strict comparisons. For a view at
        // (100, 400) sized 200×50, a touch at (150, 420) is inside, while one at (50, 420) or
        // exactly at x=100 is outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                hide = false;  // 不隐藏
            } else {
                hide = true;    // 隐藏键盘
            }
        }
        return hide;
    }

    @Override
    protected void onDestroy() {
        // Empties the photo list and the static ImageUtils.pathList so no paths carry over into
        // later use of that shared list.
        super.onDestroy();
        photoPaths.removeAll(photoPaths);
        if (ImageUtils.pathList != null && ImageUtils.pathList.size() > 0) {
            ImageUtils.pathList.clear();
        }
    }

    /**
     * EventBus handler on the main thread: a LoginState event opens the camera screen with the
     * current photos, and its result returns as request 600.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takephotos(LoginState data) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo", photoPaths);
        Navigator.startActivityForResultWithExtras(context, CameraActivity.class, 600, bundle);
    }

    /**
     * Confirming the exit dialog leaves without returning any entry.
     */
    @Override
    public void onConfirm() {
        exitWithoutSave();
    }

    // 释放适配器并退出
    private void exitWithoutSave() {
        // Releases the photo adapter before closing; both ways of leaving without a result pass
        // through here.
        picAdapter.release();
        finish();
    }

    /**
     * Finds each view, then gives the field rows, the header back and next views, the three
     * buttons and the error tip the shared clickListener, whose switch tells them apart by view
     * id.
     */
    private void bindViews() {
        nameView = (ReleaseView) findViewById(R.id.modify_tree_name);
        planView = (ReleaseView) findViewById(R.id.modify_tree_plan);
        mjView = (ReleaseView) findViewById(R.id.modify_tree_mj);
        gdView = (ReleaseView) findViewById(R.id.modify_tree_gd);
        gfView = (ReleaseView) findViewById(R.id.modify_tree_gf);
        djView = (ReleaseView) findViewById(R.id.modify_tree_dj);
        rgView = (ReleaseView) findViewById(R.id.modify_tree_rg);
        addressView = (ReleaseView) findViewById(R.id.modify_tree_adress);
        cpcView = (ReleaseView) findViewById(R.id.modify_tree_cpc);
        cpkView = (ReleaseView) findViewById(R.id.modify_tree_cpk);
        cpmdView = (ReleaseView) findViewById(R.id.modify_tree_cpmd);
        cpnumView = (ReleaseView) findViewById(R.id.modify_tree_cpnum);
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.modify_tree_gridview);
        modifyLayout = (ModifyLL) findViewById(R.id.modify_tree_ll);
        priceView = (ReleaseView) findViewById(R.id.modify_tree_settingprice);
        stockView = (ReleaseView) findViewById(R.id.modify_tree_settingsort);
        fzView = (ReleaseView) findViewById(R.id.modify_tree_fz);
        jjdView = (ReleaseView) findViewById(R.id.modify_tree_jjd);
        middleLayout = (LinearLayout) findViewById(R.id.modify_tree_middle_ll);
        errorTipLayout = (RelativeLayout) findViewById(R.id.modiy_tree_error_tip);
        addTreeButton = (TextView) findViewById(R.id.modify_tree_addtree);
        topLayout = (LinearLayout) findViewById(R.id.modify_tree_top_ll);
        releaseButton = (TextView) findViewById(R.id.modify_tree_release);
        /******************************设置监听*******************************************/
        backImage.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        planView.setOnClickListener(clickListener);
        mjView.setOnClickListener(clickListener);
        gdView.setOnClickListener(clickListener);
        gfView.setOnClickListener(clickListener);
        djView.setOnClickListener(clickListener);
        rgView.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        priceView.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
        releaseButton.setOnClickListener(clickListener);
        addTreeButton.setOnClickListener(clickListener);
        errorTipLayout.setOnClickListener(clickListener);
        jjdView.setOnClickListener(clickListener);
        fzView.setOnClickListener(clickListener);
        cpcView.setOnClickListener(clickListener);
        cpkView.setOnClickListener(clickListener);
        cpmdView.setOnClickListener(clickListener);
        cpnumView.setOnClickListener(clickListener);
    }
}
