/*
 * Search input screen that returns a keyword to its caller as the "name" result extra and then
 * closes. On start it hides the header title and requests hot words, which fill the hot list. As
 * the user types, each non-empty edit requests suggestions for the current text and replaces the
 * suggestion list; an empty box shows historyList there instead. The keyword can come from the IME
 * go action, the search button, or a tap on a suggestion or hot word, and each of these paths ends
 * in returnResult.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.PlanAdapter2;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.NoGlideView;
import com.torlalix.zixun.view.InsideListView;
import com.torlalix.zixun.view.TextSizeEdit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_search_name)
public class SearchNameActivity extends BaseActivity {

    @ViewInject(R.id.main_head_item)
    private TextView headItemView;// 标题搜索
    @ViewInject(R.id.main_head_next)
    private TextView clearButton ;// 清除数据按钮
    @ViewInject(R.id.tree_name_edit)
    private TextSizeEdit searchEdit;// 搜索框
    @ViewInject(R.id.search_name_hot_lv)
    private InsideListView hotListView;// 热词列表
    @ViewInject(R.id.search_name_suggtion_lv)
    private NoGlideView suggestionListView;// 搜索建议列表

    /**
     * The list shown in the suggestion area when the box is empty or cleared. It is declared as an
     * anonymous ArrayList subclass with no added members, so it behaves as a plain ArrayList.
     */
    private ArrayList<String> historyList  = new ArrayList<String>(){
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_name);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {

        // 隐藏标题
        headItemView.setVisibility(View.GONE);
        // 加载热词
        loadHotWords();
        // 清除按钮
        clearButton.setText("清除全部");
        clearButton.setTextColor(getResources().getColor(R.color.text_gray));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除编辑框，底部刷新历史列表
                searchEdit.setText("");// 清除搜索
                // Setting empty text also fires afterTextChanged, which shows historyList through
                // its empty branch as well.
                showSuggestions(historyList);// 更新历史列表
            }
        });
        // 搜索页面enter 搜索 TextView.OnEditorActionListener
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME go action is handled; every other action returns false and is left
                // to the system.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    // Emptiness is checked on the trimmed text, which is also what gets returned.
                    if(TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.showToast(context, "请输入搜索内容");
                        flag =  false;
                    }else{
                        returnResult(searchEdit.getText().toString().trim());
                        // Toggles the soft keyboard with HIDE_NOT_ALWAYS to put it away after the
                        // keyword has been submitted.
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // Returning true marks the go action as consumed.
                        flag =  true;
                    }

                }
                return flag;
            }
        });
        // 编辑搜索内容变化--自动搜索建议 TextWatcher
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The emptiness check here uses the raw text, not trimmed text, so a box holding only
            // spaces still sends a suggestion request. Every non-empty edit sends its own request.
            @Override
            public void afterTextChanged(Editable s) {
                // 内容为空加载历史
                if(!TextUtils.isEmpty(s.toString())){
                    loadSuggestions(s.toString());// <搜索接口>
                }else{
                    showSuggestions(historyList);
                }


            }
        });

    }

    /**
     * 搜索页面按钮点击
     */
    @Event({R.id.search_result, R.id.main_head_back, R.id.main_head_item})
    private void OnClick(View view){
        // A click on main_head_item matches no case and does nothing. The search button applies
        // the same trimmed-empty check as the IME go action.
        switch (view.getId()) {
            case R.id.main_head_back:
                finish();
                break;
            case R.id.search_result:
                if(TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    ToastUtils.showToast(context, "请输入搜索内容");
                }else{
                    returnResult(searchEdit.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 得到搜索结果 ，退出当前搜索页面，返回值
     * @param keyword
     */
    public  void returnResult(String keyword) {
        // The keyword travels back under the "name" key with RESULT_OK, the same key
        // SearchActivity reads from its extras.
        Intent data = new Intent();
        data.putExtra("name", keyword);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 自动完全搜索 ac
     * @param keyword，解析为ArrayList<String>
     */
    private void loadSuggestions(String keyword) {
        final String requestKeyword = keyword;
        // The keyword is URL-encoded straight into the query string, so no parameter map is
        // passed.
        HttpHelper.get(ApiUrls.getSuggestionUrl() + "?searchkey="+ UIUtils.encodeUrl(keyword), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                // Drops stale replies. Typing "a" then "ab" sends two requests; if the reply for
                // "a" arrives while the box holds "ab", the comparison fails and the list stays as
                // it is.
                if (!requestKeyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    // 先解析出数据，再更新相关不同的list
                    JSONArray jsonArray =  JsonUtil.getArray(jsonObject, "results");
                    ArrayList<String> arrayList = new ArrayList<String>();
                    // Reads each array element as a string, keeping the server's order.
                    for(int i = 0; i < jsonArray.length(); i++){
                        arrayList.add(JsonUtil.getStringAt(jsonArray, i));
                    }
                    // 更新不同的item
                    showSuggestions(arrayList);
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
            }
        });
    }

    /**
     * 展示搜索建议，点击后返回所选内容
     * @param arrayList 搜索建议或历史列表
     */
    private void showSuggestions(ArrayList<String> arrayList) {
        // 设置数据，点击加载公共adapter
        final ArrayList<String> suggestions = arrayList;
        // Builds a new adapter on every call, replacing the previous list. The click listener
        // captures this call's list, so a tap returns the item shown at that position.
        PlanAdapter2 categoryAdapter = new PlanAdapter2(context, R.layout.layout_paln_lv, suggestions);
        suggestionListView.setAdapter(categoryAdapter);
        // ItemClick 逻辑，关于history
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 退出当前搜索页面
                returnResult(suggestions.get(position));
            }
        });
    }

    /**
     * Called once from initViews. An accepted response fills hotListView, and no keyword check is
     * needed because the request carries no typed text.
     */
    private void loadHotWords() {
        HttpHelper.get(ApiUrls.getHotUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    JSONArray jsonArray =  JsonUtil.getArray(jsonObject, "results");
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for(int i = 0; i < jsonArray.length(); i++){
                        arrayList.add(JsonUtil.getStringAt(jsonArray, i));
                    }
                    showHotWords(arrayList);
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                super.onError(e, b);
            }
        });
    }
    private void showHotWords(ArrayList<String> arrayList) {
        // 设置数据，点击加载公共adapter
        final ArrayList<String> suggestions = arrayList;
        // Same pattern as showSuggestions but for the hot list: tapping a word returns it as the
        // result.
        PlanAdapter2 categoryAdapter = new PlanAdapter2(context, R.layout.layout_paln_lv, suggestions);
        hotListView.setAdapter(categoryAdapter);
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 退出当前搜索页面
                returnResult(suggestions.get(position));
            }
        });
    }

}
