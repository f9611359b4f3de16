/*
 * Hosts the payment flow as a stack of pages in a ViewPager, starting with the pay-info page.
 * PageManager holds the page logic while pageViews holds their views in the same order. addPage
 * appends to both and scrolls to the new end; removePage scrolls back to the first page and drops
 * the page half a second later. EventBus listeners for pay info, completion and coupons forward to
 * the pay-info page, another toggles screenshot blocking, and activity results go back through
 * PageManager.
 */
package com.didi.didipay.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.didipay.AppResources;
import com.didi.didipay.pay.event.EventBus;
import com.didi.didipay.pay.page.Page;
import com.didi.didipay.pay.page.PageListener;
import com.didi.didipay.pay.page.PageManager;
import com.didi.didipay.pay.page.impl.DefaultPageManager;
import com.didi.didipay.pay.page.impl.PayInfoPage;
import com.didi.didipay.pay.page.impl.ScreenShotPage;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.NetRequestManager;
import com.didi.didipay.pay.net.response.DidipayCouponInfoResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.util.ActivityInitializer;
import com.didi.didipay.pay.util.AnalyticsUtils;
import com.didi.didipay.pay.util.PageScroller;
import com.didi.didipay.pay.util.PayParamsHolder;
import com.didi.didipay.pay.util.ToastUtil;
import com.didi.didipay.pay.util.UiThreadExecutor;
import com.didi.didipay.pay.view.DidipayCardListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付流程页面
 *
 */
public class DidipayMainActivity extends DidipayBaseActivity implements PageListener {
    /**
     * Looked up by ViewPager item index in startActivityForResult, so its order is kept in step
     * with pageViews.
     */
    private PageManager pageManager;
    private ViewPager viewPager;
    /**
     * Backs PageAdapter. Each entry is one page's view, with the pay-info view first.
     */
    private List<View> pageViews;
    private PayInfoPage payInfoPage;

    private EventBus.EventListener<DidipayPayInfoResponse> payInfoListener = new EventBus.EventListener<DidipayPayInfoResponse>() {
        @Override
        public void onEvent(String tag, DidipayPayInfoResponse response) {
            if (payInfoPage != null) {
                payInfoPage.onPayInfoEvent(response);
            }
        }
    };

    private EventBus.EventListener<Object> payCompletionListener = new EventBus.EventListener<Object>() {
        @Override
        public void onEvent(String s, Object o) {
            if (payInfoPage != null) {
                payInfoPage.onPayCompleted();
            }
        }
    };

    private EventBus.EventListener<DidipayCouponInfoResponse> couponListener = new EventBus.EventListener<DidipayCouponInfoResponse>() {
        @Override
        public void onEvent(String tag, DidipayCouponInfoResponse response) {
            // Both coupon tags share this listener: the main-view tag shows the coupon info, while
            // the coupon-view tag updates it.
            if ("didipay_event_get_coupon_info_main_view".equals(tag)
                    && payInfoPage != null) {
                payInfoPage.showCouponInfo(response.couponInfo);
            } else {
                payInfoPage.updateCouponInfo(response.couponInfo);
            }
        }
    };

