/*
 * Passenger-side home tab component view that hands the base tab view its layout and looks up the
 * scroll container, frame, tab layout and view pager by id from that layout. This variant has no
 * message entry view. It also builds a row of round action buttons from view-model actions and
 * binds the role level badge. An action's click runs its callback first, then an optional
 * interceptor check, then navigation through the dispatcher by URL or by path and params.
 */
package com.didi.carmate.homepage.psnger.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRoleData;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.guard.ActionInterceptor;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel;
import com.didi.carmate.homepage.view.widget.BtsHpBaseTabView;
import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 乘客端首页tab组件view
 */
public class BtsHpPsngerTabView extends BtsHpBaseTabView {

    public BtsHpPsngerTabView(Context context) {
        super(context, null);
    }

    public BtsHpPsngerTabView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BtsHpPsngerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        // This layout must contain every id looked up by the getters below, otherwise they return
        // null.
        return AppResources.LayoutIds.bts_hp_tab_view_psnger;
    }

    @Override
    public HorizontalScrollView getHScrollView() {
        return findViewById(AppResources.IdRes.scroll_op_container);
    }

    @Override
    public FrameLayout getHScrollViewFrameLayout() {
        return findViewById(AppResources.IdRes.frame_op_container);
    }

    @Override
    public BtsHpPsngerTabLayout getTabLayout() {
        // The returned type is the passenger tab layout, so the layout file must declare that
        // class under this id.
        return findViewById(AppResources.IdRes.tab_layout);
    }

    @Override
    public ViewPager getViewPager() {
        return findViewById(AppResources.IdRes.view_pager);
    }

    @Override
    public IMMessageEnterView getMessageView() {
        // The passenger layout has no message entry, so callers get null here.
        return null;
    }

    @Override
    public void addActionViews(List<BtsHpTabViewModel.Action> actions) {
        LinearLayout layout = findViewById(AppResources.IdRes.actions_container);
        // Without the container no actions can be shown, so the call logs and returns.
        if (layout == null) {
            Logger.log().e("BtsHpPsngerTabView", "layout is null.");
            return;
        }
        // Clearing first makes each call replace the previous set of buttons instead of appending
        // to it.
        layout.removeAllViews();
        for (final BtsHpTabViewModel.Action action : actions) {
            if (action == null) {
                continue;
            }
            ImageView img = new ImageView(getContext());
            // Each button is a 30dp square with an 8dp gap to its left.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ScreenUtils.dip2px(30),
                    ScreenUtils.dip2px(30)
            );
            lp.leftMargin = ScreenUtils.dip2px(8);
            // The view id is resolved by name at runtime; a name that matches no id resource gives
            // 0.
            img.setId(getResources().getIdentifier(action.viewIdName, "id", getContext().getPackageName()));
            img.setLayoutParams(lp);
            layout.addView(img);

            // Every action gets the same background and the same user-center content description,
            // whatever its icon.
            img.setBackgroundResource(AppResources.DrawableIds.bts_home_nav_my_nor_bg);
            img.setContentDescription(ResUtils.getString(AppResources.StringIds.bts_home_user_center));
            // A local icon resource takes priority over a remote URL; with neither, the button
            // shows only its background.
            if (action.iconResId > 0) {
                img.setImageResource(action.iconResId);
            } else if (!TextUtils.isEmpty(action.iconUrl)) {
                ImageLoader2.from(getContext()).load(action.iconUrl, img, AppResources.DrawableIds.bts_home_nav_my_nor);
            }
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback fires before the interceptor check, so it runs even when
                    // navigation is later blocked.
                    if (action.clickCallback != null) {
                        action.clickCallback.onClick();
                    }
                    if (action.needCheck) {
                        // When the interceptor returns true the click stops here and no navigation
                        // happens.
                        if (ActionInterceptor.intercept(getContext(), true)) {
                            return;
                        }
                    }
                    // A URL wins over a path; the path route needs both a non-empty path and
                    // non-null params, otherwise the click navigates nowhere.
                    if (!TextUtils.isEmpty(action.url)) {
                        Dispatcher.getInstance().dispatch(getContext(), action.url);
                    } else if (!TextUtils.isEmpty(action.path) && action.params != null) {
                        Dispatcher.getInstance().dispatch(getContext(), action.path, action.params);
                    }
                }
            });
        }
    }

    public void bindRoleLevel(BtsHomeRoleData.RoleBgText roleBgText) {
        TextView drvLevel = findViewById(AppResources.IdRes.drv_level);
        View drvLevelBg = findViewById(AppResources.IdRes.drv_level_bg);
        // The level text is hidden when the data, its text object or its message is missing.
        if (roleBgText == null || roleBgText.txt == null || TextUtils.isEmpty(roleBgText.txt.message)) {
            ViewUtils.hide(drvLevel);
        } else {
            ViewUtils.show(drvLevel);
            // The text model binds itself to the view, then the background image loads from its
            // URL.
            roleBgText.txt.bindView(drvLevel);
            ImageLoader2.from(getContext()).load(roleBgText.bgUrl, drvLevelBg);

            // The params map is built once per bind and shared by every later click on the badge.
            final Map<String ,Object> params = new HashMap<>();
            params.put("page_from", "1");
            drvLevel.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Opens the profile home page with page_from set to 1.
                    Dispatcher.getInstance().dispatch(getContext(), "/beatles/profile/myhomepage", params);
                }
            });
        }
    }
}
