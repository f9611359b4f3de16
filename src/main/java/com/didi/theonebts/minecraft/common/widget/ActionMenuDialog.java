/*
 * Builds a new bottom PopupWindow on each show(), with a primary text button above a cancel
 * button. setItems stores the labels and the listener, and setActions and setButtons feed it;
 * setButtons wraps an ActionListener in an ActionMenuListener. A tap passes true for the primary
 * button and false for cancel. With no listener set, a tap just dismisses the popup.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部操作菜单：一个主操作(删除/举报)和一个取消按钮。点外部只关闭菜单，不回调。
 */
public class ActionMenuDialog {

    /** 选择回调：isPrimaryAction 为 true 表示点了主操作；实现 onSelect 或 onAction 其一即可 */
    public interface ActionMenuListener {
        /**
         * The buttons call onSelect, whose default forwards to onAction, whose default is empty. A
         * listener that overrides neither receives nothing.
         */
        default void onSelect(boolean isPrimaryAction) {
            onAction(isPrimaryAction);
        }

        default void onAction(boolean isPrimaryAction) {
        }
    }

    /** 同 ActionMenuListener，卡片菜单用 */
    public interface ActionListener {
        void onAction(boolean isPositive);
    }

    private final Activity activity;
    /**
     * Replaced on every show(), so dismiss and isShowing act only on the latest window.
     */
    private PopupWindow window;
    private String primaryText;
    private String cancelText;
    private ActionMenuListener menuListener;

    public ActionMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void setItems(String primary, String cancel, ActionMenuListener listener) {
        primaryText = primary;
        cancelText = cancel;
        menuListener = listener;
    }

    public void setActions(String primary, String cancel, final ActionMenuListener listener) {
        setItems(primary, cancel, listener);
    }

    public void setButtons(String primary, String cancel, final ActionListener listener) {
        // A null listener stays null, so taps fall back to dismissing. Otherwise the wrapper
        // overrides onSelect directly.
        setItems(primary, cancel, listener == null ? null : new ActionMenuListener() {
            @Override
            public void onSelect(boolean isPrimaryAction) {
                listener.onAction(isPrimaryAction);
            }
        });
    }

    /**
     * 挂在 parent 所在窗口底部显示。
     */
    public void show(View parent) {
        // Nothing is shown for a missing or finishing Activity or a null parent, and window keeps
        // its previous value.
        if (activity == null || activity.isFinishing() || parent == null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(button(primaryText, 0xFFF54F46, true));
        content.addView(button(cancelText, 0xFF333333, false));
        // Focusable, so the popup takes key input such as back. The transparent background
        // drawable and the outside touchable flag let a tap outside close it.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView button(String text, int color, final boolean primary) {
        TextView view = new TextView(activity);
        // 15 dp of padding converted to pixels, for example 45 px at density 3.
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 15);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the menu stays open after the callback until dismiss() is
                // called.
                if (menuListener != null) {
                    menuListener.onSelect(primary);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * Does nothing before the first show() or when the popup is already closed.
     */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
