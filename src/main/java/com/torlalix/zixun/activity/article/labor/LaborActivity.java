package com.torlalix.zixun.activity.article.labor;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.article.OrdinaryArticleActivity;

/**
 * 施工劳务
 */
public class LaborActivity extends OrdinaryArticleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEdit.setHint("输入标题");
        descriptionLabel.setText("施工劳务描述");
        descriptionEdit.setHint("描述一下~");
        saveButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
        publishButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
        // Assigned after super.onCreate, so anything the base class reads from articleType during
        // its own onCreate sees the earlier value.
        articleType = "施工劳务";
    }

}
