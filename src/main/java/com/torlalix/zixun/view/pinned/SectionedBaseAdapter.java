/*
 * Maps between flat list positions and (section, index) pairs by walking sections in order, each
 * taking getCountForSection plus one header row. Subclasses supply only sectioned data and views;
 * the final BaseAdapter methods translate a flat position and dispatch to them, and
 * getItemViewType keeps header and item rows in separate recycling pools. Each lookup recounts the
 * sections, so its cost grows with the section count.
 */
package com.torlalix.zixun.view.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section is its header row followed by its items.
 * PinnedHeaderListView uses the section lookups to keep the current section's header on top.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // One extra row per section for its header: sections of 2 and 0 items give 3 + 1 = 4
            // rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        int index = getPositionInSectionForPosition(position);
        // Header rows have no item, so they give null here and -1 as the id.
        return index < 0 ? null : getItem(section, index);
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int index = getPositionInSectionForPosition(position);
        return index < 0 ? -1 : getItemId(section, index);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    /**
     * The section the flat position falls in (the last section for a position past the end).
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // With sections of 2 and 3 items, section 0 spans 0..2 and section 1 spans 3..6, so
            // position 4 is section 1.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // Also 0 when there are no sections.
        return Math.max(0, sections - 1);
    }

    /**
     * The index inside its section, or -1 for the section's header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // The extra 1 skips the header row: with sections of 2 and 3 items, position 3
                // gives -1 and position 4 gives 0.
                return position - start - 1;
            }
            start = end;
        }
        // Positions past the end also give -1, so isSectionHeader is true for them.
        return -1;
    }
}
