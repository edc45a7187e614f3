/*
 * Shows the user's favorites in five horizontal lists (trees, nurseries, companies, teams and
 * people) and lets the user switch all of them into a delete mode at once. A pull-down refresh
 * sends one request per category; each response comes back through a single listener, which picks
 * the matching parser by its category string. Each parser builds a new data list and rebuilds that
 * category's adapter. The header's right-hand text view is both the edit-mode toggle and the
 * record of the current mode, and its text is read again after every response. Back, by key or by
 * button, clears the lists, releases the adapters and finishes.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.FactoryMiaoAdapter;
import com.torlalix.zixun.adapter.GroupFavorAdapter;
import com.torlalix.zixun.adapter.MiaoFavorAdapter;
import com.torlalix.zixun.adapter.PersonFavorAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.SpaceItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFavorActivity extends BaseActivity {

    /**
     * Five lists, each with its own adapter and data list: miao pairs with the request type
     * "tree", factory with "groupground", company with "company", team with "group" and person
     * with "user".
     */
    private RecyclerView miaoRecycler;
    private RecyclerView factoryRecycler;
    private RecyclerView companyRecycler;
    private RecyclerView teamRecycler;
    private RecyclerView personRecycler;
    private TextView titleView;
    /**
     * Its text ("整理收藏夹" or "完成整理") and its selected state both mark edit mode; enterEditMode and
     * exitEditMode always set the two together.
     */
    private TextView nextView; //RecyclerView删除功能
    private XRefreshView refreshView;
    private FactoryMiaoAdapter factoryAdapter;
    private MiaoFavorAdapter miaoAdapter;
    private GroupFavorAdapter companyAdapter;
    private GroupFavorAdapter teamAdapter;
    private PersonFavorAdapter personAdapter;
    /**
     * One decoration instance is shared by all five lists and is created in initViews before any
     * setup method runs.
     */
    private SpaceItemDecoration spaceDecoration;

    /**
     * These stay null until their category's first response arrives, which is why the click
     * handler and clearDataAndExit check for null.
     */
    private ArrayList<MiaoPuFactory> factories; //收藏的苗圃
    private ArrayList<MiaoMu> miaos; //收藏的苗木
    private ArrayList<TACMsg> teams; //收藏的团队
    private ArrayList<TACMsg> companies; //收藏的企业
    private ArrayList<TACMsg> persons; //收藏的人
    /**
     * Every request uses page 1 and a size of 15; load more only stops the footer, so the page
     * never changes.
     */
    private int page = 1; //网络请求页数
    private int pageSize = 15; //每页多少数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor);

        ActivityStack.getInstance().pushActivity(this);
        // bindViews must run first, because initViews and the setup methods read the view fields
        // it assigns.
        bindViews();
        initViews();
    }

    private void initViews() {
        titleView.setText("收藏夹");
        nextView.setText("整理收藏夹");
        nextView.setTextColor(UIUtils.getColor(context, R.color.gray));

        // 5 dp is converted to pixels once and used as the spacing for every list.
        spaceDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(context, 5.0F));
        // The adapters are first built over lists that are still null, and are built again each
        // time a response is parsed.
        setupMiaoList();
        setupFactoryList();
        setupCompanyList();
        setupTeamList();
        setupPersonList();
        // Pulling down reloads all five categories; load more is stopped at once because the lists
        // are never paged.
        UIUtils.setRreshView(refreshView, context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadFavorites();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                refreshView.stopLoadMore();
            }
        });
    }

    /**
     * 加载收藏列表数据
     */
    public void loadFavorites() {
        // Sends five separate requests, one per category string; the refresh view is passed to
        // each request.
        OtherUtils utils = new OtherUtils();
        utils.getFavor(context, "tree", page, pageSize, refreshView);
        utils.getFavor(context, "groupground", page, pageSize, refreshView);
        utils.getFavor(context, "group", page, pageSize, refreshView);
        utils.getFavor(context, "company", page, pageSize, refreshView);
        utils.getFavor(context, "user", page, pageSize, refreshView);
        // Every response goes through this one listener, and its classify string decides which
        // single parser runs; the other four lists are left as they were.
        utils.setFavorListener(new OtherUtils.MiaoMuFavorListener() {
            @Override
            public void getData(JSONArray data, String classify, int page) {
                //解析Favors
                if (classify.equals("tree"))
                    parseMiaoFavors(data);
                if (classify.equals("groupground"))
                    parseFactoryFavors(data);
                if (classify.equals("company"))
                    parseCompanyFavors(data);
                if (classify.equals("group"))
                    parseTeamFavors(data);
                if (classify.equals("user"))
                    parsePersonFavors(data);
                //筛选按钮状态恢复
                if (nextView.getText().toString().equals("完成整理"))
                    enterEditMode();
                else
                    exitEditMode();
            }
        });
    }

    /**
     * Each setup method builds a new adapter over the current list and registers the none-view
     * layout for when the list is empty. It removes the shared decoration before adding it, so
     * calling it again after every refresh does not stack the spacing.
     */
    private void setupMiaoList() {
        miaoAdapter = new MiaoFavorAdapter(context, R.layout.adapter_favor_miao, miaos);
        miaoAdapter.setEmptyLayoutId(R.layout.layout_none_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        miaoRecycler.removeItemDecoration(spaceDecoration);
        miaoRecycler.addItemDecoration(spaceDecoration);
        // The list uses the project's RecycleviewLayoutManager in horizontal orientation.
        miaoRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        miaoRecycler.setAdapter(miaoAdapter);
    }

    private void setupFactoryList() {
        factoryAdapter = new FactoryMiaoAdapter(context, R.layout.adapter_favor_factory, factories);
        factoryAdapter.setEmptyLayoutId(R.layout.layout_none_view);
        LinearLayoutManager factoryManager = new LinearLayoutManager(context);
        factoryManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        factoryRecycler.removeItemDecoration(spaceDecoration);
        factoryRecycler.addItemDecoration(spaceDecoration);
        factoryRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        factoryRecycler.setAdapter(factoryAdapter);
    }

    private void setupCompanyList() {
        companyAdapter = new GroupFavorAdapter(context, R.layout.adapter_favor_miao, companies);
        companyAdapter.setEmptyLayoutId(R.layout.layout_none_view);
        // Only the company adapter gets group type 1; the team adapter keeps its default.
        companyAdapter.setGroupType(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        companyRecycler.removeItemDecoration(spaceDecoration);
        companyRecycler.addItemDecoration(spaceDecoration);
        companyRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        companyRecycler.setAdapter(companyAdapter);
    }

    private void setupTeamList() {
        teamAdapter = new GroupFavorAdapter(context, R.layout.adapter_favor_miao, teams);
        teamAdapter.setEmptyLayoutId(R.layout.layout_none_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teamRecycler.removeItemDecoration(spaceDecoration);
        teamRecycler.addItemDecoration(spaceDecoration);
        teamRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teamRecycler.setAdapter(teamAdapter);
    }

    private void setupPersonList() {
        personAdapter = new PersonFavorAdapter(context, R.layout.adapter_favor_person, persons);
        personAdapter.setEmptyLayoutId(R.layout.layout_none_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        personRecycler.removeItemDecoration(spaceDecoration);
        personRecycler.addItemDecoration(spaceDecoration);
        personRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        personRecycler.setAdapter(personAdapter);
    }

    /**
     * 解析收藏的苗木
     */
    private void parseMiaoFavors(JSONArray data) {
        // A new list replaces the old one, and setupMiaoList then builds an adapter over it,
        // because the old adapter still holds the old list. Each array element has its entry under
        // the key "favorite".
        miaos = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            JSONObject favorite = JsonUtil.getObject(object, "favorite");
            miaos.add(new MiaoMu(favorite));
        }
        setupMiaoList();
    }

    /**
     * 解析收藏的苗圃
     */
    private void parseFactoryFavors(JSONArray data) {
        // The same pattern as the tree parser, using MiaoPuFactory built from each element's
        // "favorite" object.
        factories = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            JSONObject favorite = JsonUtil.getObject(object, "favorite");
            factories.add(new MiaoPuFactory(favorite));
        }
        setupFactoryList();
    }

    /**
     * 解析企业
     */
    private void parseCompanyFavors(JSONArray data) {
        companies = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            JSONObject favorite = JsonUtil.getObject(object, "favorite");
            // Companies, teams and people all read the "private_group" object nested inside
            // "favorite" and build a TACMsg from it.
            JSONObject privateGroup = JsonUtil.getObject(favorite, "private_group");
            companies.add(new TACMsg(privateGroup));
        }
        setupCompanyList();
    }

    /**
     * 解析团队
     */
    private void parseTeamFavors(JSONArray data) {
        teams = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            JSONObject favorite = JsonUtil.getObject(object, "favorite");
            JSONObject privateGroup = JsonUtil.getObject(favorite, "private_group");
            teams.add(new TACMsg(privateGroup));
        }
        setupTeamList();
    }

    /**
     * 解析个人
     */
    private void parsePersonFavors(JSONArray data) {
        persons = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(data, i);
            JSONObject favorite = JsonUtil.getObject(object, "favorite");
            JSONObject privateGroup = JsonUtil.getObject(favorite, "private_group");
            persons.add(new TACMsg(privateGroup));
        }
        setupPersonList();
    }

    /**
     * 绑定views
     */
    private void bindViews() {
        // Each view is looked up by id from activity_favor; the five "all" labels and the back
        // icon are only used here to attach the listener.
        miaoRecycler = (RecyclerView) findViewById(R.id.activity_favor_miao_recy);
        factoryRecycler = (RecyclerView) findViewById(R.id.activity_favor_factory_recy);
        companyRecycler = (RecyclerView) findViewById(R.id.activity_favor_company_recy);
        teamRecycler = (RecyclerView) findViewById(R.id.activity_favor_team_recy);
        personRecycler = (RecyclerView) findViewById(R.id.activity_favor_person_recy);
        titleView = (TextView) findViewById(R.id.main_head_item);
        nextView = (TextView) findViewById(R.id.main_head_next);
        refreshView = (XRefreshView) findViewById(R.id.favor_xrefreshview);
        TextView miao = (TextView) findViewById(R.id.activity_favor_miao_all);
        TextView factory = (TextView) findViewById(R.id.activity_favor_factory_all);
        TextView company = (TextView) findViewById(R.id.activity_favor_company_all);
        TextView team = (TextView) findViewById(R.id.activity_favor_team_all);
        TextView person = (TextView) findViewById(R.id.activity_favor_person_all);
        ImageView back = (ImageView) findViewById(R.id.main_head_back);
        // All seven clickable views share clickListener, which dispatches on the view id.
        nextView.setOnClickListener(clickListener);
        miao.setOnClickListener(clickListener);
        factory.setOnClickListener(clickListener);
        company.setOnClickListener(clickListener);
        team.setOnClickListener(clickListener);
        person.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
    }

    private void enterEditMode() { //进入编辑模式
        // loadFavorites checks this text to restore the mode, and the header click checks the
        // selected state, so both must change together.
        nextView.setText("完成整理");
        nextView.setTextColor(UIUtils.getColor(context, R.color.shallow_green));
        nextView.setSelected(true);
        miaoAdapter.setDeleteMode(true);
        factoryAdapter.setDeleteMode(true);
        companyAdapter.setDeleteMode(true);
        teamAdapter.setDeleteMode(true);
        personAdapter.setDeleteMode(true);
        // Every adapter is redrawn so that existing rows take on the new delete mode straight
        // away.
        miaoAdapter.notifyDataSetChanged();
        factoryAdapter.notifyDataSetChanged();
        companyAdapter.notifyDataSetChanged();
        teamAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();
    }

    /**
     * This is the exact reverse of enterEditMode. The text "整理收藏夹" is what the "all" labels
     * compare against before they open a detail list.
     */
    private void exitEditMode() { //退出编辑模式
        nextView.setText("整理收藏夹");
        nextView.setTextColor(UIUtils.getColor(context, R.color.gray));
        nextView.setSelected(false);
        miaoAdapter.setDeleteMode(false);
        factoryAdapter.setDeleteMode(false);
        companyAdapter.setDeleteMode(false);
        teamAdapter.setDeleteMode(false);
        personAdapter.setDeleteMode(false);
        miaoAdapter.notifyDataSetChanged();
        factoryAdapter.notifyDataSetChanged();
        companyAdapter.notifyDataSetChanged();
        teamAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();
    }

    /**
     * 按钮点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        // One Bundle field is reused; each navigating click assigns a fresh Bundle before filling
        // it.
        Bundle bundle;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_head_back:
                    clearDataAndExit();
                    break;
                case R.id.main_head_next: //编辑模式
                    // The mode is chosen from the selected state, not the text: if it is
                    // unselected, edit mode starts.
                    if (!nextView.isSelected())
                        enterEditMode();
                    else
                        exitEditMode();
                    break;

                //查看收藏的苗木
                case R.id.activity_favor_miao_all:
                    // The full list opens only when the category has at least one item and edit
                    // mode is off. The "type" extra repeats the category string used in
                    // loadFavorites, and every category opens MyFavorMiaoActivity.
                    if (miaos != null && miaos.size() > 0)
                        if (nextView.getText().equals("整理收藏夹")) { //展开
                            bundle = new Bundle();
                            bundle.putString("title", "收藏的苗木");
                            bundle.putString("type", "tree");
                            Navigator.startActivityWithExtras(context, MyFavorMiaoActivity.class, bundle);
                        }
                    break;

                //查看收藏的苗圃
                case R.id.activity_favor_factory_all:
                    if (factories != null && factories.size() > 0)
                        if (nextView.getText().equals("整理收藏夹")) { //展开
                            bundle = new Bundle();
                            bundle.putString("title", "收藏的苗圃");
                            bundle.putString("type", "groupground");
                            Navigator.startActivityWithExtras(context, MyFavorMiaoActivity.class, bundle);
                        }
                    break;

                //查看收藏的企业
                case R.id.activity_favor_company_all:
                    if (companies != null && companies.size() > 0)
                        if (nextView.getText().equals("整理收藏夹")) { //展开
                            bundle = new Bundle();
                            bundle.putString("title", "收藏的企业");
                            bundle.putString("type", "company");
                            Navigator.startActivityWithExtras(context, MyFavorMiaoActivity.class, bundle);
                        }
                    break;

                //查看收藏的团队
                case R.id.activity_favor_team_all:
                    if (teams != null && teams.size() > 0)
                        if (nextView.getText().equals("整理收藏夹")) { //展开
                            bundle = new Bundle();
                            bundle.putString("title", "收藏的团队");
                            bundle.putString("type", "group");
                            Navigator.startActivityWithExtras(context, MyFavorMiaoActivity.class, bundle);
                        }
                    break;

                //查看收藏的个人
                case R.id.activity_favor_person_all:
                    // This is the same check as the other categories, written as a single
                    // condition.
                    if (persons != null && persons.size() > 0 && nextView.getText().equals("整理收藏夹")) {
                        bundle = new Bundle();
                        bundle.putString("title", "收藏的个人");
                        bundle.putString("type", "user");
                        Navigator.startActivityWithExtras(context, MyFavorMiaoActivity.class, bundle);
                    }
                    break;
            }
        }
    };

    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Clears and finishes, then still passes the key on to the superclass.
            clearDataAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 清空数据并退出
     */
    private void clearDataAndExit() {
        // The lists are cleared only if a response has created them. Each adapter is then released
        // with its own method: the factory adapter with recycle, the miao and person adapters with
        // release, and the company and team adapters with clear.
        if (factories != null)
            factories.clear();
        if (miaos != null)
            miaos.clear();
        if (teams != null)
            teams.clear();
        if (companies != null)
            companies.clear();
        if (persons != null)
            persons.clear();
        if (factoryAdapter != null)
            factoryAdapter.recycle();
        if (miaoAdapter != null)
            miaoAdapter.release();
        if (companyAdapter != null)
            companyAdapter.clear();
        if (teamAdapter != null)
            teamAdapter.clear();
        if (personAdapter != null)
            personAdapter.release();
        // Finishes after the cleanup; the back button and the back key both come here.
        finish();
    }
}
