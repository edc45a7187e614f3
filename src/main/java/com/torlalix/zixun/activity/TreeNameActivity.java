/*
 * Edits a tree species name and hands it back to the caller. The "name" extra fills the box at
 * start. The sure button or the Enter key returns the trimmed text under "name" with RESULT_OK,
 * the text on the right of the header clears the box, and the back button closes the screen
 * without setting a result.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：编辑树种名称
 * <br/>================================================
 */
@ContentView(R.layout.activity_tree_name)
public class TreeNameActivity extends BaseActivity {

    /**树种编辑框*/
    @ViewInject(R.id.tree_name_edit)
    private EditText nameEdit;
    /**标题*/
    @ViewInject(R.id.main_head_item)
    private TextView headTitle;
    /**右侧文字*/
    @ViewInject(R.id.main_head_next)
    private TextView nextText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_name);

        ActivityStack.getInstance().pushActivity(this);
        org.xutils.x.view().inject(this);

        initViews();
    }

    /**
     * 初始化
     */
    private void initViews(){
        headTitle.setVisibility(View.GONE);
        nextText.setText("清除全部");
        nextText.setTextColor(UIUtils.getColor(context,R.color.gray));

        Bundle bundle = getIntent().getExtras();
        // With no extras the box starts empty.
        if (bundle != null){
            nameEdit.setText(bundle.getString("name",""));
        }
        // Puts the cursor after the prefilled text so typing continues at its end.
        if (!nameEdit.getText().toString().equals("")){
            nameEdit.setSelection(nameEdit.getText().length());
        }

        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    //按下键盘回车
                    submitName();
                }
                // Returning false leaves the key event to the EditText's normal handling.
                return false;
            }
        });
    }


    @Event({R.id.tree_name_sure,R.id.main_head_back,R.id.main_head_next})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.tree_name_sure:
                submitName();
                break;
            case R.id.main_head_back:
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.main_head_next:
                // Clears only the box; nothing is returned until a submit.
                nameEdit.setText("");
                break;
        }
    }

    /**
     * 提交树种名字
     */
    public void submitName(){
        // Leading and trailing spaces are removed, so "  pine " comes back as "pine".
        String name = nameEdit.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
