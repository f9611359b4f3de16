/*
 * Renders the profile tab: a header with background, avatar, name, entrance text and tag, a row of
 * short-message items with dividers, a list backed by ProfileAdapter, and a guide tooltip. A
 * BtsBlordProfileController receives this fragment as its ProfileView; it is created in onCreate,
 * started in onStart, destroyed in onDestroyView and asked to reload after login, logout and low
 * memory. Click handlers report tracking events, send logged-out users to login and open the URLs
 * carried by the data through DispatchRouter.
 */
package com.didi.carmate.blord.profile;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.blord.profile.adapter.ProfileAdapter;
import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
import com.didi.carmate.blord.profile.model.BtsBlordProfileItem;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.blord.profile.BaseProfileFragment;
import com.didi.galrotra.blord.profile.BtsBlordProfileController;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsNestedScrollParent;
import com.didi.galrotra.common.widget.BtsPromptContainerLayout;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.util.CollectionUtil;
import com.didi.one.login.LoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 首页 Fragment
 */
@ServiceProvider(alias = "profile",
    value = FragmentLifecycleCallback.class)
public class ProfileFragment extends BaseProfileFragment implements ProfileView {
    /**
     * ProfileDataSource also uses this as the key of its disk cache.
     */
    public static final String CACHE_KEY = "blord_profile";

