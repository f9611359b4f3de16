/*
 * Vertical container that creates at most one child per type when asked and records each child's
 * position in a type-to-index map. obtainView returns the existing child for a type or appends a
 * new one. removeView drops one type's child and moves later indices down by one, or clears
 * everything for TYPE_ALL. The map and the child list must stay in step, so children should only
 * be added or removed through these two methods.
 */
package com.didi.theonebts.business.order.publish.view.op;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.view.common.BtsPubItemViews;

/**
 * 发单页 Op 区域Container
 */
public class BtsPubOpAreaLayout extends LinearLayout {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_PLACEHOLDER = 1;
    public static final int TYPE_INSURANCE = 2;

    /**
     * Maps a type to its child index. Only obtainView and removeView write to it.
     */
    SparseIntArray typeIndexMap = new SparseIntArray(3);

    public BtsPubOpAreaLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsPubOpAreaLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubOpAreaLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    //遍历列表每次obtain时逐个添加
    public View obtainView(int type) {
        // -1 marks a type with no child. An index at or past childCount is treated as stale, and a
        // new view is appended.
        int index = typeIndexMap.get(type, -1);
        int childCount = getChildCount();
        if (index < 0 || index >= childCount) {
            //收口index计算,必须依赖type相应的逻辑
            View view = createView(type);
            addView(view);
            // The new view goes at the end, so its index equals the childCount read before
            // addView. Example: with two children present, a new insurance card is stored at index
            // 2.
            typeIndexMap.put(type, childCount);
            return view;
        }
        return getChildAt(index);
    }

    @NonNull
    private View createView(int type) {
        View view;
        // Unknown types, TYPE_ALL included, get the same icon item as TYPE_PLACEHOLDER.
        switch (type) {//此处必须依赖TYPE为调用方其而封装
            case TYPE_PLACEHOLDER:
                view = com.didi.theonebts.business.order.publish.view.common.BtsPubItemViews
                        .createIconItem(getContext());
                break;
            case TYPE_INSURANCE:
                view = new BtsPubInsuranceOpView(getContext());
                view.setBackgroundResource(R.drawable.bts_list_corner_all_round);
                break;
            default:
                view = com.didi.theonebts.business.order.publish.view.common.BtsPubItemViews
                        .createIconItem(getContext());
                break;
        }
        return view;
    }

    //移除item,0为清除所有View
    public void removeView(int type) {
        // TYPE_ALL never has a map entry of its own; it empties both the children and the map.
        if (type == TYPE_ALL) {
            removeAllViews();
            typeIndexMap.clear();
            return;
        }
        //left移除某一个后,所有在它后面的index-1
        int index = typeIndexMap.get(type, -1);
        int childCount = getChildCount();
        if (index < 0 || index >= childCount) {
            return;
        }
        removeViewAt(index);
        typeIndexMap.delete(type);
        // put on an existing key replaces the value in place, so stepping by position stays valid.
        // Example: {placeholder:0, insurance:1}; removing the placeholder at 0 leaves
        // {insurance:0}.
        for (int i = 0; i < typeIndexMap.size(); i++) {
            int saveValue = typeIndexMap.valueAt(i);
            if (saveValue > index) {
                int key = typeIndexMap.keyAt(i);
                saveValue--;
                typeIndexMap.put(key, saveValue);
            }
        }
    }
}
