/*
 * Holds the views for a grouped list: group header views keyed by consecutive indices from 0, and
 * a list of child views for each group. These are served back through the
 * IDockingAdapterDataSource lookups. The chained addGroup and addChild calls fill it in call
 * order, and each child goes into the most recently added group. The lookups return the stored
 * views themselves, ignore convertView, and give null or 0 for positions out of range.
 */
package com.torlalix.zixun.view.docking;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.zixun.view.docking.interfaces.IDockingAdapterDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DockingAdapterDataSource implements IDockingAdapterDataSource {
    private Context mContext;
    private HashMap<Integer, View> mGroups = new HashMap<>();
    private SparseArray<List<View>> mGroupData = new SparseArray<>();
    /**
     * Index of the last added group; -1 means no group yet, so the first addGroup gets index 0.
     */
    private int mCurrentGroup = -1;

    public DockingAdapterDataSource(Context context) {
        this.mContext = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (groupPosition >= 0 && mGroups.containsKey(groupPosition)) {
            return mGroups.get(groupPosition);
        }
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<View> list = mGroupData.get(groupPosition);
        if (list != null && childPosition >= 0 && childPosition < list.size()) {
            return list.get(childPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // An unknown group counts as empty rather than failing.
        return mGroupData.get(groupPosition) != null ? mGroupData.get(groupPosition).size() : 0;
    }

    @Override
    public List<View> getGroup(int groupPosition) {
        return mGroupData.get(groupPosition) != null ? mGroupData.get(groupPosition) : null;
    }

    @Override
    public View getChild(int groupPosition, int childPosition) {
        if (mGroupData.get(groupPosition) != null) {
            List<View> list = mGroupData.get(groupPosition);
            if (childPosition >= 0 && childPosition < list.size()) {
                return list.get(childPosition);
            }
        }
        return null;
    }

    public DockingAdapterDataSource addGroup(View group) {
        // containsValue compares with equals, so re-adding the same view is ignored and does not
        // advance mCurrentGroup; later children still go to the current last group.
        if (!mGroups.containsValue(group)) {
            mCurrentGroup++;
            mGroups.put(mCurrentGroup, group);
            mGroupData.put(mCurrentGroup, new ArrayList<>());
        }
        return this;
    }

    public DockingAdapterDataSource addChild(View child) {
        // Before any group exists the key is -1, which has no list, so the child is dropped.
        // Example: addGroup(a).addChild(x).addChild(y).addGroup(b).addChild(z) gives group 0 = [x,
        // y] and group 1 = [z], so getGroupCount() returns 2.
        if (mGroupData.get(mCurrentGroup) != null) {
            mGroupData.get(mCurrentGroup).add(child);
        }
        return this;
    }
}
