/*
 * Drives the header of a two-page ViewPager. As the pager scrolls, the feed and pick tab texts
 * swap colours and an indicator line slides between them. The produce layout slides out and back
 * as the ScrollCallback methods onHide and onShow are called. bindViews must run first and also
 * wires the message and avatar clicks, which both send logged-out users to login. Indicator sizes
 * are measured lazily: indicatorOffset stays 0 until initIndicator runs, and every caller treats
 * that zero as the signal to measure. showWebPage and showNativeContent swap the native header and
 * pager for an H5 page in the container, and back.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5RoleWebManager;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.ColorGradient;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McCircleMaskImageView;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;

import java.util.HashMap;

public class FeedTabView implements ScrollCallback
{
    /**
     * Runs on the first layout pass after addLayoutListener, when widths are known, and
     * unregisters itself before measuring.
     */
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            removeLayoutListener();
            refreshIndicator();
        }
    };
    private RelativeLayout container;
    private TextView feedTab;
    private TextView pickTab;
    private View indicatorLine;
    private LinearLayout produceLayout;
    private ViewPager viewPager;
    private McCircleMaskImageView avatarView;
    private RelativeLayout topLayout;
    private IMMessageEnterView messageView;
    private View shadowView;
    /**
     * The two gradients take their end colours in opposite order, so passing the same progress to
     * both gives the tabs mirrored colours.
     */
    private ColorGradient feedTabColor = new ColorGradient(Color.BLACK,
            Color.parseColor("#999999"));
    private ColorGradient pickTabColor = new ColorGradient(Color.parseColor("#999999"),
            Color.BLACK);
    /**
     * Horizontal distance in pixels from the feed tab's left edge to the pick tab's; 0 means not
     * yet measured.
     */
    private float indicatorOffset;
    private int pageWidth;
    private float scrollProgress = 0;
    private H5RoleWebManager webHelper;

    public FeedTabView()
    {

    }

    public void bindViews(View rootView)
    {
        container = (RelativeLayout) rootView.findViewById(R.id.mc_feed_container);
        feedTab = (TextView) rootView.findViewById(R.id.mc_home_tv_feed);
        pickTab = (TextView) rootView.findViewById(R.id.mc_home_tv_pick);
        indicatorLine = rootView.findViewById(R.id.mc_feed_v_line);
        produceLayout = (LinearLayout) rootView.findViewById(R.id.mc_feed_ll_produce);
        viewPager = (ViewPager) rootView.findViewById(R.id.mc_feed_vp);
        avatarView = (McCircleMaskImageView) rootView.findViewById(R.id.mc_feed_iv);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.mc_ll_feed_top);
        messageView = (IMMessageEnterView) rootView.findViewById(R.id.mc_feed_msg);
        shadowView = rootView.findViewById(R.id.mc_feed_shadow);
        setupListeners();
    }

    private void setupListeners()
    {
        // The click event is reported before the login check, so it is logged whether or not the
        // user is signed in. A logged-out user is sent to login and the method returns false.
        messageView.setIMEnterViewCallBack(new IMMessageEnterView.IMEnterViewCallBack()
        {
            @Override
            public boolean isUserHasLogin()
            {
                OmegaTracker.newEvent("beat_mcf_home_feed_news_ck").report();
                if (LoginUtils.isLoggedIn())
                {
                    return true;
                }
                LoginUtils.goToLogin(messageView.getContext());
                return false;
            }


        });
        // A logged-in user is routed to their own profile with their uid; anyone else is sent to
        // login. The click is reported in both cases, after routing.
        avatarView.setOnClickListener(new SafeClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                if(LoginUtils.isLoggedIn())
                {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", LoginFacade.getUid());
                    params.put("page_source", "502_1");
                    DispatchRouter.getInstance().redirect(avatarView.getContext(), "/beatles/minecraft/profile", params);
                }
                else
                {
                    LoginUtils.goToLogin(avatarView.getContext());
                }
                OmegaTracker.newEvent("beat_mcf_home_feed_personal_ck").report();
            }
        });
    }

    /**
     * Centres the line under the feed tab by adding half the width difference to its current left
     * margin. For example, a 120px tab and a 40px line add 40px. Because the margin is added to
     * each time this runs, callers run it only while indicatorOffset is 0. pageWidth must be
     * non-zero before scroll progress can update.
     */
    private void initIndicator()
    {
        pageWidth = getViewPager().getMeasuredWidth();
        //居中对齐
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
        int margin = (feedTab.getMeasuredWidth() - indicatorLine.getMeasuredWidth()) / 2;
        int leftMargin = params.leftMargin;
        params.leftMargin = margin + leftMargin;
        indicatorLine.setLayoutParams(params);
        indicatorLine.invalidate();
        // Both getLeft values are 0 before layout, which leaves the offset at 0 so the next caller
        // measures again.
        indicatorOffset = pickTab.getLeft() - feedTab.getLeft();
    }

    /**
     * Snaps colours and the line to the current page without animation; any page other than 0
     * counts as the pick tab.
     */
    private void syncIndicator()
    {
        if (viewPager.getCurrentItem() == 0)
        {
            selectFeedTab();
            indicatorLine.setTranslationX(0);
        }
        else
        {
            selectPickTab();
            indicatorLine.setTranslationX(indicatorOffset);
        }
    }

    public void addLayoutListener()
    {
        indicatorLine.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void addPageListener()
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Progress is positionOffsetPixels divided by the page width and ignores position,
                // which fits a pager with two pages. For example, 540px on a 1080px page gives
                // 0.5. Nothing happens at zero pixels or before pageWidth is measured;
                // onPageSelected settles the final state.
                if (pageWidth != 0 && positionOffsetPixels > 0)
                {
                    float progress = ((float) positionOffsetPixels) / pageWidth;
                    // Values within 1% of either end snap to it, for example 0.995 becomes 1, so
                    // the tabs reach their exact end colours.
                    if (progress <= 0.01)
                    {
                        progress = 0f;
                    }
                    else if (progress >= 0.99)
                    {
                        progress = 1f;
                    }
                    applyScrollProgress(progress);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // refreshIndicator runs first in case nothing was measured yet, then syncIndicator
                // snaps to the chosen page. Page 0 brings the produce layout back and any other
                // page hides it. The reported value starts at 1.
                refreshIndicator();
                syncIndicator();
                if (position == 0)
                {
                    onShow();
                }
                else
                {
                    onHide();
                }
                OmegaTracker.newEvent("beat_mcf_talkcar_tab_ck")
                        .addParam("value", position + 1).report();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    public void refreshIndicator()
    {
        // Measures and syncs only while the offset is 0; once it is non-zero, later calls do
        // nothing.
        if (indicatorOffset == 0)
        {
            initIndicator();
            syncIndicator();
        }
    }

    /**
     * Measures on demand if no layout pass has done it yet. It then blends both tab colours and
     * moves the line by the same fraction of indicatorOffset; for example, 0.5 with a 200px offset
     * moves it 100px.
     */
    private void applyScrollProgress(float positionOffset)
    {
        scrollProgress = positionOffset;
        if (indicatorOffset == 0)
        {
            initIndicator();
        }
        feedTab.setTextColor(feedTabColor.colorAt(positionOffset));
        pickTab.setTextColor(pickTabColor.colorAt(positionOffset));
        indicatorLine.setTranslationX(indicatorOffset * positionOffset);
    }

    private void removeLayoutListener()
    {
        // The removal call used here exists only from API 16. On older versions the listener stays
        // registered and relies on the zero check in refreshIndicator to skip measuring again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            indicatorLine.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public LinearLayout getProduceLayout()
    {
        return produceLayout;
    }

    public TextView getPickTab()
    {
        return pickTab;
    }

    public TextView getFeedTab()
    {
        return feedTab;
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }

    public void selectFeedTab()
    {
        selectTab(true);
    }

    public void selectPickTab()
    {
        selectTab(false);
    }

    /**
     * Uses the gradient end points: true gives progress 0 to both tabs and false gives 1, matching
     * where applyScrollProgress ends for each page.
     */
    private void selectTab(boolean feedTabSelected)
    {
        feedTab.setTextColor(feedTabColor.colorAt(feedTabSelected ? 0 : 1));
        pickTab.setTextColor(pickTabColor.colorAt(feedTabSelected ? 0 : 1));

    }

    @Override
    public void onShow()
    {
        // Returns the layout to its laid-out position with an overshoot before it settles.
        produceLayout.animate().translationY(0).setInterpolator(new OvershootInterpolator());
    }

    @Override
    public void onHide()
    {
        // Moves the layout down by its height plus its bottom margin. The height is read at call
        // time and is 0 before layout. The layout params must be RelativeLayout params or the cast
        // fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) produceLayout.getLayoutParams();
        ViewPropertyAnimator animator = produceLayout.animate();
        animator.translationY(produceLayout.getHeight() + params.bottomMargin)
                .setInterpolator(new AccelerateInterpolator());
    }

    public void loadAvatar(String avatarUrl)
    {
        // A null or empty URL shows the default header drawable directly; otherwise Glide requests
        // a 150 by 150 image with the same drawable as placeholder.
        if(!TextUtils.isEmpty(avatarUrl))
        {
            Glide.with(avatarView.getContext()).load(CacheableGlideUrl.create(avatarUrl))
                    .override(150, 150)
                    .placeholder(R.drawable.mc_header_default)
                    .animate(android.R.anim.fade_in)
                    .into(avatarView);
        }
        else
        {
            avatarView.setImageResource(R.drawable.mc_header_default);
        }
    }

    public void showMessageAndAvatar(boolean visible)
    {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        avatarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The message view is refreshed only when it is being shown.
        if(visible)
        {
            messageView.refresh();
        }
    }

    public void showWebPage(Activity activity, String url)
    {
        // The helper is created once and kept, so showNativeContent hides the same instance later.
        // The header, pager, produce layout and shadow are hidden before the page is shown in
        // container.
        if(webHelper == null)
        {
            webHelper = new H5RoleWebManager();
        }
        topLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        produceLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        webHelper.show(activity, container, url);
    }

    public void showNativeContent(Activity activity)
    {
        // Creating the helper here lets this method be called before any web page was shown. It
        // restores the four native views that showWebPage hid.
        if(webHelper == null)
        {
            webHelper = new H5RoleWebManager();
        }
        topLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        produceLayout.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        webHelper.hide(activity);
    }
}
