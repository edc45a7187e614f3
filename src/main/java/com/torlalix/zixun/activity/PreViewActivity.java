/*
 * Shows one nursery item handed in through the "miaomu" intent extra: a swipeable photo pager with
 * page dots, price and nursery details, and a paged list of related items, plus favorite and
 * add-to-cart actions. onCreate binds the views, fills the static info from the item, and starts
 * loading the related list through one shared OtherUtils instance whose page counter drives
 * pull-to-refresh and load-more. Scrolling fades the title bar over the first headerHeight pixels
 * and then swaps its icons to gray. Cart and favorite requests post to the server and, on a
 * response that passes checkError, update the item and its icons. Leaving through exitPage posts
 * the item, with any favorite change, on EventBus before finishing.
 */
package com.torlalix.zixun.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.MiaoMuAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TACMsg;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.CarCountDialog;
import com.torlalix.zixun.sunysan.event.MiaoMuHolder;
import com.torlalix.zixun.sunysan.event.OrderEvent;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPreviewIntent;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.InsideListView;
import com.torlalix.zixun.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Detail screen for one MiaoMu item. It shows the photo pager, price and nursery info, and the
 * related-items list. It reacts to scroll events through onScroll(...) and to the quantity dialog
 * through onConfirm().
 */
public class PreViewActivity extends BaseActivity implements XScrollView.OnScrollListener, CarCountDialog.OnCountConfirmListener {

  private ViewPager imageViewPager;
  private ImageView iconView;
  private InsideListView listView;
  private TextView addressText;
  private LinearLayout headLayout;
  private XScrollView scrollView;
  private LinearLayout topLayout;
  private RelativeLayout titleBar;
  private TextView nameText;
  private TextView tagText;
  private TextView priceText;
  private TextView factoryText;
  private TextView groupText;
  private ImageView typeIcon;
  private TextView typeText;
  private TextView replyTimeText;
  private TextView moreText;
  private TextView contactText;
  private TextView contactPeopleText;

