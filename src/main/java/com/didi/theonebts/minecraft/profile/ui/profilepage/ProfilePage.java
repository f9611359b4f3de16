/*
 * Wraps an already inflated profile screen. bindViews looks up the app bar, header, toolbar,
 * refresh layout, list and two state views, and it must run before any other method because every
 * other method uses those fields. The page switches between loading, error, header-only, content
 * and empty states by toggling visibilities. It forwards back, avatar, relation, retry and refresh
 * events to one ProfilePageListener, which may be null until setListener is called. An app bar
 * offset listener turns scrolling into a collapse ratio that drives the header animation and the
 * title alpha.
 */
package com.didi.theonebts.minecraft.profile.ui.profilepage;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.produce.McProduceActivity;
import com.didi.theonebts.minecraft.profile.ui.widget.McProfileHeaderView;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.c.b;

public class ProfilePage implements b {
    /**
     * Pixels reserved at the top of the page, copied in bindViews and used as the loading view's
     * top margin.
     */
    private int topOffset = 0;

    private McProfileHeaderView headerView;

    private AppBarLayout appBarLayout;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private BtsNetStateView netStateView;

    private ImageView backButton;

    private TextView titleView;

    private ProfilePageListener listener;

    private McNetStateView emptyView;

    /**
     * avatarThreshold and nameThreshold are the header translations at full collapse. They start
     * at 0, are recomputed on each offset change while the app bar has a scroll range, and
     * otherwise keep their previous values.
     */
    private float avatarThreshold;

    private float nameThreshold;

    public ProfilePage() { }

    /**
     * Returns this so calls can be chained. topOffset is stored for showLoading and also captured
     * by the offset listener.
     */
    public ProfilePage bindViews(View view, int topOffset) {
        appBarLayout = view.findViewById(R.id.mc_profile_appbar);

        headerView = view.findViewById(R.id.mc_profile_head);

        backButton = view.findViewById(R.id.mc_profile_tb_back);

        titleView = view.findViewById(R.id.mc_profile_tb_title);

        netStateView = view.findViewById(R.id.mc_profile_state);

        recyclerView = view.findViewById(R.id.swipe_target);

        refreshLayout = view.findViewById(R.id.mc_profile_smart);

        emptyView = view.findViewById(R.id.mc_profile_empty);
        emptyView.setViewBackgroundColor(emptyView.getResources().getColor(R.color.mc_white));

        this.topOffset = topOffset;

        listenAppBarOffset(topOffset);

        initButtons();

        return this;
    }

    /**
     * Each click handler checks listener for null at click time, so handlers wired here still
     * reach a listener that is set later with setListener.
     */
    private void initButtons() {
        refreshLayout.a(this);
        refreshLayout.t(true);
        refreshLayout.s(false);
        refreshLayout.d(0.f);

        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        headerView.getCivPhoto().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    // The avatar scale is 0.5 + 0.5 * ratio, so a scale below 0.6 means a ratio
                    // under 0.2, that is, the bar is more than 80% collapsed; that flag is passed
                    // as shouldExpend.
                    listener.onAvatarClick(headerView.getCivPhoto().getScaleX() < 0.6f);
                }
            }
        });

        headerView.getTvRelation().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onRelationClick();
                }
            }
        });
    }

    public void showLoading() {
        netStateView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // The cast requires netStateView to sit in a RelativeLayout; the margin keeps the loading
        // view below the topOffset area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) netStateView.getLayoutParams();
        params.topMargin = topOffset;
        netStateView.setLayoutParams(params);

        netStateView.showLoading();
    }

    public void showError() {
        netStateView.setVisibility(View.VISIBLE);
        // Retry first switches back to the loading state and then asks the listener to reload;
        // without a listener the page only shows loading.
        netStateView.setRetryListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showLoading();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        netStateView.showDefaultError();

        refreshLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showHeaderOnly() {
        netStateView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showContent() {
        netStateView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) emptyView.getLayoutParams();
        // Uses the app bar's last measured height so the empty view starts below the header;
        // before the first layout pass that height is 0. The cast requires emptyView to be a
        // direct child of a CoordinatorLayout.
        params.topMargin = appBarLayout.getMeasuredHeight();
        emptyView.setLayoutParams(params);

        netStateView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        emptyView.showEmptyType(3);
    }

    public void setupEmptyView() {
        // The empty view gets a click handler only here, so setupEmptyView must be called for a
        // click to start McProduceActivity and report the event.
        emptyView.getEmptyView().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                McProduceActivity.start(emptyView.getContext(), 2, false);
                OmegaTracker.newEvent("beat_mcf_release_ck").report();
            }
        });
        emptyView.showEmptyAction();
    }

    public McProfileHeaderView getHeaderView() {
        return headerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void listenAppBarOffset(final int topOffset) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // ratio is 1 when fully expanded (offset 0) and 0 when fully collapsed (offset
                // equal to minus the range), and 1 while the bar has no range (header hidden).
                // Example: range 300 px, offset -150 gives 0.5.
                float ratio = appBarLayout.getTotalScrollRange() > 0
                        ? 1 - Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange() : 1f;

                if (appBarLayout.getTotalScrollRange() > 0) {
                    // Thresholds in pixels are topOffset plus the scroll range, minus 132.5 dp for
                    // the avatar or 117.5 dp for the name. Example at density 3 with range 600 and
                    // topOffset 0: avatar 600 - 397.5 = 202.5, name 600 - 352.5 = 247.5.
                    avatarThreshold = topOffset + appBarLayout.getTotalScrollRange()
                            - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132.5f,
                            appBarLayout.getResources().getDisplayMetrics());
                    nameThreshold = topOffset + appBarLayout.getTotalScrollRange()
                            - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117.5f,
                            appBarLayout.getResources().getDisplayMetrics());
                }
                headerView.updateCollapse(ratio, avatarThreshold, nameThreshold);

                // The title uses the same ratio, so it is fully opaque when expanded and
                // transparent when collapsed.
                titleView.setAlpha(ratio);
            }
        });
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void a(h refreshLayout) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(ProfilePageListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback fires only while a listener is set; otherwise the matching event is dropped.
     */
    public interface ProfilePageListener {
        void onAvatarClick(boolean shouldExpend);

        void onRetry();

        void onRefresh();

        void onRelationClick();

        void onBack();
    }
}
