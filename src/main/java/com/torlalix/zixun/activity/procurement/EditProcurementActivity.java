/*
 * Reuses the procurement form for editing: initView reads the Procurement passed under
 * "Procurement" in the intent extras, finishing if there are no extras, and bindProcurement copies
 * its fields into the inherited inputs.
 */
package com.torlalix.zixun.activity.procurement;

import android.os.Bundle;

import com.torlalix.zixun.bean.Procurement;
import com.torlalix.zixun.bean.TreeName;

import java.util.List;

public class EditProcurementActivity extends ProcurementActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("编辑采购");
    }

    @Override
    public void initView() {
        super.initView();

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            finish();
        } else {
            procurement = (Procurement) bundle.getSerializable("Procurement");
            // bindProcurement ends by refilling imageAdapter, so the image list is set up before
            // binding.
            initImageList();
            bindProcurement(procurement);

        }

    }

    private void bindProcurement(Procurement procurement) {

        // Flower and tree procurements fill different parts of the form: a flower fills the name
        // fields from a TreeName built from its base and common names, while a tree passes its
        // options object to fillMuInfo.
        if (procurement.isFlower()) {
            selectFlowerType();

            treeName = new TreeName(procurement.getFl_name(), procurement.getFlCommonNames());
            fillFlowerInfo(treeName.getBaseName(), treeName.getCommonNames());

        } else {
            selectTreeType();
            miaoMu = procurement.getOptions();
            fillMuInfo(miaoMu);

        }

        sumInput.setInputView(procurement.getAmount());

        selectDemandByLabel(procurement.getOffering_requirement());
        infoText.setText(procurement.getDesc());

        setScope(procurement.getArea());

        contactInput.setInputView(procurement.getContact());
        contactNumberInput.setInputView(procurement.getContact_number());

        timeInput.setInputView(procurement.getEnd_at());

        List<String> pics = procurement.getPics();

        // Stored picture paths replace whatever the adapter held; with no pictures the adapter is
        // left as it is.
        if(pics != null){
            imageAdapter.clearPaths();
            imageAdapter.addPaths(pics);

        }

    }

}
