/*
 * Lists the permission names for one role. The int type extra picks the buyer (1), seller (2) or
 * enterprise (3) array, and each name is wrapped in an Authority and shown through
 * AuthorityAdapter2 along with the type. Any other value, including the -1 default when the extra
 * is missing, leaves the title unset and the list empty.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.AuthorityAdapter2;
import com.torlalix.zixun.bean.Authority;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.ArrayList;

//个人 编辑权限页面    买家权限  卖家权限  公司权限
public class PersonAuthority extends BaseActivity {
    private ListView listView;
    private ImageView backView;
    private TextView nextView;
    private TextView titleView;
    private int type;//买家 还是 卖家
    /**
     * The array order is the row order, so adding a string here adds a row for that role.
     */
    private String[] buyerItems={"初选","验苗","运输","验收","确认收货","查看与回复消息"};
    private String[] sellerItems={"承接与编辑订单","发货","编辑苗圃场","查看与回复消息"};
    private String[] enterpriseItems={"子账号管理","编辑企业与团队信息"};
    /**
     * Filled only once, in initData, and then handed to the adapter.
     */
    ArrayList<Authority> authoritis=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_authority);
        ActivityStack.getInstance().pushActivity(this);
        type=getIntent().getIntExtra("type",-1);//1是买家权限 2是卖家权限  3公司权限
        initViews();
        initData();
    }

    private void initViews() {
        // Runs before initData, which uses these views.
        backView= (ImageView) findViewById(R.id.main_head_back);
        nextView= (TextView) findViewById(R.id.main_head_next);
        titleView= (TextView) findViewById(R.id.main_head_item);
        listView= (ListView) findViewById(R.id.authority_person_swipe);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        nextView.setVisibility(View.GONE);
        backView.setImageResource(R.drawable.grayback);
        if (type==1){
            //买家权限管理
            titleView.setText("买家权限");
            for (int i=0;i<buyerItems.length;i++){
                Authority authority=new Authority();
                authority.name=buyerItems[i];
                authoritis.add(authority);
            }
        }else if (type==2){
            //卖家权限管理
            titleView.setText("卖家权限");
            for (int i=0;i<sellerItems.length;i++){
                Authority authority=new Authority();
                authority.name=sellerItems[i];
                authoritis.add(authority);
            }
        }else if (type==3){
            //企业与团队  管理
            titleView.setText("企业与团队管理");
            for (int i=0;i<enterpriseItems.length;i++){
                Authority authority=new Authority();
                authority.name=enterpriseItems[i];
                authoritis.add(authority);
            }
        }
        // The adapter receives type as well as the list; for an unknown type the list is empty.
        AuthorityAdapter2 adapter=new AuthorityAdapter2(context,authoritis,type);
        listView.setAdapter(adapter);
    }
}
