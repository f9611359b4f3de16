/*
 * Customizes the base more-menu popup with its own item and divider views. Each text item is
 * inflated from a layout and shows an optional icon. The item with id 1 also gets a refreshed
 * message entry view. A click forwards the item to the listener and then closes the popup.
 * createCompactDivider refreshes that message view once the popup window exists.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;

public class BtsTitleMenuPopup extends MoreMenuPopup {

    public BtsTitleMenuPopup(Context context, BtsMenuModel menu, View anchor) {
        super(context, menu, anchor);
    }

    @Override
    protected boolean isTypeAllowed(int type) {
        // Accepts every item type, so no menu entry is filtered out by type.
        return true;
    }

    @Override
    protected View createTextItem(BtsMenuModel.Item item) {
        LinearLayout parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bts_title_menu_item_view, null);
        // Every menu item must be a BtsListTitleMenuItem, otherwise this cast throws
        // ClassCastException.
        final BtsListTitleMenuItem menuItem = (BtsListTitleMenuItem)item;
        TextView tv = (TextView) parent.findViewById(R.id.tv_menu_text);
        ImageView iv = (ImageView) parent.findViewById(R.id.iv_menu_icon);
        MessageEnterView msgView = (MessageEnterView)parent.findViewById(R.id.bts_menu_msg_view);

        tv.setText(menuItem.msg);

        // A non-zero localIcon shows the icon view and loads the remote icon together with it;
        // without one, the text and the row are centered horizontally instead.
        if (menuItem.localIcon != 0) {
            ViewUtils2.show(iv);
            ImageLoaderFactory.getLoader(context).load(menuItem.icon, iv, menuItem.localIcon);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            parent.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Only the item with id 1 keeps the message entry view, refreshed; every other row removes
        // it from layout with GONE.
        if (menuItem.id == 1) {
            msgView.refresh();
        } else {
            msgView.setVisibility(View.GONE);
        }

        parent.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(menuItem);
                }

                // Dismissal follows the listener call, so the popup closes even when no listener
                // is set.
                dismiss();
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(128), ScreenUtils.dp2px(50));
        parent.setLayoutParams(lp);

        return parent;
    }

    @Override
    protected View createDivider() {
        View dv = new View(context);
        // One pixel tall and full width, tinted with bts_transparent_10.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dv.setLayoutParams(lp);
        dv.setBackgroundColor(context.getResources().getColor(R.color.bts_transparent_10));
        return dv;
    }

    public BtsMenuModel buildMenu() {
        // Returns the stored menuModel as it is; nothing is built here.
        return menuModel;
    }

    public void createCompactDivider() {
        if (popupWindow != null) {
            // Looks up the message view inside the first child of the popup content and refreshes
            // it; does nothing before popupWindow exists.
            ViewGroup decorView = (ViewGroup) popupWindow.getContentView().findViewById(R.id.popup_content);
            if (decorView != null) {
                ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);
                MessageEnterView msgView = (MessageEnterView)contentView.findViewById(R.id.bts_menu_msg_view);
                msgView.refresh();
            }
        }
    }
}
