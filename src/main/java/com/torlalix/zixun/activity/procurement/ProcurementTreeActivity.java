/*
 * Runs a form for describing one requested plant (name, category, supply type and size ranges) and
 * hands it back to the calling screen as a MiaoMu result. onCreate reads the TreeName from the
 * launching intent, then builds the field tables that every later step depends on. Picking a
 * category through onZhongLei clears the size fields and shows the subset listed for it in
 * fieldsByPlantType. Size fields are edited in InputStateActivity (request 1092) or in the
 * chooseStateView dialog, and the finish button validates the form, then parses each field's text
 * into min/max pairs before returning.
 */
package com.torlalix.zixun.activity.procurement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.InputStateActivity;
import com.torlalix.zixun.activity.TreeNameInputActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.ChooseStateView;
import com.torlalix.zixun.view.InputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ProcurementTreeActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    protected TextView titleText;
    @ViewInject(R.id.procurementTree_treeNameInput)
    protected InputView treeNameInput;
    @ViewInject(R.id.procurementTree_nextNameInput)
    protected InputView commonNameInput;

    @ViewInject(R.id.procurementTree_diButton)
    protected TextView groundSeedlingButton;
    @ViewInject(R.id.procurementTree_jiaButton)
    protected TextView bareRootButton;
    @ViewInject(R.id.procurementTree_rongButton)
    protected TextView containerButton;

    @ViewInject(R.id.treeStandard_standardLayout)
    protected LinearLayout standardLayout;
    @ViewInject(R.id.procurementTree_inputLayout)
    protected LinearLayout inputLayout;
    @ViewInject(R.id.procurementTree_chooseView)
    protected ChooseStateView chooseStateView;

    // 树名
    public TreeName treeName;

    // 种类
    @ViewInject(R.id.procurementTree_zhongleiInput)
    public InputView speciesInput;// 种类
    @ViewInject(R.id.treeStandard_shujingguige)
    public InputView trunkSpecInput;// 树径/规格
    @ViewInject(R.id.treeStandard_zirangao)
    public InputView naturalHeightInput;// 自然高
    @ViewInject(R.id.treeStandard_guanfu)
    public InputView crownSpreadInput;// 冠幅
    @ViewInject(R.id.treeStandard_zhumanchang)
    public InputView mainTrunkLengthInput;
    @ViewInject(R.id.treeStandard_jin)
    public InputView weightInput;// 斤
    @ViewInject(R.id.treeStandard_midu)
    public InputView densityInput;// 密度
    @ViewInject(R.id.treeStandard_zhixiagao)
    public InputView straightHeightInput;// 直下高
    @ViewInject(R.id.treeStandard_luogangao)
    public InputView bareTrunkHeightInput;// 裸干高
    @ViewInject(R.id.treeStandard_fenzhishu)
    public InputView branchCountInput;// 分枝数
    @ViewInject(R.id.treeStandard_yepian)
    public InputView leafCountInput;// 叶片
    @ViewInject(R.id.treeStandard_tuqiurongqi)
    public InputView rootBallInput;// 土球/容器
    @ViewInject(R.id.treeStandard_fenzhiji)
    public InputView branchLevelInput;// 分枝级
    @ViewInject(R.id.treeStandard_cengshu)
    public InputView layerCountInput;// 层数
    @ViewInject(R.id.treeStandard_ganshu)
    public InputView stemCountInput;// 杆数
    @ViewInject(R.id.treeStandard_chang)
    public InputView lengthInput;// 长
    @ViewInject(R.id.treeStandard_kuan)
    public InputView widthInput;// 宽
    @ViewInject(R.id.treeStandard_kun)
    public InputView lawnAmountInput;
    @ViewInject(R.id.treeStandard_miaoling)
    public InputView seedlingAgeInput;// 苗龄

    // 参数
    private String supplyType;

    // 字段集合
    public InputView[] allInputs;
    /**
     * Keyed by the exact category strings offered in onZhongLei, so any other key is never looked
     * up; built in initFieldMaps and null until loadIntentData runs with extras. Array order
     * matters only in one way: showFieldsForSpecies leaves the separator line hidden on the first
     * entry.
     */
    public Map<String, InputView[]> fieldsByPlantType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_tree);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        // Also builds allInputs and fieldsByPlantType; the category picker and buildMiaoMu iterate
        // those arrays, so they rely on this call having run with extras present.
        loadIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child screen leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // These codes must match the ones passed in onTreeName (20) and onJumpInput
                // (1092); changing either side alone drops the result.
                case 20:
                    onTreeNameResult(data);
                    break;
                case 1092:
                    applyInputResult(data);
                    break;
            }
        }
    }

    /**
     * A missing bundle or "TreeName" entry is ignored, so the previously shown name stays in
     * place.
     */
    private void onTreeNameResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            treeName = (TreeName) bundle.getSerializable("TreeName");
            if (treeName != null) {
                fillTreeNameFields();
            }
        }
    }

    @Event(R.id.nav_left_imageButton)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.procurementTree_treeNameInput)
    private void onTreeName(View v) {
        Navigator.startActivityForResult(context, TreeNameInputActivity.class, 20);
    }

    @Event({R.id.procurementTree_diButton, R.id.procurementTree_jiaButton, R.id.procurementTree_rongButton})
    private void onSupplyType(View v) {
        groundSeedlingButton.setSelected(false);
        bareRootButton.setSelected(false);
        containerButton.setSelected(false);
        v.setSelected(true);
        supplyType = ViewUtils.getTextViewString((TextView) v);
    }

    /**
     * Any string other than the three listed matches no case and changes nothing; a null argument
     * throws, as a Java string switch does on null.
     */
    public void selectSupplyType(String type) {
        switch (type) {
            case "地苗":
                onSupplyType(groundSeedlingButton);
                break;
            case "假植苗":
                onSupplyType(bareRootButton);
                break;
            case "容器苗":
                onSupplyType(containerButton);
                break;
        }
    }

    @Event({R.id.treeStandard_zirangao, R.id.treeStandard_guanfu, R.id.treeStandard_zhumanchang, R.id.treeStandard_zhixiagao,
            R.id.treeStandard_luogangao, R.id.treeStandard_shujingguige, R.id.treeStandard_miaoling,
            R.id.treeStandard_tuqiurongqi, R.id.treeStandard_fenzhishu, R.id.treeStandard_cengshu,
            R.id.treeStandard_ganshu, R.id.treeStandard_chang, R.id.treeStandard_kuan, R.id.treeStandard_yepian})
    private void onJumpInput(View v) {
        // Sends the field's id, title, current text and unit to InputStateActivity. The id comes
        // back as "view_id" so applyInputResult can find the same view. A "type_list" is added
        // only when the field can hold two kinds of measurement; the kind picked returns as
        // "click_type" and becomes the field title, which buildMiaoMu later reads to decide which
        // output fields to fill.
        InputView inputView = (InputView) v;
        int viewId = v.getId();
        Bundle bundle = new Bundle();
        bundle.putInt("view_id", viewId);
        bundle.putString("title_name", inputView.getTitle());
        bundle.putString("state_text", inputView.getContent());
        switch (viewId) {
            case R.id.treeStandard_shujingguige:
                // For "竹类" no choice is offered, because applySpecies already titled this field
                // "米径".
                if (!speciesInput.getContent().equals("竹类")) {
                    bundle.putStringArrayList("type_list", new ArrayList<>(Arrays.asList("米径", "地径")));
                }
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_fenzhishu:
                bundle.putString("unit_text", "枝");
                break;
            case R.id.treeStandard_yepian:
                bundle.putString("unit_text", "片");
                break;
            case R.id.treeStandard_tuqiurongqi:
                // These three categories had their title fixed to "容器直径" in applySpecies, so no
                // choice is needed.
                if (!speciesInput.getContent().equals("草本植物")
                        && !speciesInput.getContent().equals("藤本植物")
                        && !speciesInput.getContent().equals("地被")) {
                    bundle.putStringArrayList("type_list", new ArrayList<>(Arrays.asList("土球直径", "容器直径")));
                }
                bundle.putString("unit_text", "cm");
                break;
            case R.id.treeStandard_cengshu:
                bundle.putString("unit_text", "层");
                break;
            case R.id.treeStandard_ganshu:
                bundle.putString("unit_text", "杆");
                break;
            // Six categories count age in "年"; every other value of speciesInput gets "月".
            // applyUnit applies the same rule at submit, so the two must be kept in step.
            case R.id.treeStandard_miaoling:
                if (speciesInput.getContent().equals("乔木") || speciesInput.getContent().equals("棕榈")
                        || speciesInput.getContent().equals("藤本植物") || speciesInput.getContent().equals("草本植物")
                        || speciesInput.getContent().equals("灌木") || speciesInput.getContent().equals("竹类")) {
                    bundle.putString("unit_text", "年");
                } else {
                    bundle.putString("unit_text", "月");
                }
                break;
            // Only "棕榈" gets a choice; other categories keep the title applySpecies gave them, for
            // example "地径" for "灌木".
            case R.id.treeStandard_luogangao:
                if (speciesInput.getContent().equals("棕榈")) {
                    bundle.putStringArrayList("type_list", new ArrayList<>(Arrays.asList("裸干高", "地径")));
                }
                bundle.putString("unit_text", "cm");
                break;
            // Covers the plain cm fields in the event list: natural height, crown spread, main
            // trunk length, straight height, length and width.
            default:
                bundle.putString("unit_text", "cm");
                break;
        }
        Navigator.startActivityForResultWithExtras(context, InputStateActivity.class, 1092, bundle);
    }

    @Event({R.id.tree_qingkuangInput, R.id.treeStandard_midu, R.id.treeStandard_jin, R.id.treeStandard_fenzhiji, R.id.treeStandard_kun})
    private void onShowDialogInput(View v) {
        // Options come from fixed arrays and the chosen string is written straight into the tapped
        // view by the listener, with no activity round trip and no unit set.
        final InputView inputView = (InputView) v;
        ChooseStateView.OnChooseListener listener = new ChooseStateView.OnChooseListener() {
            @Override
            public void callback(String chooseString) {
                inputView.setInputView(chooseString);
            }
        };
        String[] array = new String[]{};
        switch (v.getId()) {
            case R.id.tree_qingkuangInput:
                // The four low-growing categories drop "地苗" from the options. The choice only
                // updates this view's text; supplyType changes only through the three supply
                // buttons.
                switch (speciesInput.getContent()) {
                    case "地被":
                    case "草坪":
                    case "草本植物":
                    case "藤本植物":
                        array = new String[]{"假植苗", "容器苗"};
                        break;
                    default:
                        array = new String[]{"地苗", "假植苗", "容器苗"};
                }
                chooseStateView.showView(inputView.getTitle(), array, listener);
                // Returning here keeps the shared showView call below from opening the dialog a
                // second time.
                return;
            case R.id.treeStandard_midu:
                array = new String[]{"50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%", "100%"};
                break;
            case R.id.treeStandard_jin:
                array = new String[]{"3斤袋", "5斤袋", "7斤袋", "10斤袋"};
                break;
            case R.id.treeStandard_fenzhiji:
                array = new String[]{"1级", "2级", "3级", "4级", "5级"};
                break;
            case R.id.treeStandard_kun:
                array = new String[]{"4片", "5片", "6片", "7片", "8片", "9片", "10片", "11片", "12片"};
                break;
        }
        chooseStateView.showView(inputView.getTitle(), array, listener);
    }

    @Event({R.id.procurementTree_zhongleiInput})
    private void onZhongLei(View v) {
        final InputView inputView = (InputView) v;
        chooseStateView.showView(inputView.getTitle(), new String[]{
                "乔木", "灌木", "棕榈", "竹类",
                "地被", "草坪", "草本植物", "藤本植物"
        }, new ChooseStateView.OnChooseListener() {
            @Override
            public void callback(String chooseString) {
                if (clearInputsForSpecies(chooseString)) {
                    applySpecies(chooseString);
                }
            }
        });
    }

    /**
     * Returns true only when the chosen category differs from the one shown. On a change it
     * empties every size field and resets the three titles that an InputStateActivity result may
     * have replaced via "click_type". Example: switching from "乔木" to "灌木" discards a height
     * already entered under "乔木".
     */
    private boolean clearInputsForSpecies(String species) {
        boolean changed = false;
        if (!species.equals(speciesInput.getContent())) {
            for (InputView inputView : allInputs) {
                inputView.setInputView("");
            }
            bareTrunkHeightInput.setTitle("裸干高/地径");
            trunkSpecInput.setTitle("树径规格");
            rootBallInput.setTitle("土球/容器直径");
            changed = true;
        }
        return changed;
    }

    /**
     * Reveals both layouts, stores the category, shows its fields, then sets the three titles
     * buildMiaoMu uses to route values. Example: "竹类" sets the trunk title to "米径", so buildMiaoMu
     * fills minmj/maxmj directly; "乔木" leaves "树径规格", which matches neither branch there until the
     * user picks "米径" or "地径", so both diameters stay empty.
     */
    public void applySpecies(String species) {
        inputLayout.setVisibility(View.VISIBLE);
        standardLayout.setVisibility(View.VISIBLE);
        speciesInput.setInputView(species);
        showFieldsForSpecies(species);

        if (speciesInput.getContent().equals("草本植物") || speciesInput.getContent().equals("藤本植物")
                || speciesInput.getContent().equals("地被")) {
            rootBallInput.setTitle("容器直径");
        } else {
            rootBallInput.setTitle("土球/容器直径");
        }

        if (speciesInput.getContent().equals("竹类")) {
            trunkSpecInput.setTitle("米径");
        } else {
            trunkSpecInput.setTitle("树径规格");
        }

        // "灌木" is titled "地径" outright, while "棕榈" keeps the combined title until a type is chosen
        // in InputStateActivity.
        if (speciesInput.getContent().equals("棕榈")) {
            bareTrunkHeightInput.setTitle("裸干高/地径");
        } else {
            bareTrunkHeightInput.setTitle("地径");
        }
    }

    /**
     * Hides every size field first so fields from a previous category disappear. A category
     * missing from the map leaves all of them hidden.
     */
    private void showFieldsForSpecies(String species) {
        for (InputView field : allInputs) {
            field.setVisibility(View.GONE);
            field.setLine(View.GONE);
        }
        InputView[] fields = fieldsByPlantType.get(species);
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                InputView field = fields[i];
                field.setVisibility(View.VISIBLE);
                field.setWill(false);
                if (i > 0) field.setLine(View.VISIBLE);
            }
        }
    }

    /**
     * Without extras the activity closes immediately and the field tables are never built.
     */
    public void loadIntentData() {
        titleText.setText("添加所需苗木");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            treeName = (TreeName) bundle.getSerializable("TreeName");
            fillTreeNameFields();
            initFieldMaps();
        }
    }

    /**
     * allInputs holds the 18 size fields; speciesInput is left out, so clearing fields on a
     * category change doesn't erase the category itself. Each category array should draw only from
     * allInputs, because only those fields are hidden and cleared on a change.
     */
    public void initFieldMaps() {
        allInputs = new InputView[]{
                trunkSpecInput, naturalHeightInput, crownSpreadInput, mainTrunkLengthInput, weightInput, densityInput,
                straightHeightInput, bareTrunkHeightInput, branchCountInput, leafCountInput, rootBallInput, branchLevelInput,
                layerCountInput, stemCountInput, lengthInput, widthInput, lawnAmountInput, seedlingAgeInput
        };

        fieldsByPlantType = new HashMap<>();
        fieldsByPlantType.put("乔木", new InputView[]{
                trunkSpecInput, naturalHeightInput, crownSpreadInput, straightHeightInput, rootBallInput, branchLevelInput, layerCountInput, stemCountInput, seedlingAgeInput
        });
        fieldsByPlantType.put("灌木", new InputView[]{
                naturalHeightInput, crownSpreadInput, bareTrunkHeightInput, rootBallInput, seedlingAgeInput
        });
        fieldsByPlantType.put("棕榈", new InputView[]{
                naturalHeightInput, crownSpreadInput, bareTrunkHeightInput, branchCountInput, leafCountInput, rootBallInput, seedlingAgeInput
        });
        fieldsByPlantType.put("草本植物", new InputView[]{
                naturalHeightInput, crownSpreadInput, branchCountInput, rootBallInput, seedlingAgeInput
        });
        fieldsByPlantType.put("藤本植物", new InputView[]{
                mainTrunkLengthInput, naturalHeightInput, crownSpreadInput, rootBallInput, seedlingAgeInput
        });
        fieldsByPlantType.put("地被", new InputView[]{
                weightInput, naturalHeightInput, crownSpreadInput, rootBallInput, seedlingAgeInput
        });
        fieldsByPlantType.put("竹类", new InputView[]{
                trunkSpecInput, naturalHeightInput, branchCountInput, rootBallInput, seedlingAgeInput
        });
        // "草坪" has no natural height field, which matches buildMiaoMu writing empty mu_zg values
        // for this category.
        fieldsByPlantType.put("草坪", new InputView[]{
                densityInput, lengthInput, widthInput, lawnAmountInput, seedlingAgeInput
        });
    }

    /**
     * Dereferences treeName, so callers run it only once a TreeName has been read.
     */
    private void fillTreeNameFields() {
        treeNameInput.closeLift();
        treeNameInput.setInputView(treeName.getBaseName());
        commonNameInput.setTitle("常用名：");
        commonNameInput.setInputView(treeName.getCommonNames());
        commonNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));
    }

    /**
     * The returned unit replaces the view's unit, and that matters because parseRange strips
     * getUnit() from the text before splitting. A non-empty "click_type" becomes the title, which
     * is how "米径", "地径", "裸干高", "土球直径" or "容器直径" reach buildMiaoMu.
     */
    private void applyInputResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            int viewId = bundle.getInt("view_id");
            InputView inputView = (InputView) findViewById(viewId);
            inputView.setInputView(bundle.getString("state_text"));
            inputView.setUnit(bundle.getString("unit_text"));
            String type = bundle.getString("click_type", "");
            if (!type.equals("")) {
                inputView.setTitle(type);
            }
        }
    }

    @Event(R.id.procurementTree_finishButton)
    private void onPush(View v) {
        // Nothing is built or returned unless validation passes.
        if (isFormValid()) {
            MiaoMu miaoMu = buildMiaoMu();
            returnMiaoMu(miaoMu);
        }
    }

    private void returnMiaoMu(MiaoMu miaoMu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mu", miaoMu);
        Navigator.finishWithResult(this, bundle);
    }

    /**
     * The name and category checks show their own messages when incomplete; the supply type check
     * shows a toast. Any exception raised during these checks is swallowed and counts as invalid.
     */
    public boolean isFormValid() {
        boolean isNext = false;
        try {
            if (treeNameInput.isCompleteAndShowMessage() && speciesInput.isCompleteAndShowMessage()) {
                if (supplyType == null || "".equals(supplyType)) {
                    ToastUtils.showToast(context, "请先选择种植情况");
                } else {
                    isNext = true;
                }
            }
        } catch (Exception ignore) {
        }

        return isNext;
    }

    /**
     * Units are reapplied to every size field first so parseRange strips the same unit the text
     * was saved with. Several values are written to two MiaoMu fields each, for example the tree
     * name to both treename and mu_name.
     */
    public MiaoMu buildMiaoMu() {
        MiaoMu miaoMu = new MiaoMu();

        for (InputView inputView : allInputs) {
            applyUnit(inputView);
        }

        miaoMu.treename = treeNameInput.getContent();
        miaoMu.mu_name = treeNameInput.getContent();
        miaoMu.nextName = commonNameInput.getContent();
        miaoMu.common_names = commonNameInput.getContent();
        miaoMu.plan = speciesInput.getContent();

        // "草坪" has no natural height field, so its range is written as empty strings.
        if (speciesInput.getContent().equals("草坪")) {
            miaoMu.mu_zg_min = "";
            miaoMu.mu_zg_max = "";
        } else {
            String[] values = parseRange(naturalHeightInput);
            miaoMu.mu_zg_min = values[0];
            miaoMu.mu_zg_max = values[1];
        }

        String[] mainLength = parseRange(mainTrunkLengthInput);
        miaoMu.mu_zmc_min = mainLength[0];
        miaoMu.mu_zmc_max = mainLength[1];

        String[] crown = parseRange(crownSpreadInput);
        miaoMu.mingf = crown[0];
        miaoMu.maxgf = crown[1];

        String[] straightHeight = parseRange(straightHeightInput);
        miaoMu.mu_zxg_min = straightHeight[0];
        miaoMu.mu_zxg_max = straightHeight[1];

        String[] layers = parseRange(layerCountInput);
        miaoMu.mu_cs_min = layers[0];
        miaoMu.mu_cs_max = layers[1];

        String[] stems = parseRange(stemCountInput);
        miaoMu.mu_gs_min = stems[0];
        miaoMu.mu_gs_max = stems[1];

        String[] age = parseRange(seedlingAgeInput);
        miaoMu.mu_ml_min = age[0];
        miaoMu.mu_ml_max = age[1];

        String[] leafs = parseRange(leafCountInput);
        miaoMu.mu_yps_min = leafs[0];
        miaoMu.mu_yps_max = leafs[1];

        String[] branches = parseRange(branchCountInput);
        miaoMu.mu_fzs_min = branches[0];
        miaoMu.mu_fzs_max = branches[1];

        String[] length = parseRange(lengthInput);
        miaoMu.mu_length_min = length[0];
        miaoMu.mu_length_max = length[1];

        String[] width = parseRange(widthInput);
        miaoMu.mu_width_min = width[0];
        miaoMu.mu_width_max = width[1];

        // Trunk diameter and bare-trunk height are routed by the field title, not by its text.
        // Exactly one of the pairs gets values, or none when the title is still a combined
        // default, and every pair not chosen is set to empty.
        if (speciesInput.getContent().equals("乔木") || speciesInput.getContent().equals("竹类")) {
            String[] trunk = parseRange(trunkSpecInput);
            if (trunkSpecInput.getTitle().equals("米径")) {
                miaoMu.minmj = trunk[0];
                miaoMu.maxmj = trunk[1];
                miaoMu.mindj = "";
                miaoMu.maxdj = "";
            } else if (trunkSpecInput.getTitle().equals("地径")) {
                miaoMu.mindj = trunk[0];
                miaoMu.maxdj = trunk[1];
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
        } else if (speciesInput.getContent().equals("灌木") || speciesInput.getContent().equals("棕榈")) {
            String[] element = parseRange(bareTrunkHeightInput);
            if (bareTrunkHeightInput.getTitle().equals("地径")) {
                miaoMu.mindj = element[0];
                miaoMu.maxdj = element[1];
                miaoMu.mu_lgg_min = "";
                miaoMu.mu_lgg_max = "";
            } else if (bareTrunkHeightInput.getTitle().equals("裸干高")) {
                miaoMu.mu_lgg_min = element[0];
                miaoMu.mu_lgg_max = element[1];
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

        // The default title "土球/容器直径" matches neither branch, so both diameter pairs stay empty
        // until the user picks a type.
        String[] rootBall = parseRange(rootBallInput);
        if (rootBallInput.getTitle().equals("土球直径")) {
            miaoMu.mu_tqzj_min = rootBall[0];
            miaoMu.mu_tqzj_max = rootBall[1];
            miaoMu.mu_yqzj_min = "";
            miaoMu.mu_yqzj_max = "";
        } else if (rootBallInput.getTitle().equals("容器直径")) {
            miaoMu.mu_yqzj_min = rootBall[0];
            miaoMu.mu_yqzj_max = rootBall[1];
            miaoMu.mu_tqzj_min = "";
            miaoMu.mu_tqzj_max = "";
        } else {
            miaoMu.mu_yqzj_min = "";
            miaoMu.mu_yqzj_max = "";
            miaoMu.mu_tqzj_min = "";
            miaoMu.mu_tqzj_max = "";
        }

        // These four dialog-filled fields are copied as raw text rather than parsed, so strings
        // like "5斤袋" or "80%" pass through unchanged.
        miaoMu.weight = weightInput.getContent();
        miaoMu.mu_jgd = weightInput.getContent();
        miaoMu.lawn_density = densityInput.getContent();
        miaoMu.mu_density = densityInput.getContent();
        miaoMu.lawn_amount = lawnAmountInput.getContent();
        miaoMu.mu_mksl = lawnAmountInput.getContent();
        miaoMu.mu_fzjs = branchLevelInput.getContent();
        miaoMu.mu_plant_type = supplyType;

        return miaoMu;
    }

    /**
     * Turns field text into a two-element min/max array after removing the unit. With unit "cm":
     * "10-20cm" gives ["10","20"], "30cm以上" gives ["30","9999"], "15cm" gives ["15","15"], and
     * empty text gives ["",""].
     */
    private String[] parseRange(InputView inputView) {
        String[] values;
        String text = inputView.getContent();
        if (text.equals("")) {
            values = new String[]{"", ""};
        } else {
            values = new String[2];
            text = text.replace(inputView.getUnit(), "");
            if (text.contains("-")) {
                values = text.split("-");
            } else if (text.contains("以上")) {
                values[0] = text.replace("以上", "");
                values[1] = "9999";
            } else {
                values[0] = text;
                values[1] = text;
            }
        }
        return values;
    }

    /**
     * Repeats the unit rules of onJumpInput so parseRange strips the right suffix. The default
     * "cm" also lands on the dialog-filled fields, which buildMiaoMu reads raw and never parses.
     */
    private void applyUnit(InputView inputView) {
        switch (inputView.getId()) {
            case R.id.treeStandard_miaoling:
                if (speciesInput.getContent().equals("乔木") || speciesInput.getContent().equals("棕榈")
                        || speciesInput.getContent().equals("藤本植物") || speciesInput.getContent().equals("草本植物")
                        || speciesInput.getContent().equals("灌木") || speciesInput.getContent().equals("竹类")) {
                    inputView.setUnit("年");
                } else {
                    inputView.setUnit("月");
                }
                break;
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
            default:
                inputView.setUnit("cm");
                break;
        }
    }
}
