/*
 * Fills the inherited seedling form with an existing MiaoMu read from the intent extras under
 * "tree", finishing when there are no extras. Each min/max pair is turned into display text by
 * formatRange. The species shown in speciesInput decides the unit used for seedling age and which
 * title the root-ball, trunk-spec and bare-trunk inputs get. Where no value fits, an input keeps a
 * combined title and stays empty.
 */
package com.torlalix.zixun.activity.procurement;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoMu;

public class EditProcurementTreeActivity extends ProcurementTreeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadIntentData() {
        titleText.setText("编辑所需苗木");

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            MiaoMu miaoMu;
            miaoMu = (MiaoMu) bundle.getSerializable("tree");
            initFieldMaps();
            fillMiaoMuFields(miaoMu);


        }

    }

    private void fillMiaoMuFields(MiaoMu miaoMu) {
        treeNameInput.closeLift();
        treeNameInput.setInputView(miaoMu.getMu_name());
        commonNameInput.setTitle("常用名：");
        commonNameInput.setInputView(miaoMu.getCommon_names());

        commonNameInput.setEditTextColor(ContextCompat.getColor(context, R.color.default_text_show));
        // The species checks below read speciesInput.getContent(), so they see whatever
        // applySpecies has set for this seedling's type.
        applySpecies(miaoMu.getMu_type());

        selectSupplyType(miaoMu.mu_plant_type);

        naturalHeightInput.setInputView(formatRange(miaoMu.mu_zg_max, miaoMu.mu_zg_min, "cm"));
        crownSpreadInput.setInputView(formatRange(miaoMu.maxgf, miaoMu.mingf, "cm"));
        mainTrunkLengthInput.setInputView(formatRange(miaoMu.mu_zmc_max, miaoMu.mu_zmc_min, "cm"));
        weightInput.setInputView(miaoMu.mu_jgd);
        densityInput.setInputView(miaoMu.mu_density);
        straightHeightInput.setInputView(formatRange(miaoMu.mu_zxg_max, miaoMu.mu_zxg_min, "cm"));
        branchCountInput.setInputView(formatRange(miaoMu.mu_fzs_max, miaoMu.mu_fzs_min, "枝"));

        leafCountInput.setInputView(formatRange(miaoMu.mu_yps_max, miaoMu.mu_yps_min, "片"));
        branchLevelInput.setInputView(miaoMu.mu_fzjs);
        layerCountInput.setInputView(formatRange(miaoMu.mu_cs_max, miaoMu.mu_cs_min, "层"));
        stemCountInput.setInputView(formatRange(miaoMu.mu_gs_max, miaoMu.mu_gs_min, "杆"));
        lengthInput.setInputView(formatRange(miaoMu.mu_length_max, miaoMu.mu_length_min, "cm"));
        widthInput.setInputView(formatRange(miaoMu.mu_width_max, miaoMu.mu_width_min, "cm"));

        // Trees, palms, vines, herbs, shrubs and bamboo count age in years, and every other
        // species falls back to months; for example a tree with ml max "3" and min "3" shows "3年".
        if (speciesInput.getContent().equals("乔木")
                || speciesInput.getContent().equals("棕榈")
                || speciesInput.getContent().equals("藤本植物")
                || speciesInput.getContent().equals("草本植物")
                || speciesInput.getContent().equals("灌木")
                || speciesInput.getContent().equals("竹类")) {
            seedlingAgeInput.setInputView(formatRange(miaoMu.mu_ml_max, miaoMu.mu_ml_min, "年"));

        } else {
            seedlingAgeInput.setInputView(formatRange(miaoMu.mu_ml_max, miaoMu.mu_ml_min, "月"));

        }
        lawnAmountInput.setInputView(miaoMu.mu_mksl);

        //当土球直径和容器直径同时为空且种类不是草本植物、藤本植物或地被时，标题为“土球/容器直径”
        String rootLength = formatRange(miaoMu.mu_tqzj_max, miaoMu.mu_tqzj_min, "cm");
        String innerLength = formatRange(miaoMu.mu_yqzj_max, miaoMu.mu_yqzj_min, "cm");

        // Otherwise the root-ball diameter wins over the container diameter: an empty root value
        // shows the container range under the container title, even when that is also empty for
        // herbs, vines and ground cover.
        if (rootLength.equals("")
                && innerLength.equals("")
                && !speciesInput.getContent().equals("草本植物")
                && !speciesInput.getContent().equals("藤本植物")
                && !speciesInput.getContent().equals("地被"))
            rootBallInput.setTitle("土球/容器直径");
        else {
            if (rootLength.equals("")) {
                rootBallInput.setTitle("容器直径");
                rootBallInput.setInputView(innerLength);
            } else {
                rootBallInput.setTitle("土球直径");
                rootBallInput.setInputView(rootLength);
            }
        }

        String trunkDiameter = formatRange(miaoMu.maxmj, miaoMu.minmj, "cm");
        String groundDiameter = formatRange(miaoMu.maxdj, miaoMu.mindj, "cm");
        //当米径和地径同时为空且不是竹类时，标题为树径规格
        if (trunkDiameter.equals("") && groundDiameter.equals("") && !speciesInput.getContent().equals("竹类")) {
            trunkSpecInput.setTitle("树径规格");
        } else {
            //米径为空时，标题为地径
            if (trunkDiameter.equals("")) {
                trunkSpecInput.setTitle("地径");
                trunkSpecInput.setInputView(groundDiameter);
            } else {
                trunkSpecInput.setTitle("米径");
                trunkSpecInput.setInputView(trunkDiameter);
            }
        }

        String bareTrunkHeight = formatRange(miaoMu.mu_lgg_max, miaoMu.mu_lgg_min, "cm");
        //当裸干高和地径同时为空且种类是棕榈时，标题为裸干高/地径
        if (bareTrunkHeight.equals("") && groundDiameter.equals("") && speciesInput.getContent().equals("棕榈")) {
            bareTrunkHeightInput.setTitle("裸干高/地径");
        } else {
            //当裸干高不为空时,标题为裸干高
            if (!bareTrunkHeight.equals("")) {
                bareTrunkHeightInput.setTitle("裸干高");
                bareTrunkHeightInput.setInputView(bareTrunkHeight);
            } else {
                bareTrunkHeightInput.setTitle("地径");
                bareTrunkHeightInput.setInputView(groundDiameter);
            }
        }
    }

    // "9999" as max means no upper limit
    private String formatRange(String max, String min, String unit) {
        // Builds the text from three independent checks that may each append: min below max (max
        // not 9999) gives "min-max" plus unit, equal ends give one value, and max 9999 gives min,
        // unit and 以上. For example ("30","10","cm") gives "10-30cm", ("20","20","cm") gives "20cm"
        // and ("9999","50","cm") gives "50cm以上".
        StringBuffer buffer = new StringBuffer();

        // A null or empty max, or a null min, means the field is unset and yields an empty string.
        if (max == null || min == null) {
            return "";
        }

        if (max.equals("")) {
            return "";
        }
        if (!min.equals("")) {
            // Non-numeric ends throw here and are ignored, so only the equality and 9999 checks
            // below can still produce text; a max below min produces nothing from this block.
            try {
                if (Integer.valueOf(max) > Integer.valueOf(min) && !max.equals("9999")) {
                    buffer.append(min);
                    buffer.append("-");
                    buffer.append(max);
                    buffer.append(unit);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        if (max.equals(min)) {
            buffer.append(max);
            buffer.append(unit);
        }

        if (max.equals("9999")) {
            buffer.append(min);
            buffer.append(unit);
            buffer.append("以上");
        }
        return buffer.toString();

    }
}
