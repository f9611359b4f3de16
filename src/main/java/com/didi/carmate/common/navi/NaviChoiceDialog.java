/*
 * A two-step dialog built in code. The first screen lists one item per NaviType plus cancel.
 * Tapping a type reports it to choiceClick and replaces the items with the map apps from
 * BtsConfiguration's navi config, plus cancel. The listeners are set after construction, and the
 * click handlers read the fields when tapped. NaviSelectDialog.Callback receives app choices and
 * can keep the dialog open by returning true. Each dismiss reports onDismiss to it.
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
import com.didi.carmate.widget.ui.WidgetUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺路详情的导航弹层: 先选出行方式(navi_type), 再选用哪个地图 App 导航到 navi_poi.
 */
public class NaviChoiceDialog extends Dialog {

    public interface OnNaviChoiceClick {
        void onClick(NaviType type);
    }

    public interface OnNaviChoiceCancel {
        void onCancel();
    }

    public interface OnNaviWorkSwitch {
        void onSwitch(List<String> naviApps);
    }

    private final List<NaviType> naviTypes;
    private final LinearLayout content;
    private WidgetUi.EventListener cancelListener;
    private OnNaviChoiceClick choiceClick;
    private OnNaviChoiceCancel choiceCancel;
    private OnNaviWorkSwitch workSwitch;
    private NaviSelectDialog.Callback callback;

    public NaviChoiceDialog(Activity activity, List<NaviType> naviTypes, NaviPoi naviPoi) {
        super(activity);
        this.naviTypes = naviTypes;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        // The platform cancel listener is registered once here and reads cancelListener when it
        // fires. That is why the overload below only has to store the listener.
        super.setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.event();
            }
        });
        // Builds the first screen in the constructor, so naviTypes must be non-null; an empty list
        // shows only cancel.
        showTypes();
    }

    public void setOnCancelListener(WidgetUi.EventListener listener) {
        cancelListener = listener;
    }

    public void setOnNaviChoiceClick(OnNaviChoiceClick click) {
        choiceClick = click;
    }

    public void setOnNaviChoiceCancel(OnNaviChoiceCancel cancel) {
        choiceCancel = cancel;
    }

    public void setOnNaviWorkSwitch(OnNaviWorkSwitch workSwitch) {
        this.workSwitch = workSwitch;
    }

    public void setCallback(NaviSelectDialog.Callback callback) {
        this.callback = callback;
    }

    private void showTypes() {
        content.removeAllViews();
        for (final NaviType type : naviTypes) {
            // choiceClick is told before the screen changes. The chosen type is not stored, and
            // the second screen does not depend on it.
            addItem(label(type.code), v -> {
                if (choiceClick != null) {
                    choiceClick.onClick(type);
                }
                showApps();
            });
        }
        addItem(getContext().getString(R.string.bts_cancel_txt), v -> {
            if (choiceCancel != null) {
                choiceCancel.onCancel();
            }
            // Cancel on the first screen reports to choiceCancel, and dismiss then also reports
            // onDismiss to the callback.
            dismiss();
        });
    }

    /**
     * 第二步: 配置里的地图 App.
     */
    private void showApps() {
        content.removeAllViews();
        BtsConfiguration config = BtsConfiguration.getInstance();
        // A missing config or list becomes an empty list, so only cancel is shown and
        // onNaviChoiceCancel receives 0.
        final List<BtsNaviTypeModel> apps = config.naviConfig != null && config.naviConfig.typeList != null
                ? config.naviConfig.typeList : new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            final BtsNaviTypeModel model = apps.get(i);
            // The index is the app's position in the config list, captured for the click handler.
            final int index = i;
            titles.add(model.title);
            addItem(model.title, v -> {
                // Example: a callback that returns true keeps the dialog open; false, or no
                // callback, dismisses it.
                if (callback == null || !callback.onNaviTypeSelected(model, index)) {
                    dismiss();
                }
            });
        }
        addItem(getContext().getString(R.string.bts_cancel_txt), v -> {
            if (callback != null) {
                callback.onNaviChoiceCancel(apps.size());
            }
            dismiss();
        });
        // workSwitch receives the app titles in display order after the items have been added.
        if (workSwitch != null) {
            workSwitch.onSwitch(titles);
        }
    }

    /**
     * Codes other than walk, bike and car are shown as they are.
     */
    private String label(String code) {
        if ("walk".equals(code)) {
            return getContext().getString(R.string.spr_navi_walk);
        } else if ("bike".equals(code)) {
            return getContext().getString(R.string.spr_navi_bike);
        } else if ("car".equals(code)) {
            return getContext().getString(R.string.spr_navi_car);
        }
        return code;
    }

    private void addItem(String text, View.OnClickListener click) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // The padding is in raw pixels, not dp.
        item.setPadding(48, 36, 48, 36);
        item.setOnClickListener(click);
        content.addView(item);
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then the callback hears of it. This happens on every dismiss,
        // including after either cancel item.
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