    /**
     * Set in onAttach, which runs before onCreate, so the controller built in onCreate receives
     * it.
     */
    private Activity activity;
    private ImageView avatarView;
    private TextView nameView, tagView, entranceView;
    private RecyclerView recyclerView;
    private LinearLayout mineContainer;
    private ProfileAdapter adapter;
    private RelativeLayout headImageLayout;
    private BtsNestedScrollParent scrollParent;
    private BtsBlordProfileController controller;
    /**
     * Set by onAttachFragment and handed to the adapter when views are bound; it is null if no
     * child fragment was attached by then.
     */
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per onCreate; onStart starts it and onDestroyView destroys it.
        controller = new BtsBlordProfileController(activity, this);
        controller.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.debug("onCreateView");
        View view = inflater.inflate(R.layout.bts_blord_profile_layout, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        scrollParent = (BtsNestedScrollParent) view.findViewById(R.id.bts_profile_scroll_parent);
        headImageLayout = (RelativeLayout) view.findViewById(R.id.bts_profile_head_img);
        mineContainer = (LinearLayout) view.findViewById(R.id.bts_profile_mine_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.bts_blord_profile_list);
        avatarView = (ImageView) view.findViewById(R.id.bts_profile_avatar);
        nameView = (TextView) view.findViewById(R.id.bts_profile_name_tv);
        tagView = (TextView) view.findViewById(R.id.bts_profile_tag_tv);
        entranceView = (TextView) view.findViewById(R.id.bts_profile_entrance_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // The third argument is null; items arrive later through showHeadItems.
        adapter = new ProfileAdapter(activity, fragment, null);
        recyclerView.setAdapter(adapter);
    }

    // 显示引导
    @Override
    public void showGuide(final int[] loc) {
        // The scroll parent's visible rectangle gives its top in the same coordinate space as loc,
        // so loc can be made relative to the parent.
        Rect rect = new Rect();
        scrollParent.getGlobalVisibleRect(rect);
        final View tooltip = new GuideTooltip.Builder(activity)
                .setCancelable(true)
                .setText(ResourceStrings.getString2(R.string.bts_blord_profile_guide))
                .setAnchorView(scrollParent)
                .setGravity(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollParent.removeChild();
                    }
                }).setOffset(54).build().getView();
        // Measuring with UNSPECIFIED specs yields the tooltip's natural size before layout, which
        // the placement below needs.
        tooltip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example at density 3: measured height 120 px plus 6 dp (18 px) gives 138; loc {300, 900}
        // with rect.top 200 becomes {300 - 126, 900 - 200 - 138} = {174, 562}, putting the tooltip
        // above the anchor point.
        int height = tooltip.getMeasuredHeight() + ViewUtils2.dp2px(activity, 6f);
        // loc is changed in place, so the caller's array holds the adjusted position afterwards.
        loc[0] = loc[0] - ViewUtils2.dp2px(activity, 42f);
        loc[1] = loc[1] - rect.top - height;
        // When the tooltip would start above the parent's top it is not added and the guide is not
        // marked as shown.
        if (loc[1] >= 0) {
            scrollParent.addChildWithSize(tooltip, tooltip.getMeasuredWidth(), height, loc);
            AppPrefs.getInstance(activity).markProfileGuideShown();
        }
    }

    @Override
    public void onLowMemory() {
        // Low memory triggers a profile reload and a tracking event before the base class
        // handling.
        controller.reloadProfile();
        OmegaTracker.createEventBuilder("beat_p_my_tab_sw").report();
        super.onLowMemory();
    }

    /**
     * A null message leaves the item view with whatever text and listener it had before.
     */
    public void bindHeadItem(final RelativeLayout itemView, final BtsBlordProfileData.ShortMessage profile) {
        if (profile != null) {
            TextView title = (TextView) itemView.findViewById(R.id.bts_profile_head_item_tv);
            TextView desc = (TextView) itemView.findViewById(R.id.bts_profile_head_item_desc_tv);
            final BtsPromptContainerLayout promptContainer = (BtsPromptContainerLayout) itemView.findViewById(R.id.bts_profile_head_item_tv_container);
            title.setText(new RichInfoText(profile.title));
            desc.setText(new RichInfoText(profile.desc));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profile != null) {
                        // The tracking event is sent on every click, before the login check.
                        OmegaTracker.createEventBuilder("beat_p_profile_detail_ck").addParam("value", profile.id).report();
                    }
                    if (LoginFacade.isLoginNow()) {
                        if (profile != null) {
                            if (!TextUtils.isEmpty(profile.url)) {
                                DispatchRouter.getInstance().openUri(BtsActivityCallback.getTopActivity(), Uri.parse(profile.url), true);
                            }
                        }
                    } else {
                        LoginUtils.goToLogin(activity);
                    }
                    // The prompt is hidden after any click, including one that leads to login.
                    promptContainer.hidePrompt();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 显示首页头像等顶部的信息
     */
    @Override
    public void showProfile(@Nullable final BtsBlordProfileData.HeadInfo headInfo) {
        // 背景图片
        if (headInfo != null && !TextUtils.isEmpty(headInfo.bgUrl)) {
            // Without a URL nothing is loaded, so the current background stays.
            ImageLoaderFactory.getLoader(activity).load(headInfo.bgUrl, headImageLayout);
        }
        // 头像图片，这里头像默认图片从网上加载（加载失败则是占位图）
        final String headUrl = headInfo != null ? headInfo.headUrl : "";
        ImageLoaderFactory.getLoader(activity).load(headUrl, avatarView, R.drawable.bts_blord_default_avatar);
        // 头像点击跳转
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.createEventBuilder("beat_p_my_photo_ck").report();
                if (LoginFacade.isLoginNow()) {
                    if (headInfo != null && !TextUtils.isEmpty(headInfo.avatarGoUrl)) {
                        // A refresh is requested only when there is a target URL, just before
                        // navigating away.
                        controller.requestRefresh();
                        DispatchRouter.getInstance().openUri(BtsActivityCallback.getTopActivity(), Uri.parse(headInfo.avatarGoUrl), true);
                    }
                } else {
                    LoginUtils.goToLogin(activity);
                }
            }
        });

        Drawable drawable = activity.getResources().getDrawable(R.drawable.bts_profile_edit);
        // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
        // minimum size first; with empty bounds the edit icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Three cases: a non-empty name shows it with the edit icon; a logged-in user without a
        // name gets a fixed fallback name with the icon; a logged-out user sees a login prompt
        // without the icon.
        if (headInfo != null && headInfo.name != null && !TextUtils.isEmpty(headInfo.name.message)) {
            nameView.setText(new RichInfoText(headInfo.name));
            nameView.setCompoundDrawables(null, null, drawable, null);
        } else if (LoginFacade.isLoginNow()) {
            nameView.setCompoundDrawables(null, null, drawable, null);
            nameView.setText("滴滴小伙伴");
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
            nameView.setText("点击登录");
        }
        // 用户名的点击跳转
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.createEventBuilder("beat_p_my_name_ck").report();
                if (LoginFacade.isLoginNow()) {
                    if (headInfo != null && !TextUtils.isEmpty(headInfo.nameGoUrl)) {
                        controller.requestRefresh();
                        DispatchRouter.getInstance().openUri(BtsActivityCallback.getTopActivity(), Uri.parse(headInfo.nameGoUrl), true);
                    }
                } else {
                    LoginUtils.goToLogin(activity);
                }
            }
        });

        // The entrance text is shown only to a logged-in user whose data has preText.
        if (LoginFacade.isLoginNow()) {
            if (headInfo != null && headInfo.preText != null) {
                entranceView.setVisibility(View.VISIBLE);
                entranceView.setText(new RichInfoText(headInfo.preText));
            } else {
                entranceView.setVisibility(View.GONE);
            }
        } else {
            entranceView.setVisibility(View.GONE);
        }

        // The listener is set in every case, but the view is only visible when headInfo is
        // non-null; on click the refresh is requested even if preUrl is empty.
        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.createEventBuilder("beat_p_my_home_ck").report();
                if (LoginFacade.isLoginNow()) {
                    controller.requestRefresh();
                    if (!TextUtils.isEmpty(headInfo.preUrl)) {
                        DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(headInfo.preUrl), true);
                    }
                } else {
                    LoginUtils.goToLogin(activity);
                }
            }
        });
        // The tag needs a logged-in user, headInfo and a tag; its listener is installed only in
        // the visible branch.
        if (!LoginFacade.isLoginNow() || headInfo == null || headInfo.tag == null) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            if (headInfo.tag.title != null) {
                tagView.setText(new RichInfoText(headInfo.tag.title));
            }
            // tagType 1 selects the first background; every other value, 0 included, uses the
            // second.
            if (headInfo.tag.tagType == 1) {
                tagView.setBackgroundResource(R.drawable.bts_profile_tag_type1);
            } else {
                //样式二
                tagView.setBackgroundResource(R.drawable.bts_profile_tag_type2);
            }

            // 标签点击跳转
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaTracker.createEventBuilder("beat_p_my_trust_value_ck").report();
                    if (headInfo != null && headInfo.tag != null && !TextUtils.isEmpty(headInfo.tag.tagUrl)) {
                        DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(headInfo.tag.tagUrl), true);
                    }
                }
            });
        }
    }

    /**
     * 显示首页数列表
     */
    @Override
    public void showHeadItems(List<BtsBlordProfileItem> items) {
        LogUtils2.debug("", "onGetHeadMsg -->" + items);
        // Replaces the adapter's items and redraws the whole list.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflated header item views kept for reuse, in the same order as the list they were bound to.
     */
    List<RelativeLayout> headItemViews = new ArrayList<>();

    /**
     * 显示行程钱包列表
     */
    @Override
    public void showHeadList(@Nullable List<BtsBlordProfileData.ShortMessage> list) {
        // Does nothing before onAttach or before the views are bound.
        if (activity != null && mineContainer != null) {
            // A null or empty list is replaced by two placeholder items with "- -" titles, so the
            // row is never left empty.
            if (CollectionUtil.isEmpty(list)) {
                list = new ArrayList<>();
                BtsBlordProfileData.ShortMessage item1 = new BtsBlordProfileData.ShortMessage();
                item1.desc = new BtsRichInfo();
                item1.desc.message = "行程";
                item1.title = new BtsRichInfo();
                item1.title.message = "- -";
                list.add(item1);

                BtsBlordProfileData.ShortMessage item2 = new BtsBlordProfileData.ShortMessage();
                item2.desc = new BtsRichInfo();
                item2.desc.message = "钱包";
                item2.title = new BtsRichInfo();
                item2.title.message = "- -";
                list.add(item2);
            }
            LogUtils2.debug("", "onGetHeadMsg -->" + list);
            // With the same non-zero count the existing views are rebound in place; any other
            // count clears the container and inflates fresh views.
            if (headItemViews.size() > 0 && list.size() == headItemViews.size()) {
                for (int i = 0; i < headItemViews.size(); i++) {
                    bindHeadItem(headItemViews.get(i), list.get(i));
                }
            } else {
                mineContainer.removeAllViews();
                headItemViews.clear();
                // Example with two items: the container gets item, divider, item (three children)
                // while headItemViews holds two.
                for (int i = 0; i < list.size(); i++) {
                    RelativeLayout itemView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.bts_blord_profile_head_item, null);
                    // Weight 1 on every item makes them share the container's space equally along
                    // its orientation.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    param.weight = 1f;
                    mineContainer.addView(itemView, param);
                    bindHeadItem(itemView, list.get(i));
                    headItemViews.add(itemView);
                    if (i < list.size() - 1) {
                        ImageView divider = (ImageView) activity.getLayoutInflater().inflate(R.layout.bts_blord_profile_head_divider, null);
                        // Dividers go only between items: 1 px wide, 16 dp tall, centred
                        // vertically.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewUtils2.dp2px(activity, 16f));
                        params.gravity = Gravity.CENTER_VERTICAL;
                        mineContainer.addView(divider, params);
                    }
                }
            }
        }
    }

    /**
     * 首页网络异常
     */
    @Override
    public void onNetError() {
        // Only logs; whatever is on screen stays as it was.
        LogUtils2.info("", "Blordd Profile Data net error");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // 供 adapter 使用
        this.fragment = childFragment;
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the controller is started on
        // every return.
        controller.start();
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller is torn down together with the view hierarchy.
        controller.destroy();
    }

    @Override
    public void onLogout() {
        // The scroll parent may not exist yet, hence the null check before removing the guide
        // tooltip.
        controller.reloadProfile();
        if (scrollParent != null) {
            scrollParent.removeChild();
        }
    }

    @Override
    public void onLogin() {
        // Reloads the profile after login, as logout and low memory also do.
        controller.reloadProfile();
    }
}
