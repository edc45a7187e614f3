/*
 * Shows a pull-to-refresh list of recommended posts under a header that holds a card slider. A
 * refresh clears any previous content, fetches one page of posts, and bindData rebuilds the list,
 * adapter, header and slider from the "recommend" and "slider" arrays of the response. Item taps
 * open a detail activity with the chosen post, skipping the header. Load-more does not fetch
 * anything; it only closes the indicator.
 */
package com.torlalix.zixun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.crazysunj.cardslideview.CardHandler;
import com.crazysunj.cardslideview.CardViewPager;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.TopDatailActivity;
import com.torlalix.zixun.adapter.TopAdapter;
import com.torlalix.zixun.bean.Head;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.TopHeadView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_first_head)
public class FirstItemFragment extends BaseFragment {
    @ViewInject(R.id.first_head_lv)
    private ListView listView;
    private TopAdapter headAdapter;
    private ArrayList<Head> headList;
    private User user;
    /**
     * page and limit are never changed in this class, so each request asks for page 1 with up to
     * 100 posts.
     */
    private int page= 1;
    private int limit = 100;
    @ViewInject(R.id.first_head_xrefreshview)
    private XRefreshView refreshView;
    private TopHeadView headView;
    private CardViewPager cardViewPager;
    private ArrayList<Head> sliderList;
    @Override
    public View createContentView() {
        // Fills listView and refreshView by injection here, so initData, which uses refreshView at
        // once, needs this to have run first.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_first_head, null);
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        user  = User.getUser(context);
        // Made once and reused across refreshes; its card pager receives the slider covers in
        // bindData.
        headView = new TopHeadView(context);
        cardViewPager = headView.getCarViewPager();
        UIUtils.setRreshView(refreshView,context);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean fromPullDownRefresh) {
                // headList is null until the first bindData; after that the header is detached and
                // the list emptied so bindData can add the header again without doubling it.
                if (headList != null){
                    listView.removeHeaderView(headView);
                    // Removing a list's own elements from itself empties it.
                    headList.removeAll(headList);
                    headAdapter.notifyDataSetChanged();
                }
                // Within this class this is the only call to loadHeadList, so posts load only when
                // a refresh is triggered.
                loadHeadList();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                UIUtils.closeRresh(refreshView);
            }
        });
    }
    public void loadHeadList(){
        // With session token T the query becomes "?sessiontoken=T&page=1&limit=100".
        String url = ApiUrls.getPostsUrl()+"?sessiontoken="+user.getSessiontoken()+"&page="+page+"&limit="+limit;
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                JSONObject object = JsonUtil.parseObject(data);
                // Only a response that passes checkError is bound; the refresh indicator is closed
                // whether or not it passed.
                if (this.checkError(object)) {
                    object = JsonUtil.getObject(object,"results");
                    JSONArray arrayHeader = JsonUtil.getArray(object,"recommend");
                    JSONArray slider = JsonUtil.getArray(object,"slider");
                    bindData(arrayHeader,slider);
                }
                UIUtils.closeRresh(refreshView);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                UIUtils.closeRresh(refreshView);
            }
        });
    }

    /**
     * Rebuilds headList and a new adapter each call, so earlier items are dropped rather than
     * appended.
     */
    private void bindData(JSONArray arrayHeader, JSONArray slider) {
        headList = new ArrayList<>();
        for(int i = 0 ; i < arrayHeader.length() ; i ++){
            Head head = new Head(JsonUtil.getObjectAt(arrayHeader,i));
            headList.add(head);
        }
        headAdapter = new TopAdapter(context,R.layout.adapter_top_detail,headList);
        listView.addHeaderView(headView);
        listView.setAdapter(headAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position includes the header view
                int index = position - listView.getHeaderViewsCount();
                // With one header, a tap on position 0 gives index -1 and is ignored, while
                // position 3 opens headList entry 2.
                if (index < 0) {
                    return;
                }
                bundle.putSerializable("head", headList.get(index));
                Navigator.startActivityWithExtras(context, TopDatailActivity.class,bundle);

            }
        });
        sliderList = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        // Each slider entry is parsed twice, once for its cover URL and once as a full Head, so
        // data and sliderList stay aligned by index.
        for(int i = 0 ; i < slider.length() ; i++){
            data.add(new Head(JsonUtil.getObjectAt(slider,i)).getCover());
            sliderList.add(new Head(JsonUtil.getObjectAt(slider,i)));
        }
        cardViewPager.bind(getFragmentManager(), new SliderCardHandler(),data);
    }

    /**
     * Builds each slider card view from a cover URL given by the card pager.
     */
    public class SliderCardHandler implements CardHandler<String>{

        @Override
        public View onBind(Context context, String itemData, int positon) {
            return createItemView(context,itemData,positon);
        }
        public View createItemView(Context context,String itemData,int position){
            View view = View.inflate(context,R.layout.viewpager_item,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.viewpager_image);
            // Loads the image with the fragment's context rather than the one passed to onBind.
            UIUtils.loadUrl(FirstItemFragment.this.context,itemData,imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }
    }
}
