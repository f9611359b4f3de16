/*
 * Builds a "more" menu dialog from a list of user actions. onInitView adds one centred row per
 * action, at least 48 dp tall, to the layout's list container. Tapping a row hands that action to
 * the listener, and the button area gets the cancel text.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.DensityUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.widget.ui.BtsDialog;

import java.util.List;

/**
 * 详情页"更多"菜单: 每个子操作一行, 点选交给 listener.
 */
public class MoreMenuDialog extends BtsDialog {

    public interface MoreMenuListener {
        void onSelect(BtsUserAction action);
    }

    /**
     * Kept as given, not copied. The rows reflect the list's contents when the view is
     * initialised.
     */
    private final List<BtsUserAction> actions;
    /**
     * Read at tap time, so it can be set after the dialog is built.
     */
    private MoreMenuListener listener;

    public MoreMenuDialog(Activity activity, List<BtsUserAction> actions) {
        super(activity, true, false, false);
        this.actions = actions;
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_more_menu_dialog;
    }

    @Override
    protected boolean onInitView(View view) {
        // Returns false before touching any view, so no rows or buttons are set up for an empty or
        // null list.
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        LinearLayout list = (LinearLayout) findView(DetailResources.Id.bts_more_menu_list);
        for (final BtsUserAction action : actions) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setMinHeight(DensityUtils.dp2px(getContext(), 48));
            // An action without a rich title gets an empty row that is still clickable.
            if (action.title != null) {
                action.title.bindView(item);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (listener != null) {
                        listener.onSelect(action);
                    }
                }
            });
            list.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setButtonMode(2);
        setButtonTexts(ResUtils.getString(DetailResources.StringRes.bts_more_menu_cancel));
        return true;
    }
}