    private EventBus.EventListener<Boolean> screenShotListener = new EventBus.EventListener<Boolean>() {
        @Override
        public void onEvent(String tag, Boolean isDisable) {
            // While FLAG_SECURE is set, the window is kept out of screenshots and off non-secure
            // displays.
            if (isDisable) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DDPSDKPayParams params = (DDPSDKPayParams) getIntent().getSerializableExtra("didipay_didipayparams");
        // Without params the screen closes before network and utility setup, and initViews sets
        // up no page.
        if(params == null){
            ToastUtil.show(this, "ERROR: DidipayMainActivity params is null !");
            finish();
            // super.onCreate is still called because the framework requires it, so the base class
            // runs its setup on an activity that is already finishing.
            super.onCreate(savedInstanceState);
            return;
        }
        // This setup runs before super.onCreate, so it is complete before the base class registers
        // listeners and calls initViews.
        NetRequestManager.getInstance().init(this, params);
        ActivityInitializer.init(this);
        initUtils();
        super.onCreate(savedInstanceState);
    }

    private void initUtils() {
        AnalyticsUtils.init(getApplication());
    }

    @Override
    void initViews() {
        // Skips layout when onCreate has already called finish because params were missing.
        if (isFinishing()) {
            return;
        }
        setContentView(AppResources.LayoutResources.didipay_main_activity);

        overridePendingTransition(AppResources.AnimResources.didipay_anim_bottom_in, 0);

        pageViews = new ArrayList<>();
        pageManager = new DefaultPageManager(this, this);

        initFirstPage();

        viewPager = (ViewPager) findViewById(AppResources.IdResources.didipay_view_pager);
        viewPager.setAdapter(new PageAdapter());

        // Swaps the ViewPager's private scroller for a PageScroller by reflection. If that fails,
        // the stack trace is printed and the default scroller stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            PageScroller scroller = new PageScroller(this);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前页面为卡列表时不处理事件
     */
    @Override
    boolean canHandleEvent() {
        // While the views or adapter are missing or out of step, events are handled. Otherwise
        // they are ignored only while the current item is a DidipayCardListView; for example, two
        // views with item 1 a card list gives false.
        if (pageViews == null
                || viewPager == null
                || viewPager.getAdapter() == null
                || pageViews.size() != viewPager.getAdapter().getCount()) {
            return true;
        }
        boolean currentIsCardList = pageViews.get(viewPager.getCurrentItem()) instanceof DidipayCardListView;
        return !currentIsCardList;
    }

    private void initFirstPage() {
        payInfoPage = new PayInfoPage();
        pageManager.add(payInfoPage);

        if (payInfoPage.getPageView() != null) {
            pageViews.add(payInfoPage.getPageView().getView());
        }
    }

    @Override
    public void removePage(final Page page, final int requestCode, final int resultCode, final Intent data, boolean isDelayGC) {
        // The pager moves to the first page at once, animated only if isDelayGC is true. Removal
        // of the view and the page waits 500 ms after this move.
        viewPager.setCurrentItem(0, isDelayGC);

        UiThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                //UI
                if (page != null && page.getPageView() != null) {
                    pageViews.remove(page.getPageView().getView());
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                //Logic
                if (pageManager != null && pageManager.contains(page)) {
                    // The result handler is called only when the page was still in pageManager, so
                    // a second removal of the same page reports nothing.
                    pageManager.remove(page);

                    if (pageManager.getResultHandler() != null) {
                        pageManager.getResultHandler().onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void addPage(Page page, int resultCode, Object data) {
        // Logic
        if (pageManager != null && !pageManager.contains(page)) {
            pageManager.add(page);
            page.setData(data);
        }

        // UI
        if (page != null && page.getPageView() != null) {
            pageViews.add(page.getPageView().getView());
            viewPager.getAdapter().notifyDataSetChanged();
            // Scrolls with animation to the newly appended view at the last index.
            viewPager.setCurrentItem(pageViews.size() - 1, true);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        // Tells pageManager which page made this request; results come back through
        // dispatchActivityResult in onActivityResult.
        if (pageManager != null && viewPager != null) {
            Page currentPage = pageManager.getPage(viewPager.getCurrentItem());
            if (currentPage != null) {
                pageManager.startPageForResult(currentPage, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pageManager != null) {
            pageManager.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips super.onKeyDown, so Activity's default back handling is not started
        // from this key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageManager == null) {
            return;
        }

        // When the page at index 1 is a ScreenShotPage, screenshot blocking is posted again 100 ms
        // after each resume.
        if (pageManager.getPage(1) instanceof ScreenShotPage) {
            UiThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post("didipay_event_screen_shot", Boolean.TRUE);
                }
            }, 100);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the shared pay params before the base class unregisters listeners and stops the
        // query.
        PayParamsHolder.getInstance().reset();
        super.onDestroy();
    }

    private final class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // A view can have only one parent, so it is detached from any earlier container before
            // being added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the item's own view from the container.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every item, so added and removed
            // views show up.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so each view serves as its own key.
            return view == object;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom-out exit animation replaces the default one.
        overridePendingTransition(0, AppResources.AnimResources.didipay_anim_bottom_out);
    }

    @Override
    void registerListeners() {
        super.registerListeners();
        // These are added on top of the base prepay and query listeners; unregisterListeners
        // removes the same five tags.
        EventBus.getInstance().register("didipay_event_tag_getpayinfo", payInfoListener);
        EventBus.getInstance().register("didipay_event_screen_shot", screenShotListener);
        EventBus.getInstance().register("didipay_event_pay_completion", payCompletionListener);
        EventBus.getInstance().register("didipay_event_get_coupon_info_main_view", couponListener);
        EventBus.getInstance().register("didipay_event_get_coupon_info_coupon_view", couponListener);
    }

    @Override
    void unregisterListeners() {
        super.unregisterListeners();
        EventBus.getInstance().unregister("didipay_event_tag_getpayinfo", payInfoListener);
        EventBus.getInstance().unregister("didipay_event_screen_shot", screenShotListener);
        EventBus.getInstance().unregister("didipay_event_pay_completion", payCompletionListener);
        EventBus.getInstance().unregister("didipay_event_get_coupon_info_main_view", couponListener);
        EventBus.getInstance().unregister("didipay_event_get_coupon_info_coupon_view", couponListener);
    }

}
