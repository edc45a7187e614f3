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
        titleInput.setHint("输入标题");
        introTitle.setText("施工劳务描述");
        introInput.setHint("描述一下~");
        editorButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
        addButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
        // Assigned after super.onCreate, so anything the base class reads from category during
        // its own onCreate sees the earlier value.
        category = "施工劳务";
    }

}
