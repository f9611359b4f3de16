/*
 * Builds and refreshes a publish-area view tree from rows of items. Each view id packs an item's
 * view type and view id into one int, and an optional String tag narrows the match further.
 * refreshChildViews walks the rows and reuses matching existing views, tracking them in an int
 * bitset. The factory produces the final view, which is cleared, bound and added to the container.
 * findChildView, resetChildren and bindChildren all recurse depth-first, passing leaf views to the
 * nearest PubAreaContainer parent.
 */
package com.didi.theonebts.business.order.publish.view.pubarea;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer.PubAreaData;

public class PubAreaHelper {
    /**
     * Example: type 1, id 5 gives 0x3e010005. Only the low 16 bits of id are kept, and
     * unpackViewType reads bits 16 to 23, so types 0 to 255 round-trip.
     */
    public static int packViewId(int type, int id) {
        return 0x3e000000 | ((type << 16) + (0xffff & id));
    }

    public static int unpackViewType(int id) {
        return (id & 0xff0000) >> 16;
    }

    public static int unpackViewId(int id) {
        return id & 0xffff;
    }



    /**
     * Returns the tag only when its class is exactly String; a null tag or any other type gives
     * "".
     */
    public static String getViewTag(View v) {
        return null == v.getTag() ? "" :
                (v.getTag().getClass().equals(String.class) ? (String) v.getTag() : "");
    }

    /**
     * Depth-first search for a view with the packed id whose tag equals key; an empty key matches
     * any tag. On a match it returns the view if its parent is a container that accepts it,
     * otherwise the parent itself. Returns null when nothing matches.
     */
    @Nullable
    public static View findChildView(@NonNull ViewGroup parent, int type, int id,
                                     String key) {
        int vid = packViewId(type, id);
        View v;
        for (int pn = 0, pc = parent.getChildCount(); pn < pc; ++pn) {
            v = parent.getChildAt(pn);
            if (vid == v.getId() && (TextUtils.isEmpty(key) || TextUtils.equals(getViewTag(v), key))) {
                return parent instanceof PubAreaContainer && ((PubAreaContainer) parent).acceptsView(v) ? v : parent;
            }
            if (v instanceof ViewGroup
                    && null != (v = findChildView((ViewGroup) v, type, vid, key))) {
                return v;
            }
        }
        return null;
    }

    /**
     * Recurses into ViewGroups, which are never passed to resetView themselves. A leaf is reset
     * only when its direct parent is a PubAreaContainer.
     */
    public static void resetChildren(@NonNull ViewGroup parent) {
        for (int pn = 0, pc = parent.getChildCount(); pn < pc; ++pn) {
            View child = parent.getChildAt(pn);
            if (child instanceof ViewGroup) {
                resetChildren((ViewGroup) child);
            } else if (parent instanceof PubAreaContainer) {
                ((PubAreaContainer) parent).resetView(child);
            }
        }
    }


    /**
     * An untagged view looks up text by the low 16 bits of its id and keeps its old text if none
     * is found. A tagged view takes textsByKey's value whenever the key is present.
     */
    public static void bindText(@NonNull PubAreaData data, TextView child) {
        String key = PubAreaHelper.getViewTag(child);

        if (TextUtils.isEmpty(key)) {
            String value
                    = (null == data.textsById)
                    ? ""
                    : data.textsById.get(unpackViewId(child.getId()));
            if (!TextUtils.isEmpty(value)) {
                child.setText(value);
            }
        } else {
            if (data.textsByKey != null && data.textsByKey.containsKey(key)) {
                child.setText(data.textsByKey.get(key));
            }
        }


    }

    public static void refreshChildViews(@NonNull PubAreaData data,
                                         View[] existingViews,
                                         PubAreaViewFactory factory,
                                         @NonNull ViewGroup container) {

        ReusableStringBuilder info
                = ReusableStringBuilder.getInstance().append("@refreshChild items: {");
        // 简单的无序bitset
        int recycleBy = 0, items, pn, pc, pn2, pc2, reuseIndex, viewType;
        View child;


        for (pn = 0, pc = data.items.length; pn < pc; ++pn) {
            items = data.items[pn].length;
            info.append('{');
            for (pn2 = 0, pc2 = items; pn2 < pc2; ++pn2) {
                // Example: two views A and B share an id, and two keyless items need it. The first
                // item takes A (recycleBy 1), the second takes B (recycleBy 3), and a third gets
                // null.
                if ((reuseIndex = findReusableView(data.items[pn][pn2],
                        existingViews, recycleBy)) >= 0) {
                    child = existingViews[reuseIndex];
                    recycleBy |= 1 << reuseIndex; // 设置占用标记
                } else {
                    child = null;
                }
                // View type 1 also logs the picker id, so picker items can be told apart in the
                // log.
                viewType = data.items[pn][pn2].getViewType();
                if (1 == viewType) {
                    info.append(viewType)
                            .append('-').append(data.items[pn][pn2].getPickerId())
                            .append(',');
                } else {
                    info.append(viewType).append(',');
                }
                // The factory receives the reused view, or null, and returns the view to add.
                child = factory.getView(child, data.items[pn][pn2]);

                if (child instanceof TextView) { // 复位text及padding
                    ((TextView) child).setText("");
                    // In rows of more than two items, every item after the first gets 11dp of
                    // drawable padding.
                    if (items > 2 && pn2 > 0) {
                        ((TextView) child).setCompoundDrawablePadding(ScreenUtils.dp2px(11.0F));
                    }
                }
                // 内嵌的ViewGroup需要递归查找child
                if (child instanceof ViewGroup) {
                    bindChildren(data, (ViewGroup) child);
                } else if (container instanceof PubAreaContainer) {
                    ((PubAreaContainer) container).bindView(data, child);
                }
                container.addView(child);
            }
            info.append("},");
        }
        LogUtils2.info(PubAreaContainer.TAG, info.append("}-->>recycle=").append(recycleBy)
                .toString());
    }

    /**
     * A container binds the children it accepts and does not descend into them; any other
     * ViewGroup child is searched recursively.
     */
    private static void bindChildren(PubAreaData data,
                                    @NonNull ViewGroup parent) {
        View child;
        for (int pn = 0, pc = parent.getChildCount(); pn < pc; ++pn) {
            child = parent.getChildAt(pn);
            if (parent instanceof PubAreaContainer
                    && ((PubAreaContainer) parent).acceptsView(child)) {
                ((PubAreaContainer) parent).bindView(data, child);
            } else if (child instanceof ViewGroup) {
                bindChildren(data, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns the first free, non-null view with the item's packed id whose tag matches
     * apiParaKey, when that key is non-empty, or -1.
     */
    private static int findReusableView(BtsPubAreaItem item,
                                        View[] existingViews,
                                        int usedBy) {
        int vid = packViewId(item.getViewType(), item.getViewId()), pn;
        for (pn = 0; pn < existingViews.length; ++pn) {
            if (((1 << pn) & usedBy) == 0
                    && null != existingViews[pn] && vid == existingViews[pn].getId()
                    && (TextUtils.isEmpty(item.apiParaKey)
                    || TextUtils.equals(getViewTag(existingViews[pn]), item.apiParaKey))) {
                return pn;
            }
        }
        return -1;
    }

}
