/*
 * Lets the user pick business scopes grouped by category and posts the picks over HermesEventBus.
 * A server JSON array of objects, each mapping category names to arrays of scope names, fills
 * titles (display order) and chooseData (names per category). The left ListView lists the
 * categories with a count badge, and the TagFlowLayout shows the scopes of the category at
 * currentIndex. chosenScopes starts from the "key" TypeScope extra, or empty when there are no
 * extras. It is rewritten on every tag change and posted whole on save.
 */
package com.torlalix.zixun.activity.material;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class ScopeChooseActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    public TextView titleText;

    @ViewInject(R.id.title_nextText)
    public TextView nextText;

    @ViewInject(R.id.scopeChoose_titleList)
    private ListView titleList;
    @ViewInject(R.id.scopeChoose_scopeLayout)
    private TagFlowLayout scopeLayout;

    private ScopeTitleAdapter titleAdapter;
    private List<String> titles;
    /**
     * Maps each category name to its scope names as loaded; tag positions index into these lists.
     */
    private Map<String, List<String>> chooseData;
    /**
     * Maps each category name to the names the user picked; a category with an empty list gets no
     * badge.
     */
    private Map<String, List<String>> chosenScopes;
    /**
     * Row of titleList whose tags are shown; it starts at 0, so the first category appears once
     * loading finishes.
     */
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scope_choose);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    @Event(R.id.title_close)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.title_nextText)
    private void onSave(View v) {
        // Posts the whole map, including categories whose selection was emptied, then closes.
        HermesEventBus.getDefault().post(new TypeScope(chosenScopes));
        finish();
    }

    private void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            chosenScopes = new HashMap<>();
        } else {
            // The extra's map becomes the working selection, so earlier picks show as preselected
            // when their category is opened.
            chosenScopes = ((TypeScope) extras.getSerializable("key")).getChooseDataObjMap();
        }
        titleText.setText("添加主营范围");
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("保存");
        nextText.setTextColor(ContextCompat.getColor(context, R.color.white));
        nextText.setBackgroundResource(R.drawable.blue_5f_blue_5f_5);
        loadScopes();
    }

    public void loadScopes() {
        HttpHelper.get(ApiUrls.getTypesJsonUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            public void parseResponse(String s) {
                super.onSuccess(s);
                JSONArray array = JsonUtil.parseArray(s);
                parseScopes(array);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void parseScopes(JSONArray array) {
        if (array != null) {
            titles = new ArrayList<>();
            chooseData = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject typeObj = JsonUtil.getObjectAt(array, i);
                // Each key of an element is one category. titles keeps the keys in order; a key
                // repeated in a later element adds a second title and its chooseData entry is
                // replaced by the later list.
                Iterator it = typeObj.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    titles.add(key);
                    JSONArray names = JsonUtil.getArray(typeObj, key);
                    List<String> scopes = new ArrayList<>();
                    // When getArray yields null the category is kept with an empty scope list.
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            scopes.add(JsonUtil.getStringAt(names, j));
                        }
                    }
                    Log.e("", key);
                    chooseData.put(key, scopes);
                }
                // Runs after each array element, so the list is rebuilt as titles accumulate and
                // the last run covers all of them; an empty array never binds the list.
                bindTitleAdapter();
            }
        }
    }

    private void bindTitleAdapter() {
        titleAdapter = new ScopeTitleAdapter();
        titleList.setAdapter(titleAdapter);
        // Needs at least one title, since currentIndex indexes into titles.
        showTags(titles.get(currentIndex));
    }

    private void showTags(final String title) {
        List<String> curList = chooseData.get(title);
        ScopeTagAdapter tagAdapter = new ScopeTagAdapter(curList);
        // Maps saved names back to positions in the current list; names no longer offered are
        // skipped, and indexOf picks the first of duplicate names. Example: saved [b, x] against
        // list [a, b, c] preselects position 1 only.
        if (chosenScopes.containsKey(title)) {
            List<String> list = chosenScopes.get(title);
            List<Integer> indexes = new ArrayList<>();
            for (String str : list) {
                if (curList.contains(str)) {
                    indexes.add(curList.indexOf(str));
                }
            }
            // Set on the adapter before scopeLayout.setAdapter, so the tags are drawn already
            // checked.
            tagAdapter.setSelectedIndexes(indexes);
        }
        scopeLayout.setAdapter(tagAdapter);
        scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The category's entry is replaced by the full current selection instead of being
                // edited, so deselecting the last tag stores an empty list.
                if (chosenScopes.containsKey(title)) {
                    chosenScopes.remove(title);
                }
                List<Integer> chooseIndexes = new ArrayList<>();
                List<String> chooseScopes = new ArrayList<>();
                for (int index : selectPosSet) {
                    chooseIndexes.add(index);
                    // Positions come from the layout's selection set and map back through
                    // chooseData to names, in the set's iteration order.
                    chooseScopes.add(chooseData.get(title).get(index));
                }
                chosenScopes.put(title, chooseScopes);
                // Redraws the category rows so their count badges follow the new selection.
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the background, label and count badge of one category row, so recycled rows skip
     * findViewById.
     */
    class ScopeItemHolder {
        RelativeLayout bgView;
        TextView textView;
        TextView sumView;

        public ScopeItemHolder(View v) {
            bgView = (RelativeLayout) v.findViewById(R.id.acopeItem_bgView);
            textView = (TextView) v.findViewById(R.id.acopeItem_textView);
            sumView = (TextView) v.findViewById(R.id.acopeItem_sumView);
        }
    }

    class ScopeTagAdapter extends TagAdapter<String> {

        public ScopeTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            return createTagView(parent, position, s);
        }

        public View createTagView(FlowLayout parent, final int position, final String title) {
            // Inflated against scopeLayout to get layout params but not attached, since the flow
            // layout adds each tag view itself.
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_acope_text,
                    scopeLayout, false);
            textView.setText(title);
            return textView;
        }

        /**
         * Turns the list into the Set that setSelectedList takes; duplicate positions collapse
         * into one.
         */
        public void setSelectedIndexes(List<Integer> indexes) {
            Set<Integer> selectedIndex = new HashSet<>();
            for (int i : indexes) {
                selectedIndex.add(i);
            }
            setSelectedList(selectedIndex);
        }
    }

    class ScopeTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ScopeItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_acope_title_item, null);
                holder = new ScopeItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ScopeItemHolder) convertView.getTag();
            }
            // Badge and background are reset on every bind, because a recycled row keeps the state
            // of the category it showed last.
            holder.sumView.setVisibility(View.INVISIBLE);
            holder.bgView.setBackgroundResource(R.color.seashell);
            final String title = titles.get(position);
            holder.textView.setText(title);
            // Example: two picked names show the badge with 2; a missing or empty entry leaves the
            // badge hidden.
            if (chosenScopes.containsKey(title) && chosenScopes.get(title).size() > 0) {
                holder.sumView.setVisibility(View.VISIBLE);
                holder.sumView.setText(ViewUtils.intToString(chosenScopes.get(title).size()));
            }
            if (currentIndex == position) {
                holder.bgView.setBackgroundResource(R.color.white);
            }
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Swaps the tags before moving currentIndex and redrawing, so the white
                        // highlight follows the tapped row.
                        showTags(title);
                        currentIndex = position;
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
}
