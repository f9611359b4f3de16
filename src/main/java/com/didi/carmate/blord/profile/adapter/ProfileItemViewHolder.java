/*
 * Binds one profile row into a card: title and subtitle text, an icon loaded by the image loader,
 * a corner background chosen from the item's bg type, a dp top margin, and a click handler. A
 * click posts a refresh_profile event and reports a tracking event with the item id. It then opens
 * the item's goUrl if the user is logged in, or sends the user to login. For item id 30002 it can
 * also post the title's screen position on profile_show_guide, once per holder and after the first
 * layout pass. It does this only when the user is logged in, the row is not from cache and the
 * guide is not yet marked shown in prefs.
 */
package com.didi.carmate.blord.profile.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.blord.profile.R;
import com.didi.carmate.blord.profile.model.BtsBlordProfileItem;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ResourcesHelper;

import org.simple.eventbus.EventBus;

public class ProfileItemViewHolder extends BaseProfileViewHolder {
    TextView titleView;
    ImageView iconView;
    TextView subTitleView;
    /**
     * Row root whose background, top margin and click listener bind sets.
     */
    protected ViewGroup container;
    /**
     * Divider under the row; it is null-checked before each visibility change.
     */
    protected View bottomLine;
    /**
     * Set once this holder has attached the guide layout listener and never reset, so rebinding
     * the same holder cannot attach it again.
     */
    boolean guideShown;

    /**
     * Inflates the card layout through the base class and looks up child views once, so every
     * later bind of this recycled holder reuses them.
     */
    public ProfileItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_profile_card_item);
        container = (ViewGroup) itemView.findViewById(R.id.bts_blord_profile_container);
        bottomLine = itemView.findViewById(R.id.bts_profile_bottom_line);
        titleView = (TextView) itemView.findViewById(R.id.bts_profile_item_title);
        iconView = (ImageView) itemView.findViewById(R.id.bts_profile_item_icon);
        subTitleView = (TextView) itemView.findViewById(R.id.bts_profile_item_sub_title);
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void bind(ProfileBgItem item) {
        // The cast assumes the adapter supplies BtsBlordProfileItem; any other ProfileBgItem
        // throws ClassCastException here.
        final BtsBlordProfileItem btsBlordProfileItem = (BtsBlordProfileItem) item;
        // Null text is cleared rather than skipped, otherwise a recycled holder would keep the
        // previous row's text.
        if (btsBlordProfileItem.title != null) {
            titleView.setText(new RichInfoText(btsBlordProfileItem.title));
        } else {
            titleView.setText("");
        }

        if (btsBlordProfileItem.more != null) {
            subTitleView.setText(new RichInfoText(btsBlordProfileItem.more));
        } else {
            subTitleView.setText("");
        }
        ImageLoaderFactory.getLoader(parent.getContext()).load(btsBlordProfileItem.icon, iconView);
        // The background comes from the item's bg type, which is BG_NONE unless setBgType changed
        // it.
        applyBgType(item);

        // topMargin is in dp, so 10 becomes ScreenUtils.dp2px(10) pixels. Zero or negative resets
        // the top margin to 0 so a recycled row loses an old gap. It is only applied when the
        // container's LayoutParams are RecyclerView.LayoutParams.
        int margin = btsBlordProfileItem.topMargin;
        if (container != null && container.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) container.getLayoutParams();
            if (margin > 0) {
                lp.setMargins(lp.leftMargin, ScreenUtils.dp2px(margin), lp.rightMargin, lp.bottomMargin);
            } else {
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            }
            // Setting the params back makes the changed margins take effect in the next layout.
            container.setLayoutParams(lp);
        }

        // A new listener replaces the old one on every bind, so a click always acts on the item
        // captured in the final local above.
        container.setOnClickListener(new View.OnClickListener() {
            {
                // 热补丁占位, 不会执行
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // Posts an empty string on the refresh_profile tag before tracking and navigation.
                EventBus.getDefault().post("", "refresh_profile");
                OmegaTracker.createEventBuilder("beat_p_profile_detail_ck")
                        .add("value", btsBlordProfileItem.id)
                        .report();

                // Logged-in users open goUrl through the router on the current activity; others go
                // to login and the target is not opened.
                if (LoginFacade.isLoginNow()) {
                    DispatchRouter.getInstance().openUri(
                            BtsActivityCallback.getCurrentActivity(),
                            Uri.parse(btsBlordProfileItem.goUrl),
                            true);
                } else {
                    LoginUtils.goToLogin(BtsActivityCallback.getCurrentActivity());
                }

            }
        });

        // 如果是个人中心信息, 则设置title的坐标,显示引导
        if (TextUtils.equals(btsBlordProfileItem.id, "30002")
                && !guideShown
                && LoginUtils.isLoggedIn()
                && btsBlordProfileItem.cache == 0
                && !AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).isProfileGuideShown()) {
            // Set before the listener is added so a later bind of this holder cannot add a second
            // one; the persisted shown flag in prefs is not changed here.
            guideShown = true;
            ViewTreeObserver observer = titleView.getViewTreeObserver();
            // The listener is only added on API 16 and up; below that nothing is posted, although
            // guideShown is already true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    {
                        // 热补丁占位, 不会执行
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call so the location is posted only once.
                        // removeOnGlobalLayoutListener is tried first, and the older
                        // removeGlobalOnLayoutListener is used if that method is missing at
                        // runtime.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            try {
                                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } catch (NoSuchMethodError e) {
                                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                        // Waiting for global layout means the title has been measured and placed,
                        // so the coordinates are real; location[0] is x and location[1] is y.
                        int location[] = new int[2];
                        titleView.getLocationOnScreen(location);
                        LogUtils2.debug("Setting getLocationOnScreen -->" + location[0] + ";" + location[1]);
                        EventBus.getDefault().post(location, "profile_show_guide");
                    }
                });
            }
        }
    }

    /**
     * Maps each bg type to a corner drawable and divider visibility. Top-rounded and square rows
     * show the divider, while all-round, bottom-rounded and none hide it. An unknown code leaves
     * the background and divider from a previous bind unchanged.
     */
    protected void applyBgType(ProfileBgItem item) {
        switch (item.getBgType()) {
            case ProfileBgItem.BG_ALL_ROUND: {
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(
                        parent.getContext(), R.drawable.bts_list_corner_all_round));
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            }
            case ProfileBgItem.BG_ROUND_TOP: {
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(
                        parent.getContext(), R.drawable.bts_list_corner_round_top));
                LogUtils2.debug("", "mContainer paddingTop -->" + container.getPaddingTop());
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                break;
            }
            case ProfileBgItem.BG_ROUND_BOTTOM: {
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(
                        parent.getContext(), R.drawable.bts_list_corner_round_bottom));
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            }
            case ProfileBgItem.BG_NO_ROUND: {
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(
                        parent.getContext(), R.drawable.bts_list_corner_no_round));
                // Square rows also drop top and bottom padding; no other case changes padding.
                container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), 0);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                break;
            }
            case ProfileBgItem.BG_NONE: {
                // The cast selects the Drawable overload for a null background.
                ViewUtils2.setViewBackground(container, (Drawable) null);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
