/*
 * Sets up the shared ordinary-article form for clean-up posts. Once the parent's onCreate has
 * built the inputs, it swaps in clean-up hints and the intro label, and gives both buttons the
 * green background.
 */
package com.torlalix.zixun.activity.article.clean;

import android.os.Bundle;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.article.OrdinaryArticleActivity;

public class CleanActivity extends OrdinaryArticleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleInput.setHint("输入清场标题");
        introTitle.setText("清场描述");
        introInput.setHint("描述一下清场的原因~");
        addButton.setBackgroundResource(R.drawable.green_a3_green_a3_selector_25);
        editorButton.setBackgroundResource(R.drawable.green_a3_green_a3_selector_25);
        // Category sent with the article. Subclasses keep this value because they call this
        // onCreate.
        category = "清场";
    }
}
