/*
 * Lists the user's favorites of one kind, chosen by the type extra, in a two-column
 * pull-to-refresh grid with paging and a delete-mode toggle. Five kinds are handled, tree,
 * groupground, company, group and user, each with its own list and adapter field, and every
 * type-dependent step branches on those same five strings. A pull to refresh calls
 * reloadFavorites, which empties the list and asks OtherUtils for page 1; loading more asks for
 * the next page while pageCount exceeds page. The result callback stores the server's pageCount,
 * turns each JSON item into a bean, appends it or starts a new list on page 1, and then builds a
 * fresh adapter. The header's next button switches the adapter into or out of delete mode.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerGridItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFavorMiaoActivity extends BaseActivity{


    @ViewInject(R.id.main_head_item)
    private TextView titleText;

    @ViewInject(R.id.main_head_next)
    private TextView nextText;

    @ViewInject(R.id.main_head_back)
    private ImageView backImage;

    @ViewInject(R.id.maiopu_recyle)
    private RecyclerView recyclerView;

    @ViewInject(R.id.maiopu_swift_xrefreshview)
    private XRefreshView refreshView;

    /**
     * One list and adapter per favorite kind; only the pair matching type is filled, and the
     * others stay null.
     */
    private FactoryMiaoAdapter factoryAdapter;
    private ArrayList<MiaoPuFactory> factoryList;
    private MiaoFavorAdapter miaoAdapter;
    private ArrayList<MiaoMu> miaoList;
    private GroupFavorAdapter companyAdapter;
    private GroupFavorAdapter groupAdapter;

    private ArrayList<TACMsg> groupList;
    private ArrayList<TACMsg> companyList;
    private PersonFavorAdapter personAdapter;
    private ArrayList<TACMsg> personList;
    private Bundle args;

    private OtherUtils otherUtils;
    private String type;

    /**
     * Shared divider instance; each setup method removes it before adding it, so repeated adapter
     * rebuilds do not stack several copies.
     */
    private DividerGridItemDecoration divider;

    /**
     * page is the 1-based page last requested, pageSize the items per request, and pageCount the
     * total pages last reported by the server.
     */
    private int page=1;
    private int pageSize=15;
    private int pageCount=1;

    private boolean editable=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_favor);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        otherUtils=new OtherUtils();

        initViews();
    }

    private void initViews(){
        divider=new DividerGridItemDecoration(context,R.drawable.white_transparent_bg);
        UIUtils.setRreshView(refreshView,context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // With pageCount 3, pulls from page 1 and page 2 load pages 2 and 3; at page 3 the
                // condition fails and the footer is simply stopped.
                if (pageCount>page){
                    page+=1;
                    loadFavorites();
                }else{
                    refreshView.stopLoadMore();
                }
            }
            @Override
            public void onRefresh(boolean isSilence) {
                reloadFavorites();
            }
        });

        // Expects extras carrying title and type; type must be one of the five strings for any
        // list to be built.
        args=getIntent().getExtras();

        titleText.setText(args.getString("title"));

        type=args.getString("type");

        backImage.setImageResource(R.drawable.grayback);

        // The button starts unselected, gray and labelled 整理收藏夹, which OnClick reads as normal
        // mode.
        nextText.setText("整理收藏夹");
        nextText.setTextColor(UIUtils.getColor(context,R.color.gray));

    }

    /**
     * Starts the request for the current type and page, then sets the listener that receives the
     * result.
     */
    private void loadFavorites(){
        otherUtils.getFavor(context,type,page,pageSize,refreshView);
        otherUtils.setFavorListener(new OtherUtils.MiaoMuFavorListener() {
            @Override
            public void getData(JSONArray data,String type,int pageCount) {
                MyFavorMiaoActivity.this.pageCount=pageCount;
                if (type.equals("tree")){
                    handleTreeData(data);
                }
                if (type.equals("groupground")) {
                    handleFactoryData(data);
                }
                if (type.equals("company")) {
                    handleCompanyData(data);
                }
                if (type.equals("group")) {
                    handleGroupData(data);
                }
                if (type.equals("user")){
                    handlePersonData(data);
                }
            }
        });
    }

    @Event({R.id.main_head_back,R.id.main_head_next})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.main_head_back:
                finish();
                break;

            case R.id.main_head_next:
                // Until the adapter for the current kind exists, that is before any data has
                // arrived, the button does nothing.
                if ((type.equals("tree")&&null==miaoAdapter)||(type.equals("groupground")&&null==factoryAdapter)
                        ||(type.equals("company")&&null==companyAdapter)||(type.equals("group")&&null==groupAdapter)
                        ||(type.equals("user")&&null==personAdapter)){
                    break;
                }
                // The button's selected state serves as the delete-mode flag: an unselected button
                // enters delete mode and is relabelled, and a second click reverses both.
                if (!nextText.isSelected()){
                    nextText.setText("完成整理");
                    nextText.setTextColor(UIUtils.getColor(context,R.color.shallow_green));
                    nextText.setSelected(true);

                    if (type.equals("tree")){
                        miaoAdapter.setDeleteMode(true);
                        miaoAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("groupground")){
                        factoryAdapter.setDeleteMode(true);
                        factoryAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("company")){
                        companyAdapter.setDeleteMode(true);
                        companyAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("group")){
                        groupAdapter.setDeleteMode(true);
                        groupAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("user")){
                        personAdapter.setDeleteMode(true);
                        personAdapter.notifyDataSetChanged();
                    }




                }else {
                    nextText.setText("整理收藏夹");
                    nextText.setTextColor(UIUtils.getColor(context,R.color.gray));
                    nextText.setSelected(false);

                    if (type.equals("tree")){
                        miaoAdapter.setDeleteMode(false);
                        miaoAdapter.notifyDataSetChanged();
                    }

                    if (type.equals("groupground")){
                        factoryAdapter.setDeleteMode(false);
                        factoryAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("company")){
                        companyAdapter.setDeleteMode(false);
                        companyAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("group")){
                        groupAdapter.setDeleteMode(false);
                        groupAdapter.notifyDataSetChanged();
                    }
                    if (type.equals("user")){
                        personAdapter.setDeleteMode(false);
                        personAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadFavorites(){
        // Empties the current list in place and redraws before reloading, so the grid is blank
        // while page 1 is fetched; if no list exists yet, nothing is cleared.
        if (type.equals("tree")){
           if (null!=miaoList){
               miaoList.removeAll(miaoList);
               miaoAdapter.notifyDataSetChanged();
           }
        }
        if (type.equals("groupground")){
            if (null!=factoryList){
                factoryList.removeAll(factoryList);
                factoryAdapter.notifyDataSetChanged();
            }
        }
        if (type.equals("company")){
            if (null!=companyList){
                companyList.removeAll(companyList);
                companyAdapter.notifyDataSetChanged();
            }
        }
        if (type.equals("group")){
            if (null!=groupList){
                groupList.removeAll(groupList);
                groupAdapter.notifyDataSetChanged();
            }
        }
        if (type.equals("user")){
            if (null!=personList){
                personList.removeAll(personList);
                personAdapter.notifyDataSetChanged();
            }
        }

        // Resets paging so the handlers treat the next result as page 1 and start a new list.
        page=1;
        pageSize=15;
        loadFavorites();
    }

    /**
     * 初始化树圃数据适配器
     */
    private void setupMiaoAdapter() {
        // A new adapter is built on every page result over the accumulated list, so the grid shows
        // every page loaded so far.
        miaoAdapter = new MiaoFavorAdapter(context, R.layout.adapter_favor_miao, miaoList);
        miaoAdapter.gridLayout=true;
        // Each setup also replaces the layout manager with a new two-column GridLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(miaoAdapter);
    }

    /**
     * 初始化苗圃地数据适配器
     */
    private void setupFactoryAdapter(){
        factoryAdapter = new FactoryMiaoAdapter(context, R.layout.adapter_favor_factory, factoryList);
        factoryAdapter.gridLayout=true;
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(factoryAdapter);
    }

    /**
     * 初始化公司数据适配器
     */
    private void setupCompanyAdapter(){
        companyAdapter=new GroupFavorAdapter(context,R.layout.adapter_favor_miao,companyList);
        companyAdapter.gridLayout=true;
        // Company favorites set group type 1 on the shared GroupFavorAdapter, while the merchant
        // list below keeps the adapter's default.
        companyAdapter.setGroupType(1);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(companyAdapter);
    }

    /**
     * 初始化商户数据适配器
     */
    private void setupGroupAdapter(){
        groupAdapter=new GroupFavorAdapter(context,R.layout.adapter_favor_miao,groupList);
        groupAdapter.gridLayout=true;
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * 初始化个人数据适配器
     */
    private void setupPersonAdapter(){
        personAdapter=new PersonFavorAdapter(context,R.layout.adapter_favor_person,personList);
        personAdapter.gridLayout=true;
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(personAdapter);
    }

    /**
     * 处理树圃数据
     */
    private void handleTreeData(JSONArray data) {
        // A first page, or a missing list, starts a new list; later pages append to it, so 15
        // items on page 1 and then 15 on page 2 give 30.
        if (page==1 || null==miaoList) miaoList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObj = JsonUtil.getObjectAt(data, i);
            // Each tree item's data sits inside a favorite object.
            MiaoMu treeBase = new MiaoMu(JsonUtil.getObject(jsonObj, "favorite"));
            miaoList.add(treeBase);
        }
        setupMiaoAdapter();
    }

    /**
     * 处理苗圃地列表数据
     */
    private void handleFactoryData(JSONArray data) {
        if (page==1 || null==factoryList) factoryList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObj = JsonUtil.getObjectAt(data, i);
            // Groupground items are also unwrapped from favorite before becoming MiaoPuFactory
            // beans.
            MiaoPuFactory factoryBase = new MiaoPuFactory(JsonUtil.getObject(jsonObj, "favorite"));
            factoryList.add(factoryBase);
        }
        setupFactoryAdapter();
    }

    /**
     * 处理公司数据
     */
    private void handleCompanyData(JSONArray data){
        if (page==1 || null==companyList) companyList=new ArrayList<>();
        for (int i=0;i<data.length();i++){
            JSONObject jsonObject=JsonUtil.getObjectAt(data,i);
            // Company, merchant and person items are nested two levels deep, favorite then
            // private_group, and all three become TACMsg beans.
            jsonObject=JsonUtil.getObject(jsonObject,"favorite");
            jsonObject=JsonUtil.getObject(jsonObject,"private_group");
            TACMsg entity=new TACMsg(jsonObject);
            companyList.add(entity);
        }
        setupCompanyAdapter();
    }

    /**
     * 处理商户数据
     */
    private void handleGroupData(JSONArray data){
        if (page==1 || null==groupList) groupList=new ArrayList<>();
        for (int i=0;i<data.length();i++){

            JSONObject jsonObject=JsonUtil.getObjectAt(data,i);
            jsonObject=JsonUtil.getObject(jsonObject,"favorite");
            jsonObject=JsonUtil.getObject(jsonObject,"private_group");
            TACMsg entity=new TACMsg(jsonObject);
            groupList.add(entity);
        }
        setupGroupAdapter();
    }

    /**
     * 处理个人数据
     */
    private void handlePersonData(JSONArray data){
        if (page==1 || null==personList) personList=new ArrayList<>();
        for (int i=0;i<data.length();i++){
            JSONObject jsonObject=JsonUtil.getObjectAt(data,i);
            jsonObject=JsonUtil.getObject(jsonObject,"favorite");
            jsonObject=JsonUtil.getObject(jsonObject,"private_group");
            TACMsg entity=new TACMsg(jsonObject);
            personList.add(entity);
        }
        setupPersonAdapter();
    }

}
