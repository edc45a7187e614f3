/*
 * Lists the user's flower fields and lets the user choose the default one. One request asks for
 * page 1 with a limit of 100, and each item of results.data becomes a FlowerGround in grounds; the
 * ListView adapter is created only after that list is filled. Tapping a row saves that field's id
 * as the default, posts a SearchEvent on HermesEventBus and closes the screen. The quick-add icon
 * closes this screen and starts QuickAddFlowerGroupActivity with request code 10702.
 */
package com.torlalix.zixun.activity.flower;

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
import com.torlalix.zixun.bean.FlowerGround;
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

public class FlowerGroupListActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.groupList_dataList)
    private ListView dataList;
    @ViewInject(R.id.groupList_progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.groupList_quickAddIcon)
    private ImageView quickAddIcon;
    /**
     * grounds is filled once by showGrounds, and GroundAdapter reads it directly for its count,
     * items and rows.
     */
    private List<FlowerGround> grounds = new ArrayList<>();
    private GroundAdapter groundAdapter;
    /**
     * defaultId holds the stored default field id, or the first field's id when nothing is stored;
     * a row tap overwrites it.
     */
    private String defaultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        useDarkStatusBar();
        initViews();
    }

    private void initViews() {
        titleView.setText("我的花卉场");
        loadGrounds();
        quickAddIcon.setImageResource(R.drawable.quick_add_flower_ground_icon);
    }

    @Event(R.id.groupList_quickAddIcon)
    private void onQuickAddButton(View v) {
        finish();
        Navigator.startActivityForResult(context, QuickAddFlowerGroupActivity.class, 10702);
    }

    @Event({R.id.title_rightIcon, R.id.title_goBack})
    private void onBcak(View v) {
        finish();
    }

    private void loadGrounds() {
        progressBar.setVisibility(View.VISIBLE);
        // Only page 1 with limit 100 is requested, so a user with more fields sees the first 100.
        HttpHelper.get(ApiUrls.getGroupUrl() + "/0/flowerfield?" + "sessiontoken="
                + User.getUser(context).getSessiontoken() + "&page=1&limit=100", null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                JSONObject response = JsonUtil.parseObject(result);
                if (checkError(response)) {
                    JSONArray jsonArray = JsonUtil.getArray(JsonUtil.getObject(response, "results"), "data");
                    showGrounds(jsonArray);
                }

                // The progress bar is hidden whether or not the response passed checkError.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showGrounds(JSONArray jsonArray) {
        // With a null or empty array no adapter is set and the list stays blank; this also
        // protects grounds.get(0) below.
        if (null == jsonArray || jsonArray.length() <= 0) {
            return;
        }
        defaultId = FlowerGround.getDefaultId(context);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = JsonUtil.getObjectAt(jsonArray, i);
            FlowerGround ground = new FlowerGround(item);
            grounds.add(ground);
        }
        // With no stored default, the first field becomes the default: if the stored id is "" and
        // the ids are A and B, defaultId becomes A.
        if (defaultId.equals(""))
            defaultId = grounds.get(0).getObjectId();
        groundAdapter = new GroundAdapter();
        dataList.setAdapter(groundAdapter);
    }

    private void postChangeAndFinish() {
        // The event is posted before finish so that other screens can react to the new default.
        HermesEventBus.getDefault().post(new SearchEvent());
        finish();
    }

    class GroundHolder {
        ImageView icon;
        TextView name;
        ImageView defaultIcon;
        TextView defaultText;

        GroundHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.groundItem_ggIcon);
            name = (TextView) view.findViewById(R.id.groundItem_ggName);
            defaultIcon = (ImageView) view.findViewById(R.id.groundItem_defaultIcon);
            defaultText = (TextView) view.findViewById(R.id.groundItem_defaultText);
        }
    }

    class GroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return grounds.size();
        }

        @Override
        public Object getItem(int position) {
            return grounds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroundHolder holder;
            // Row views are reused: the holder is built once per inflated view and kept in its
            // tag, and later calls read it back.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.layout_ground_list_item, null);
                holder = new GroundHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (GroundHolder) convertView.getTag();

            FlowerGround ground = grounds.get(position);
            bindGround(ground, holder);
            bindClick(convertView, ground);
            return convertView;
        }

        private void bindClick(View convertView, final FlowerGround ground) {
            // A new listener is set on every bind, so a reused row always acts on the field it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultId = ground.getObjectId();
                    // The choice is stored through FlowerGround.saveDefault, so showGrounds reads
                    // it back on the next visit through getDefaultId.
                    FlowerGround.saveDefault(context, ground.getObjectId());
                    postChangeAndFinish();
                }
            });
        }

        private void bindGround(FlowerGround ground, GroundHolder holder) {
            holder.name.setText(ground.getgff_name());
            Uri imageUri = Uri.parse(ground.getgff_ico());
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                    context, DensityUtils.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL);
            Glide.with(context).load(imageUri)
                    .error(R.mipmap.default_error)
                    .bitmapTransform(transformation)
                    .into(holder.icon);

            // The off icon and the hidden label are set first, because a reused row may still
            // carry the highlighted state from another position.
            holder.defaultIcon.setImageResource(R.drawable.ground_defaule_off_icon);
            holder.defaultText.setVisibility(View.INVISIBLE);
            if (ground.equals(defaultId)) {
                holder.defaultIcon.setImageResource(R.drawable.flower_ground_defaule_on_icon);
                holder.defaultText.setVisibility(View.VISIBLE);
            }
        }
    }
}
