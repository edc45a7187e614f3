/*
 * Shows the detail screen for one flower listing. It reads a Flower from the launching intent's
 * extras and draws its fields, its ground and its pictures at once. It then fetches the same
 * flower from the server, with its other flowers, and draws everything again. A one-time layout
 * listener measures the picture area so that a scroll listener can fade the header bar from
 * transparent to white and swap its icon and text colours. The picture pager keeps its dot
 * indicators in step and opens a full-screen image pager on tap, while the list of other flowers
 * is built only after the server reply.
 */
package com.torlalix.zixun.activity.flower;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.adapter.GroupContentFlowerRecyclerAdapter;
import com.torlalix.zixun.bean.Flower;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.ImageLoader;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.MuchScrollView;
import com.torlalix.zixun.view.UserGroundItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.cysaria.widget.AutoScrollBase;
import me.cysaria.widget.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlowerContentActivity extends BaseActivity {

    @ViewInject(R.id.flowerContent_viewPager)
    private AutoScrollViewPager pictureViewPager;
    @ViewInject(R.id.flowerContent_imageBallLayout)
    private LinearLayout pageDotLayout;
    @ViewInject(R.id.flowerContent_nameText)
    private TextView flowerNameText;
    @ViewInject(R.id.flowerContent_aloneText)
    private TextView aloneText;
    @ViewInject(R.id.flowerContent_priceText)
    private TextView priceText;
    @ViewInject(R.id.flowerContent_sumText)
    private TextView stockText;
    @ViewInject(R.id.flowerContent_uploadTimeText)
    private TextView uploadTimeText;
    @ViewInject(R.id.flowerContent_cityText)
    private TextView cityText;
    @ViewInject(R.id.flowerContent_groupName)
    private TextView groupNameText;
    @ViewInject(R.id.flowerContent_masterText)
    private TextView contactText;
    @ViewInject(R.id.flowerContent_addressText)
    private TextView addressText;
    @ViewInject(R.id.flowerContent_treeDataRecyler)
    private RecyclerView groupRecycler;
    /**
     * Created by bindGroupAdapter only after a successful server load; showGroupFlowers depends on
     * it already being set.
     */
    public GroupContentFlowerRecyclerAdapter groupAdapter;
    @ViewInject(R.id.flowerContent_specText)
    private TextView specText;

    @ViewInject(R.id.flowerContent_headLayout)
    private RelativeLayout headLayout;
    @ViewInject(R.id.flowerContent_topLayout)
    private RelativeLayout topLayout;
    @ViewInject(R.id.flowerContent_scrollView)
    private MuchScrollView scrollView;
    /**
     * Height of topLayout minus headLayout, measured once in observeLayout; it stays 0 until the
     * first layout pass.
     */
    private int scrollRange;
    /**
     * Rebuilt on every showPictures call with a non-empty list; it holds only the dot views, not
     * the spacer views.
     */
    private List<ImageView> pageDots;

    @ViewInject(R.id.flowerContent_closeButton)
    public TextView closeButton;
    @ViewInject(R.id.flowerContent_backText)
    public TextView backText;
    @ViewInject(R.id.flowerContent_shoppingCarText)
    public TextView shoppingCarText;
    @ViewInject(R.id.flowerContent_shoppingCarIcon)
    public ImageView shoppingCarIcon;
    @ViewInject(R.id.flowerContent_collectionText)
    public TextView collectionText;
    @ViewInject(R.id.flowerContent_collectionIcon)
    public ImageView collectionIcon;
    @ViewInject(R.id.flowerContent_shareText)
    public TextView shareText;
    @ViewInject(R.id.flowerContent_shareIcon)
    public ImageView shareIcon;
    @ViewInject(R.id.flowerContent_backIcon)
    public ImageView backIcon;
    @ViewInject(R.id.flowerContent_topButtonLayout)
    public LinearLayout topButtonLayout;
    @ViewInject(R.id.flowerContent_bottomButtonLayout)
    public RelativeLayout bottomButtonLayout;
    @ViewInject(R.id.flowerContent_bottomView)
    public View bottomView;
    @ViewInject(R.id.flowerContent_headLayoutLine)
    public View headLayoutLine;
    @ViewInject(R.id.flowerContent_closeText)
    public TextView closeText;

    @ViewInject(R.id.flowerContent_editButton)
    public LinearLayout editButton;
    @ViewInject(R.id.flowerContent_shoppingCarButton)
    public LinearLayout shoppingCarButton;
    @ViewInject(R.id.flowerContent_collectionButton)
    public LinearLayout collectionButton;
    @ViewInject(R.id.flowerContent_editIcon)
    public ImageView editIcon;
    @ViewInject(R.id.flowerContent_editText)
    public TextView editText;

    @ViewInject(R.id.flowerContent_groupTreeLayout)
    public LinearLayout groupTreeLayout;
    @ViewInject(R.id.flowerContent_groupView)
    public UserGroundItemView groupView;

    /**
     * First holds the copy passed in the intent, then is replaced by the server copy in
     * loadFlower.
     */
    public Flower flower;
    public FlowerGround ground;
    /**
     * True while the bar is transparent with white icons; setTopBarStyle stores the inverse of its
     * argument here, and updateCollectionIcon reads it.
     */
    public boolean darkMode = true;
    /**
     * Passed unchanged to the group adapter when it is created.
     */
    public boolean editable = true;
    /**
     * Read from the "flish_key" extra; Bundle.getBoolean yields false when the key is absent.
     */
    public boolean flishFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_content);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must run before loadIntentData, which writes to the annotated views; otherwise
        // those fields are still null.
        x.view().inject(this);
        setStatusBarTransparent();
        loadIntentData();
    }

    /**
     * xUtils binds this handler to all three listed views, so the close button, back text and back
     * icon all finish the activity.
     */
    @Event({R.id.flowerContent_closeButton, R.id.flowerContent_backText, R.id.flowerContent_backIcon})
    private void onBack(View view) {
        exit();
    }

    public void exit() {
        this.finish();
    }

    /**
     * Without extras the activity finishes at once. Otherwise the passed-in flower is drawn first,
     * so the screen has content while loadFlower's request is in flight, and is redrawn when the
     * reply arrives.
     */
    public void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            flower = (Flower) bundle.getSerializable("flower_key");
            flishFlag = bundle.getBoolean("flish_key");
            ground = flower.getGround();
            showFlower(flower);
            showGround(ground);
            showPictures(flower.getFl_pics());
            observeLayout();
            loadFlower(flower.getObjectId());
        }
    }

    /**
     * The scroll listener is attached only inside the layout callback, so onScroll never runs with
     * the unmeasured scrollRange of 0.
     */
    public void observeLayout() {
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // Removing the listener on its first call means the heights are measured once;
                // removeOnGlobalLayoutListener needs API 16, hence the annotation.
                topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollRange = topLayout.getHeight() - headLayout.getHeight();
                scrollView.setScrollViewListener(scrollListener);
            }
        });
    }

    // Fades the header bar in while the picture area scrolls away.
    MuchScrollView.ScrollViewListener scrollListener = new MuchScrollView.ScrollViewListener() {

        // Example with scrollRange 600: y 150 gives scale 0.25 and alpha 63.75, so the header
        // becomes white at alpha 63, the status overlay black at alpha 63, and the bar keeps white
        // icons because 63.75 is not above 125. At y 300 alpha is 127.5, so the gray style is
        // used. From 600 on, the bar is fully opaque.
        @Override
        public void onScroll(int x, int y, int oldx, int oldy) {
            if (y <= 0) {
                headLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                setTopBarStyle(false);
                setStatusBarTransparent();
            } else if (y > 0 && y < scrollRange) {
                float scale = (float) y / scrollRange;
                float alpha = 255 * scale;
                headLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                setStatusBarColorOverlay(Color.argb((int) alpha, 0, 0, 0));
                setTopBarStyle(alpha > 125);
            } else {
                headLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                setStatusBarColorOverlay(Color.argb(255, 0, 0, 0));
                setTopBarStyle(true);
            }

        }

        @Override
        public void onScrollChanged(MuchScrollView scrollView,
                                    int x, int y, int oldx, int oldy) {
        }

    };

    /**
     * When dark is true the bar is white behind gray text and icons and the divider line shows;
     * when false the texts and icons turn white over the pictures and the line is hidden.
     */
    private void setTopBarStyle(boolean dark) {
        darkMode = !dark;
        if (dark) {
            closeButton.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            backText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            closeText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            shoppingCarText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            collectionText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            shareText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));
            editText.setTextColor(ContextCompat.getColor(context, R.color.text_gray_dim));

            editIcon.setImageResource(R.drawable.editor_gray_icon);
            shoppingCarIcon.setImageResource(R.drawable.shopping_car_gray_icon);
            shareIcon.setImageResource(R.drawable.share_top_gray_icon);
            backIcon.setImageResource(R.drawable.back_gray_icon);
            headLayoutLine.setVisibility(View.VISIBLE);
        } else {
            closeButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            backText.setTextColor(ContextCompat.getColor(context, R.color.white));
            closeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            shoppingCarText.setTextColor(ContextCompat.getColor(context, R.color.white));
            collectionText.setTextColor(ContextCompat.getColor(context, R.color.white));
            shareText.setTextColor(ContextCompat.getColor(context, R.color.white));
            editText.setTextColor(ContextCompat.getColor(context, R.color.white));

            editIcon.setImageResource(R.drawable.editor_group_icon);
            backIcon.setImageResource(R.drawable.back_icon);
            shoppingCarIcon.setImageResource(R.drawable.shopping_car_icon);
            shareIcon.setImageResource(R.drawable.share_top_while_icon);
            headLayoutLine.setVisibility(View.INVISIBLE);
        }

        // The collection icon depends on both the favourite state and darkMode, so it is refreshed
        // after darkMode changes.
        updateCollectionIcon();
    }

    /**
     * A flower with favor 0 gets the gray outline on the white bar and the white outline over the
     * pictures. Any other favor value always gets the green icon, whatever the bar style.
     */
    public void updateCollectionIcon() {
        if (flower.getFavor() == 0) {
            if (!darkMode) {
                collectionIcon.setImageResource(R.drawable.collection_top_gray_icon);
            } else {
                collectionIcon.setImageResource(R.drawable.collection_top_while_icon);
            }
        } else {
            collectionIcon.setImageResource(R.drawable.collection_top_green_icon);
        }
    }


    /**
     * Runs on every successful load; the layout manager and decoration are set before the adapter
     * is attached.
     */
    public void setupRecycler() {
        setupGroupRecycler();
        bindGroupAdapter();
    }

    public void showGround(FlowerGround ground) {
        // Province and city are joined with no separator between them.
        cityText.setText(ground.getProvince() + ground.getCity());
        groupNameText.setText(ground.getgff_name());
        contactText.setText(ground.getgff_contacts());
        addressText.setText(ground.getAddress());
    }

    public void showFlower(Flower flower) {
        flowerNameText.setText(flower.getFl_name());
        priceText.setText(flower.getFl_price());
        // Stock is shown with the suffix "株" appended to the value.
        stockText.setText(flower.getFl_stock() + "株");
        specText.setText(flower.getFl_spec());
        uploadTimeText.setText(flower.getCreatedAt());
        updateCollectionIcon();
        // aloneText is hidden every time a flower is drawn.
        aloneText.setVisibility(View.GONE);
        // The group view receives the ground, flower and user taken from this same flower object.
        groupView.initGroupData(flower.getGround(), flower, flower.getUser());
    }

    /**
     * An empty list leaves the pager and dots as they were. Each non-empty call sets a new adapter
     * and rebuilds the dots, so the server reload replaces the pictures from the intent.
     */
    public void showPictures(List<String> pictures) {
        if (!pictures.isEmpty()) {
            PictureAdapter adapter = new PictureAdapter(pictures);
            pictureViewPager.setAdapter(adapter);
            buildPageDots(pictures.size());
            pictureViewPager.setOnPageChangeListener(new AutoScrollBase.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int positon) {
                    selectPageDot(positon);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The pager's own page control is turned off; the dots built by buildPageDots act as
            // the indicator.
            pictureViewPager.showPageControl(false);
            pictureViewPager.autoScroll();
            pictureViewPager.setOnItemClickListener(new AutoScrollBase.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Bundle bundle = new Bundle();
                    // Reads the flower field when the tap happens rather than the pictures
                    // argument, so after the reload the refreshed picture list and the tapped
                    // index are passed to ImagePagerActivity.
                    bundle.putStringArrayList("image_urls", (ArrayList<String>) flower.getFl_pics());
                    bundle.putInt("image_index", position);
                    Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Each dot is followed by a blank 8dp view used as spacing, so 3 pictures add 6 children to
     * pageDotLayout.
     */
    private void buildPageDots(int count) {
        // With a single picture no dots are built and pageDots stays empty.
        pageDots = new ArrayList<>(count);
        pageDotLayout.removeAllViews();
        if (count > 1) {
            int size = DensityUtils.dpToPx(context, 8);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                dot.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                View blank = new View(context);
                blank.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                pageDotLayout.addView(dot);
                pageDotLayout.addView(blank);
                pageDots.add(dot);
            }
            selectPageDot(0);
        }
    }


    /**
     * Every dot is first reset to the off image so that exactly one stays highlighted. Does
     * nothing before dots exist or when there are none.
     */
    private void selectPageDot(int position) {
        if (pageDots == null || pageDots.isEmpty()) {
            return;
        }
        for (ImageView imagePageDot : pageDots) {
            imagePageDot.setImageResource(R.drawable.white_off_ball);
        }
        // The modulo keeps positions beyond the dot count in range; with 3 dots, position 5 lights
        // dot 2.
        int index = position % pageDots.size();
        pageDots.get(index).setImageResource(R.drawable.white_ball);
    }

    /**
     * Feeds the picture URLs or file paths to the auto-scrolling pager, one page per entry, each
     * inflated from view_auto_view_pager.
     */
    class PictureAdapter extends me.cysaria.widget.AdapterBase {

        List<String> pictures;

        PictureAdapter(List<String> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        /**
         * The inflated page view is cast straight to ImageView. Strings that UIUtils.isUrl accepts
         * load from the network at size 1080; any other string is treated as a local file path.
         */
        @Override
        public void bindView(View view, int position) {
            String url = pictures.get(position);
            Log.e("", url);
            ImageView imageView = (ImageView) view;
            if (UIUtils.isUrl(url)) {
                ImageLoader.loadUrlSized(context, imageView, url, 1080);
            } else {
                ImageLoader.loadFile(context, imageView, new File(url));
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_auto_view_pager;
        }
    }

    /**
     * Vertical scrolling is disabled so the list does not scroll on its own inside the outer
     * scroll view and moves only with the page.
     */
    private void setupGroupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        groupRecycler.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(
                DensityUtils.dpToPx(context, 7),
                DensityUtils.dpToPx(context, 7),
                DensityUtils.dpToPx(context, 3),
                DensityUtils.dpToPx(context, 3));
        groupRecycler.addItemDecoration(decoration);
    }

    /**
     * The adapter takes the ground current at call time, the editable flag and a fixed false.
     */
    private void bindGroupAdapter() {
        groupAdapter = new GroupContentFlowerRecyclerAdapter(this, ground, editable, false);
        groupRecycler.setAdapter(groupAdapter);

    }

    /**
     * Builds the URL as the flowers base, then "/" plus the objectId, then the session token as a
     * query parameter, then include=other so the reply also carries the ground's other flowers.
     */
    public void loadFlower(String objectId) {
        LoadingDialog dialog = new LoadingDialog(context);
        String url = ApiUrls.getFlowersUrl();
        url += "/" + objectId;
        url += "?sessiontoken=" + User.getSesstionToken(context);
        url += "&include=other";
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            // The dialog is dismissed before parsing, so it closes even when checkError rejects
            // the reply; in that case nothing is redrawn. On acceptance the "results" object
            // becomes the new flower and ground, and the views, pictures and recycler are rebuilt
            // in that order.
            public void handleResult(String result) {
                dialog.dismissLoading();
                Log.d("result", result);
                JSONObject object = JsonUtil.parseObject(result);
                if (checkError(object)) {
                    JSONObject data = JsonUtil.getObject(object, "results");
                    flower = new Flower(data);
                    ground = flower.getGround();
                    showFlower(flower);
                    showGround(ground);
                    showPictures(flower.getFl_pics());
                    // setupRecycler has to run before showGroupFlowers because that call uses
                    // groupAdapter, which is first created here.
                    setupRecycler();
                    showGroupFlowers(JsonUtil.getArray(data, "other"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                dialog.dismissLoading();
            }
        });
    }

    /**
     * Each element of the array becomes a Flower passed to the adapter, even when the list is
     * empty. The group section is made visible only when there is at least one other flower;
     * otherwise it keeps its layout visibility.
     */
    private void showGroupFlowers(JSONArray otherFlowers) {
        List<Flower> flowers = new ArrayList<>();
        for (int i = 0; i < otherFlowers.length(); i++) {
            JSONObject obj = JsonUtil.getObjectAt(otherFlowers, i);
            Flower flower = new Flower(obj);
            flowers.add(flower);
        }
        groupAdapter.addFlowers(flowers);
        if (!flowers.isEmpty())
            groupTreeLayout.setVisibility(View.VISIBLE);
    }
}
