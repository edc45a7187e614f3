/*
 * Shows the same collapsible chooser panel for a list of FlowerGround entries that the host
 * supplies, and tracks the selected one. Construction inflates the shared layout, binds views and
 * handlers through xUtils injection and relabels the add button. No list exists yet at that point,
 * so nothing is selected or shown until initGroupList is called. The host must also pass its
 * header icon, label and two layouts through initView before open or close. A row tap stores the
 * selection and forwards it to the registered listener, and the add button starts another screen
 * and closes the panel.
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
import com.torlalix.zixun.activity.flower.QuickAddFlowerGroupActivity;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupListInChooseView extends LinearLayout {

    private Context context;
    private View view;
    @ViewInject(R.id.groupChoose_addGroupButton)
    private RelativeLayout addGroupButton;
    @ViewInject(R.id.groupChoose_groupDataLayout)
    private LinearLayout groupDataLayout;
    @ViewInject(R.id.groupChoose_groupList)
    private MaxHeightListView groupList;
    /**
     * Null until initGroupList runs. isHaveGroup guards against that, but the adapter reads the
     * field directly.
     */
    private List<FlowerGround> dataList;
    private ImageView icon;
    private TextView text;
    private LinearLayout headLayout;

    private RelativeLayout addTreeButtonLayout;
    /**
     * Stays null after construction, since the preselection there sees no list. It is set only by
     * editOnGroup, a row tap, or a later call to init.
     */
    private FlowerGround clickGroup;
    private OnGroupListenet onGroupListenet;
    public void setOnGroupListenet(OnGroupListenet listenet) {
        onGroupListenet = listenet;
    }

    public GroupListInChooseView(Context context) {
        super(context);
        initView(context);
    }

    public GroupListInChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupListInChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupListInChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Injected in the same pass as the fields above; init relies on it to relabel the add button.
     */
    @ViewInject(R.id.groupChoose_addGroupText)
    private TextView addGroupText;
    @Event(value = R.id.groupChoose_addGroupButton)
    private void onAdd(View view) {
        // The panel closes immediately after the launch instead of waiting for a result, and the
        // request code goes to Navigator unchanged.
        Navigator.startActivityForResult(context, QuickAddFlowerGroupActivity.class,
                10702);
        close();
    }

    @Event(value = R.id.groupChoose_close)
    private void onClose(View view) {
        close();
    }

    private void initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_group_choose, null);
        // Must run before init, which writes to addGroupButton and addGroupText.
        x.view().inject(this, view);
        addView(view);
        init();
    }

    public void init() {
        addGroupButton.setBackgroundResource(R.drawable.add_flower_buttom_selector);
        addGroupText.setText("添加花场");
        // At construction dataList is still null, so this leaves clickGroup null. Calling init
        // again after initGroupList picks the first entry.
        initOnGroup();
    }

    private void initOnGroup() {
        if (isHaveGroup())
            clickGroup = dataList.get(0);
    }

    /**
     * Matches by equals and keeps the first hit. An unknown group, or an empty or unset list,
     * leaves the selection as it was.
     */
    public void editOnGroup(FlowerGround group) {
        if (isHaveGroup())
            for (FlowerGround g : dataList) {
                if (g.equals(group)) {
                    clickGroup = g;
                    return;
                }
            }
    }

    /**
     * The list is kept by reference, not copied, and a new adapter is bound at once; the current
     * selection is left unchanged.
     */
    public void initGroupList(List<FlowerGround> dataList) {
        this.dataList = dataList;
        initGroupListView();
    }

    public boolean isHaveGroup() {
        // The null check covers the period before initGroupList supplies a list.
        return dataList != null && !dataList.isEmpty();
    }

    public void initGroupListView() {
        // Reached from initGroupList after dataList is set, so the adapter's getCount has a list
        // to size.
        groupList.setAdapter(new Adapter());
    }

    /**
     * Stays true during the close animation, because GONE is set only when it ends.
     */
    public boolean isOpen() { return getVisibility() == View.VISIBLE; }

    public void close() {
        // The label and icon switch at once, while the panel hides only after the animation.
        rotate("更换苗圃", R.drawable.replace_group_dpwm_icon);
        closeDataLayout();
    }

    private void closeDataLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_group_close);
        // With a repeat count of 1, the close animation plays twice, and onAnimationEnd fires only
        // after the second pass.
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The header and add-tree layouts reappear only now, and then GONE removes the
                // whole panel from layout.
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
        // Made visible first so the animation draws. The header and add-tree layouts go INVISIBLE,
        // which keeps their space.
        setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.INVISIBLE);
        addTreeButtonLayout.setVisibility(View.INVISIBLE);
        rotate("收起列表", R.drawable.replace_group_up_icon);
        openDataLayout();
    }

    private void openDataLayout() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_group_open);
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
     * Sets only the label text and icon resource; no view is rotated.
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
     * When the stored preference string is not empty, it is parsed as a JSON array and each
     * element is wrapped in a FlowerGround, in array order; an empty string gives an empty list.
     * Being static, it lets a host build a list before any view exists.
     */
    public static List<FlowerGround> getFlowerGround(Context context) {
        String string = UserPrefs.getFactory(context);
        List<FlowerGround> factories = new ArrayList<>();
        if (!string.equals("") ) {
            JSONArray array = JsonUtil.parseArray(string);
            for (int i = 0; i < array.length(); i++)
                factories.add(new FlowerGround(JsonUtil.getObjectAt(array, i)));
        }
        return factories;
    }

    /**
     * The selection is stored before the callback, so the listener can read it back through the
     * same panel.
     */
    private void onClickGruop(FlowerGround group) {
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
            // Ids are positions, so they move when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // A new row gets its HolderView stored as the tag, and a recycled row reuses it, so
            // findViewById runs only once per row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_group_name_list_item, null);
                holderView = new HolderView(convertView);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            final FlowerGround group = dataList.get(position);
            holderView.nameText.setText(group.getgff_name());

            // Rebinding replaces the click listener, so a recycled row always reports the entry
            // currently shown.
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
     * Called with the tapped entry after it has become the selection.
     */
    public interface OnGroupListenet {
        void onClick(FlowerGround group);
    }
}
