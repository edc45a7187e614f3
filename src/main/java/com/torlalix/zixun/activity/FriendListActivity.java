/*
 * Shows a friend list as an ExpandableListView of letter headings, with names under each, built
 * from fixed in-code data in loadGroupData. The inner FriendListAdapter reads the groups list and
 * childrenMap directly, so every entry in groups needs a matching list in childrenMap. Once the
 * adapter is set, all groups are expanded, a footer shows the total contact count, and group
 * clicks are consumed so headings cannot be collapsed. A search button switches to a search input
 * with the keyboard shown, and Back first leaves that mode before it leaves the screen.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.manager.ActivityStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FriendListActivity extends BaseActivity {
    @ViewInject(R.id.friendList_dataList)  private ExpandableListView expandableList;
    @ViewInject(R.id.title_titleName)      private TextView titleView;
    @ViewInject(R.id.friendList_searchButton) private LinearLayout searchButton;
    @ViewInject(R.id.friendList_searchInout)  private EditText searchInput;

    /**
     * Headings in display order. Each value is also the key into childrenMap, so two equal
     * headings would share one child list.
     */
    private List<String> groups = new ArrayList<>();
    /**
     * Maps each heading to its names, in display order.
     */
    private Map<String, List<String>> childrenMap = new HashMap<>();
    private FriendListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        useDarkStatusBar();
        initViews();
    }

    private void initViews(){
        titleView.setText("好友");
        initListeners();
        loadGroupData();
    }

    private void initListeners(){
    }

    @Event(R.id.friendList_searchButton)
    private void onSearch(View view){
        // Search mode is marked only by the button being GONE; onBackPressed tests that same
        // visibility.
        searchButton.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        showSoftInput();
    }


    @Override
    public void onBackPressed() {
        // While searching, Back closes the search field and keyboard instead of finishing; a
        // second Back then takes the normal path.
        if(searchButton.getVisibility() == View.GONE){
            exitSearchMode();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        // The input is made focusable and given focus before the keyboard is toggled, so typed
        // text goes to this field.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so a
        // keyboard that is already showing would be hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void exitSearchMode(){
        searchButton.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.GONE);
        hideSoftInput();
    }

    private void loadGroupData(){

        groups.add("A");
        groups.add("B");
        groups.add("C");
        groups.add("D");
        groups.add("E");
        groups.add("Z");

        // Six lists of 5, 3, 2, 4, 5 and 2 names. Each is wrapped in an ArrayList so it can grow
        // or shrink, unlike the fixed-size list from Arrays.asList.
        childrenMap.put(groups.get(0), new ArrayList<>(Arrays.asList("啊啊啊", "啊啊啊", "啊啊啊", "啊啊啊", "啊啊啊")));
        childrenMap.put(groups.get(1), new ArrayList<>(Arrays.asList("BBB", "Basdasd", "粑粑")));
        childrenMap.put(groups.get(2), new ArrayList<>(Arrays.asList("催催催", "催催催")));
        childrenMap.put(groups.get(3), new ArrayList<>(Arrays.asList("滴滴", "滴滴", "滴滴滴滴", "滴滴滴")));
        childrenMap.put(groups.get(4), new ArrayList<>(Arrays.asList("呃呃呃", "呃呃", "呃呃呃呃呃呃", "呃呃呃", "呃呃呃呃呃")));
        childrenMap.put(groups.get(5), new ArrayList<>(Arrays.asList("早早", "早早")));

        adapter = new FriendListAdapter();

        // Set first, because expandAllGroups loops up to adapter.getGroupCount() and expandGroup
        // works on the groups of the attached adapter.
        expandableList.setAdapter(adapter);
        expandAllGroups();
        addFooterView();
        disableGroupClick();
    }

    private TextView footerView;

    private void addFooterView(){
        footerView = new TextView(context);
        // AbsListView.LayoutParams are used because the footer sits inside the list; the height is
        // 40 dp converted to pixels by DensityUtils.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40)));
        footerView.setBackgroundResource(R.color.white_transparent);
        footerView.setTextColor(ContextCompat.getColor(context, R.color.default_text_show));
        footerView.setGravity(Gravity.CENTER);
        // The plain setTextSize(float) call takes scaled pixels, so this is 11sp.
        footerView.setTextSize(11);
        // Adds up every child list: 5+3+2+4+5+2 = 21 gives "21位联系人". The text is computed once
        // here and does not follow later changes to childrenMap.
        int friendCount = 0;
        for(List<String> children : childrenMap.values()){
            friendCount += children.size();
        }
        footerView.setText(friendCount + "位联系人");
        expandableList.addFooterView(footerView);
    }

    private void expandAllGroups(){
        for(int i = 0; i < adapter.getGroupCount(); i++){
            expandableList.expandGroup(i);
        }
    }

    private void disableGroupClick(){
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so headings stay expanded as expandAllGroups
                // left them.
                return true;
            }
        });
    }

    @Event(2131691461)
    private void onBack(View view){
        finish();
    }


    /**
     * Reads groups and childrenMap straight from the enclosing activity on every call, so the two
     * must stay consistent for as long as the list is shown.
     */
    class FriendListAdapter implements ExpandableListAdapter{

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the heading's list by name; this throws a NullPointerException if
            // childrenMap has no entry for that heading.
            return childrenMap.get(groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenMap.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds returns false, so the list cannot tell rows apart by
            // id and relies on their positions.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Holder reuse: a new row is inflated and tagged with its holder only when the list
            // offers no recycled view, and a recycled row already carries its holder in the tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.layout_friend_list_group_item, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (GroupViewHolder)convertView.getTag();
            }

            // The heading text is the group key itself, for example "A".
            holder.textView.setText(groups.get(groupPosition));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if(convertView == null){
                convertView = View.inflate(context, R.layout.layout_friend_list_child_item, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder)convertView.getTag();
            }

            // getChild does the same map lookup as getChildrenCount, so the name shown is entry
            // childPosition of the heading's list.
            String item = (String) getChild(groupPosition, childPosition);
            holder.nameText.setText(item);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return childId;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return groupId;
        }
    }

    /**
     * Caches the heading TextView, found once for each inflated group row.
     */
    class GroupViewHolder{
        TextView textView;
        GroupViewHolder(View view){
            textView = (TextView)view.findViewById(R.id.groupItem_textView);
        }
    }

    class ChildViewHolder{
        TextView nameText;
        ChildViewHolder(View view){
            nameText = (TextView)view.findViewById(R.id.childItem_nameText);
        }
    }

}
