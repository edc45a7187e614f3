/*
 * Lets the user type a plant name, fetches matching names from the server as they type, and
 * returns the chosen one to the caller. Each edit is sent to a PublishSubject that waits for 500
 * ms of quiet and drops empty strings. requestSearch then builds a GET URL from the session token,
 * the encoded text and the type, and the reply becomes a TreeNameAdapter list. Tapping a row, or
 * the optional footer row that takes the raw typed text, ends the activity with that TreeName in
 * its result bundle. The subject, its subscription and the one pending request are shared fields,
 * which onDestroy disposes and cancels.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.TreeNameAdapter;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 苗木名称输入页面
 */
public class TreeNameInputActivity extends BaseActivity {

    // 控件声明
    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.treeNameInput_nameInput)
    private EditText nameInput;
    @ViewInject(R.id.treeNameInput_dataList)
    private ListView dataList;
    @ViewInject(R.id.treeNameInput_deleteInputButton)
    private ImageView deleteInputButton;

    // 变量
    private int type = 0;
    /**
     * The in-flight search request. requestSearch cancels it before starting another, and clearing
     * the field or destroying the page cancels it too, so at most one request is kept.
     */
    private Callback.Cancelable pendingRequest;
    /**
     * Created in setupSearchSubject. It must exist before the first text change, since the search
     * watcher calls onNext on it for every edit.
     */
    private PublishSubject<String> searchSubject;
    /**
     * Subscription to the debounced stream. It is disposed in onDestroy so that a query still
     * waiting in the 500 ms window does not start a request after the page is gone.
     */
    private Disposable searchDisposable;
    /**
     * Index of the first visible row at the last scroll callback. onScroll compares against it to
     * tell downward movement from upward movement.
     */
    private int lastFirstVisibleItem = 0;
    /**
     * True while the user drags or flings the list. While it is false, onScroll ignores callbacks
     * that come from layout changes.
     */
    private boolean isScrolling = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_name_input);
        ActivityStack.getInstance().pushActivity(this);
        // Views must be injected before initArguments and the setup calls, because all of them use
        // the injected fields.
        x.view().inject(this);
        setStatusBarBlack();

        initArguments();

        setupEditorAction();
        setupClearButtonWatcher();
        setupScrollListener();
    }

    /**
     * Hides the keyboard when the user scrolls the list down, so it does not cover the results;
     * scrolling up only records the new position.
     */
    private void setupScrollListener() {
        dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        isScrolling = false;
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        isScrolling = true;
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        isScrolling = true;
                        break;
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: a drag that moves the first visible row from 0 to 2 stores 2 and hides
                // the keyboard; a later move back to 1 only stores 1.
                if (isScrolling) {
                    if (firstVisibleItem < lastFirstVisibleItem) {
                        lastFirstVisibleItem = firstVisibleItem;
                    } else if (firstVisibleItem > lastFirstVisibleItem) {
                        lastFirstVisibleItem = firstVisibleItem;
                        // peekDecorView returns null when the window has no decor view yet, and
                        // the keyboard call is skipped in that case.
                        if (getWindow().peekDecorView() != null) {
                            hideSoftInput();
                        }
                    }
                }
            }
        });
    }

    /**
     * The keyboard's search key only closes the keyboard and consumes the event, because the text
     * watcher has already started the search.
     */
    private void setupEditorAction() {
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs alongside the search watcher on every edit and shows the clear button only while the
     * field holds text.
     */
    private void setupClearButtonWatcher() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ViewUtils.getEditTextString(nameInput).equals("")) {
                    deleteInputButton.setVisibility(View.VISIBLE);
                } else {
                    // GONE also hides the button's word; the frame around it keeps the layout
                    // space while the field is empty.
                    deleteInputButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops debounced values that are still waiting. Cancelling then drops the
        // in-flight request so no reply reaches the list of a destroyed page.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.onDestroy();
    }

    @Event(value = R.id.treeNameInput_deleteInputButton)
    private void onDeleteInput(View view) {
        // Clearing the text fires both watchers. They hide this button, cancel any request and
        // hide the list.
        nameInput.setText("");
        nameInput.setHint("输入苗木名称");
    }

    /**
     * 在页面切出时执行, 用于关闭键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * 返回按钮
     *
     * @param view
     */
    @Event(value = R.id.title_backButton)
    private void onBack(View view) {
        finish();
    }

    /**
     * 页面初始设定: 加载flag
     */
    private void initArguments() {
        // 初始化标题
        titleText.setText("苗木名称");

        // 设置输入监听
        setupSearchWatcher();
        // Must run before any text change, since the search watcher sends every edit to
        // searchSubject.
        setupSearchSubject();

        // 读取传递过来的参数
        Bundle extra = getIntent().getExtras();
        // Without extras the type stays 0, the title keeps the text set above and no footer row is
        // added.
        if (extra != null) {
            // Type 1 selects flower names for both the title and the type parameter in
            // requestSearch; any other value means trees.
            this.type = extra.getInt("type", 0);
            switch (this.type) {
                case 1: {
                    titleText.setText("花卉名称");
                    break;
                }
                default: {
                    titleText.setText("苗木名称");
                }
            }
            if (extra.getBoolean("add_button")) {
                addAddButton();
            }
        }
    }

    /**
     * The footer row lets the user return the typed text itself, with an empty second field, when
     * no suggestion fits. It is added once, before any adapter is set, and it can only be seen
     * while the list is visible.
     */
    private void addAddButton() {
        View footView = View.inflate(context, R.layout.view_tree_name_list_foot, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTreeName(new TreeName(ViewUtils.getEditTextString(nameInput), ""));
            }
        });
        dataList.addFooterView(footView);
    }

    /**
     * 设置输入监听, 输入变化时执行搜索
     */
    private void setupSearchWatcher() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is tested on the trimmed text, but a non-empty query is sent
                // untrimmed. For example, " a" is searched as " a" and encoded as "+a".
                if (s.toString().trim().isEmpty()) {
                    // Replaces any debounced query; the filter drops the empty string.
                    searchSubject.onNext("");
                    // Cancelling the request for the old text keeps its reply from being shown
                    // over the cleared list.
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                        pendingRequest = null;
                    }
                    clearResults();
                } else {
                    submitQuery(s.toString());
                }
            }
        });
    }

    /**
     * 设置RxJava搜索, 避免频繁询问服务器
     */
    private void setupSearchSubject() {
        /**
         * 设置延时加载服务器, 避免频繁访问
         */
        searchSubject = PublishSubject.create();
        // debounce emits a value only after 500 ms with no newer one, so typing "abc" quickly
        // produces a single search for "abc". The filter drops the empty marker sent when the
        // field is cleared. observeOn moves delivery back to the main thread, which requestSearch
        // and the list run on.
        searchDisposable = searchSubject.debounce(500, TimeUnit.MILLISECONDS).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.length() > 0;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String query) {
                searchText(query);
            }

            public void searchText(String queryString) {
                try {
                    requestSearch(queryString);
                } catch (UnsupportedEncodingException e) {
                    // "utf-8" names a charset that every Java platform must support, so this catch
                    // is not expected to run.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 向服务器请求苗木信息
     *
     * @param queryString 查询字符串
     */
    private void requestSearch(String queryString) throws UnsupportedEncodingException {
        // Only the newest query matters, so any earlier request is cancelled before a new one
        // starts.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        // The query is URL-encoded as UTF-8 so that spaces and non-ASCII names survive in the
        // query string; for example, "a b" becomes "a+b".
        String url = ApiUrls.getTreeNameTipsUrl() + "?sessiontoken=" + User.getSesstionToken
                (context) + "&key=" + URLEncoder.encode(queryString, "utf-8");
        switch (type) {
            case 1: {
                url += "&type=flowers";
                break;
            }
            default: {
                url += "&type=tree";
                break;
            }
        }
        pendingRequest = HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String result) {
                Log.d("result", result);
                JSONObject response = JsonUtil.parseObject(result);
                // checkError comes from ResultCallback. A false result stops here and leaves the
                // current list as it is.
                if (!checkError(response)) {
                    return;
                }
                JSONArray results = JsonUtil.getArray(response, "results");
                showResults(results);
            }

            // Base error handling runs first, then a network toast is shown; the list keeps
            // whatever it showed before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     * 解析返回的苗木信息, 依次提取出名字
     *
     * @param results
     */
    private void showResults(JSONArray results) {
        // A null array leaves the list untouched. An empty array still makes the list visible,
        // showing only the footer if one was added.
        if (results != null) {
            List<TreeName> treeList = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                treeList.add(new TreeName(JsonUtil.getObjectAt(results, i)));
            }
            showList(treeList);
        }
    }

    /**
     * 将识别到的苗木信息按名字列表显示出来
     *
     * @param treeList
     */
    private void showList(List<TreeName> treeList) {
        if (treeList.isEmpty()) {

        }
        // A new adapter is built for each result set, so it replaces the previous list instead of
        // merging into it.
        dataList.setVisibility(View.VISIBLE);
        dataList.setAdapter(new TreeNameAdapter(context, treeList, new TreeNameAdapter
                .OnTreeNameClickListener() {
            @Override
            public void onTreeNameClick(TreeName treeName) {
                selectTreeName(treeName);
            }
        }));
    }

    /**
     * Hides the list together with its footer and drops the adapter, so old suggestions do not
     * come back when the list reappears.
     */
    private void clearResults() {
        dataList.setVisibility(View.GONE);
        dataList.setAdapter(null);
    }


    /**
     * Queries go through the debounce in setupSearchSubject instead of reaching the server
     * directly.
     */
    private void submitQuery(String queryString) {
        searchSubject.onNext(queryString);
    }

    /**
     * Returns the choice under the key "TreeName" and closes the page through Navigator.
     */
    private void selectTreeName(TreeName treeName) {
        Bundle data = new Bundle();
        data.putSerializable("TreeName", treeName);
        Navigator.finishWithResult(this, data);
    }

}
