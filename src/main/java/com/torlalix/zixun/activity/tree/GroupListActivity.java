/*
 * Lists the user's nurseries and lets them pick the default one. loadGroups fetches up to 100
 * nurseries in a single page, and bindGroups turns them into MiaoPuFactory objects and attaches
 * the adapter. Tapping a row saves that nursery's id as the default, posts a SearchEvent on
 * HermesEventBus and closes the screen. The row binding and the click handler share defaultId, so
 * the marked row matches the stored default.
 */
package com.torlalix.zixun.activity.tree;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.SearchEvent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class GroupListActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.groupList_dataList)
    private ListView dataList;
    @ViewInject(R.id.groupList_progress)
    private ProgressBar progress;

    private MiaoPuAdapter2 adapter;
    /**
     * Id of the nursery shown as default; it comes from MiaoPuFactory.getDefaultId and falls back
     * to the first nursery's id.
     */
    private String defaultId;
    /**
     * Filled once by bindGroups and never cleared, which is consistent with loadGroups running
     * only from initView.
     */
    private List<MiaoPuFactory> factories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        useDarkStatusBar();
        initView();
    }

    private void initView() {
        titleText.setText("我的苗圃");
        loadGroups();
    }

    @Event(R.id.groupList_quickAddButton)
    private void onQuickAddButton(View v) {
        // Closes this list before launching the quick-add screen, so finishing that screen does
        // not return to this list.
        finish();
        Navigator.startActivityForResult(context, QuickAddGroupActivity.class, 10702);
    }

    @Event(R.id.title_backIcon)
    private void onBcak(View v) {
        finish();
    }

    /**
     * 描述：得到苗圃列表
     */
    private void loadGroups() {
        progress.setVisibility(View.VISIBLE);
        // Requests page 1 with limit 100 for group 0, so at most 100 nurseries appear; the session
        // token comes from the stored User.
        HttpHelper.get(ApiUrls.getGroupUrl() + "/0/ground?sessiontoken=" + User.getUser(context).getSessiontoken() + "&page=1&limit=100", null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
            public void handleResponse(String result) {
                JSONObject response = JsonUtil.parseObject(result);
                if (checkError(response)) {
                    JSONObject object = JsonUtil.getObject(response, "results");
                    JSONArray array = JsonUtil.getArray(object, "data");
                    bindGroups(array);
                }
                // The spinner is hidden whether or not checkError passed, and onError hides it as
                // well, so it never stays visible after a reply.
                progress.setVisibility(View.GONE);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void bindGroups(JSONArray array) {
        // An empty or missing array leaves the list with no adapter and defaultId unset.
        if (array == null || array.length() <= 0)
            return;

        defaultId = MiaoPuFactory.getDefaultId(context);
        for (int i = 0; i < array.length(); i++) {
            MiaoPuFactory factory = new MiaoPuFactory(JsonUtil.getObjectAt(array, i));
            factories.add(factory);
        }
        // When no default is saved, the first nursery is marked as default in the list; it is not
        // saved until a row is tapped.
        if (defaultId.equals(""))
            defaultId = factories.get(0).getObjectId();

        adapter = new MiaoPuAdapter2();
        dataList.setAdapter(adapter);
    }

    class MiaoPuAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return factories.size();
        }

        @Override
        public Object getItem(int i) {
            return factories.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder;
            // View recycling: a holder is created once per inflated row and reused through the
            // view tag afterwards.
            if (view == null) {
                view = View.inflate(context, R.layout.layout_ground_list_item, null);
                holder = new ViewHolder2(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder2) view.getTag();

            MiaoPuFactory factory = factories.get(i);
            bindItem(factory, holder);
            // The listener is set again on every bind, so a recycled row acts on its current
            // factory.
            setItemClick(view, factory);
            return view;
        }

        private void setItemClick(View view, final MiaoPuFactory factory) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updates both the in-memory default and the saved one; notifyGroupChanged
                    // then posts a SearchEvent and finishes the activity.
                    defaultId = factory.getObjectId();
                    MiaoPuFactory.saveDefault(context, factory.getObjectId());
                    notifyGroupChanged();
                }
            });
        }

        private void bindItem(MiaoPuFactory factory, ViewHolder2 holder) {
            holder.groupName.setText(factory.getGg_name());

            Uri uri = Uri.parse(factory.getGg_ico());
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,
                    DensityUtils.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.ALL);
            Glide.with(context).load(uri).error(R.mipmap.default_error).bitmapTransform(transformation).into(holder.groupIcon);

            // Each bind resets the row to the off icon and a hidden label before checking, so a
            // recycled row never keeps an earlier default marker.
            holder.defaultIcon.setImageResource(R.drawable.ground_defaule_off_icon);
            holder.defaultText.setVisibility(View.INVISIBLE);
            // The match is decided by MiaoPuFactory.equals, which receives the id string as its
            // argument.
            if (factory.equals(defaultId)) {
                holder.defaultIcon.setImageResource(R.drawable.ground_defaule_on_icon);
                holder.defaultText.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder2 {
        ImageView groupIcon;
        TextView groupName;
        ImageView defaultIcon;
        TextView defaultText;

        ViewHolder2(View v) {
            groupIcon = (ImageView) v.findViewById(R.id.groundItem_ggIcon);
            groupName = (TextView) v.findViewById(R.id.groundItem_ggName);
            defaultIcon = (ImageView) v.findViewById(R.id.groundItem_defaultIcon);
            defaultText = (TextView) v.findViewById(R.id.groundItem_defaultText);
        }
    }

    private void notifyGroupChanged() {
        HermesEventBus.getDefault().post(new SearchEvent());
        finish();
    }
}
