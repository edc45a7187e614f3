/*
 * Adapts the shared FlowerActivity form to edit an existing flower passed under "flower", along
 * with its field under "factory". initData wires the list and inputs, applies the mode from the
 * flower's status and fills the form from the flower. Before upload, getLocalPhotoPaths turns the
 * adapter's images into file paths: local paths pass through and URLs are replaced by their cached
 * files. After saving, a PayState event is posted.
 */
package com.torlalix.zixun.activity.flower;

import android.os.Bundle;
import android.util.Log;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.PayState;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class EditFlowerActivity extends FlowerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setTitleText("编辑花卉");
    }

    @Override
    public void initData(){

        Bundle bundle = getIntent().getExtras();
        flower = (Flower) bundle.getSerializable("flower");
        flowerGround = (FlowerGround) bundle.getSerializable("factory");

        setupRecyclerView();
        setupInputListeners();
        deleteIcon.setImageResource(R.drawable.back_gray_icon);
        // The mode is applied from the flower's status before the form is filled with its values.
        applyMode(flower.status);
        fillFlower(flower);
    }

    @Override
    public void setupInputListeners() {
        super.setupInputListeners();
    }

    @Override
    protected ArrayList<String> getLocalPhotoPaths() {
        List<String> list = imageAdapter.getImagePaths();
        List<String> picture = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            String tmp = list.get(i);
            // For example, with a local path and an http image URL, the local path is kept as it
            // is and the URL is replaced by the absolute path of its cached copy.
            if (!UIUtils.isUrl(tmp)) {
                picture.add(tmp);
                Log.e("upload", "Upload Image List : 新 ： " + tmp);
            } else {
                File file = OtherUtils.getCacheFile(tmp);
                // A URL image with no cached file is left out of the upload list.
                if(file != null){
                    picture.add(file.getAbsolutePath());
                    Log.e("upload", "Upload Image List : 旧 ： " + file.getAbsolutePath());
                }
            }
        }

        // The cast holds because picture was created as an ArrayList.
        return (ArrayList<String>) picture;
    }

    @Override
    public void exitAfterSave() {
        HermesEventBus.getDefault().post(new PayState());
        super.exitAfterSave();
    }
}
