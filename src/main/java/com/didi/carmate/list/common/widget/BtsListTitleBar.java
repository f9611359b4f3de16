package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.access.callback.MapCallbackProvider;
import com.didi.beatles.im.config.ImConfigManager;
import com.didi.beatles.im.module.ImUnReadListener;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.widget.ClickCallbacks;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.widget.ui.BuiltDrawable;
import com.didi.carmate.widget.ui.DrawableBuilder;
import com.didi.carmate.widget.ui.badge.BadgeUtils;
import com.didi.carmate.widget.ui.badge.BadgeView;

import java.util.HashMap;
import java.util.List;

/**
 * 列表基本TitleBar
 */
public class BtsListTitleBar extends ConstraintLayout implements MapCallbackProvider {

    public interface TitleBarClickListener extends ClickCallbacks.Listener {
        default void onTitleBarClick() {
            onTitleClick();
        }
    }

    private ImageView leftImage;
    private TextView titleView;
    private ImageView moreMenuImage;
    private ImageView alertImage;

    private MenuPopup menuPopup;
    private List<BtsMenuModel.Item> menuItems;
    private BadgeView badge;
    private TitleBarClickListener titleBarClickListener;

    public BtsListTitleBar(Context context) {
        this(context, null);
    }

    public BtsListTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_title_bar, this);

        leftImage = findViewById(ListResources.Ids.bts_list_title_bar_left_img);
        titleView = findViewById(ListResources.Ids.bts_list_title_bar_title);
        alertImage = findViewById(ListResources.Ids.bts_list_titlebar_alert_img);
        moreMenuImage = findViewById(ListResources.Ids.bts_list_title_bar_more_menu_ic);
        // Each click builds the popup if needed, then toggles it. With no menu items the popup
        // stays null and the click does nothing.
        moreMenuImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The popup is built on the first click only, from the items set at that time.
                createMenu();
                if (menuPopup == null) {
                    return;
                }
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    menuPopup.show();
                    // Opening only refreshes the badge and the IM registration. Passing false
                    // skips menuPopup.updateMenu.
                    updateMoreMenu(false);
                }
                // The listener fires on every click that reaches a popup, whether it opened or
                // closed it.
                if (titleBarClickListener != null) {
                    titleBarClickListener.onTitleBarClick();
                }
            }
        });
        // The default style is applied while constructing, so a caller wanting the transparent
        // look must call setTransparentStyle afterwards.
        applyDefaultStyle();
    }

    /**
     * 设置透明TitleBar样式
     */
    public void setTransparentStyle() {
        setBackgroundColor(getContext().getResources().getColor(ListResources.ColorRes.transparent));
        titleView.setTextColor(getContext().getResources().getColor(ListResources.ColorRes.bts_white_color));

        // The back icon is drawn in code at 27 by 27, in white to suit a transparent bar.
        BuiltDrawable drawable = new DrawableBuilder(getContext())
                .setWidth(27.0F, true)
                .setHeight(27.0F, true)
                .setStyle(0)
                .setLineWidthRes(ListResources.Dimens.dimen_2_dip)
                .setColorRes(ListResources.ColorRes.bts_white_color)
                .build();

        leftImage.setImageDrawable(drawable);
        moreMenuImage.setImageResource(ListResources.ListDrawables.bts_list_more_menu_white);
    }

    /**
     * 设置默认样式的TitleBar
     */
    public void applyDefaultStyle() {
        setBackgroundColor(getContext().getResources().getColor(ListResources.ColorRes.bts_white_color));
        titleView.setTextColor(getContext().getResources().getColor(ListResources.ColorRes.bts_palette_text_major));

        BuiltDrawable drawable = new DrawableBuilder(getContext())
                .setWidth(27.0F, true)
                .setHeight(27.0F, true)
                .setStyle(0)
                .setLineWidth(2.0F, true)
                .setColorRes(ListResources.ColorRes.bts_color_172C37)
                .build();
        leftImage.setImageDrawable(drawable);
        moreMenuImage.setImageResource(ListResources.ListDrawables.bts_list_more_menu);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftClickListener(SafeClickListener listener) {
        if (leftImage != null) {
            leftImage.setOnClickListener(listener);
        }
    }

    public void setLeftVisibility(int visible) {
        // Visibility is only set when it differs from the current value.
        if (leftImage != null && leftImage.getVisibility() != visible) {
            leftImage.setVisibility(visible);
        }
    }

    /**
     * 设置右侧按钮的visibility
     *
     * @param visible {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
     */
    public void setRightVisibility(int visible) {
        // The badge and menu are re-evaluated only when the visibility actually changes, so
        // repeating the same value costs nothing.
        if (moreMenuImage != null && moreMenuImage.getVisibility() != visible) {
            moreMenuImage.setVisibility(visible);
            updateMoreMenu(true);
        }
    }

    public ImageView getAlert() {
        return alertImage;
    }

    public View getMoreMenuView() {
        // Returns null unless the button is visible, so callers can treat null as nothing to
        // anchor to.
        return moreMenuImage != null && moreMenuImage.getVisibility() == VISIBLE ? moreMenuImage : null;
    }

    /**
     * 更新更多菜单
     */
    public void updateMoreMenu(boolean needUpdateMenu) {
        // The badge and the IM unread registration exist only while the button is visible and an
        // item has type 1. In every other case the badge is detached and this view is
        // unregistered.
        if (moreMenuImage != null && moreMenuImage.getVisibility() == VISIBLE && hasItemOfType(1)) {
            badge = BadgeUtils.attach(moreMenuImage);
            ImAccess.getInstance(getContext()).register(this);
            getAndUpdateImUnreadNum();
        } else {
            if (moreMenuImage != null) {
                BadgeUtils.detach(moreMenuImage);
            }
            badge = null;
            ImAccess.getInstance(getContext()).unregister(this);
        }
        // The menu is rebuilt only when asked and only once the popup exists.
        if (menuPopup != null && needUpdateMenu) {
            menuPopup.updateMenu();
        }
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        titleBarClickListener = listener;
    }

    /**
     * 打开消息列表页面
     */
    public void openImSessionList() {
        Dispatcher.getInstance().open(getContext(), "/im/imsessionlist", new HashMap<>());
    }

    /**
     * 设置更多菜单资源
     */
    public void setMenuItems(List<? extends BtsMenuModel.Item> items) {
        // The caller's list is kept by reference; the cast copies nothing.
        menuItems = (List<BtsMenuModel.Item>) items;
        // A null or empty list hides the button and drops the popup. The next click then rebuilds
        // it from newer items.
        if (hasNoMenuItems()) {
            setRightVisibility(GONE);
            // 已经初始化过，重置Popupmenu
            menuPopup = null;
        } else {
            setRightVisibility(VISIBLE);
        }

        // An existing popup gets the new items in place instead of being recreated.
        if (menuPopup != null) {
            BtsMenuModel model = new BtsMenuModel();
            model.items = menuItems;
            menuPopup.setModel(model);
            updateMoreMenu(false);
        }
    }

    public boolean hasNoMenuItems() {
        return menuItems == null || menuItems.isEmpty();
    }

    /**
     * 是否有传进来的指定类型的item
     */
    public boolean hasItemOfType(int type) {
        // A null list has no items of any type. An empty one falls through to false as well.
        if (menuItems == null) {
            return false;
        }

        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * This does nothing if the popup exists or there are no items. The listener is handed over
     * only here, so setting it later does not reach a popup that is already built.
     */
    private void createMenu() {
        if (menuPopup != null) {
            return;
        }

        if (hasNoMenuItems()) {
            return;
        }

        BtsMenuModel model = new BtsMenuModel();
        model.items = menuItems;
        menuPopup = new MenuPopup(getContext(), model, moreMenuImage);
        if (titleBarClickListener != null) {
            menuPopup.setTitleBarClickListener(titleBarClickListener);
        }
    }

    public int getBadgeHiddenFlag() {
        // Returns 1 only when the badge exists and its status is -1. With no badge it returns 0.
        if (badge != null && badge.getShowStatus() == -1) {
            return 1;
        }
        return 0;
    }

    public int getBadgeVisibleFlag() {
        // Returns 1 only for a positive badge status.
        if (badge != null && badge.getShowStatus() > 0) {
            return 1;
        }
        return 0;
    }

    public int getMenuDisplayValue() {
        // Both values are 0 until the popup has been built by a click.
        return menuPopup != null ? menuPopup.getDisplayValue() : 0;
    }

    public int getMenuExtraValue() {
        return menuPopup != null ? menuPopup.getExtraValue() : 0;
    }

    @Override
    public void onUnreadCountChanged() {
        getAndUpdateImUnreadNum();
    }

    /**
     * 更新红点标记
     */
    private void getAndUpdateImUnreadNum() {
        // A hidden button gets no unread count.
        if (moreMenuImage == null || moreMenuImage.getVisibility() != VISIBLE) {
            return;
        }

        ImAccess.addUnReadListener(new ImUnReadListener() {
            @Override
            public void unReadCount(int count) {
                // The badge may have been cleared by updateMoreMenu before the count arrives.
                if (badge == null) {
                    return;
                }
                boolean isOpen = ImConfigManager.getInstance().isOpen();
                // The badge uses both the IM open switch and the unread count.
                badge.updateBadge(isOpen, count);
            }
        });
    }

    /**
     * updateMoreMenu registers this view with IM, so the owner should call this when the bar goes
     * away. The badge itself is left untouched.
     */
    public void removeImListener() {
        ImAccess.getInstance(getContext()).unregister(this);
    }
}
