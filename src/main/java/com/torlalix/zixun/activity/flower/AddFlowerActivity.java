/*
 * Adapts the shared FlowerActivity form to add a new flower to the field passed in under
 * "factory". initData wires the list and inputs, sets the delete icon and clears the form. Every
 * image in the adapter is uploaded as a local file. After saving, a PayState event is broadcast
 * through HermesEventBus before the base exit logic runs.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.PayState;

import java.util.ArrayList;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class AddFlowerActivity extends FlowerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("添加花卉");
    }

    @Override
    public void initData(){

        Bundle bundle = getIntent().getExtras();
        // getExtras() must be non-null. The field is read under "factory", the key the flower
        // screens use to pass a ground.
        flowerGround = (FlowerGround) bundle.getSerializable("factory");

        setupRecyclerView();
        setupInputListeners();
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
        clearForm();
    }

    @Override
    public void setupInputListeners() {
        super.setupInputListeners();
    }

    @Override
    protected ArrayList<String> getLocalPhotoPaths() {
        // No filtering is applied: every adapter path is treated as local. EditFlowerActivity, by
        // contrast, swaps URLs for cached files.
        return (ArrayList) imageAdapter.getImagePaths();
    }

    @Override
    public void exitAfterSave() {
        HermesEventBus.getDefault().post(new PayState());
        super.exitAfterSave();
    }
}
