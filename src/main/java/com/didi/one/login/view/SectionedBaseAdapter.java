package com.didi.one.login.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list made of sections: each section shows its header row, then its items. Flat
 * list positions are mapped to (section, position in section); getItem of a header row is null.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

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
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * The section of a flat position; -1 past the end.
     */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The position of a flat position inside its section; -1 for a header row.
     */
    private int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? -1 : getItemId(section, inSection);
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

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }
}
