/*
 * Displays one tree listing with its factory, attributes, photos and related trees, and is reused
 * by subclasses through its public views and overridable methods. onCreate inflates the layout,
 * injects views and calls loadData. loadData first renders the serialized tree from the intent,
 * then requestTree fetches the server copy, re-renders every section and creates the related-trees
 * adapter, which is filled by a second request. During scrolling the header fades from transparent
 * to white, and the title texts and icons switch between white and gray. isTitleWhite carries that
 * state to updateCollectionIcon.
 */
package com.torlalix.zixun.activity.tree;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.ImagePagerActivity;
import com.torlalix.zixun.adapter.GroupContentTreeRecyclerAdapter;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.decoration.SpacesItemDecoration;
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
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.InsideListView;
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

public class TreeContentActivity extends BaseActivity {

    /**
     * Created in setupTreeAdapter only after a successful tree response. showRelatedTrees appends
     * to it, so the related-trees request is started only after the adapter exists.
     */
    public GroupContentTreeRecyclerAdapter treeAdapter;

    /**
     * Shows each attribute object's "key" as a title and its "value" as the field text, in
     * read-only InputView rows.
     */
    class TreeAttributeAdapter extends BaseAdapter {

        JSONArray attributes;

        TreeAttributeAdapter(JSONArray attributes) {
            this.attributes = attributes;
        }

        @Override
        public int getCount() {
            return attributes.length();
        }

        @Override
        public Object getItem(int position) {
            return JsonUtil.getObjectAt(attributes, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new InputView on every call and ignores convertView, so no row is recycled.
            JSONObject attr = JsonUtil.getObjectAt(attributes, position);
            InputView inputView = new InputView(context);
            inputView.setWill(false);
            inputView.setForm(false);
            inputView.setTitle(JsonUtil.getString(attr, "key"));
            inputView.setInputView(JsonUtil.getString(attr, "value"));
            return inputView;
        }
    }

    /**
     * Feeds the photo pager. Each page binds one photo, loaded either from a remote URL or from a
     * local file path.
     */
    class TreePhotoAdapter extends me.cysaria.widget.AdapterBase {

        List<MiaoMu.Photo> photos;

