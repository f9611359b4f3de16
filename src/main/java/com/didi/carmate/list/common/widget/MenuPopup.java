/*
 * Drop-down menu anchored under a view. The constructor builds a vertical white LinearLayout
 * inside a focusable PopupWindow. setModel rebuilds one padded TextView per menu item. Tapping an
 * item dismisses the popup first and then passes the item to the title bar listener, if one is
 * set. getDisplayValue and getExtraValue count the items, and a missing model or item list counts
 * as 0.
 */
package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.widget.SafeClickListener;

import java.util.List;

/**
 * 标题栏“更多”菜单：在按钮下方列出菜单项，点击后回调并收起
 */
public class MenuPopup {

    private final View anchor;
    private final LinearLayout content;
    private final PopupWindow popup;
    private BtsMenuModel model;
    private BtsListTitleBar.TitleBarClickListener listener;

    public MenuPopup(Context context, BtsMenuModel model, View anchor) {
        this.anchor = anchor;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // Focusable, together with the background drawable set next, lets an outside tap or the
        // back key dismiss the popup.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent drawable is still a background, and the outside-touch dismissal relies on
        // the popup having one.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        setModel(model);
    }

    public void setModel(BtsMenuModel model) {
        this.model = model;
        updateMenu();
    }

    public void setTitleBarClickListener(BtsListTitleBar.TitleBarClickListener listener) {
        this.listener = listener;
    }

    public void updateMenu() {
        // Clears the old rows first, so repeated setModel or updateMenu calls replace the menu
        // instead of appending to it. With no model or no items, the menu stays empty.
        content.removeAllViews();
        if (model == null || model.items == null) {
            return;
        }
        for (final BtsMenuModel.Item item : model.items) {
            TextView view = new TextView(content.getContext());
            view.setText(item.msg);
            // 12 dp converted to pixels; for example, density 2.0 gives 24 px on every side.
            int pad = (int) (12 * content.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Dismissed before the callback runs, so a listener that opens another screen
                    // or popup starts with this one already closed.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            content.addView(view);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }

    /** 菜单项个数 */
    public int getDisplayValue() {
        return model == null || model.items == null ? 0 : model.items.size();
    }

    /** 消息（type 1）菜单项个数 */
    public int getExtraValue() {
        int count = 0;
        List<BtsMenuModel.Item> items = model == null ? null : model.items;
        if (items != null) {
            for (BtsMenuModel.Item item : items) {
                // Example: items of types 1, 2 and 1 give 2 here and 3 from getDisplayValue.
                if (item.type == 1) {
                    count++;
                }
            }
        }
        return count;
    }
}