  private TextView sameMiaoText;
  private LinearLayout stationLayout;
  private LoadingDialog loadingDialog;
  private MiaoMu miaoMu;
  private CarCountDialog carCountDialog;
  /**
   * Pixel height of 270dp, set in initData; onScroll uses it as the end of the title-bar fade.
   */
  private int headerHeight;
  private ImageView shareIcon;
  private ImageView favorIcon;
  private ImageView backIcon;
  private View headView;
  /**
   * Pager pages built once in setupImages, one per photo or a single placeholder.
   */
  private ArrayList<View> pageViews = new ArrayList<View>();
  /**
   * Photo paths parsed from the item in bindInfo; their count also sets how many dots initDots and
   * updateDots draw.
   */
  private ArrayList<String> photoPaths = new ArrayList<String>();
  private LinearLayout pointsLayout;
  private XRefreshView refreshView;
  private ImageView carIcon;
  private TextView buyCarText;
  /**
   * True when the "type" extra is set; it hides the favorite, cart icon and add-to-cart button.
   */
  private boolean readOnly;
  /**
   * Related items loaded so far; cleared on refresh and appended to on load-more.
   */
  public ArrayList<MiaoMu> miaoList = new ArrayList<MiaoMu>();
  private MiaoMuAdapter listAdapter;
  private int pageSize = 5;
  private int page = 1;
  private ArrayList<MiaoMu> relatedList = new ArrayList<>();
  /**
   * Static, so it outlives this screen; set when the cart icon is tapped.
   */
  public static boolean returnToCart = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_preview_miao_head);
    findViews();
    ActivityStack.getInstance().pushActivity(this);
    scrollView.setOnScrollListener(this);
    initData();
  }

  private void initData() {
    // Converted once here because onScroll compares raw pixel offsets against it.
    headerHeight = DensityUtils.dpToPx(context, 270.0F);
    Bundle bundle = getIntent().getExtras();
    // The extras must hold a MiaoMu under "miaomu"; bindInfo reads miaoMu.factory at once, so a
    // missing item throws there.
    miaoMu = (MiaoMu) bundle.getSerializable("miaomu");
    readOnly = bundle.getBoolean("type", false);
    if (readOnly) {
      favorIcon.setVisibility(View.GONE);
      carIcon.setVisibility(View.GONE);
      buyCarText.setVisibility(View.GONE);
    }
    bindInfo();
    setupRefresh();
  }

  private void setupRefresh() {
    // One OtherUtils shared by the first load, refresh and load-more, so its page field carries
    // the current page between them.
    final OtherUtils utils = new OtherUtils();
    loadMiaoData(utils);
    refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
      @Override
      public void onLoadMore(boolean isSilence) {
        // 加载下一页
        utils.page++;
        utils.getData(miaoMu, context, null);
        utils.setListener(new OtherUtils.MiaoMuDataListener() {

          // Appends the new page and rebinds a fresh adapter over the whole accumulated miaoList,
          // so clicks index into miaoList.
          public void getData(ArrayList<MiaoMu> list) {
            miaoList.addAll(list);
            listAdapter = new MiaoMuAdapter(miaoList, context);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("miaomu", miaoList.get(position));
                // Opens the tapped item in a new instance of this screen, read-only when a seller
                // is logged in.
                bundle.putBoolean("type", UserPrefs.isSellLogin(context));
                Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
              }
            });
          }
        });
        // Runs right after the request is issued, without waiting for the listener to receive
        // data.
        UIUtils.closeRresh(refreshView);
      }

      @Override
      public void onRefresh(boolean isSilence) {
        // 从第一页重新加载
        loadMiaoData(utils);
        UIUtils.closeRresh(refreshView);

      }
    });

  }

  private void loadMiaoData(final OtherUtils utils) {
    // Restarts paging so a refresh loads the first page again.
    utils.page = 1;
    // Removing the list from itself empties it before the first page is added.
    miaoList.removeAll(miaoList);
    utils.getData(miaoMu, context, null);
    utils.setListener(new OtherUtils.MiaoMuDataListener() {

      public void getData(final ArrayList<MiaoMu> list) {
        miaoList.addAll(list);
        // The adapter here is built over this page's list, not miaoList, and item clicks read the
        // same list.
        listAdapter = new MiaoMuAdapter(list, context);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("miaomu", list.get(position));
            bundle.putBoolean("type", UserPrefs.isSellLogin(context));
            Navigator.startActivityWithExtras(context, PreViewActivity.class, bundle);
          }
        });
      }
    });

  }

  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  protected void onDestroy() {
    super.onDestroy();
  }

  private void bindInfo() {
    // The more and contact labels are always hidden on this screen.
    moreText.setVisibility(View.GONE);
    contactText.setVisibility(View.GONE);
    // Item and its factory group must be non-null; every line below reads them.
    MiaoPuFactory factory = miaoMu.factory;
    TACMsg group = factory.getGroup();
    factoryText.setText(factory.getGg_name());
    groupText.setText(group.name);
    OtherUtils.inintType(group, typeText, typeIcon);
    OtherUtils.inintReplyTime(group, replyTimeText);
    // The photo field is a JSON array of paths; photoPaths is never cleared, so this runs once per
    // screen.
    JSONArray array = JsonUtil.parseArray(miaoMu.photo);
    for (int i = 0; i < array.length(); i++) {
      photoPaths.add(JsonUtil.getStringAt(array, i));
    }
    setupImages(photoPaths);
    OtherUtils.inintAdress("苗木地址 .", factory.getProvince() + factory.getCity() + factory.getDetailAdress(), addressText);
    nameText.setText(miaoMu.treename);
    // Empty or "-1" price shows as negotiable; otherwise the unit follows the plan, e.g. price
    // "120" with plan "草坪" shows "￥120/㎡", any other plan "￥120/株".
    if (miaoMu.price.equals("") || miaoMu.price.equals("-1")) {
      priceText.setText("面议");
    } else {
      if (miaoMu.plan.equals("草坪")) {
        priceText.setText("￥" + miaoMu.price + "/㎡");
      } else {
        priceText.setText("￥" + miaoMu.price + "/株");
      }
    }
    // Tag text is only set for a non-empty plan, leaving the layout's own text otherwise.
    if (!miaoMu.plan.equals("")) {
      tagText.setText(miaoMu.plan);
    }
    OtherUtils.inintContact(factory.getGg_contacts(), contactPeopleText, "苗圃场联系人·");
    OtherUtils.inintStatustion(stationLayout, miaoMu, context);
    // White variant, matching the unscrolled title bar.
    updateFavorIcon(false);

  }

  /**
   * Builds one pager page per path, then the dots, then the adapter; pageViews is only appended
   * to, so it relies on being called once.
   */
  public void setupImages(final ArrayList<String> images) {
    if (images.size() > 0) {
      for (int i = 0; i < images.size(); i++) {
        final int position = i;
        View view = View.inflate(this, R.layout.detail_viewpager_layout, null);
        ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.img);
        imageView.enable();
        String path = images.get(i);
        // Paths starting with "http" go through Glide with the default image on error; anything
        // else is loaded as a local file.
        if (path.startsWith("http")) {
          Uri uri = Uri.parse(path);
          Glide.with(context).load(uri).error(R.mipmap.default_img).crossFade().into(imageView);
        } else {
          UIUtils.loadUrl(this, null, new File(path), imageView, 0);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(context);
            // Opens the full-screen preview at the tapped photo with the whole list, request code
            // 99.
            intent.setCurrentItem(position);
            intent.setPhotos(images);
            startActivityForResult(intent, 99);
          }
        });
        pageViews.add(view);
      }
    } else {
      // No photos: a single centered placeholder page, while initDots draws no dots since
      // photoPaths is empty.
      View view = View.inflate(this, R.layout.detail_viewpager_layout, null);
      ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.img);
      imageView.enable();
      imageView.setScaleType(ImageView.ScaleType.CENTER);
      imageView.setImageResource(R.mipmap.default_img);
      pageViews.add(view);
    }
    // Dots read photoPaths, not the images argument; both are the same list when called from
    // bindInfo.
    initDots();

    ImagePagerAdapter adapter = new ImagePagerAdapter(pageViews);
    imageViewPager.setAdapter(adapter);
    imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int arg0) {
        // Redraws all dots on each scroll-state change from the pager's current item, e.g. three
        // photos swiped to the second gives updateDots(1), lighting the second dot.
        updateDots(imageViewPager.getCurrentItem());
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

      }

    });
  }

  private void initDots() {
    for (int i = 0; i < photoPaths.size(); i++) {
      ImageView imageView = new ImageView(context);
      // Size and margin are raw pixels, 10 by 10 with 10 to the right, not dp.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
      params.setMargins(0, 0, 10, 0);
      imageView.setLayoutParams(params);
      if (i == 0) {
        imageView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bga_banner_point_enabled));
      } else {
        imageView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bga_banner_point_disabled));
      }
      pointsLayout.addView(imageView);
    }
  }

  private void updateDots(int select) {
    // Dots are rebuilt from scratch rather than toggled, so the count always tracks photoPaths.
    pointsLayout.removeAllViews();
    for (int i = 0; i < photoPaths.size(); i++) {
      ImageView imageView = new ImageView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
      params.setMargins(0, 0, 10, 0);
      imageView.setLayoutParams(params);
      if (i == select) {
        imageView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bga_banner_point_enabled));
      } else {
        imageView.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.bga_banner_point_disabled));
      }
      pointsLayout.addView(imageView);
    }
  }

  /**
   * Serves the prebuilt views from pageViews; pages are added and removed but never recreated.
   */
  private class ImagePagerAdapter extends PagerAdapter {
    public ArrayList<View> views;

    public ImagePagerAdapter(ArrayList<View> views) {
      this.views = views;
    }

    @Override
    public int getCount() {

      return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Pages are their own keys, so identity comparison is enough.
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Returns the view itself as the page key that isViewFromObject matches.
      container.addView(views.get(position));
      return views.get(position);
    }

  }

  @Override
  public void onScrollStateChanged(ScrollView scrollView, int dy, boolean isVertical) {
  }

  @Override
  public void onScroll(int dx, int dy, int oldx, int oldy) {
    // dy is the new vertical scroll offset; at exactly 0 nothing changes and the icons keep their
    // last state.
    if (dy > 0 && dy < headerHeight) {
      // 按滚动距离计算标题栏透明度
      double alpha = (double) dy / headerHeight * 100;
      if (alpha > 10 && alpha < 80) {
        // The integer part, 11 to 79, is written as two digits in front of FFFFFF and read as the
        // hex alpha byte, so alpha 50 becomes "#50FFFFFF".
        titleBar.setBackgroundColor(Color.parseColor("#" + (int) alpha + "FFFFFF"));
      } else if (alpha >= 80) {
        titleBar.setBackgroundColor(UIUtils.getColor(context, R.color.white));
      } else {
        // Alpha 10 or less keeps the bar fully transparent.
        titleBar.setBackgroundColor(UIUtils.getColor(context, R.color.white_transparent));
      }

      shareIcon.setImageResource(R.drawable.whiteshared);
      carIcon.setImageResource(R.mipmap.detail_car);
      updateFavorIcon(false);
      backIcon.setImageResource(R.drawable.back);
      // Within the fade range the extra head view is hidden again, undoing the state set past
      // headerHeight.
      headView.setVisibility(View.GONE);
    }
    // This compares against headerHeight, so the gray icons start where the fade range ends.
    if (dy >= headerHeight) {
      shareIcon.setImageResource(R.drawable.grayshared);
      carIcon.setImageResource(R.mipmap.detail_car_gray);
      updateFavorIcon(true);
      backIcon.setImageResource(R.drawable.grayback);
      headView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onConfirm() {
    // Both the entered count and miaoMu.stock go through Integer.parseInt, and stock is parsed
    // before the zero check. A count too long for an int, or a stock that is no number, is more
    // than the stock.
    String count = carCountDialog.getCountEdit().getText().toString();
    // An empty count only shows a toast; the dialog stays open.
    if (TextUtils.isEmpty(count)) {
      ToastUtils.showToast(context, "请输入购买数量");
    } else {
      int buyCount;
      int stock;
      try {
        buyCount = Integer.parseInt(count);
        stock = Integer.parseInt(miaoMu.stock);
      } catch (NumberFormatException e) {
        ToastUtils.showToast(context, "购买数量不能超过库存");
        return;
      }
      // Example: stock "50" with count "60" is rejected, count "20" reaches addToCart.
      if (buyCount == 0) {
        ToastUtils.showToast(context, "购买数量需要大于0");
      } else if (buyCount > stock) {
        ToastUtils.showToast(context, "购买数量不能超过库存");
      } else {
        addToCart("");
      }
    }
  }

  private void showBuyDialog() {
    // The dialog is created once and reused on later taps, with this screen as its confirm
    // listener.
    if (carCountDialog == null) {
      carCountDialog = new CarCountDialog(context);
      carCountDialog.setConfirmListener(this);
    }
    carCountDialog.showAndFocus();
    // Stock label is set after showing; for the lawn plan it is overwritten below with the ㎡ unit.
    carCountDialog.getStockView().setText("库存" + miaoMu.stock + "株");
    String price = "";
    if (miaoMu.price.equals("-1")) {
      price = "面议";
    } else {
      if (miaoMu.plan.equals("草坪")) {
        carCountDialog.getStockView().setText("库存" + miaoMu.stock + "㎡");
        price = "￥" + miaoMu.price + "/㎡";
      } else {
        price = "￥" + miaoMu.price + "/株";
      }
    }
    carCountDialog.getPriceView().setText(price);
  }

  private void addToCart(String type) {
    Map<String, Object> params = User.getMap(context);
    // Uses the default group key when a session is logged in, otherwise the private group key,
    // both read from PrefsHelper.
    params.put("groupId", SessionUtils.isLoggedIn(context) ? PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey) :
      PrefsHelper.getInstance(context).getString(SessionUtils.privateGroupKey));
    params.put("treeId", miaoMu.objectId);
    // The raw dialog text, already checked by onConfirm.
    params.put("amount", carCountDialog.getCountEdit().getText().toString());
    HttpHelper.post(ApiUrls.getSelectUrl(), params, new ResultCallback<String>(context) {

      @Override
      public void onSuccess(String result) {
        handleResult(result);
      }

      public void handleResult(String result) {
        // The dialog is dismissed only when checkError accepts the response; otherwise it stays
        // open for another try.
        if (checkError(JsonUtil.parseObject(result))) {
          ToastUtils.showToast(context, "添加成功，在购物清单等亲~");
          carCountDialog.dismiss();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        ToastUtils.showNetworkError(context);
      }

    });
  }

  private void updateFavorIcon(boolean gray) {
    // A nonzero isfavor always shows green; only an unfavored item follows the gray or white
    // scroll state.
    if (miaoMu.isfavor == 0) {
      if (gray) {
        favorIcon.setImageResource(R.drawable.graystart);
      } else {
        favorIcon.setImageResource(R.drawable.whitestart);
      }
    } else {
      favorIcon.setImageResource(R.drawable.greenstart);
    }
  }

  private void addFavor() {
    // A fresh LoadingDialog per request; both the success and error paths dismiss it.
    loadingDialog = new LoadingDialog(context);
    String url = ApiUrls.getFavoriteUrl();
    Map<String, Object> params = User.getMap(context);
    params.put("type", "tree");
    params.put("objectId", miaoMu.objectId);
    // POST adds the favorite; removeFavor sends the same params with DELETE.
    HttpHelper.post(url, params,
      new ResultCallback<String>(context) {
        @Override
        public void onSuccess(String result) {
          handleResult(result);
        }

        public void handleResult(String result) {
          super.onSuccess(result);
          if (checkError(JsonUtil.parseObject(result))) {
            // Flips the local flag so the next tap on the star removes instead of adds, then
            // redraws with the white variant whatever the scroll position.
            miaoMu.isfavor = 1;
            updateFavorIcon(false);
          }
          loadingDialog.dismissLoading();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
          super.onError(ex, isOnCallback);
          ToastUtils.showNetworkError(context);
          loadingDialog.dismissLoading();
        }
      });

  }

  private void removeFavor() {
    loadingDialog = new LoadingDialog(context);
    String url = ApiUrls.getFavoriteUrl();
    Map<String, Object> params = User.getMap(context);
    params.put("type", "tree");
    params.put("objectId", miaoMu.objectId);
    HttpHelper.delete(url, params,
      new ResultCallback<String>(context) {
        @Override
        public void onSuccess(String result) {
          handleResult(result);
        }

        public void handleResult(String result) {
          super.onSuccess(result);
          if (checkError(JsonUtil.parseObject(result))) {
            // Back to 0, so the next tap adds the favorite again.
            miaoMu.isfavor = 0;
            updateFavorIcon(false);
          }
          loadingDialog.dismissLoading();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
          super.onError(ex, isOnCallback);
          ToastUtils.showNetworkError(context);
          loadingDialog.dismissLoading();
        }
      });

  }

  /**
   * One listener shared by all the clickable views registered in findViews, dispatched by view id.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.buy_bottom_car:
          showBuyDialog();
          break;
        case R.id.preview_miao_car:
          // Finishes every other activity except BuyerHomeActivity. returnToCart is set before the
          // OrderEvent call.
          ActivityStack.getInstance().finishOthers(BuyerHomeActivity.class);
          returnToCart = true;
          HermesEventBus.getDefault().post(new OrderEvent());
          break;
        case R.id.preview_miao_back:
          exitPage();
          break;
        case R.id.preview_miaopu_factory:
          Bundle bundle = new Bundle();
          bundle.putSerializable("miaomu", miaoMu.factory);
          Navigator.startActivityWithExtras(context, FactoryActivity.class, bundle);
          break;
        case R.id.preview_contact_tab_phone2:
          // Dials only when the contact number passes isMobileNO; otherwise the tap does nothing.
          if (UIUtils.isMobileNO(miaoMu.factory.getGg_contact_number())) {
            UIUtils.dial(context, miaoMu.factory.getGg_contact_number());
          }
          break;
        case R.id.preview_miao_head_favor:
          // Chooses add or remove from the current local isfavor, which the request callbacks keep
          // updated.
          if (miaoMu.isfavor == 0) {
            addFavor();
          } else {
            removeFavor();
          }
          break;
        case R.id.order_detail_mapview_rel:
          Bundle mapBundle = new Bundle();
          Double lat = miaoMu.factory.getLatitude();
          Double lng = miaoMu.factory.getLongitude();
          // The Double coordinates are unboxed by putDouble, so a null latitude or longitude
          // throws; the keys are "lat" and "log".
          mapBundle.putDouble("lat", lat);
          mapBundle.putDouble("log", lng);
          mapBundle.putString("adress", miaoMu.factory.getDetailAdress());
          Navigator.startActivityWithExtras(context, MapActivity2.class, mapBundle);
          break;
        default:
          break;
      }
    }
  };

  private void exitPage() {
    // Cleanup is delayed 500 ms so it runs after finish: it drops the list view and adapter,
    // clears Glide's memory cache and requests a collection.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        listView = null;
        if (listAdapter != null) {
          listAdapter = null;
        }
        Glide.get(context).clearMemory();
        System.gc();
      }
    }, 500L);
    // Posts on greenrobot EventBus, not HermesEventBus, carrying the item with any favorite change
    // made here.
    EventBus.getDefault().post(new MiaoMuHolder(miaoMu));
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key runs exitPage, then still returns the default key handling result.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      exitPage();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void findViews() {
    imageViewPager = (ViewPager) findViewById(R.id.preview_miao_viewpager);
    iconView = (ImageView) findViewById(R.id.preview_miao_icon);
    listView = (InsideListView) findViewById(R.id.preview_miao_head_lv);
    addressText = (TextView) findViewById(R.id.preview_miao_head_address);
    headLayout = (LinearLayout) findViewById(R.id.preview_miao_head_ll);
    scrollView = (XScrollView) findViewById(R.id.preview_miao_scrollview);
    topLayout = (LinearLayout) findViewById(R.id.preview_miao_top_layout);
    titleBar = (RelativeLayout) findViewById(R.id.preview_miao_oppucell_rel);
    nameText = (TextView) findViewById(R.id.buy_bottom_name);
    tagText = (TextView) findViewById(R.id.buy_bottom_tag);
    priceText = (TextView) findViewById(R.id.buy_bottom_price);
    factoryText = (TextView) findViewById(R.id.preview_miaopu_factory);
    groupText = (TextView) findViewById(R.id.preview_miaopu_group);
    // Looks up the same id as iconView, so typeIcon and iconView are one view.
    typeIcon = (ImageView) findViewById(R.id.preview_miao_icon);
    typeText = (TextView) findViewById(R.id.preview_miao_tag);
    replyTimeText = (TextView) findViewById(R.id.preview_miao_replay);
    moreText = (TextView) findViewById(R.id.preview_miaopu_moretv);
    contactText = (TextView) findViewById(R.id.preview_miaopu_contact);
    contactPeopleText = (TextView) findViewById(R.id.preview_contact_people3);
    sameMiaoText = (TextView) findViewById(R.id.same_miao_text);
    stationLayout = (LinearLayout) findViewById(R.id.preview_miao_station);
    shareIcon = (ImageView) findViewById(R.id.preview_miao_shared);
    favorIcon = (ImageView) findViewById(R.id.preview_miao_head_favor);
    backIcon = (ImageView) findViewById(R.id.preview_miao_back);
    headView = findViewById(R.id.preview_miao_head_view);
    pointsLayout = (LinearLayout) findViewById(R.id.preview_miao_small_ll);
    refreshView = (XRefreshView) findViewById(R.id.preview_miao_xrefreshview);
    carIcon = (ImageView) findViewById(R.id.preview_miao_car);
    buyCarText = (TextView) findViewById(R.id.buy_bottom_car);
    LinearLayout layout = (LinearLayout) findViewById(R.id.preview_contact_tab_phone2);
    LinearLayout mapCall = (LinearLayout) findViewById(R.id.order_detail_mapview_rel);
    // Seller logins hide the same-item heading.
    if (UserPrefs.isSellLogin(context)) {
      sameMiaoText.setVisibility(View.GONE);
    }

    // All of these share clickListener; the phone tab and map row are only looked up here to
    // register it.
    iconView.setOnClickListener(clickListener);
    layout.setOnClickListener(clickListener);
    mapCall.setOnClickListener(clickListener);
    factoryText.setOnClickListener(clickListener);
    backIcon.setOnClickListener(clickListener);
    favorIcon.setOnClickListener(clickListener);
    buyCarText.setOnClickListener(clickListener);
    carIcon.setOnClickListener(clickListener);
  }

}