        TreePhotoAdapter(List<MiaoMu.Photo> photos) {
            this.photos = photos;
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public void bindView(View view, int position) {
            String url = photos.get(position).getUrl();
            Log.e("", url);
            ImageView imageView = (ImageView) view;
            // A string that UIUtils treats as a URL is loaded remotely with size 1080. Any other
            // string is opened as a local File path.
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

    @ViewInject(R.id.treeContent_imageBallLayout)
    private LinearLayout imageBallLayout;
    /**
     * One dot per photo, created by initPageDots only when there are at least two photos.
     */
    private List<ImageView> ballImages;
    /**
     * Pixel distance over which the header fades. It is computed once, after the first layout
     * pass, in listenLayoutHeight.
     */
    private int scrollRange;

    @ViewInject(R.id.treeContent_nameText)
    private TextView nameText;
    @ViewInject(R.id.treeContent_aloneText)
    private TextView aloneText;
    @ViewInject(R.id.treeContent_priceText)
    private TextView priceText;
    @ViewInject(R.id.treeContent_sumText)
    private TextView sumText;
    @ViewInject(R.id.treeContent_uploadTimeText)
    private TextView uploadTimeText;
    @ViewInject(R.id.treeContent_cityText)
    private TextView cityText;
    @ViewInject(R.id.treeContent_groupName)
    private TextView groupName;
    @ViewInject(R.id.treeContent_masterText)
    private TextView masterText;
    @ViewInject(R.id.treeContent_addressText)
    private TextView addressText;
    @ViewInject(R.id.treeContent_treeDataRecyler)
    private RecyclerView treeDataRecycler;
    @ViewInject(R.id.treeContent_attributeList)
    private InsideListView attributeList;
    @ViewInject(R.id.treeContent_viewPager)
    private AutoScrollViewPager viewPager;
    @ViewInject(R.id.treeContent_headLayout)
    private RelativeLayout headLayout;
    @ViewInject(R.id.treeContent_topLayout)
    private RelativeLayout topLayout;
    @ViewInject(R.id.treeContent_scrollView)
    private MuchScrollView scrollView;

    @ViewInject(R.id.treeContent_closeButton)
    public TextView closeButton;
    @ViewInject(R.id.treeContent_backText)
    public TextView backText;
    @ViewInject(R.id.treeContent_shoppingCarText)
    public TextView shoppingCarText;
    @ViewInject(R.id.treeContent_shoppingCarIcon)
    public ImageView shoppingCarIcon;
    @ViewInject(R.id.treeContent_collectionText)
    public TextView collectionText;
    @ViewInject(R.id.treeContent_collectionIcon)
    public ImageView collectionIcon;
    @ViewInject(R.id.treeContent_shareText)
    public TextView shareText;
    @ViewInject(R.id.treeContent_shareIcon)
    public ImageView shareIcon;
    @ViewInject(R.id.treeContent_backIcon)
    public ImageView backIcon;

    @ViewInject(R.id.treeContent_topButtonLayout)
    public LinearLayout topButtonLayout;
    @ViewInject(R.id.treeContent_bottomButtonLayout)
    public RelativeLayout bottomButtonLayout;
    @ViewInject(R.id.treeContent_bottomView)
    public View bottomView;
    @ViewInject(R.id.treeContent_headLayoutLine)
    public View headLayoutLine;
    @ViewInject(R.id.treeContent_closeText)
    public TextView closeText;
    @ViewInject(R.id.treeContent_editButton)
    public LinearLayout editButton;
    @ViewInject(R.id.treeContent_shoppingCarButton)
    public LinearLayout shoppingCarButton;
    @ViewInject(R.id.treeContent_collectionButton)
    public LinearLayout collectionButton;
    @ViewInject(R.id.treeContent_editIcon)
    public ImageView editIcon;
    @ViewInject(R.id.treeContent_editText)
    public TextView editText;
    @ViewInject(R.id.treeContent_groupTreeLayout)
    public LinearLayout groupTreeLayout;
    @ViewInject(R.id.treeContent_groupView)
    public UserGroundItemView groupView;

    /**
     * Both start as the intent's copies and are replaced with the server's copies in requestTree.
     */
    public MiaoMu tree;
    public MiaoPuFactory factory;

    /**
     * True while the title is drawn white over a transparent header. updateCollectionIcon reads it
     * to pick the non-favorited icon.
     */
    public boolean isTitleWhite = true;

    /**
     * Passed to the related-trees adapter when that adapter is created.
     */
    public boolean canEdit = true;
    /**
     * Read from the "flish_key" extra. getBoolean returns false when the key is absent.
     */
    public boolean isFromFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_content);
        ActivityStack.getInstance().pushActivity(this);
        // Must come after setContentView so the @ViewInject ids resolve, and before loadData,
        // which uses the injected views.
        x.view().inject(this);
        setStatusBarTransparent();
        loadData();
    }

    @Event({R.id.treeContent_backIcon, R.id.treeContent_backText, R.id.treeContent_closeButton})
    private void onBack(View v) {
        close();
    }

    public void close() {
        finish();
    }

    /**
     * Finishes the screen when the intent has no extras. Otherwise it renders the intent's tree at
     * once, leaving photos and related trees to the server response, and then requests the fresh
     * record.
     */
    public void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            tree = (MiaoMu) bundle.getSerializable("tree_key");
            isFromFinish = bundle.getBoolean("flish_key");
            // The factory comes from the tree itself, and showFactory dereferences it directly.
            factory = tree.factory;
            showTree(tree);
            showFactory(factory);
            showAttributes(tree.getUsefulDataArray());
            listenLayoutHeight();
            requestTree(tree.objectId);
        }
    }

