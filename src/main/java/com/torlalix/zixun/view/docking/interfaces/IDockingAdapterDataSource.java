/*
 * Declares, without state, the group and child counts, lookups and view factories a docking list
 * reads; implementations choose the indexing.
 */
package com.torlalix.zixun.view.docking.interfaces;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Groups of child views for a docking (pinned group header) list.
 */
public interface IDockingAdapterDataSource {

    int getGroupCount();

    int getChildCount(int groupPosition);

    List<View> getGroup(int groupPosition);

    View getChild(int groupPosition, int childPosition);

    View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
