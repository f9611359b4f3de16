/*
 * Wraps a BtsPullRefreshListView with a pinned container and a floating notice. After
 * enableScrollTracking, each scroll shows the pinned container once the first visible item is past
 * the header rows and hides it otherwise. It then re-checks the notice and forwards the event to
 * the caller's scroll listener, and touches on the list reach the caller's touch listener. The
 * notice shows only while requested and while the list is at its top, offset by the heights of
 * headers added here.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.social.R;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class BtsPinHeaderListWidget extends RelativeLayout {
    public static final String TAG = "BtsPinHeaderListWidget";
    private final BtsPullRefreshListView listView;
    private AbsListView.OnScrollListener scrollListener;
    private final ViewGroup stickContainer;
    private final TextView noticeText;
    private final RelativeLayout noticeLayout;
    private boolean initialized;
    /**
     * Whether a notice has been requested; the notice layout's visibility follows this flag only
     * through updateNoticeVisibility and hideNotice.
     */
    private boolean noticeShown;
    /**
     * Headers added through this widget, in order; their measured heights set the notice's top
     * margin, so headers added directly to the list are not counted.
     */
    private List<View> headerViews;
    private OnTouchListener touchListener;
    private PopupwindowListener popupListener;

    /**
     * Number of leading list rows treated as headers when deciding whether to pin; it starts at 1
     * and is refreshed from the list only while headerCountStale is set.
     */
    private int headerCount = 1;
    /**
     * Once set it is never cleared, so every later scroll re-reads the header count from the list.
     */
    private boolean headerCountStale = false;

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stores the listener without registering it on this layout; it receives events only
        // through the list's touch listener attached in enableScrollTracking.
        this.touchListener = l;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void markHeaderCountStale() {
        this.headerCountStale = true;
    }

    public void enableScrollTracking() {
        if (!this.initialized) {
            this.listView.init();
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Example: with two headers in the list and the count marked stale,
                    // headerCount becomes 2, so the container pins once firstVisibleItem reaches
                    // 2.
                    if (headerCountStale)
                        headerCount = listView.getHeaderViewsCount();

                    if (firstVisibleItem >= headerCount) { // 吸顶
                        if (stickContainer.getVisibility() != View.VISIBLE) {
                            stickContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (stickContainer.getVisibility() != View.INVISIBLE) {
                            stickContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Re-checking on each scroll lets a requested notice reappear once the list is
                    // back at its top.
                    updateNoticeVisibility();

                    if (scrollListener != null) {
                        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });

            this.listView.setOnTouchListener(new OnTouchListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchListener != null) {
                        touchListener.onTouch(v, event);
                    }

                    // Returning false leaves the event unconsumed, so the list still scrolls and
                    // handles clicks as usual.
                    return false;
                }
            });

            this.initialized = true;
        }
    }

    public BtsPinHeaderListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.bts_widget_pin_header_list, this, true);

        this.listView = (BtsPullRefreshListView) this.findViewById(R.id.bts_lv_list);
        this.stickContainer = (ViewGroup) this.findViewById(R.id.bts_vg_stick_content);

        this.noticeLayout = (RelativeLayout) findViewById(R.id.float_notice_layout);
        View noticeView = LayoutInflater.from(context).inflate(R.layout.bts_driver_temporary_notice_layout, null, false);
        noticeView.setVisibility(View.VISIBLE);
        this.noticeText = (TextView) noticeView.findViewById(R.id.notice_content);
        this.noticeLayout.addView(noticeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.noticeLayout.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if (popupListener != null) {
                    popupListener.onPopupClick();
                }
            }
        });

        this.headerViews = new ArrayList<View>(3);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setPopupwindowListener(PopupwindowListener listener) {
        this.popupListener = listener;
    }

    /**
     * The result reflects the layout after the check: if the list is scrolled away from its top,
     * the text is stored but the layout keeps its previous visibility, so this can return false.
     */
    public boolean showNotice(String noticeString) {
        this.noticeShown = true;
        this.noticeText.setText(noticeString);
        this.updateNoticeVisibility();

        return this.noticeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears noticeShown even when the layout is already GONE, so a notice that was requested but
     * never shown does not appear on a later scroll to the top.
     */
    public void hideNotice() {
        this.noticeShown = false;
        if (this.noticeLayout.getVisibility() != View.GONE) {
            this.noticeLayout.setVisibility(View.GONE);
        }
    }

    public void updateNoticeVisibility() {
        if (this.noticeShown) {
            // The first child is the topmost visible row; a missing child, as with an empty list,
            // counts as being at the top. When the list is scrolled away, a notice that is already
            // visible stays visible, because this branch never hides it.
            View childAt = listView.getChildAt(0);

            // only show the notice while the list is scrolled to its top
            if (childAt == null || childAt.getTop() >= 0) {
                showNoticeWithOffset();
            }
        } else {
            hideNotice();
        }

    }

    public void updateNoticeOffset() {
        // Example: tracked headers measuring 120 and 80 px put the notice 200 px down. The heights
        // are those left by the last measure pass, which addHeaderView runs first.
        int margin = 0;
        for (View view : headerViews) {
            margin += view.getMeasuredHeight();
        }

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) noticeLayout.getLayoutParams();
        layoutParams.topMargin = margin;
        noticeLayout.setLayoutParams(layoutParams);
    }

    private void showNoticeWithOffset() {
        this.noticeLayout.setVisibility(View.VISIBLE);
        updateNoticeOffset();
    }

    public BtsPullRefreshListView getListView() {
        return listView;
    }

    public View getStickContent() {
        return this.stickContainer;
    }

    public void setStickContentWithParams(View view, ViewGroup.LayoutParams params) {
        // Each stick-content setter replaces what the container held rather than adding to it.
        this.stickContainer.removeAllViews();
        this.stickContainer.addView(view, params);
    }

    public void setStickContent(View view) {
        this.stickContainer.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.stickContainer.addView(view, params);
    }


    public void setStickContentResWithParams(int layoutId, ViewGroup.LayoutParams params) {
        this.stickContainer.removeAllViews();
        this.stickContainer.addView(View.inflate(getContext(), layoutId, null), params);
    }

    public void setStickContentRes(int layoutId) {
        this.stickContainer.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.stickContainer.addView(View.inflate(getContext(), layoutId, null), params);
    }

    public void setAdapter(ListAdapter adapter) {
        if (!this.initialized) {
            try {
                throw new IllegalStateException("BtsPinHeaderListWidget 没有被初始化");
            } catch (Exception e) {
            }
        }

        this.listView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        // Measuring before adding gives updateNoticeOffset a height to read before the list has
        // laid the header out.
        ViewUtils2.measureView(view);
        this.listView.addHeaderView(view, null, true);
        headerViews.add(view);
    }

    public void removeHeaderView(View view) {
        // Also dropped from headerViews so its height no longer adds to the notice offset;
        // headerCount changes only if markHeaderCountStale has been called.
        this.listView.removeHeaderView(view);
        headerViews.remove(view);
    }

    public interface PopupwindowListener {
        void onPopupClick();
    }
}