    /**
     * Attaches the scroll listener only after layout, so that scrollRange is based on real
     * heights. For example, a 600 px top layout and a 150 px header give scrollRange 450.
     */
    public void listenLayoutHeight() {
        ViewTreeObserver vto = topLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run only once, although global layout
                // fires on every layout pass.
                topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollRange = topLayout.getHeight() - headLayout.getHeight();
                scrollView.setScrollViewListener(scrollListener);
            }
        });
    }

    MuchScrollView.ScrollViewListener scrollListener = new MuchScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MuchScrollView muchScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        }

        @Override
        public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Three phases: at or above the top, the header is fully transparent; between 0 and
            // scrollRange, it fades; from scrollRange onward, it is opaque white with a black
            // status overlay and a gray title.
            if(scrollY <= 0) {   //设置标题的背景颜色
                headLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                setTitleStyle(false);
                setStatusBarTransparent();
            } else if (scrollY > 0 && scrollY < scrollRange) { //滑动过程中渐变
                // The cast applies to scrollY before the division, so the division is done in
                // floating point. With int division, every scrollY below scrollRange would give
                // alpha 0. With scrollRange 450, scrollY 225 gives alpha 127.5, drawn as 127, and
                // the title turns gray because 127.5 > 125. scrollY 200 gives about 113, and the
                // title stays white.
                float alpha = (float) scrollY / scrollRange * 255;
                headLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                setStatusBarColorOverlay(Color.argb((int) alpha, 0, 0, 0));
                setTitleStyle(alpha > 125);
            } else {
                headLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                setStatusBarColorOverlay(Color.argb(255, 0, 0, 0));
                setTitleStyle(true);
            }
        }
    };

    /**
     * Sets every title text color and icon to gray or to white. Gray also shows the divider line
     * under the header.
     */
    private void setTitleStyle(boolean isGray) {
        // Set before updateCollectionIcon runs at the end, because that method depends on this
        // value.
        isTitleWhite = !isGray;
        if(isGray) {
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
        // The collection icon depends on both the favorite state and the title color, so it is
        // refreshed on every style change.
        updateCollectionIcon();
    }

    /**
     * A tree with isfavor other than 0 always gets the green icon, whatever the header color.
     * Otherwise the icon follows the title: gray on a white header, white on a transparent one.
     */
    public void updateCollectionIcon() {
        if(tree.isfavor == 0) {
            if(!isTitleWhite) {
                collectionIcon.setImageResource(R.drawable.collection_top_gray_icon);
            } else {
                collectionIcon.setImageResource(R.drawable.collection_top_while_icon);
            }
        } else {
            collectionIcon.setImageResource(R.drawable.collection_top_green_icon);
        }
    }

    /**
     * Replaces the attribute list adapter on each call and then returns the outer scroll view to
     * the top.
     */
    public void showAttributes(JSONArray attributeArray) {
        attributeList.setAdapter(new TreeAttributeAdapter(attributeArray));
        attributeList.setFocusable(false);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Runs after each successful tree response. It sets up the recycler's layout and spacing,
     * creates a fresh adapter and requests the related trees.
     */
    public void reloadData() {
        setupRecycler();
        setupTreeAdapter();
    }

    public void showFactory(MiaoPuFactory factory) {
        // Province and city are joined with no separator.
        cityText.setText(factory.getProvince() + factory.getCity());
        groupName.setText(factory.getGg_name());
        masterText.setText(factory.getGg_contacts());
        addressText.setText(factory.getAddress());
    }

    public void showTree(MiaoMu tree) {
        nameText.setText(tree.treename);
        aloneText.setText(tree.getMuplantTypeItemText());
        priceText.setText(tree.getMuPrice());
        // The stock value is followed directly by the unit text, with no space.
        sumText.setText(tree.stock + tree.getUnit());
        uploadTimeText.setText(tree.createdAt);
        updateCollectionIcon();
        groupView.initGroupData(tree.factory, tree, tree.user);
    }

    /**
     * An empty list leaves the pager untouched. Otherwise the pager gets an adapter, page dots
     * that follow the selected page, auto scrolling, and a tap handler that opens the full-screen
     * image viewer.
     */
    public void showPhotos(List<MiaoMu.Photo> photos) {
        if (!photos.isEmpty()) {
            viewPager.setAdapter(new TreePhotoAdapter(photos));
            initPageDots(photos.size());
            viewPager.setOnPageChangeListener(new AutoScrollBase.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectPageDot(position);
                }

                @Override
                public void onPageScrolled(int position, float pixelOffset, int offset) {}

                @Override
                public void onPageScrollStateChanged(int position) {}
            });
            // Turns off the pager's own page control, so the dot row built by initPageDots is the
            // only indicator.
            viewPager.showPageControl(false);
            viewPager.autoScroll();
            viewPager.setOnItemClickListener(new AutoScrollBase.OnItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {
                    Bundle bundle = new Bundle();
                    // Sends every photo path of the current tree, plus the tapped index, to
                    // ImagePagerActivity. The cast needs getPhotoPathList to return an ArrayList
                    // at runtime.
                    bundle.putStringArrayList("image_urls", (ArrayList<String>) tree.getPhotoPathList());
                    bundle.putInt("image_index", index);
                    Navigator.startActivityWithExtras(context, ImagePagerActivity.class, bundle);
                }
            });
        }
    }

    /**
     * For each photo, adds an 8 dp dot followed by an 8 dp spacer, so 3 photos add 6 children. A
     * single photo gets no dots, and ballImages stays unset.
     */
    private void initPageDots(int count) {
        if (count > 1) {
            int size = DensityUtils.dpToPx(context, 8.0F);
            ballImages = new ArrayList<>(count);
            for (int idx = 0; idx < count; idx++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                ImageView image = new ImageView(context);
                image.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(size, size);
                View view = new View(context);
                view.setLayoutParams(spacerParams);
                imageBallLayout.addView(image);
                imageBallLayout.addView(view);
                ballImages.add(image);
            }
            selectPageDot(0);
        }
    }

    /**
     * Turns every dot off, then lights the dot at the index modulo the dot count. For example,
     * position 4 with 3 dots lights dot 1.
     */
    private void selectPageDot(int index) {
        for (ImageView image : ballImages) {
            image.setImageResource(R.drawable.white_off_ball);
        }
        index %= ballImages.size();
        ballImages.get(index).setImageResource(R.drawable.white_ball);
    }

    /**
     * The layout manager refuses vertical scrolling, so the list does not scroll on its own inside
     * the outer scroll view. The spacing decoration gets 7, 7, 3 and 3 dp, converted to pixels.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        treeDataRecycler.setLayoutManager(layoutManager);
        treeDataRecycler.addItemDecoration(new SpacesItemDecoration(DensityUtils.dpToPx(context, 7.0F), DensityUtils.dpToPx(context, 7.0F), DensityUtils.dpToPx(context, 3.0F), DensityUtils.dpToPx(context, 3.0F)));
    }

    /**
     * The adapter gets the current factory, canEdit and false. It must be assigned before
     * loadSameGroup, because the related-trees response appends to it.
     */
    private void setupTreeAdapter() {
        treeAdapter = new GroupContentTreeRecyclerAdapter(this, factory, canEdit, false);
        treeDataRecycler.setAdapter(treeAdapter);
        loadSameGroup();
    }

    private void loadSameGroup() {
        requestRelatedTrees();
    }

    /**
     * Requests page 1, limit 10, of published trees (ispublish=1) whose groundId matches the
     * factory, excluding this tree's objectId. Both JSON filters are URL-encoded into the query
     * string.
     */
    private void requestRelatedTrees() {
        JSONObject where = new JSONObject();
        JsonUtil.putString(where, "groundId", factory.getObjectId());
        JSONObject without = new JSONObject();
        JsonUtil.putString(without, "objectId", tree.objectId);
        String url = ApiUrls.getTreeUrl() + "?ispublish=1&where=" + UIUtils.encodeUrl(where.toString()) + "&page=1&limit=" + 10 + "&without=" + UIUtils.encodeUrl(without.toString());
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleRelatedResponse(result);
            }

            public void handleRelatedResponse(String result) {
                JSONObject json = JsonUtil.parseObject(result);
                // Related trees are shown only when checkError accepts the response. The base
                // onSuccess still runs in either case.
                if(checkError(json)) {
                    showRelatedTrees(json);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Fetches one tree by id, with the user's session token in the query string. The loading
     * dialog is dismissed on both success and error.
     */
    public void requestTree(String objectID) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getTreeEntriesUrl() + "/" + objectID + "?sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                loadingDialog.dismissLoading();
                Log.d("result", result);
                JSONObject jsonObject = JsonUtil.parseObject(result);
                if (checkError(jsonObject)) {
                    // Replaces the tree and factory with the server's versions. It then re-renders
                    // every section, including the photos that the intent pass skipped, and
                    // rebuilds the related-trees list.
                    tree = new MiaoMu(JsonUtil.getObject(jsonObject, "results"));
                    factory = tree.factory;
                    showTree(tree);
                    showFactory(factory);
                    showPhotos(tree.getPhotoList());
                    showAttributes(tree.getUsefulDataArray());
                    reloadData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure it shows a network error toast, and the screen keeps showing the data
                // that came with the intent.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Turns each entry of results.data into a MiaoMu and appends the list to the adapter. The
     * section becomes visible only when at least one tree came back, and this method never hides
     * it again.
     */
    private void showRelatedTrees(JSONObject jsonObject) {
        JSONObject result = JsonUtil.getObject(jsonObject, "results");
        JSONArray trees = JsonUtil.getArray(result, "data");
        List<MiaoMu> treeList = new ArrayList<>();
        for (int i = 0; i < trees.length(); i++) {
            MiaoMu tree = new MiaoMu(JsonUtil.getObjectAt(trees, i));
            treeList.add(tree);
        }
        treeAdapter.addTrees(treeList);
        if(!treeList.isEmpty()) {
            groupTreeLayout.setVisibility(View.VISIBLE);
        }
    }
}
