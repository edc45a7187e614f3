/*
 * Adapts the ordinary article form from the base activity for lease or clearance posts: it shows
 * the category button row, sets the input hints and description label, and gives both buttons a
 * green background.
 */
package com.torlalix.zixun.activity.article.all;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.article.OrdinaryArticleActivity;

/**
 * 招租/清场
 */
public class CleanLeaseTransferActivity extends OrdinaryArticleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtonLayout();     // 类别按钮（招租/转让）
        titleInput.setHint("输入招租/清场标题");
        introInput.setHint("描述一下招租/清场的原因~");
        introTitle.setText("招租/清场描述");
        editorButton.setBackgroundResource(R.drawable.green_a3_green_a3_selector_25);
        addButton.setBackgroundResource(R.drawable.green_a3_green_a3_selector_25);
    }
}
