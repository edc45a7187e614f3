/*
 * Lets the user choose job names from categories loaded from the jobs API: a list of categories,
 * with the current category's jobs shown as selectable tags. Earlier choices can arrive as a
 * TypeScope under "key". Choices are held per category in chosenByTitle and as one flat list in
 * chosenJobs. Saving posts a TypeScope built from chosenByTitle on HermesEventBus and closes the
 * screen. Each time a category is shown, the tag layout's limit is set to maxSelectCount minus the
 * choices in all other categories, which keeps the total across categories within maxSelectCount.
 */
package com.torlalix.zixun.activity.apply;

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

import xiaofei.library.hermeseventbus.HermesEventBus;

public class IntentionJobChooseActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    public TextView titleView;
    @ViewInject(R.id.title_nextText)
    public TextView nextView;
    @ViewInject(R.id.jobChoose_allText)
    public TextView allView;
    @ViewInject(R.id.jobChoose_titleList)
    private ListView titleList;
    @ViewInject(R.id.jobChoose_scopeLayout)
    private NotselectTagFlowLayout scopeLayout;
    @ViewInject(R.id.jobChoose_progressBar)
    private ProgressBar progressBar;

    /**
     * Category names in the order they are read from the response; row positions and currentIndex
     * index into this list.
     */
    private List<String> titleNames;
    /**
     * Every job per category as returned by the server, used to map tag positions back to job
     * names.
     */
    private Map<String, List<String>> jobsByTitle;
    /**
     * Chosen jobs per category. This map is what gets saved, and the count badges in the category
     * list read from it.
     */
    private Map<String, List<String>> chosenByTitle;
    /**
     * Flat list of chosen jobs, updated by removing a category's old choices and adding its new
     * ones.
     */
    private List<String> chosenJobs;
    private String currentTitle;
    /**
     * Position of the highlighted category. It is 0 until a row is clicked, so the first category
     * is shown after loading.
     */
    private int currentIndex;
    private JobTagAdapter tagAdapter;
    private TitleAdapter titleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_choose);
        ActivityStack.getInstance().pushActivity(this);
        org.xutils.x.view().inject(this);
        setStatusBarBlack();

        initData();
    }

    // 关闭返回界面
    @Event(R.id.title_closeView)
    private void onClose(View view) {
        finish();
    }

    @Event(R.id.title_nextText)
    private void onSave(View v){
        // Only the per-category map is passed to the posted TypeScope.
        TypeScope typeScope=new TypeScope(chosenByTitle);
        HermesEventBus.getDefault().post(typeScope);
        finish();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            chosenByTitle = new HashMap<>();
            chosenJobs=new ArrayList<>();
        } else {
            TypeScope scope=(TypeScope)bundle.getSerializable("key");
            // With extras present, the TypeScope stored under "key" supplies both the per-category
            // map and the flat list of earlier choices.
            chosenByTitle=scope.getChooseDataObjMap();
            chosenJobs=scope.getTypeList();
        }

        titleView.setText("\u6c42\u804c\u610f\u5411");
        nextView.setVisibility(View.VISIBLE);
        nextView.setText("\u4fdd\u5b58");
        nextView.setTextColor(ContextCompat.getColor(context,R.color.white));
        nextView.setBackgroundResource(R.drawable.blue_4c_blue_4c_5);
        allView.setVisibility(View.GONE);

        // Jobs are fetched only after the choice collections exist, because showing a category
        // reads them when the response arrives.
        loadJobs();
    }

    public void loadJobs() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden on both the success and the error path.
        HttpHelper.get(ApiUrls.getJobsUrl(), null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            // Goes through super.onSuccess before parsing. The response is read as an object whose
            // "results" array holds the categories.
            public void handleSuccess(String response) {
                super.onSuccess(response);
                progressBar.setVisibility(View.GONE);

                JSONObject json = JsonUtil.parseObject(response);
                parseJobs(JsonUtil.getArray(json, "results"));
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * Each array element is an object whose keys are category names and whose values are arrays of
     * job names. For example, [{"A":["a1","a2"]},{"B":["b1"]}] gives titles A then B, with A
     * mapped to two jobs. A null array leaves earlier data untouched, and a missing job array
     * gives an empty list.
     */
    private void parseJobs(JSONArray allArray){
        if(allArray!=null){
            titleNames=new ArrayList<>();
            jobsByTitle=new HashMap<>();

            for (int i=0;i<allArray.length();i++){
                JSONObject oneJsonObj= JsonUtil.getObjectAt(allArray,i);
                Iterator iterator = oneJsonObj.keys();

                while(iterator.hasNext()){
                    String jobTitle = iterator.next().toString();
                    titleNames.add(jobTitle);

                    JSONArray jobArray=JsonUtil.getArray(oneJsonObj,jobTitle);
                    List<String> jobList=new ArrayList<>();
                    if(jobArray!=null){
                        for(int j=0;j<jobArray.length();j++){
                            String job=JsonUtil.getStringAt(jobArray,j);
                            jobList.add(job);
                        }
                    }

                    Log.e("",jobTitle);
                    jobsByTitle.put(jobTitle,jobList);
                }
                // Called inside the loop, so the list adapter is rebuilt and the category at
                // currentIndex reselected once per array element.
                setupTitleList();
            }
        }
    }

    private void setupTitleList(){
        titleAdapter=new TitleAdapter();
        titleList.setAdapter(titleAdapter);

        // Needs at least one title: with an empty titleNames, get(0) would throw.
        selectTitle(titleNames.get(currentIndex));
    }

    @Event(R.id.jobChoose_allButton)
    private void onAll(View v){
        // Select-all is refused when the category has more jobs than the remaining allowance. For
        // example, with 3 choices elsewhere and a limit of 5, a category of 3 jobs is refused and
        // one of 2 is accepted.
        if(jobsByTitle.get(currentTitle).size()>maxSelectCount- countSelected(currentTitle)){
            return;
        }
        setAllSelected(true);
        tagAdapter.selectAll();
        List<String> allList=jobsByTitle.get(currentTitle);
        // The category's full job list becomes its stored choice.
        chosenByTitle.put(currentTitle,allList);
        titleAdapter.notifyDataSetChanged();
    }

    private void setAllSelected(boolean all){
    }

    /**
     * Turns a category's saved job names into tag positions by looking them up in its current job
     * list; names no longer in that list are skipped. With no saved entry, the tag selection is
     * cleared.
     */
    private void restoreSelection(String subType){
        if(chosenByTitle.containsKey(subType)){
            List<String> jobList=chosenByTitle.get(subType);
            List<String> allList=jobsByTitle.get(subType);
            List<Integer> selectIndex = new ArrayList<>();

            for(String job:jobList){
                if(allList.contains(job)){
                    selectIndex.add(allList.indexOf(job));
                }
            }
            setAllSelected(allList.size()==jobList.size());
            tagAdapter.selectPositions(selectIndex);

        }else {
            tagAdapter.setSelectedList(new HashSet<Integer>());
        }
    }

    /**
     * Upper limit on chosen jobs summed over all categories.
     */
    int maxSelectCount=5;
    // 计算其他分类中已选中的数量
    private int countSelected(String subType) {
        // For example, with {A:[x,y], B:[z]} and subType A, only B's one entry is counted, so the
        // result is 1.
        int sum = 0;
        for (String st : chosenByTitle.keySet()) {
            sum = st.equals(subType) ? sum : sum + chosenByTitle.get(st).size();
        }
        return sum;
    }

    /**
     * Builds a fresh tag adapter for the category and restores its saved choices. It then sets the
     * limit from the other categories' count before attaching the adapter, so every tag view is
     * created under that limit.
     */
    private void selectTitle(final String title){
        currentTitle=title;
        allView.setText("\u5168"+title);
        final List jobList=jobsByTitle.get(title);
        tagAdapter=new JobTagAdapter(jobList);

        setAllSelected(false);
        restoreSelection(title);

        Log.e("",""+(maxSelectCount- countSelected(title)));
        // 设置最大选择数量
        scopeLayout.setMaxSelectCount(maxSelectCount- countSelected(title));
        scopeLayout.setAdapter(tagAdapter);
        // 选择标签后 更新结果集合
        scopeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // choosed is true when the new selection is no larger than the stored one, meaning
                // a tag was removed or nothing changed. In that case selectTitle runs again at the
                // end, rebuilding the adapter and limit from the updated map.
                boolean choosed=false;
                if(chosenByTitle.containsKey(title)){
                    choosed=chosenByTitle.get(title).size()>=selectPosSet.size();
                    // The category's old choices leave both collections before the new ones are
                    // added, so a category's choices are stored only once.
                    chosenJobs.removeAll(chosenByTitle.get(title));
                    chosenByTitle.remove(title);
                }

                List<Integer> indexList = new ArrayList<>();
                List<String> selectedList=new ArrayList<>();
                // Each tag position is mapped back to its job name through jobsByTitle.
                for(int i : selectPosSet){
                    // 获得选择的序号
                    indexList.add(i);
                    //获得选中的名称
                    selectedList.add(jobsByTitle.get(title).get(i));
                }
                // An empty selection still stores an empty list, which the category list shows
                // without a count badge.
                chosenByTitle.put(title,selectedList);
                chosenJobs.addAll(selectedList);

                setAllSelected(selectedList.size()==jobList.size());
                titleAdapter.notifyDataSetChanged();
                if(choosed){
                    selectTitle(title);
                }
            }
        });
    }

    // 二级分类标签Adapter，绑定标签布局
    class JobTagAdapter extends TagAdapter {
        public JobTagAdapter(List<String> mData) {
            super(mData);
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            return createTagView(parent,position,(String) o);
        }

        // 绘制标签
        public View createTagView(FlowLayout parent, int position, String jobName) {
            // Inflated against scopeLayout without attaching, so the layout params come from it
            // while the tag layout adds the view itself.
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_job_text, scopeLayout, false);
            tv.setText(jobName);
            return tv;
        }

        /**
         * Collects the positions into a set, which drops duplicates, and applies it as the tag
         * selection.
         */
        public void selectPositions(List<Integer> selectList){
            Set<Integer> set=new HashSet<>();
            for(int i:selectList){
                set.add(i);
            }
            setSelectedList(set);
        }

        /**
         * Selects every position from 0 to getCount() minus 1 and returns the list.
         */
        public List<Integer> selectAll(){
            List<Integer> selectList=new ArrayList<>();
            for(int i=0; i<getCount(); i++){
                selectList.add(i);
            }
            selectPositions(selectList);
            return selectList;
        }
    }

    /**
     * One row per category name, with a count badge and a highlight for the current category.
     */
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_city_title_item, null);
                holder = new ViewHolder2(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Badge and background are reset first because a recycled row may still carry another
            // category's state.
            holder.sumView.setVisibility(View.INVISIBLE);
            holder.bgView.setBackgroundResource(R.color.seashell);
            final String title=titleNames.get(position);
            holder.textView.setText(title);

            // The badge shows only for categories with at least one chosen job.
            if(chosenByTitle.containsKey(title)&&chosenByTitle.get(title).size()>0){
                holder.sumView.setVisibility(View.VISIBLE);
                holder.sumView.setText(ViewUtils.intToString(chosenByTitle.get(title).size()));
            }

            if (currentIndex == position) {
                holder.bgView.setBackgroundResource(R.color.white);
            }

            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The category is shown before currentIndex changes. The redraw that
                        // follows moves the white highlight to the clicked row.
                        selectTitle(title);
                        currentIndex=position;
                        notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's three views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder2 {
        RelativeLayout bgView;
        TextView textView;
        TextView sumView;

        public ViewHolder2(View view) {
            bgView = (RelativeLayout) view.findViewById(R.id.acopeItem_bgView);
            textView = (TextView) view.findViewById(R.id.acopeItem_textView);
            sumView = (TextView) view.findViewById(R.id.acopeItem_sumView);
        }
    }

}
