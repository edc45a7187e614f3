/*
 * Shows a collapsible panel that lists MiaoPuFactory entries read from user preferences as JSON,
 * and tracks which one is selected. Construction inflates the layout, binds its views and click
 * handlers through xUtils injection, loads the list, preselects its first entry and attaches the
 * list adapter, in that order. The host must hand over its header icon, label and two layouts
 * through initView before calling open or close, because both change them. Tapping a row stores
 * that entry as the selection and forwards it to the registered listener. The add button starts
 * another screen and closes the panel.
 */
package com.torlalix.zixun.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.QuickAddTreeGroupActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupChooseView extends LinearLayout {

    private Context context;
    private View view;
    @ViewInject(R.id.groupChoose_addGroupButton)
    private RelativeLayout addGroupButton;
    @ViewInject(R.id.groupChoose_groupDataLayout)
    private LinearLayout groupDataLayout;
    @ViewInject(R.id.groupChoose_groupList)
    private MaxHeightListView groupList;
    /**
     * Replaced by initGroupList and read by the adapter on every call. It is never null after
     * construction because getMiaoPuFactory always returns a list.
     */
    private List<MiaoPuFactory> dataList;
    /**
     * These header views belong to the host and arrive through initView. They stay null until
     * then, so open and close cannot run before it.
     */
    private ImageView icon;
    private TextView text;
    private LinearLayout headLayout;

    /**
     * Hidden while the panel is open and shown again once the close animation ends.
     */
    private RelativeLayout addTreeButtonLayout;
    /**
     * Set by initOnGroup, editOnGroup and row taps, and null when the list is empty.
     */
    private MiaoPuFactory clickGroup;
    private OnGroupListenet onGroupListenet;
    /**
     * The listener is optional; with none set, a tap only updates the selection.
     */
    public void setOnGroupListenet(OnGroupListenet listenet) {
        onGroupListenet = listenet;
    }

    public GroupChooseView(Context context) {
        super(context);
        initView(context);
    }

    public GroupChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Event(value = R.id.groupChoose_addGroupButton)
    private void onAdd(View view) {
        // The panel closes right after the launch rather than waiting for a result, and the
        // request code is passed to Navigator unchanged.
        Navigator.startActivityForResult(context, QuickAddTreeGroupActivity.class,
                10700);
        close();
    }

    @Event(value = R.id.groupChoose_close)
    private void onClose(View view) {
        close();
    }

    private void initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_group_choose, null);
        // Injection must come before init, which reads addGroupButton and groupList and would find
        // null fields otherwise.
        x.view().inject(this, view);
        addView(view);
        init();
    }

    /**
     * This is public so a host can reload: it rereads preferences, resets the selection to the
     * first entry and binds a fresh adapter. The order matters because initOnGroup and
     * initGroupListView both read dataList.
     */
    public void init() {
        addGroupButton.setBackgroundResource(R.drawable.green_60_while_rounded_25);
        initGroupList();
        initOnGroup();
        initGroupListView();
    }

    /**
     * Preselects the first entry. With an empty list the selection is null.
     */
    private void initOnGroup() {
        clickGroup = isHaveGroup() ? dataList.get(0) : null;
    }

    /**
     * Selects the first entry that equals group. If none matches, or the list is empty, the
     * previous selection stays.
     */
    public void editOnGroup(MiaoPuFactory group) {
        if (isHaveGroup())
            for (MiaoPuFactory g : dataList) {
                if (g.equals(group)) {
                    clickGroup = g;
                    return;
                }
            }
    }

    public void initGroupList() {
        dataList = getMiaoPuFactory(context);
    }

    /**
     * Needs no null check because dataList always comes from getMiaoPuFactory.
     */
    public boolean isHaveGroup() {
        return !dataList.isEmpty();
    }

    public MiaoPuFactory getClickGroup() {
        return clickGroup;
    }

    public void initGroupListView() {
        // A new adapter each time, so the list view rebuilds from the current dataList.
        groupList.setAdapter(new Adapter());
    }

    /**
     * Visibility becomes GONE only when the close animation ends, so this still returns true while
     * the panel is animating shut.
     */
    public boolean isOpen() { return getVisibility() == View.VISIBLE; }

    public void close() {
        // The collapsed label and icon are restored at once, while the panel itself hides only
        // after the animation.
        rotate("更换苗圃", R.drawable.replace_group_dpwm_icon);
        closeDataLayout();
    }

    private void closeDataLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_group_close);
        // No repeat, so the animation plays once before onAnimationEnd fires.
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The header and add-tree layouts return only here, so they never overlap the
                // panel while it animates.
                headLayout.setVisibility(View.VISIBLE);
                addTreeButtonLayout.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        groupDataLayout.startAnimation(animation);
    }

    public void open() {
        // The panel is made visible first so the open animation is drawn. The header goes
        // INVISIBLE rather than GONE, which keeps its space in the host layout.
        setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.INVISIBLE);
        addTreeButtonLayout.setVisibility(View.INVISIBLE);
        rotate("收起列表", R.drawable.replace_group_up_icon);
        openDataLayout();
    }

    private void openDataLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_group_open);
        // A repeat count of 1 plays the animation twice in a row. No listener callback acts on
        // either pass.
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        groupDataLayout.startAnimation(animation);
    }

    /**
     * Only swaps the label text and the icon resource; no view is rotated.
     */
    private void rotate(String text, int res) {
        this.text.setText(text);
        icon.setImageResource(res);
    }

    public void initView(ImageView icon, TextView text, LinearLayout headLayout, RelativeLayout addTreeButtonLayout) {
        this.icon = icon;
        this.text = text;
        this.headLayout = headLayout;
        this.addTreeButtonLayout = addTreeButtonLayout;
    }

    /**
     * When the stored string is not empty, it is parsed as a JSON array and each element is
     * wrapped in a MiaoPuFactory, keeping array order; an empty string gives an empty list. For
     * example, a stored array of three objects gives a three-item list, and its first item becomes
     * the preselected one.
     */
    public static List<MiaoPuFactory> getMiaoPuFactory(Context context) {
        String string = UserPrefs.getFactory(context);
        List<MiaoPuFactory> factories = new ArrayList<>();
        if (!string.equals("") ) {
            JSONArray array = JsonUtil.parseArray(string);
            for (int i = 0; i < array.length(); i++)
                factories.add(new MiaoPuFactory(JsonUtil.getObjectAt(array, i)));
        }
        return factories;
    }

    /**
     * Called from a row click. The selection is stored before the listener runs, so getClickGroup
     * inside the callback already returns group.
     */
    private void onClickGruop(MiaoPuFactory group) {
        clickGroup = group;
        if (onGroupListenet != null)
            onGroupListenet.onClick(group);
    }

    class Adapter extends BaseAdapter {

        private LayoutInflater inflater;

        public Adapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // Rows are recycled: a fresh row is inflated and its HolderView stored as the tag,
            // while a reused row gets its holder back from the tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_group_name_list_item, null);
                holderView = new HolderView(convertView);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            final MiaoPuFactory group = dataList.get(position);
            holderView.nameText.setText(group.getGg_name());

            // The listener is replaced on every bind, so a recycled row reports the entry it shows
            // now, not the one it showed before.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickGruop(group);
                }
            });

            return convertView;
        }
    }

    class HolderView {
        TextView nameText;

        private HolderView(View view) {
            this.nameText = (TextView) view.findViewById(R.id.groupName_nameText);
        }
    }

    /**
     * Receives the tapped entry after it has already become the selection.
     */
    public interface OnGroupListenet {
        void onClick(MiaoPuFactory group);
    }
}
