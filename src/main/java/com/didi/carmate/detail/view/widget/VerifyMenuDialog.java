/*
 * Builds the driver-side boarding verification dialog in code, as a vertical LinearLayout of
 * TextViews. It holds the menu title, the verify card's title, description and action button, and
 * the escort card title. Each text comes from a BtsRichInfo; a null one still adds a view but
 * hides it. The verify button passes its user action to the ActionListener and then dismisses; the
 * escort text forwards its click to the SafeClickListener. Both listeners are read at click time,
 * so setting them after construction takes effect.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.widget.ui.WidgetGuide;

/**
 * 车主页的上车核验提示: 标题, 核验卡片(说明和按钮), 安全护航卡片(点开看安全措施).
 * 点核验按钮交给 ActionListener 后关闭.
 */
public class VerifyMenuDialog extends Dialog implements WidgetGuide {

    /**
     * May stay null, in which case the verify button only dismisses the dialog.
     */
    private ActionListener actionListener;
    /**
     * Receives the escort TextView as the clicked view; may stay null, in which case that click
     * does nothing.
     */
    private SafeClickListener safeClickListener;

    public VerifyMenuDialog(Activity activity, final BtsDetailDriverModel.VerifyMenu menu) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20dp of padding on all four sides.
        int padding = ViewUtils.dp2px(activity, 20);
        root.setPadding(padding, padding, padding, padding);
        addText(root, menu.title);
        if (menu.verifyCard != null) {
            addText(root, menu.verifyCard.title);
            addText(root, menu.verifyCard.desc);
            // Without a user action no button view is added at all, unlike a null text, which
            // leaves a hidden view.
            if (menu.verifyCard.userAction != null) {
                TextView btn = addText(root, menu.verifyCard.userAction.title);
                btn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (actionListener != null) {
                            actionListener.onActionBtnClick(menu.verifyCard.userAction);
                        }
                        // Dismisses whether or not a listener is set.
                        dismiss();
                    }
                });
            }
        }
        if (menu.escortCard != null) {
            TextView escort = addText(root, menu.escortCard.title);
            escort.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (safeClickListener != null) {
                        safeClickListener.onClick(v);
                    }
                }
            });
        }
        setContentView(root);
    }

    /**
     * Always adds the view, even when it is hidden, so callers always get a view to attach a
     * listener to; a GONE view takes no space in the layout.
     */
    private static TextView addText(LinearLayout root, BtsRichInfo info) {
        TextView view = new TextView(root.getContext());
        if (info != null) {
            info.bindView(view);
        } else {
            view.setVisibility(View.GONE);
        }
        root.addView(view);
        return view;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setSafeClickListener(SafeClickListener listener) {
        this.safeClickListener = listener;
    }
}
