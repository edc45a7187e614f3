/*
 * Lets the user pick job types grouped by category, capped at maxSelectCount picks across all
 * categories, and returns the picks through an event bus. Categories and their jobs are fetched as
 * JSON and parsed into an ordered title list and a title-to-jobs map. The left list shows each
 * title with its pick count, and choosing a title rebuilds the tag layout for that category's
 * jobs. Picks live in two shared structures, a per-title map and a flat list, which the tag
 * listener rewrites whenever the selection in the current category changes. On save, the per-title
 * map is wrapped in a TypeScope and posted, then the screen closes.
 */
package com.torlalix.zixun.activity.recruitment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.torlalix.zixun.view.NotselectTagFlowLayout;
import com.torlalix.zixun.view.tagflow.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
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

public class JobChooseActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    public TextView titleText;
    @ViewInject(R.id.title_nextText)
    public TextView saveText;
    @ViewInject(R.id.jobChoose_allText)
    public TextView allText;
    @ViewInject(R.id.jobChoose_titleList)
    private ListView titleList;
    @ViewInject(R.id.jobChoose_scopeLayout)
    private NotselectTagFlowLayout scopeLayout;
    @ViewInject(R.id.jobChoose_progressBar)
    private ProgressBar progressBar;

    /**
     * Category titles in the order they are parsed from the response; currentIndex indexes into
     * this list.
     */
    private List<String> titleNames;
    /**
     * Maps each title to its job names; positions in these lists are the tag positions that the
     * flow layout reports.
     */
    private Map<String, List<String>> jobsByTitle;

    private Map<String, List<String>> chosenJobs;    //以类目为键存储职位,用来显示选中情况
    private List<String> chosenJobList;  //存储选中职位

    private String currentTitle; //当前选中的搜集
    /**
     * Row of titleNames drawn as current in the left list; it starts at 0, so the first category
     * opens after loading.
     */
    private int currentIndex;

    private JobTagAdapter jobAdapter;
    private TitleAdapter titleAdapter;

    /**
     * Cap on picks summed over all categories; each category's layout is given whatever the other
     * categories have not used.
     */
    int maxSelectCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_choose);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initData();
    }

    @Event(R.id.backView)
    private void onClose(View v) {
        finish();
    }

    @Event(R.id.title_nextText)
    private void onSave(View v) {
        // Only the per-title map goes into the result, and subscribers to TypeScope on the
        // HermesEventBus receive it.
        TypeScope jobs = new TypeScope(chosenJobs);
        HermesEventBus.getDefault().post(jobs);
        finish();
    }

    private void initData(){
        // With no extras the screen starts with no picks; otherwise the TypeScope under "key"
        // supplies both the map and the flat list, so earlier picks show again.
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            chosenJobs = new HashMap<>();
            chosenJobList = new ArrayList<>();
        }else {
            TypeScope scope  = (TypeScope) bundle.getSerializable("key");
            chosenJobs = scope.getChooseDataObjMap();
            chosenJobList = scope.getTypeList();
        }
        titleText.setText("职位类型");
        saveText.setVisibility(View.VISIBLE);
        saveText.setText("保存");
        saveText.setTextColor(ContextCompat.getColor(context,R.color.white));
        saveText.setBackgroundResource(R.drawable.green_4f_green_4f_5);

        allText.setVisibility(View.GONE);
        loadJobTypes();
    }

    public void loadJobTypes() {
        progressBar.setVisibility(View.VISIBLE);
        HttpHelper.get(ApiUrls.getJobsUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // Inside this anonymous class, super.onSuccess is ResultCallback's own handler,
                // reached here because the onSuccess override only forwards to this method.
                super.onSuccess(response);
                progressBar.setVisibility(View.GONE);
                JSONObject json = JsonUtil.parseObject(response);
                // The expected shape is {"results":[{title:[job,...]},...]}; parseJobs does
                // nothing with a null array, so the lists stay empty.
                JSONArray arrays = JsonUtil.getArray(json, "results");
                parseJobs(arrays);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                super.onError(ex, isOnCallback);
            }

        });
    }

    /**
     * Each array element is an object whose keys are category titles and whose values are arrays
     * of job names; a title with no array gets an empty job list. Example:
     * [{"A":["x","y"]},{"B":["z"]}] gives titleNames [A, B] and jobsByTitle {A:[x,y], B:[z]}.
     */
    private void parseJobs(JSONArray res) {
        if(res!=null){
            titleNames = new ArrayList<>();
            jobsByTitle = new HashMap<>();
            for(int i = 0; i < res.length(); i++) {
                JSONObject dic = JsonUtil.getObjectAt(res,i);
                Iterator keys = dic.keys();
                while (keys.hasNext()){
                    String key = keys.next().toString();
                    titleNames.add(key);

                    //解析该类别下的职位
                    JSONArray array = JsonUtil.getArray(dic, key);
                    List<String> jobs = new ArrayList<>();
                    if(array!=null) {
                        for (int j = 0; j < array.length(); j++) {
                            String job = JsonUtil.getStringAt(array, j);
                            jobs.add(job);
                        }
                    }
                    Log.e("", key);
                    jobsByTitle.put(key, jobs);
                }

                // Runs after every result object, so the title adapter is rebuilt each time and
                // the last call sees every title parsed.
                setupTitleList();
            }
        }

    }

    private void setupTitleList(){
        titleAdapter = new TitleAdapter();
        titleList.setAdapter(titleAdapter);
        // Needs at least one title, because get on an empty list throws IndexOutOfBoundsException.
        selectTitle(titleNames.get(currentIndex));
    }

    @Event(R.id.jobChoose_allText)
    private void onAll(View v) {
        // Marks every tag of the current category and stores that category's own job list from
        // jobsByTitle as its picks, so the badge in the left list shows the full count.
        onSelectAllChanged(true);
        jobAdapter.selectAll();
        List<String> dataList = jobsByTitle.get(currentTitle);
        chosenJobs.put(currentTitle, dataList);
        titleAdapter.notifyDataSetChanged();
    }

    //还原已选
    private void restoreSelection(String title) {
        // Turns the stored job names for this title back into tag positions by looking each one up
        // in the category's job list, and drops names the list no longer holds. Example: jobs
        // [a,b,c] and stored [c,x] give indexes [2]. A title with no entry in the map gets an
        // empty selection.
        if (chosenJobs.containsKey(title)) {
            List<String> chosenJobs = JobChooseActivity.this.chosenJobs.get(title);
            List<String> dataList = jobsByTitle.get(title);
            List<Integer> indexes = new ArrayList<>();
            for (String item : chosenJobs) {
                if (dataList.contains(item)) {
                    indexes.add(dataList.indexOf(item));
                }
            }
            // Counts as fully selected only when the stored count equals the category size.
            onSelectAllChanged(dataList.size() == chosenJobs.size());
            jobAdapter.setSelectedIndexes(indexes);
        } else {
            //假如该分类下没有数据，还原成没有选择的状态
            jobAdapter.setSelectedList(new HashSet<Integer>());
        }
    }

    //将其他类目下的已选类型数量加起来
    private int countChosenExcept(String key) {
        // Example: with picks {A:[x,y], B:[z]}, key C gives 3 and key A gives 1.
        int count = 0;
        for (String item : chosenJobs.keySet()) {
            if (!item.equals(key)) {
                count += chosenJobs.get(item).size();
            }
        }
        return count;
    }

    /**
     * Builds a new tag adapter for the title and loads its saved picks onto it before attaching it
     * to the layout. It also caps the layout at the budget the other categories leave. Example:
     * with picks A:2 and B:1, opening C allows 5 - 3 = 2 tags.
     */
    private void selectTitle(final String title){
        currentTitle = title;
        allText.setText("全" + title);
        final List<String> dataList = jobsByTitle.get(title);
        jobAdapter = new JobTagAdapter(dataList);

        onSelectAllChanged(false);
        restoreSelection(title);

        Log.e("", "" + (maxSelectCount - countChosenExcept(title)));
        scopeLayout.setMaxSelectCount(maxSelectCount -countChosenExcept(title));
        scopeLayout.setAdapter(jobAdapter);
        scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPositions) {
                boolean refresh = false;
                if(chosenJobs.containsKey(title)){
                    // refresh becomes true when the new set of positions is no larger than the
                    // stored picks, which means a tag was cleared; an added tag leaves the current
                    // adapter in place.
                    refresh = chosenJobs.get(title).size() >= selectedPositions.size();
                    // The title's old picks are removed from the flat list by value before the new
                    // ones are appended, so the flat list follows the map.
                    chosenJobList.removeAll(JobChooseActivity.this.chosenJobs.get(title));
                    chosenJobs.remove(title);
                }


                List<Integer> list = new ArrayList<>();
                List<String> data = new ArrayList<>();
                for(Integer item:selectedPositions){
                    list.add(item);
                    data.add(jobsByTitle.get(title).get(item.intValue()));
                }
                // Stored even when empty, so a fully cleared title keeps its key with an empty
                // list; the left list's badge shows only counts above zero.
                chosenJobs.put(title, data);
                chosenJobList.addAll(data);

                if(data.size()!=dataList.size()) {
                    onSelectAllChanged(false);
                }else{
                    onSelectAllChanged(true);
                }

                titleAdapter.notifyDataSetChanged();

                // After a shrink, selectTitle rebuilds the adapter and applies the picks and the
                // limit again from the map.
                if(refresh)
                    selectTitle(title);
            }
        });
    }

    //定义子类目Adapter
    class JobTagAdapter extends TagAdapter<String> {
        public JobTagAdapter(List<String> data) {
            super(data);
        }

        @Override
        public View getView(FlowLayout parent, int position, String t) {
            return createTagView(parent, position, t);
        }

        public View createTagView(FlowLayout parent, int position, String item) {
            // Inflated against scopeLayout only to get its layout params; with attachToRoot false,
            // adding the view is left to the flow layout.
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_job_text,
                    scopeLayout, false);
            tv.setText(item);
            return tv;
        }

        /**
         * Converts positions to the Set that setSelectedList takes; duplicate positions collapse
         * into one.
         */
        public void setSelectedIndexes(List<Integer> indexes) {
            Set<Integer> set = new HashSet<>();
            for (Integer i : indexes) {
                set.add(i.intValue());
            }
            setSelectedList(set);
        }

        /**
         * Selects positions 0 to getCount()-1 and returns them; for three jobs that is [0,1,2].
         */
        public List<Integer> selectAll() {
            List<Integer> indexes = new ArrayList<>();
            for (int i = 0; i < this.getCount(); i++) {
                indexes.add(i);
            }
            setSelectedIndexes(indexes);
            return indexes;
        }
    }

    /**
     * Caches the row's background, title and badge views, so a recycled row skips findViewById.
     */
    class TitleViewHolder {
        RelativeLayout backgroundView;
        TextView nameView;
        TextView countView;

        public TitleViewHolder(View view) {
            backgroundView = (RelativeLayout) view.findViewById(R.id.acopeItem_bgView);
            nameView = (TextView) view.findViewById(R.id.acopeItem_textView);
            countView = (TextView) view.findViewById(R.id.acopeItem_sumView);
        }
    }

    //左侧上标题Adapter
    class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titleNames.size();
        }

        @Override
        public Object getItem(int i) {
            return titleNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            TitleViewHolder holder;
            if (view == null) {
                view = View.inflate(JobChooseActivity.this.context, R.layout.layout_city_title_item, null);
                holder = new TitleViewHolder(view);
                view.setTag(holder);

            } else {
                holder = (TitleViewHolder) view.getTag();
            }

            // Reset on every bind because rows are recycled: a reused row may still carry another
            // title's badge or white highlight.
            holder.countView.setVisibility(View.INVISIBLE);
            holder.backgroundView.setBackgroundResource(R.color.seashell);

            final String title = titleNames.get(i);
            holder.nameView.setText(title);

            //显示子类数量
            if (chosenJobs.containsKey(title) && chosenJobs.get(title).size() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(ViewUtils.intToString(chosenJobs.get(title).size()));
            }
            // currentIndex alone decides which row is highlighted; the click handler updates it
            // and redraws the list.
            if (currentIndex == i) {
                holder.backgroundView.setBackgroundResource(R.color.white);
            }

            holder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // selectTitle runs before currentIndex changes, and notifyDataSetChanged
                        // then moves the highlight and refreshes the counts. If selectTitle
                        // throws, the exception is printed and currentIndex keeps its old value.
                        selectTitle(title);
                        currentIndex = i;
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            return view;
        }
    }

    private void onSelectAllChanged(boolean selected) {
    }


}
