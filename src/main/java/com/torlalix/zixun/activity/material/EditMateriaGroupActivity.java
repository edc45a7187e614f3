/*
 * Reuses the material-store form to edit an existing store, passed as the serializable "material"
 * extra. onCreate fills the form from that store through showGroup, then shows the editor layout
 * with the add button hidden. showGroup copies text fields, region, coordinates, cover image,
 * pictures and tags into the inherited views and fields. It does nothing when the store is null.
 */
package com.torlalix.zixun.activity.material;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.bean.MaterialGroup;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.helper.Navigator;

/**
 *   describe       编辑材料店
 */
public class EditMateriaGroupActivity extends MaterialGroupActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("编辑资材店");

        Bundle extras = getIntent().getExtras();
        // Without extras the form stays empty, but the editor layout is still shown.
        if(extras != null){
            group = (MaterialGroup) extras.getSerializable("material");
            showGroup(group);
        }
        showEditorLayout();
    }

    @Override
    public void showEditorLayout() {
        super.showEditorLayout();
        // INVISIBLE hides the button while keeping its space in the layout.
        addButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearAndFinish() {
        map.clear();
        Bundle bundle = new Bundle();
        Navigator.finishWithResult(this,bundle);
    }

    @Override
    public void showGroup(MaterialGroup group) {
        if(group != null){
            nameInput.setInputView(group.getName());
            telInput.setInputView(group.getContact_number());
            contactInput.setInputView(group.getContact());

            addressText.setText(group.getDetailAdress());
            // The region is shown as "province,city", the same format the add screen uses.
            cityInput.setInputView(group.getProvince()+","+group.getCity());
            introInput.setText(group.getIntro());


            province = group.getProvince();
            city = group.getCity();
            latitude = group.getLatitude();
            longitude = group.getLongitude();
            // The inherited coordinate fields take the store's values before the map is centred on
            // them.
            showLocation(new LatLng(latitude,longitude));

            Glide.with(this).load(group.getCover()).into(backgroundImage);
            imageAdapter.addPaths(group.getPics());
            // The store's tags are wrapped in a TypeScope, kept in the field and then applied to
            // the form through setType.
            this.typeScope = new TypeScope(group.getTags());
            setType(typeScope);
        }
    }
}
