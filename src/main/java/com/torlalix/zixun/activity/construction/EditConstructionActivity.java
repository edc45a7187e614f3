/*
 * Opens the same form prefilled with an existing record passed under "Construction_Key", so saving
 * sends that record's objectId along. initView runs inside super.onCreate after view injection, so
 * fillForm can write into the injected views; the title is set afterwards.
 */
package com.torlalix.zixun.activity.construction;

import android.os.Bundle;
import android.view.View;

import com.torlalix.zixun.bean.Construction;

public class EditConstructionActivity extends ConstructionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("编辑施工劳务");
    }
    @Override
    public void initView(){
        super.initView();
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to edit, so the page closes.
        if(bundle==null){
            finish();
        }else{
            construction = (Construction)bundle.getSerializable("Construction_Key");
            fillForm(construction);
            showEditor();
        }
    }

    @Override
    public void showEditor() {
        super.showEditor();
        // INVISIBLE keeps the button's space in the layout while hiding it; saving goes through
        // the editor's save text instead.
        addButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes each stored value into its field and reuses selectTabByType, setTypeWork and
     * setWorkAt, so style, typeWorkEvent and typeScope end up as if chosen by hand. A null record
     * leaves the form blank.
     */
    public void fillForm(Construction construction){
        if(construction!=null){
            nameInput.setInputView(construction.getTeam_name());
            telInput.setInputView(construction.getTeam_contact_number());
            contactInput.setInputView(construction.getTeam_contact());
            sizeInput.setInputView(construction.getTeam_size());
            experienceInput.setInputView(construction.getTeam_experience());
            stateInput.setInputView(construction.getTeam_status());
            selectTabByType(construction.getTeam_style());
            setTypeWork(construction.getTeam_type());
            setWorkAt(construction.getTeam_work_at());
            // The photo list is still empty from initPictureList, so nothing needs clearing before
            // adding.
            materialImageAdapter.addPaths(construction.getTeam_pics());
            toolText.setText(construction.getTeam_remark());
            infoText.setText(construction.getTeam_intro());
        }
    }
}
