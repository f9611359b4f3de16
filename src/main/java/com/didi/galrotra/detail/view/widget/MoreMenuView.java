/*
 * Shows a bottom popup of tappable text rows built from one of two sources, legacy menu items or
 * user actions. Each constructor sets one source and nulls the other. bindContent wires a close
 * button, then fills the item container, preferring user actions whenever that list is non-empty.
 * Each row tap reports its entry to the optional listener and then dismisses the popup.
 */
package com.didi.galrotra.detail.view.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;

import java.util.Iterator;
import java.util.List;

public class MoreMenuView extends BasePopupDialog {

    /**
     * Callback for row taps; each tap fires at most one method, the one matching the source whose
     * row was tapped, and only when a listener is set.
     */
    public interface MenuActionListener {
        @Deprecated
        void onItemSelected(BtsMenuModel.Item item);

        void onUserActionSelected(BtsDetailModel.UserAction action);
    }

    /**
     * Optional; while null, taps still dismiss the popup but report nothing to anyone.
     */
    @Nullable
    private MenuActionListener listener;
    private final BtsMenuModel menuModel;
    private final List<BtsDetailModel.UserAction> userActions;

    /**
     * Menu-item source; userActions stays null, so bindContent can only render menuModel.items.
     */
    public MoreMenuView(@NonNull Activity activity, BtsMenuModel menuModel) {
        super(activity);
        this.menuModel = menuModel;
        this.userActions = null;
        setHeaderEnabled(false);
    }
    /**
     * User-action source; menuModel is null, so a null or empty list leaves bindContent with
     * nothing to render.
     */
    public MoreMenuView(@NonNull Activity activity, List<BtsDetailModel.UserAction> actions) {
        super(activity);
        this.userActions = actions;
        this.menuModel = null;
        setHeaderEnabled(false);
    }

    public final void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean bindContent(View contentView) {
        // Returns false only when both sources are empty; a null model, null items and a zero-size
        // list all count as empty. Example: a model with 3 items and null userActions passes and
        // renders 3 rows.
        if (menuModel == null || menuModel.items == null || menuModel.items.size() == 0) {
            if (userActions == null || userActions.isEmpty()) {
                return false;
            }
        }

        TextView cancelBtn = (TextView) findViewById2(R.id.cancel_btn);
        cancelBtn.setText(ResourceStrings.getString2(R.string.bts_order_menu_close_txt));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreMenuView.this.dismiss();
            }
        });
        LinearLayout itemContainer = (LinearLayout) findViewById2(R.id.item_container);
        // User actions take precedence whenever non-empty. The else branch is reached only when
        // the guard above found menu items, so menuModel.items is non-null there.
        if (userActions != null && userActions.size() > 0) {
            for (BtsDetailModel.UserAction action : userActions) {
                itemContainer.addView(buildUserActionView(action));
            }
        } else {
            // The raw Iterator yields Object, hence the cast on each element.
            Iterator it = menuModel.items.iterator();
            while (it.hasNext()) {
                itemContainer.addView(buildItemView((BtsMenuModel.Item) it.next()));
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_more_menu_layout;
    }

    @Deprecated
    private View buildItemView(final BtsMenuModel.Item item) {
        TextView txtV = new TextView(getActivity());
        // Each row spans the container width at a fixed dimen height.
        txtV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.bts_more_menu_item_height)));
        txtV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        txtV.setTextColor(getActivity().getResources().getColor(R.color.bts_mn_normal));
        txtV.setBackgroundResource(R.drawable.bts_btn_gray_selector_no_radius);
        txtV.setText(item.msg);
        txtV.setGravity(Gravity.CENTER);
        // The listener is notified before dismiss, so the callback runs while the popup is still
        // showing.
        txtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoreMenuView.this.listener != null) {
                    MoreMenuView.this.listener.onItemSelected(item);
                }
                MoreMenuView.this.dismiss();
            }
        });
        return txtV;
    }

    private View buildUserActionView(final BtsDetailModel.UserAction action) {
        TextView txtV = new TextView(getActivity());
        txtV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.bts_more_menu_item_height)));
        txtV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        txtV.setTextColor(getActivity().getResources().getColor(R.color.bts_mn_normal));
        txtV.setBackgroundResource(R.drawable.bts_btn_gray_selector_no_radius);
        // Concatenating with an empty string turns the text into a String; a null text is
        // displayed as the word null.
        txtV.setText(action.text + "");
        txtV.setGravity(Gravity.CENTER);
        // Uses SafeClickListener where item rows use a plain OnClickListener; otherwise both row
        // builders produce identical views.
        txtV.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (MoreMenuView.this.listener != null) {
                    MoreMenuView.this.listener.onUserActionSelected(action);
                }
                MoreMenuView.this.dismiss();
            }
        });
        return txtV;
    }
}
