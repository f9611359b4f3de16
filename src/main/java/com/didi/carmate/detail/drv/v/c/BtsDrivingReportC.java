/*
 * Shows a driving report in a list under a title bar that fades as the list scrolls. onCreate
 * first binds to a ReportStore shared through the activity, observes its report and network
 * LiveData and starts loading, and only then looks up and wires the views. Each report emission
 * reaches showReport through onChanged, which fills the list and posts applyTitleBarOffset to
 * measure the title bar. That measured height drives the scroll listener, which turns scrolled
 * distance into alphas and a light or dark title style, and slides back to the top when scrolling
 * stops part-way.
 */
package com.didi.carmate.detail.drv.v.c;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.ReportHeaderHolder;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.adapter.SolidListCallback;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.detail.biz.BizLifecycle;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.drv.m.m.BtsDrivingReportDetailModel;
import com.didi.carmate.detail.drv.v.v.BtsDetailReportTitleBar;
import com.didi.carmate.detail.drv.v.v.ReportItemHolder;
import com.didi.carmate.detail.net.NetCallback;
import com.didi.carmate.detail.store.ReportStore;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.homepage.api.HomepageCardProvider;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LiveData observer for report data; every lifecycle callback except onCreate is
 * empty.
 */
public class BtsDrivingReportC implements Observer<BtsDrivingReportDetailModel>, BizLifecycle {
    private FragmentActivity activity;
    private String orderId;
    private String reportId;
    private ReportStore reportStore;
    private SolidRecyclerView recyclerView;
    private SolidListCallback<BtsGsonStruct> adapter;
    /**
     * Reused across reports: showReport clears and refills the same list before handing it to the
     * adapter callback.
     */
    private List<BtsGsonStruct> items;//列表内容
    /**
     * Running sum of every dy the list reports, so it can go negative or past titleBarHeight;
     * deltas that arrive while titleBarHeight is zero are not added.
     */
    private int scrolledDistance = 0;//recyclerview纵向滚动距离
    /**
     * Zero until applyTitleBarOffset measures the bar; while it is zero the scroll listener
     * ignores scrolling.
     */
    private int titleBarHeight;//标题栏的高度
    /**
     * Share of the title bar height scrolled past, clamped to 0..1 and used directly as the white
     * background alpha.
     */
    private float scrollFraction = 0;
    private BtsDetailReportTitleBar titleBar;
    private TextView titleText;
    /**
     * Tracks which title style is applied, so the switch methods only touch views and the status
     * bar when the style actually changes.
     */
    private boolean lightTitle;
    private ImageView leftImage;
    private View whiteBg;
    private BtsNetStateView netStateView;

