/*
 * Shows one nursery passed in under "miaomu": its name, group, tag, contacts, address, intro, and
 * a fixed, non-interactive map centred on its location. A two-column grid of `MiaoMu` items is
 * filled page by page through a shared `OtherUtils` pager on pull-to-refresh and load-more. Taps
 * open an item preview, a full map screen, the dialer, the group information screen or the cart,
 * and the star toggles the favourite with a post or a delete. `miaoPu` is the state shared by all
 * of these: every handler reads it, and only a successful favourite toggle changes it. Map
 * lifecycle calls are forwarded to the map view.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.andview.refreshview.XRefreshView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.RecommendMiaoAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.common.AccountUtils;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.activity.TreeInformationAct;
import com.torlalix.zixun.sunysan.event.OrderEvent;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerGridItemDecoration2;
import com.torlalix.zixun.view.FolderTextView;
import com.torlalix.zixun.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

@ContentView(R.layout.activity_miaopu_factory)
public class FactoryActivity extends BaseActivity {
    @ViewInject(R.id.preview_miaopu_factory)
    private TextView factoryName;

    @ViewInject(R.id.preview_miaopu_group)
    private TextView groupName;


    @ViewInject(R.id.preview_miao_icon)
    private ImageView iconImage;


    @ViewInject(R.id.preview_miao_tag)
    private TextView tagText;

    @ViewInject(R.id.preview_miao_replay)
    private TextView replayText;

    //联系人信息
    @ViewInject(R.id.preview_miaopu_contact)
    private TextView contactText;
    @ViewInject(R.id.factory_miao_head_address)
    private TextView addressText;

    //苗圃场介绍
    @ViewInject(R.id.preview_miaopu_moretv)
    private FolderTextView introText;

    @ViewInject(R.id.factory_miao_head_mapview)
    private TextureMapView mapView;

    @ViewInject(R.id.factory_miao_head_lv)
    private RecyclerView recyclerView;

    @ViewInject(R.id.preview_contact_people)
    private TextView contactPersonText;

    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.preview_miao_shared)
    private ImageView shareButton;
    @ViewInject(R.id.preview_miao_head_favor)
    private ImageView favorButton;

    @ViewInject(R.id.preview_miao_back)
    private ImageView backButton;

    @ViewInject(R.id.preview_miao_head_view)
    private View headView;

    @ViewInject(R.id.miaopu_xrefreshview)
    private XRefreshView refreshView;

    @ViewInject(R.id.preview_miao_car)
    private ImageView carButton;


    /**
     * Set once from the intent in `initView`; its `isfavor` field is flipped in place by a
     * successful favourite request.
     */
    private MiaoPuFactory miaoPu;

    BaiduMap baiduMap;

    private RecommendMiaoAdapter recommendAdapter;

    /**
     * Accumulates the pages fetched by load-more and is emptied by refresh.
     */
    public ArrayList<MiaoMu> miaoMuList = new ArrayList<>();
    /**
     * Replaced with a new dialog on every favourite toggle.
     */
    LoadingDialog loadingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_miaopu_factory);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initView();
    }

    private void initView(){
        // Must run before `addMarker`, because it assigns `baiduMap`.
        initMap();
        titleText.setVisibility(View.VISIBLE);
        carButton.setImageResource(R.mipmap.detail_car_gray);
        headView.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.grayshared);
        backButton.setImageResource(R.drawable.grayback);
        // Sellers see neither the favourite button nor the cart button.
        if (AccountUtils.isSeller(context)){
            favorButton.setVisibility(View.GONE);
            carButton.setVisibility(View.GONE);
        }

        contactPersonText.setText("");
        // The launching intent must carry a `MiaoPuFactory` under "miaomu"; if it has no extras,
        // `getExtras()` returns null and this line throws.
        miaoPu = (MiaoPuFactory) getIntent().getExtras().getSerializable("miaomu");
        TACMsg group = miaoPu.getGroup();

        // Sets the star from the initial `isfavor` value before any toggle happens.
        updateFavorIcon();
        factoryName.setText(miaoPu.getGg_name());
        OtherUtils.inintType(group,tagText,iconImage);
        OtherUtils.inintReplyTime(group,replayText);
        OtherUtils.inintContact(miaoPu.getGg_contacts(),contactText,"苗圃场联系人·");
        groupName.setText(miaoPu.getGroup().name);
        // The three parts are joined with no separator; for example "A" + "B" + "12 Road" becomes
        // "AB12 Road".
        String adress = miaoPu.getProvince() + miaoPu.getCity() + miaoPu.getDetailAdress();
        OtherUtils.inintAdress("苗圃场地址",adress,addressText);
        introText.setText(miaoPu.getGg_intro());
        addMarker(new LatLng(miaoPu.getLatitude(),miaoPu.getLongitude()));

        UIUtils.setRreshView(refreshView,context);
        // This single instance holds the page counter that both refresh listeners read and change.
        final OtherUtils otherUtils = new OtherUtils();
        // 20 dp converted to pixels for the current density, passed as the decoration's last two
        // arguments.
        int padding = DensityUtils.dip2px(context,20.0F);
        recyclerView.setLayoutManager(new MyGridLayoutManager(context, 2));
        DividerGridItemDecoration2 picDecotation = new DividerGridItemDecoration2(context,0,R.drawable.white_transparent_bg,padding,padding);
        recyclerView.addItemDecoration(picDecotation);




        // onLoadMore loads the next page and appends it to miaoMuList. onRefresh resets page to 1,
        // empties the list and reloads.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request, so load-more asks for the page after
                // the last one fetched.
                otherUtils.page++;
                otherUtils.getData(null,context,miaoPu);
                otherUtils.setListener(new OtherUtils.MiaoMuDataListener() {
                    @Override
                    public void getData(final ArrayList<MiaoMu> list) {
                        miaoMuList.addAll(list);
                        // Later pages reuse the adapter over the whole accumulated list, so a
                        // click position indexes miaoMuList.
                        if (recommendAdapter != null && recyclerView.getAdapter() == recommendAdapter) {
                            // Only the appended range is announced. For example, 10 items plus a
                            // new page of 10 gives a size of 20, so 10 items are inserted starting
                            // at position 10.
                            recommendAdapter.notifyItemRangeInserted(miaoMuList.size() - list.size(), list.size());
                            return;
                        }
                        // First page: a new adapter is built over the whole `miaoMuList`, and its
                        // click handler indexes that same list.
                        recommendAdapter = new RecommendMiaoAdapter(context,R.layout.layout_horizlnal_miao,miaoMuList);

                        recyclerView.setAdapter(recommendAdapter);
                        recommendAdapter.setListener(new ItemCheckListener() {
                            @Override
                            public void onItemChecked(int position, boolean ischeck) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("miaomu",miaoMuList.get(position));
                                bundle.putBoolean("type", AccountUtils.isSeller(context));
                                Navigator.startActivityWithExtras(context,PreViewActivity.class,bundle);
                            }
                        });
                    }
                });

                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onRefresh(boolean isSilence) {
                otherUtils.page = 1;
                // Removing a list from itself clears every element.
                miaoMuList.removeAll(miaoMuList);
                otherUtils.getData(null,context,miaoPu);
                otherUtils.page = 1;
                otherUtils.setListener(new OtherUtils.MiaoMuDataListener() {
                    @Override
                    public void getData(final ArrayList<MiaoMu> list) {
                        miaoMuList.addAll(list);
                        // This adapter is bound to the freshly returned page list, and its click
                        // handler indexes that list. Because it is not `recommendAdapter`, the
                        // next load-more fails the check above and builds a new adapter over
                        // `miaoMuList`.
                        RecommendMiaoAdapter adapter = new RecommendMiaoAdapter(context,R.layout.layout_horizlnal_miao,list);
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new ItemCheckListener() {
                            @Override
                            public void onItemChecked(int position, boolean ischeck) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("miaomu", list.get(position));
                                bundle.putBoolean("type", AccountUtils.isSeller(context));
                                Navigator.startActivityWithExtras(context,PreViewActivity.class,bundle);
                            }
                        });
                    }
                });

                UIUtils.closeRresh(refreshView);
            }
        });


    }

    private void initMap(){
        // With all gestures disabled, the map only shows where the nursery is; the full map is
        // reached through the map row click.
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        // 隐藏地图的第二个子控件（图标或缩放控件）
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)){
            zoom.setVisibility(View.INVISIBLE);
        }

        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }




    @Override
    protected void onPause() {
        // The map view needs these lifecycle calls forwarded to pause, resume and free its
        // rendering.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }





    @Event({R.id.order_detail_mapview_rel,R.id.preview_contact_tab_phone,R.id.preview_miao_back,R.id.preview_miao_head_favor,R.id.preview_miao_car,R.id.preview_miaopu_company})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.order_detail_mapview_rel:
                Bundle bundle = new Bundle();
                // `putDouble` unboxes these, so a null coordinate would throw here; the map screen
                // reads them back under "lat" and "log".
                Double lat = miaoPu.getLatitude();
                Double log = miaoPu.getLongitude();
                bundle.putDouble("lat", lat);
                bundle.putDouble("log", log);
                bundle.putString("adress", miaoPu.getDetailAdress());
                Navigator.startActivityWithExtras(context,MapActivity2.class,bundle);
                break;
            case R.id.preview_contact_tab_phone:
                String phoneNum = miaoPu.getGg_contact_number();
                // A number that `isMobileNO` rejects makes the tap do nothing.
                if (UIUtils.isMobileNO(phoneNum)) {
                    UIUtils.dial(context,phoneNum);
                }
                break;
            case R.id.preview_miao_back:
                finish();
                break;
            case R.id.preview_miao_head_favor:
                toggleFavor();
                break;
            case R.id.preview_miao_car:
                // Going to the cart closes every activity except BuyerHomeActivity, sets the return
                // flag and posts an OrderEvent before this screen finishes.
                ActivityStack.getInstance().finishOthers(BuyerHomeActivity.class);
                PreViewActivity.returnToCart = true;
                HermesEventBus.getDefault().post(new OrderEvent());
                releaseAndFinish();
                break;
            case R.id.preview_miaopu_company:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("miaomu",miaoPu.getGroup());
                Navigator.startActivityWithExtras(context, TreeInformationAct.class,bundle2);
                break;
        }
    }

    /**
     * Finishes at once, then 500 ms later drops the list and adapter references, clears Glide's
     * memory cache and requests a garbage collection.
     */
    private  void  releaseAndFinish(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView = null;
                if (recommendAdapter != null){
                    recommendAdapter = null;
                }
                Glide.get(context).clearMemory();
                System.gc();
            }
        },500);
        finish();
    }


    private void toggleFavor(){

        loadingDialog = new LoadingDialog(context);


            String url = ApiUrls.getFavoriteUrl();
            // `User.getMap` supplies the base parameters, and "type" together with "objectId"
            // names the nursery being added or removed.
            Map<String,Object> map = User.getMap(context);
            map.put("type", "groupground");
            map.put("objectId",miaoPu.getObjectId());
            ResultCallback<String> callback = new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }
                public void handleResponse(String response) {
                    super.onSuccess(response);
                    JSONObject body = JsonUtil.parseObject(response);
                    if (checkError(body)) {
                        // A successful add or delete flips the nursery's favourite state.
                        miaoPu.isfavor = miaoPu.isfavor == 0 ? 1 : 0;
                        updateFavorIcon();
                    }
                    // Dismissed after every response, whether or not `checkError` accepted it.
                    loadingDialog.dismissLoading();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex,isOnCallback);
                    ToastUtils.showNetworkError(context);
                    loadingDialog.dismissLoading();
                }

            };
            // A favoured nursery is removed with the same request sent as a delete.
            if (miaoPu.isfavor == 0) {
                HttpHelper.post(url, map, callback);
            } else {
                HttpHelper.delete(url, map, callback);
            }

    }

    /**
     * 0 shows the grey star; any other value shows the green one.
     */
    private void updateFavorIcon() {
        if (miaoPu.isfavor == 0){
            favorButton.setImageResource(R.drawable.graystart);
        }else {
            favorButton.setImageResource(R.drawable.greenstart);
        }
    }

    /**
     * Adds a draggable marker at the point and animates the camera to centre on it at zoom 18; the
     * returned `Marker` is not used further.
     */
    public void addMarker(LatLng point) {
        BitmapDescriptor bitmap;
        // 构建Marker图标
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        MarkerOptions option = new MarkerOptions().position(point).zIndex(9)
                .icon(bitmap).draggable(true);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) baiduMap.addOverlay(option);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
    }

}
