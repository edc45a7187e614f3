/*
 * Sets up the ordinary-article form for lease/transfer posts. After the parent's onCreate builds
 * the views, it shows the button layout, replaces the hints and intro label, and gives both
 * buttons the yellow background. Unlike the clean-up form, it assigns no category here.
 */
package com.torlalix.zixun.activity.article.lease;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.article.OrdinaryArticleActivity;

public class LeaseTransferActivity extends OrdinaryArticleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtonLayout();
        titleInput.setHint("输入招租/转让标题");
        introInput.setHint("描述一下招租/转让的原因~");
        introTitle.setText("招租/转让描述");
        addButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
        editorButton.setBackgroundResource(R.drawable.yellow_yellow_selector_25);
    }
}
