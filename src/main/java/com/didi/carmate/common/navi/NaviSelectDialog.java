/*
 * Builds a vertical list of text rows each time the dialog is shown: an optional title, one row
 * per navigation app in the global configuration, and an optional cancel row. The setters only
 * store flags, so they take effect only when set before show(), which rebuilds every row. Tapping
 * an app row calls the listener's onMenuClick with the app and its position, then dismisses if
 * autoDismiss is set. The cancel row calls onMenuEvent and always dismisses. Each default listener
 * method forwards to the next one, so a subclass can override any step of the chain.
 */
package com.didi.carmate.common.navi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.carmate.common.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择导航应用的弹窗: 列出配置里的地图 App(checkInstalled 时只列已安装的与站内导航), 点选交给监听者.
 */
public class NaviSelectDialog extends Dialog {

    public interface Callback {
        boolean onNaviTypeSelected(BtsNaviTypeModel model, int index);

        boolean onNaviTypeCancel(BtsNaviTypeModel model);

        boolean onNaviTypeLongClick(BtsNaviTypeModel model, int index);

        void onNaviChoiceCancel(int index);

        void onDismiss();
    }

    /**
     * 各版本的调用方用不同的名字接点击: 选中一项依次经 onMenuClick -> onNaviTypeSelected -> onNaviItemClick -> onNaviSelected,
     * 取消依次经 onMenuEvent -> onMenuAction -> onNaviMenuClick -> onNaviCancel -> onCancel; 覆写后调 super 接着往下走.
     */
    public abstract static class NaviSelectListener {
        /**
         * This is where the dialog enters the chain for an app row; the dialog ignores the
         * returned boolean.
         */
        public boolean onMenuClick(BtsNaviTypeModel model, int index) {
            return onNaviTypeSelected(model, index);
        }

        public boolean onNaviTypeSelected(BtsNaviTypeModel model, int index) {
            return onNaviItemClick(model, index);
        }

        public boolean onNaviItemClick(BtsNaviTypeModel model, int index) {
            return onNaviSelected(model, index);
        }

        /**
         * This is the last step of the selection chain; it returns false when nothing overrides
         * it.
         */
        public boolean onNaviSelected(BtsNaviTypeModel model, int index) {
            return false;
        }

        /**
         * This is where the dialog enters the chain for the cancel row; index equals the number of
         * app rows, so with three apps listed it is 3.
         */
        public void onMenuEvent(int index) {
            onMenuAction(index);
        }

        public void onMenuAction(int index) {
            onNaviMenuClick(index);
        }

        public void onNaviMenuClick(int index) {
            onNaviCancel(index);
        }

        public void onNaviCancel(int index) {
            onCancel(index);
        }

        public void onCancel(int index) {
        }
    }

    /**
     * This is the dialog's only content view; show() empties and refills it.
     */
    private final LinearLayout content;
    private boolean showTitle;
    private boolean showCancel;
    private boolean showDivider;
    /**
     * When true, an app row closes the dialog after telling the listener; the cancel row closes it
     * regardless of this flag.
     */
    private boolean autoDismiss = true;
    private boolean checkInstalled;
    private boolean showIcon;
    private boolean rememberChoice;
    private NaviSelectListener listener;

    /**
     * The container is attached once here; its rows are added only in show().
     */
    public NaviSelectDialog(Activity activity) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
    }

    public NaviSelectDialog showTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public NaviSelectDialog showCancel(boolean show) {
        showCancel = show;
        return this;
    }

    public NaviSelectDialog showDivider(boolean show) {
        showDivider = show;
        return this;
    }

    public NaviSelectDialog autoDismiss(boolean dismiss) {
        autoDismiss = dismiss;
        return this;
    }

    public NaviSelectDialog checkInstalled(boolean check) {
        checkInstalled = check;
        return this;
    }

    /** 同 showTitle */
    public NaviSelectDialog setShowTitle(boolean show) {
        return showTitle(show);
    }

    /** 同 showCancel */
    public NaviSelectDialog setShowCancel(boolean show) {
        return showCancel(show);
    }

    /** 各项前的 App 图标(这里的列表不画图标) */
    public NaviSelectDialog setShowIcon(boolean show) {
        showIcon = show;
        return this;
    }

    /** 是否记住这次的选择(这里不记) */
    public NaviSelectDialog setRememberChoice(boolean remember) {
        rememberChoice = remember;
        return this;
    }

    /** 同 setMenuListener */
    public NaviSelectDialog setListener(NaviSelectListener listener) {
        return setMenuListener(listener);
    }

    public NaviSelectDialog setMenuListener(NaviSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Clearing first keeps repeated show() calls from stacking duplicate rows.
        content.removeAllViews();
        if (showTitle) {
            // The title row gets a null click listener, so tapping it runs nothing.
            addItem(getContext().getString(R.string.bts_navi_title), null);
        }
        BtsConfiguration config = BtsConfiguration.getInstance();
        List<BtsNaviTypeModel> apps = new ArrayList<>();
        // A missing naviConfig or typeList leaves the app list empty; with no title or cancel row
        // the dialog then shows nothing.
        if (config.naviConfig != null && config.naviConfig.typeList != null) {
            for (BtsNaviTypeModel model : config.naviConfig.typeList) {
                // 站内导航(com.xiaojukeji.map)不是外部 App, 不查安装
                if (!checkInstalled || "com.xiaojukeji.map".equals(model.appId)
                        || CollectionUtil.isAppInstalled(model.appId)) {
                    apps.add(model);
                }
            }
        }
        // index counts only the listed apps, not typeList; with config [A, B, C] and B not
        // installed, C reports index 1.
        for (int i = 0; i < apps.size(); i++) {
            final BtsNaviTypeModel model = apps.get(i);
            final int index = i;
            addItem(model.title, v -> {
                // With no listener the row still dismisses when autoDismiss is set.
                if (listener != null) {
                    listener.onMenuClick(model, index);
                }
                if (autoDismiss) {
                    dismiss();
                }
            });
        }
        if (showCancel) {
            // One past the last app index, so the listener can tell cancel apart from any app.
            final int index = apps.size();
            addItem(getContext().getString(R.string.bts_cancel_txt), v -> {
                if (listener != null) {
                    listener.onMenuEvent(index);
                }
                dismiss();
            });
        }
        // The base show() runs only after all rows exist.
        super.show();
    }

    private void addItem(String text, View.OnClickListener click) {
        // The divider goes only between rows, never before the first one.
        if (showDivider && content.getChildCount() > 0) {
            View divider = new View(getContext());
            // The color is ARGB black with alpha 0x1A, drawn as a 1-pixel-tall full-width line.
            divider.setBackgroundColor(0x1A000000);
            content.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = new TextView(getContext());
        item.setText(text);
        // The padding is given in pixels, so it does not scale with screen density.
        item.setPadding(48, 36, 48, 36);
        item.setOnClickListener(click);
        content.addView(item);
    }
}
