/*
 * Stacks item views in this layout and inflates a divider between each pair of items added through
 * addItemView, so no divider sits before the first item or after the last.
 */
package com.didi.carmate.blord.setup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.resources.AppResources;

/**
 * 账户信息里的条目容器
 */
public class AccountItemContainerView extends LinearLayout {

    public AccountItemContainerView(Context context) {
        super(context);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加新条目
     * @param view 需要添加的条目
     */
    public void addItemView(View view) {
        // A null view is ignored, and no divider is added for it either.
        if (view == null) return;
        // A divider goes before every item except the first. Adding three items gives item,
        // divider, item, divider, item.
        if (getChildCount() > 0) {
            addDivider();
        }
        addView(view);
    }

    private void addDivider() {
        // With attachToRoot false, inflate returns the divider itself, using this container's
        // layout params. It is then added as an ordinary child.
        addView(LayoutInflater.from(getContext())
                .inflate(AppResources.layout.v_divider, this, false));
    }
}
