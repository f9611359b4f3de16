/*
 * Flattens friend groups into one list in which each group with entries gives a header row
 * followed by its entries, while groups with null or empty data give no rows. getCount,
 * getItemViewType, getItemEntity and getGroupIndex each walk the groups with the same running
 * offset to map a flat position to a group and an index in it. getView creates or reuses a header
 * view or an entry view by row type and then binds it.
 */
package com.didi.theonebts.business.social;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.social.R;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    private Context context;
    protected List<BtsSocialHomePageResult.FriendGroup> groups = null;
    /**
     * Row type ids; they must stay below getViewTypeCount() so the list recycles views separately
     * for each type.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;
    public int fromType;

    public FriendListAdapter( Context context, List<BtsSocialHomePageResult.FriendGroup> groups, int fromType) {
        super();
        this.context = context;
        this.groups = groups;
        this.fromType = fromType;
    }

    protected Context getContext() {
        return this.context;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * With group sizes 2 and 3 the rows are 0 header, 1–2 entries, 3 header, 4–6 entries. For
     * position 3 the first group gives 3 > 2 + 0, so offset becomes 3; the second group gives 3 -
     * 3 == 0, so the result is TYPE_GROUP. Positions past the last row return -1.
     */
    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (BtsSocialHomePageResult.FriendGroup group : groups) {
            if (group.data != null && group.data.size() > 0) {
                if (position > group.data.size() + offset) {
                    offset += group.data.size() + 1;
                } else {
                    return position - offset == 0 ? TYPE_GROUP : TYPE_ITEM;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // With group sizes 2 and 3 the count is 3 + 4 = 7.
        int count = 0;
        if (groups != null) {
            for (BtsSocialHomePageResult.FriendGroup group : groups) {
                if (group.data != null && group.data.size() > 0) {
                    count += group.data.size() + 1;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemEntity(position);
    }

    /**
     * Returns null for header rows and for positions past the end; otherwise returns the entry at
     * position - offset - 1, where the minus one skips the group's header. So position 5 with
     * sizes 2 and 3 gives the second group's entry at index 1.
     */
    public BtsSocialFriendItemEntity getItemEntity(int position) {
        if (groups == null || groups.size() == 0) {
            return null;
        }
        int offset = 0;
        for (BtsSocialHomePageResult.FriendGroup group : groups) {
            if (group.data != null && group.data.size() > 0) {
                if (position > group.data.size() + offset) {
                    offset += group.data.size() + 1;
                } else {
                    return position - offset == 0 ? null : group.data.get(position - offset - 1);
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View viewToUse = null;
        // Reuse relies on the list only passing back a convertView of the same row type, which
        // getViewTypeCount and getItemViewType provide.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    viewToUse = new BtsSocialListItemView(getContext());
                    break;
                case TYPE_GROUP:
                    viewToUse = LayoutInflater.from(getContext()).inflate(R.layout.bts_social_home_group_item, null);
                    break;
            }
        } else {
            viewToUse = convertView;
        }
        switch (type) {
            case TYPE_ITEM:
                ((BtsSocialListItemView)viewToUse).bindData(getItemEntity(position), position, this, fromType);
                break;
            case TYPE_GROUP:
                TextView textView = findCachedView(viewToUse, R.id.group_name);
                TextView desView = findCachedView(viewToUse, R.id.group_desc);
                BtsSocialHomePageResult.FriendGroup group = groups.get(getGroupIndex(position));
                // Follow values 4 and 1 each pick their own title and description; any other value
                // gets a literal title with the second description.
                if (group.follow == 4) {
                    textView.setText(ResourceStrings.getStringFromContext(context, R.string.bts_social_home_group_txt1));
                    desView.setText(ResourceStrings.getStringFromContext(context, R.string.bts_social_home_group_desc1));
                } else if (group.follow == 1) {
                    textView.setText(ResourceStrings.getStringFromContext(context, R.string.bts_social_home_group_txt2));
                    desView.setText(ResourceStrings.getStringFromContext(context, R.string.bts_social_home_group_desc2));
                } else {
                    textView.setText("error");
                    desView.setText(ResourceStrings.getStringFromContext(context, R.string.bts_social_home_group_desc2));
                }
                break;
        }
        return viewToUse;
    }

    /**
     * Returns an index into the full groups list, so skipped empty groups still count: with sizes
     * 0, 2, 3, position 3 returns 2. Returns -1 past the end.
     */
    public int getGroupIndex(int position) {
        int offset = 0;
        for (int i = 0; i < groups.size(); i++) {
            // empty groups get no header row, as in getCount()
            if (groups.get(i).data == null || groups.get(i).data.size() <= 0) {
                continue;
            }
            if (position >= offset && position <= groups.get(i).data.size() + offset) {
                return i;
            }
            offset += groups.get(i).data.size() + 1;
        }
        return -1;
    }

    /**
     * Keeps id-to-child lookups in a SparseArray stored as the parent's tag, so findViewById runs
     * once per id per view. The tag must hold nothing else, and because the cast is unchecked, T
     * must match the real view.
     */
    public <T extends View> T findCachedView(View parent, int id) {
        @SuppressWarnings("unchecked")
        SparseArray<View> cache = (SparseArray<View>) parent.getTag();
        if (cache == null) {
            cache = new SparseArray<>();
            parent.setTag(cache);
        }
        View child = cache.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            cache.put(id, child);
        }
        return (T) child;
    }

}