    public BtsDrivingReportC(FragmentActivity activity, String orderId, String reportId) {
        this.activity = activity;
        this.orderId = orderId;
        this.reportId = reportId;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate() {
        bindViewModel();
        initViews();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Must run before initViews: it creates the adapter callback that buildAdapter passes to the
     * builder, which would otherwise receive null.
     */
    private void bindViewModel() {
        reportStore = ViewModelProviders.of(activity)
                .get(ReportStore.class);
        reportStore.getReportData().observe(activity, this);
        // Network state only drives the loading view: success hides it, and both failure and error
        // show the message with a retry hook.
        reportStore.getNetData().observe(activity, new NetCallback() {
            @Override
            protected void onSuccess() {
                hideLoading();
            }

            @Override
            protected void onFailure(String error) {
                showError(error);
            }

            @Override
            protected void onError(String error) {
                showError(error);
            }
        });
        // Loading starts before any view is looked up; results come back through the two observers
        // registered above.
        reportStore.load(orderId, reportId);
        // The override only forwards to super, so this behaves like a plain SolidListCallback.
        adapter = new SolidListCallback<BtsGsonStruct>() {
            @Override
            public void setItems(List<BtsGsonStruct> items) {
                super.setItems(items);
            }

        };
    }

    private void initViews() {
        // Starts in the light style over a transparent status bar, matching lightTitle being set
        // to true just below.
        StatusBarUtil.setStatusBarStyle(activity, false, activity.getResources()
                .getColor(android.R.color.transparent));
        lightTitle = true;
        netStateView = activity.findViewById(DetailResources.Id.bts_driving_net_state_view);
        leftImage = activity.findViewById(DetailResources.Id.bts_driving_header_left_image);
        titleText = activity.findViewById(DetailResources.Id.bts_driving_header_title_text);
        titleBar = activity.findViewById(DetailResources.Id.bts_driving_order_title_bar);
        whiteBg = activity.findViewById(DetailResources.Id.bts_driving_white_bg);
        recyclerView = activity.findViewById(DetailResources.Id.bts_driving_recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(buildAdapter());
        //更新标题栏上边距
        ConstraintLayout headerLayout = activity.findViewById(DetailResources.Id.bts_driving_header_layout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
        mlp.topMargin = ScreenUtils.statusBarHeight();
        leftImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                activity.finish();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until the title bar is measured no fraction can be formed; dividing by zero
                // would give infinity.
                if (titleBarHeight == 0) {
                    return;
                }

                scrolledDistance += dy;//累加y值
                // Example: titleBarHeight 200 and a total scroll of 50 give 0.25, so the white
                // background is at alpha 0.25 and the title bar at 0.75 in the light style; a
                // total of 260 gives 1.3, which is clamped to 1 and switches to the dark style.
                scrollFraction = (float) scrolledDistance / (float) titleBarHeight;

                if (scrollFraction >= 1) {
                    scrollFraction = 1;
                    //切换标题栏为深色主题
                    switchToDarkTitle();
                } else {
                    switchToLightTitle();
                }
                // A negative total has already selected the light style above; it is clamped here
                // so both alphas stay within 0..1.
                if (scrollFraction < 0) {
                    scrollFraction = 0;
                }
                //渐变通过透明度实现
                whiteBg.setAlpha(scrollFraction);
                titleBar.setAlpha(1 - scrollFraction);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a stop strictly between 0 and 1 triggers the slide back to the top; a
                // fraction of exactly 0 or 1 is left where it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollFraction > 0 && scrollFraction < 1) {
                        settleScroll(scrollFraction);
                    }
                }
            }
        });
        // The loading view stays up until a network success or a report emission calls
        // hideLoading.
        showLoading();
    }

    /**
     * 构造适配器
     */
    private SolidAdapterBuilder.AutoNotifyAdapter buildAdapter() {
        // ReportItemHolder is always registered; the top and bottom card types are added only when
        // a HomepageCardProvider is found and returns a non-null class for them.
        SolidAdapterBuilder builder = new SolidAdapterBuilder().setCallback(adapter)
                .addType(ReportItemHolder.class, DetailResources.Layout.bts_detail_drving_report_vh, null);
        HomepageCardProvider provider = ServiceLocator.get(HomepageCardProvider.class);
        if (provider != null) {
            if (provider.getTopClass() != null) {
                builder.addType(provider.getTopClass(), provider.getTopLayoutId(), null);
            }
            if (provider.getBottomClass() != null) {
                builder.addType(provider.getBottomClass(), provider.getBottomLayoutId(), null);
            }
        }
        return builder.build();
    }

    /**
     * Hides loading even for a null report, then rebuilds the list in a fixed order of report
     * info, title model and banner model, each only if present, so the list holds zero to three
     * items.
     */
    public void showReport(BtsDrivingReportDetailModel reportData) {
        hideLoading();
        if (reportData == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();

        if (reportData.reportInfo != null) {
            items.add(reportData.reportInfo);
        }
        if (reportData.getTitleModel() != null) {
            reportData.getTitleModel().setBgType(6);
            items.add(reportData.getTitleModel());
        }
        if (reportData.getBannerModel() != null) {
            reportData.getBannerModel().setBgType(7);
            items.add(reportData.getBannerModel());
        }
        adapter.setItems(items);
        // The title text and title bar are updated only from reportInfo; without it the header
        // keeps its previous state and no offset is applied.
        if (reportData.reportInfo != null) {
            if (!TextUtils.isEmpty(reportData.reportInfo.title)) {//更新标题
                titleText.setText(reportData.reportInfo.title);
            }
            titleBar.bindReport(reportData.reportInfo);//更新标题栏
            // Posted so it runs after layout, when the title bar has a real height and the first
            // row may have a view holder.
            titleBar.post(this::applyTitleBarOffset);//设置第一个item的topMargin
        }
    }

    /**
     * Stores the title bar height for the scroll listener and, when the row at adapter position 0
     * is a ReportHeaderHolder, gives that row a top margin of the same height so the header starts
     * below the bar.
     */
    private void applyTitleBarOffset() {
        titleBarHeight = titleBar.getHeight();//得到标题栏的高度
        // Returns null when position 0 is not laid out; the margin is then skipped but the
        // measured height is still kept.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder instanceof ReportHeaderHolder) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.topMargin = titleBarHeight;//item的topmargin指定item和上面item的间隔，相当于设置第一个item的topmargin
            holder.itemView.setLayoutParams(lp);//第一个item和顶部间隔标题栏高度
            recyclerView.scrollToPosition(0);//即时生效
        }
    }


    /**
     * 切换到深色标题栏
     */
    private void switchToDarkTitle() {
        // Acts once per change to dark: the back icon and title text switch and the status bar
        // gets its dark style, and repeated calls while already dark do nothing.
        if (lightTitle) {
            leftImage.setImageResource(DetailResources.Drawable.bts_common_left_back);
            //显示标题
            ViewUtils.show(titleText);

            lightTitle = false;

            StatusBarUtil.setStatusBarStyle(activity, true, activity.getResources()
                    .getColor(android.R.color.transparent));
        }
    }

    /**
     * 切换到浅色标题栏
     */
    private void switchToLightTitle() {
        // Called on every scroll event below the full height, so this guard keeps the white icon
        // and status bar style from being reapplied each time.
        if (!lightTitle) {
            leftImage.setImageResource(DetailResources.Drawable.bts_left_back_white);

            //隐藏标题
            ViewUtils.hide(titleText);

            lightTitle = true;

            StatusBarUtil.setStatusBarStyle(activity, false, activity.getResources()
                    .getColor(android.R.color.transparent));
        }
    }

    /**
     * 未完全滚过标题栏时滚动回顶部
     */
    private void settleScroll(float fraction) {
        // The only caller passes fractions between 0 and 1, so this check always holds there; the
        // slide uses the scroller from SmoothScrollLayoutManager.
        if (fraction < 1) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void showError(String error) {
        // The retry listener is set again on each error; a retry reloads with the same ids, and
        // the results return through the observers from bindViewModel.
        if (netStateView != null) {
            netStateView.setRetryListener(this::onRetryClick);
            netStateView.showError(error);
        }
    }

    private void onRetryClick(View view) {
        reportStore.load(orderId, reportId);
    }

    private void showLoading() {
        if (netStateView != null) {
            netStateView.showLoading();
        }
    }

    private void hideLoading() {
        if (netStateView != null) {
            netStateView.hideLoading();
        }
    }

    @Override
    public void onChanged(BtsDrivingReportDetailModel reportDetailModel) {
        showReport(reportDetailModel);
    }

    /**
     * Replaces the default smooth scroll with a slower one that always lines up the target's top
     * edge with the list's top edge.
     */
    private static final class SmoothScrollLayoutManager extends LinearLayoutManager {
        SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // The scroller started by super is replaced by startSmoothScroll below, which stops
            // any scroller already running.
            super.smoothScrollToPosition(recyclerView, state, position);
            final LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel: at 480 dpi this is about 0.52 ms, so a 200
                            // px return takes roughly 104 ms.
                            return 250f / (float) displayMetrics.densityDpi;
                        }

                        @Override
                        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                    int snapPreference) {
                            // Ignores snapPreference and returns the shift that moves the view's
                            // start onto the box's start; for example, a view starting at -120
                            // with a box start of 0 moves by 120.
                            return (boxStart - viewStart);
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

}
