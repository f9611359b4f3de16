/*
 * Extends ListView with a pull-down header that starts a refresh, a pull-up footer that starts a
 * load-more, an optional action view shown only while the adapter has no data rows, and an
 * optional leftward swipe that slides a single row open. Touch input goes through onTouchEvent:
 * the swipe branch runs first when slide mode is 1, then, if refreshable, down, move and up events
 * drive the state field through handleMove, and applyState turns each state into arrow, progress,
 * text and padding changes. onScroll caches the visible range that decides whether a pull may
 * begin at the top or bottom. init() must run before setAdapter, because setAdapter writes to a
 * header view that only init creates. After a RefreshListener callback, the caller ends it with
 * finishHeadRefresh or finishFootLoading.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.social.R;
import com.didi.hotpatch.Hack;

import java.util.Date;

public class BtsPullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header states of the pull gesture; state holds one of these, a FOOT_ value or IDLE_STATE.
     * The HOLD values are only tested here, as states in which handleMove and startHeadRefresh do
     * nothing.
     */
    private static final int HEAD_RELEASE_STATE = 100;
    private static final int HEAD_PULL_STATE = 101;
    private static final int HEAD_REFRESHING_STATE = 102;
    private static final int HEAD_DONE_STATE = 103;
    private static final int HEAD_HOLD_STATE = 104;

    private static final int FOOT_RELEASE_STATE = 200;
    private static final int FOOT_PULL_STATE = 201;
    private static final int FOOT_LOADING_STATE = 202;
    private static final int FOOT_DONE_STATE = 203;
    private static final int FOOT_HOLD_STATE = 204;

    private static final int IDLE_STATE = 301;
    /**
     * Drag distances are divided by this, so the header or footer opens half as far as the finger
     * travels.
     */
    private static final int DEFAULT_SCROLL_DIVISOR = 2;

    /**
     * REFRESH_ values are kept in refreshType to record which callback is pending, so
     * finishHeadRefresh and finishFootLoading act only when their own kind is in progress.
     */
    public static final int REFRESH_NONE = 0;

    private static final int PULL_MODE_NONE = 0;
    private static final int PULL_MODE_HEAD = 1;
    private static final int PULL_MODE_FOOT = 2;

    public static final int REFRESH_HEAD = 1;
    public static final int REFRESH_FOOT = 2;

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_UP = 1;

    private static final String TAG = "BtsPullRefreshListView";
    /**
     * Kept here because both setters are overridden: the list registers itself as its real scroll
     * listener and calls the touch listener itself.
     */
    private OnScrollListener scrollListener;
    private OnTouchListener touchListener;
    /**
     * touchTracking is true only for a gesture that began, or reached, the top or bottom edge;
     * touchStartY is the Y that every pull distance is measured from, separate from touchStartY2
     * used by the swipe.
     */
    private boolean touchTracking;
    private int touchStartY;
    private com.didi.theonebts.business.social.widget.BtsPullRefreshListView.UpdateTipHeadListener updateTipHeadListener;

    private LinearLayout headView;
    private ImageView headArrow;
    private ProgressBar headProgress;
    private TextView headTitle;
    private TextView headLastUpdate;
    /**
     * Set on entering HEAD_REFRESHING_STATE and cleared by finishHeadRefresh once the header has
     * been remeasured with its last-update line.
     */
    private boolean headRefreshing = false;
    /**
     * Flip-back flags are set when a pull crosses into release, so a later return to the pull
     * state plays the reverse arrow rotation; ACTION_UP clears them.
     */
    private boolean headFlipBack;
    private RotateAnimation headRotateUp;
    private RotateAnimation headRotateDown;
    /**
     * Measured height of the header; a top padding of minus this value collapses it out of sight.
     */
    private int headHeight;
    /**
     * Extra header row shown only while the adapter has no data rows; see
     * updateActionViewVisibility.
     */
    private View actionView;
    private boolean enableHeadPull = true;
    private boolean enableFootPull = true;
    private boolean enableFootAutoLoad = true;

    private LinearLayout footView;
    private ImageView footArrow;
    private ProgressBar footProgress;
    private TextView footTitle;
    private int footHeight;
    private boolean footFlipBack;
    private RotateAnimation footRotateUp;
    private RotateAnimation footRotateDown;

    /**
     * From the layout attribute; when false, hasDataItems returns false, which blocks every footer
     * pull.
     */
    private boolean hasFoot;

    /**
     * Set to IDLE_STATE in init; before that it is 0, which matches no case in applyState.
     */
    private int state;
    private boolean refreshable;
    private RefreshListener refreshListener;
    /**
     * Copied from onScroll: firstVisibleItem 0 means the list is at the top, and first plus
     * visible equal to total means the last row, the footer included, is on screen.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int refreshType = PULL_MODE_NONE;

    private Scroller scroller;
    /**
     * From the slide_mode attribute; only mode 1 creates the Scroller, so scroller stays null
     * otherwise and the slide methods return early.
     */
    private int slideMode = 0;
    /**
     * Replaced on each press by the negated right padding of the pressed row; a row with right
     * padding -120 allows a 120 px slide.
     */
    private int slideMaxDistance = 0;
    private int touchSlop;
    private View pressedView; // select view
    private int pressedPosition; // selected position
    private int touchStartX;
    private int touchStartY2;
    /**
     * isSliding is true once a horizontal drag has won over vertical scrolling; slideOpened is
     * true after openSlide, and the next press closes the row instead of pressing.
     */
    private boolean isSliding = false;
    private boolean slideOpened = false;
    private final String headLoadingText;
    private final String headPullText;
    private final String headReleaseText;
    private final String footLoadingText;
    private final String footPullText;
    private final String footReleaseText;
    /**
     * Footer paddings from attributes, applied while the footer is pulled or loading.
     */
    private final int footPaddingTop;
    private final int footPaddingBottom;
    private boolean initialized;
    private int actionViewHeight;
    /**
     * -1 means no offset, giving the action view a top padding of 0.
     */
    private int actionViewOffset = -1;

    /**
     * Delegates with null attributes, so every text falls back to its default string and every
     * numeric attribute to its default.
     */
    @SuppressWarnings("deprecation")
    public BtsPullRefreshListView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            // Never executed; only references the Hack class
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads the texts and options from the styled attributes; each text uses a default resource
     * string when its attribute is absent. No child views are built here; init creates them.
     */
    public BtsPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtsPullRefreshListView);
        if (a.hasValue(R.styleable.BtsPullRefreshListView_head_is_loading_text)) {
            headLoadingText = a.getString(R.styleable.BtsPullRefreshListView_head_is_loading_text);
        } else {
            headLoadingText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_is_loading);
        }

        if (a.hasValue(R.styleable.BtsPullRefreshListView_head_pull_text)) {
            headPullText = a.getString(R.styleable.BtsPullRefreshListView_head_pull_text);
        } else {
            headPullText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_pull);
        }

        if (a.hasValue(R.styleable.BtsPullRefreshListView_head_release_text)) {
            headReleaseText = a.getString(R.styleable.BtsPullRefreshListView_head_release_text);
        } else {
            headReleaseText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_release);
        }

        if (a.hasValue(R.styleable.BtsPullRefreshListView_foot_is_loading_text)) {
            footLoadingText = a.getString(R.styleable.BtsPullRefreshListView_foot_is_loading_text);
        } else {
            footLoadingText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_is_loading);
        }

        if (a.hasValue(R.styleable.BtsPullRefreshListView_foot_pull_text)) {
            footPullText = a.getString(R.styleable.BtsPullRefreshListView_foot_pull_text);
        } else {
            footPullText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_pull);
        }

        if (a.hasValue(R.styleable.BtsPullRefreshListView_foot_release_text)) {
            footReleaseText = a.getString(R.styleable.BtsPullRefreshListView_foot_release_text);
        } else {
            footReleaseText = ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_release);
        }

        footPaddingTop = a.getDimensionPixelSize(R.styleable.BtsPullRefreshListView_foot_view_padding_top, 0);
        footPaddingBottom = a.getDimensionPixelSize(R.styleable.BtsPullRefreshListView_foot_view_padding_bottom, 0);
        // Defaults to true, so the footer can be pulled unless the layout turns it off.
        hasFoot = a.getBoolean(R.styleable.BtsPullRefreshListView_foot_view_has_foot, true);
        slideMode = a.getInt(R.styleable.BtsPullRefreshListView_slide_mode, 0);
        // Swipe support, its Scroller and touch slop exist only in mode 1.
        if (slideMode == 1) {
            scroller = new Scroller(context);
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            slideMaxDistance = a.getDimensionPixelSize(R.styleable.BtsPullRefreshListView_slide_length,
                    0);
        }
        // The TypedArray must be recycled once every value has been read.
        a.recycle();
    }

    /**
     * Stores the listener instead of passing it to super, because init registers this view as the
     * real listener and onScroll and onScrollStateChanged forward to it; before init it receives
     * no calls.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * Inflates and attaches the header and footer views; runs only once.
     */
    public void init() {
        // Guards against adding the header and footer twice.
        if (initialized) {
            return;
        }
        Context context = getContext();
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent so measureView can find its natural height before it is added.
        headView = (LinearLayout)inflater.inflate(R.layout.bts_pull_refresh_view, null);
        headArrow = (ImageView)headView.findViewById(R.id.pull_listview_arrow);
        headProgress = (ProgressBar)headView.findViewById(R.id.head_progressBar);
        headTitle = (TextView)headView.findViewById(R.id.head_title);
        headLastUpdate = (TextView)headView.findViewById(R.id.head_lastUpdate);
        headLastUpdate.setVisibility(View.GONE);

        headTitle.setText(headPullText);
        ViewUtils2.measureView(headView);
        headHeight = headView.getMeasuredHeight();
        // A negative top padding equal to its height pushes the content above the row's bounds;
        // handleMove raises it toward 0 as the user pulls.
        headView.setPadding(0, headHeight * (-1), 0, 0);
        headView.invalidate();
        addHeaderView(headView);

        // Arrow turns 180 degrees around its centre when a pull passes the release threshold;
        // fillAfter keeps it turned, and the down animation turns it back a bit faster.
        headRotateUp =
                new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headRotateUp.setInterpolator(new LinearInterpolator());
        headRotateUp.setDuration(300);
        headRotateUp.setFillAfter(true);
        headRotateDown =
                new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headRotateDown.setInterpolator(new LinearInterpolator());
        headRotateDown.setDuration(260);
        headRotateDown.setFillAfter(true);

        // The footer reuses the header layout and its ids; only its text and arrow drawable
        // differ.
        footView = (LinearLayout)inflater.inflate(R.layout.bts_pull_refresh_view, null);
        footArrow = (ImageView)footView.findViewById(R.id.pull_listview_arrow);
        footProgress = (ProgressBar)footView.findViewById(R.id.head_progressBar);
        footTitle = (TextView)footView.findViewById(R.id.head_title);
        TextView lastUpdate = (TextView)footView.findViewById(R.id.head_lastUpdate);
        lastUpdate.setVisibility(View.GONE);

        footArrow.setVisibility(View.VISIBLE);
        footTitle.setText(footPullText);
        ViewUtils2.measureView(footView);
        footHeight = footView.getMeasuredHeight();
        // Bottom padding of minus its height hides the footer, mirroring the header.
        footView.setPadding(0, 0, 0, footHeight * (-1));
        footView.invalidate();
        addFooterView(footView);

        footRotateUp =
                new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footRotateUp.setInterpolator(new LinearInterpolator());
        footRotateUp.setDuration(300);
        footRotateUp.setFillAfter(true);
        footRotateDown =
                new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footRotateDown.setInterpolator(new LinearInterpolator());
        footRotateDown.setDuration(260);
        footRotateDown.setFillAfter(true);

        // IDLE_STATE makes applyState hide both header and footer and reset their arrows.
        state = IDLE_STATE;
        initialized = true;
        refreshable = true;
        // Calls super directly, since the overridden setter only stores a listener.
        super.setOnScrollListener(this);

        applyState();
    }

    /**
     * True while a pull, release, refresh, load or hold state is active; false when idle or done.
     */
    public boolean isActive() {
        if (state == IDLE_STATE || state == HEAD_DONE_STATE || state == FOOT_DONE_STATE) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Forwarded first, then cached for the edge checks in onTouchEvent and handleMove.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    /**
     * The touch listener sees every event before dispatch and its return value is ignored, so it
     * cannot consume events; an exception during dispatch is printed and the event reported as
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (touchListener != null) {
                touchListener.onTouch(this, ev);
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Does not use ListView's empty-view mechanism; like setActionView it adds the view as a
     * header and measures it so it can be collapsed when data arrives. Null removes the current
     * one.
     */
    @Override
    public void setEmptyView(View empty) {
        if (empty == null) {
            if (actionView != null) {
                removeHeaderView(actionView);
            }
            actionView = null;
            actionViewHeight = 0;
        } else {
            actionView = empty;
            ViewUtils2.measureView(actionView);
            actionViewHeight = actionView.getMeasuredHeight();
            addHeaderView(actionView, null, true);
            updateActionViewVisibility();
        }
    }

    /**
     * Same behaviour as setEmptyView.
     */
    public void setActionView(View empty) {
        if (empty == null) {
            if (actionView != null) {
                removeHeaderView(actionView);
            }
            actionView = null;
            actionViewHeight = 0;
        } else {
            actionView = empty;
            ViewUtils2.measureView(actionView);
            actionViewHeight = actionView.getMeasuredHeight();
            addHeaderView(actionView, null, true);
            updateActionViewVisibility();
        }
    }

    /**
     * Setting a listener also makes the list refreshable again.
     */
    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        refreshable = true;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = false;
        // event.getAction() also carries the pointer index, so a secondary-pointer event matches
        // none of the cases below.
        int action = event.getAction();
        int downX = (int)event.getX();
        switch (slideMode) {
            // Swipe handling runs before the refresh logic and can end the event early.
            case 1:
                //没达到topmenu移动一半的距离，直接松开之后回位
                switch (action) {
                    // A press while a row is open only closes it; a press while the Scroller is
                    // still animating is ignored.
                    case MotionEvent.ACTION_DOWN:
                        if (slideOpened) {
                            closeSlide();
                            return false; // 如果topmenu被打开，则取消按下动作
                        }
                        if (!scroller.isFinished()) {
                            return false; // 如果正在滚动，则取消按下动作
                        }
                        touchStartX = (int)event.getX();
                        touchStartY2 = (int)event.getY();
                        pressedPosition = pointToPosition(touchStartX,
                                touchStartY2);
                        if (pressedPosition != INVALID_POSITION) {
                            // getChildAt takes an index among visible children, so the first
                            // visible position is subtracted: position 7 with position 5 first on
                            // screen is child 2.
                            pressedView = getChildAt(pressedPosition - getFirstVisiblePosition());
                            if (slideMode == 1) {
                                slideMaxDistance = -pressedView
                                        .getPaddingRight();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isSliding) {
                            isSliding = false;
                            settleSlide();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isSliding && pressedPosition != INVALID_POSITION) {
                            // Sliding starts only when horizontal travel exceeds the slide
                            // threshold while vertical travel stays under it.
                            if (Math.abs(event.getX() - touchStartX) > touchSlop
                                    && Math.abs(event.getY() - touchStartY2) < touchSlop) {
                                // Start X minus current X is positive only for a leftward drag,
                                // the only direction that opens a row.
                                if ((touchStartX - downX) > 0
                                        && slideMode == 1) {
                                    isSliding = true;
                                } else {
                                    isSliding = false;
                                }
                                // A cancel copy of the event is fed back through onTouchEvent so
                                // the ListView drops its pressed and scroll handling for this
                                // gesture; the cancel matches no case here and reaches only super.
                                MotionEvent cancelEvent = MotionEvent.obtain(event);
                                cancelEvent
                                        .setAction(MotionEvent.ACTION_CANCEL
                                                | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                                onTouchEvent(cancelEvent); // 拖动topmenu时取消ListView默认动作
                            }
                        }
                        if (isSliding) {
                            requestDisallowInterceptTouchEvent(true);
                            // Start 300 and current 220 give 80, so the row scrolls 80 px; past
                            // slideMaxDistance it stays at its last position, and a drag back
                            // right resets it to 0.
                            int dis = touchStartX - downX;
                            if (dis > 0 && slideMode == 1) {
                                if (dis <= slideMaxDistance) {
                                    pressedView.scrollTo(dis, 0); // 拖动topmenu时画面跟随移动
                                }
                            } else {
                                pressedView.scrollTo(0, 0);
                            }
                            // While sliding, the refresh logic and super are skipped for this
                            // event.
                            return true;
                        }
                        break;
                }
                break;
        }

        if (refreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean shouldTrackTouch = false;
                    // A gesture is tracked only if it begins with the list at its top or bottom; a
                    // short list can be at both.
                    if (firstVisibleItem == 0) {
                        shouldTrackTouch = true;
                    }
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        shouldTrackTouch = true;
                    }
                    if (shouldTrackTouch && !touchTracking) {
                        touchTracking = true;
                        touchStartY = (int)event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting before the threshold collapses the pull into the done state.
                    if (state == HEAD_PULL_STATE || state == FOOT_PULL_STATE) {
                        if (state == HEAD_PULL_STATE) {
                            state = HEAD_DONE_STATE;
                        }
                        if (state == FOOT_PULL_STATE) {
                            state = FOOT_DONE_STATE;
                        }
                        applyState();
                    }
                    // Lifting after the threshold fires the callback first and then shows the
                    // loading view.
                    if (state == HEAD_RELEASE_STATE || state == FOOT_RELEASE_STATE) {
                        if (state == HEAD_RELEASE_STATE) {
                            state = HEAD_REFRESHING_STATE;
                            notifyRefresh();
                        }
                        if (state == FOOT_RELEASE_STATE) {
                            state = FOOT_LOADING_STATE;
                            notifyLoadMore();
                        }
                        applyState();
                    }
                    // Reset for the next gesture.
                    touchTracking = false;
                    headFlipBack = false;
                    footFlipBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentY = (int)event.getY();
                    // Each move below the start point reports true to the tip listener, even
                    // before a pull state is reached.
                    if(touchStartY < currentY  && updateTipHeadListener != null){
                        updateTipHeadListener.onHeadStatusChanged(true);
                    }

                    // Rechecked on every move, so a gesture that scrolled the list to an edge
                    // starts tracking there, with the current Y as its start.
                    shouldTrackTouch = false;
                    if (firstVisibleItem == 0) {
                        shouldTrackTouch = true;
                    }
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        shouldTrackTouch = true;
                    }
                    if (shouldTrackTouch && !touchTracking) {
                        touchTracking = true;
                        touchStartY = currentY;
                    }
                    // Handled before super so the state and padding changes apply to this move.
                    handleMove(currentY);
                    break;
            }
        }
        // super still receives the event, so normal list scrolling continues alongside a pull.
        ret = super.onTouchEvent(event);
        return ret;
    }

    /**
     * State machine of a tracked drag: half the drag distance is compared with 1.1 times the
     * header or footer height. With headHeight 100, integer division needs a drag of 220 px, since
     * 220 / 2 = 110 reaches 110. Moves during refresh, load or hold are ignored.
     */
    private void handleMove(int currentY) {
        if (touchTracking) {
            if (state == HEAD_REFRESHING_STATE || state == HEAD_HOLD_STATE
                    || state == FOOT_LOADING_STATE || state == FOOT_HOLD_STATE) {
                return;
            }

            // From release, shrinking below the threshold returns to pull, and moving to or above
            // the start point ends the pull.
            if (state == HEAD_RELEASE_STATE) {
                // Keeps the list pinned to its top while the header is pulled.
                setSelection(0);
                if ((currentY - touchStartY) / DEFAULT_SCROLL_DIVISOR < headHeight * 1.1
                        && (currentY - touchStartY) > 0) {
                    state = HEAD_PULL_STATE;
                    applyState();
                } else if ((currentY - touchStartY) <= 0) {
                    state = HEAD_DONE_STATE;
                    applyState();
                }
            }
            if (state == HEAD_PULL_STATE) {
                setSelection(0);
                if ((currentY - touchStartY) / DEFAULT_SCROLL_DIVISOR >= headHeight * 1.1) {
                    state = HEAD_RELEASE_STATE;
                    headFlipBack = true;
                    applyState();
                } else if ((currentY - touchStartY) <= 0) {
                    state = HEAD_DONE_STATE;
                    applyState();
                }
            }

            // The footer has no branch into its done state here; a footer pull ends on ACTION_UP.
            if (state == FOOT_RELEASE_STATE && hasDataItems()) {
                // Keeps the list pinned to its last position while the footer is pulled.
                setSelection(totalItemCount);
                if ((touchStartY - currentY) / DEFAULT_SCROLL_DIVISOR < footHeight * 1.1
                        && (touchStartY - currentY) > 0) {
                    state = FOOT_PULL_STATE;
                    applyState();
                }
            }

            if (state == FOOT_PULL_STATE && hasDataItems()) {
                setSelection(totalItemCount);
                if ((touchStartY - currentY) / DEFAULT_SCROLL_DIVISOR >= footHeight * 1.1) {
                    state = FOOT_RELEASE_STATE;
                    footFlipBack = true;
                    applyState();
                }
            }

            // Starts a new pull from idle or done: downward at the top opens the header, upward at
            // the bottom with data rows opens the footer.
            if (state == IDLE_STATE || state == HEAD_DONE_STATE || state == FOOT_DONE_STATE) {
                if ((currentY - touchStartY) > 0
                        && firstVisibleItem == 0
                        && isHeadPullEnabled()) {
                    state = HEAD_PULL_STATE;
                    applyState();
                }

                if ((currentY - touchStartY) < 0
                        && isFootPullEnabled()
                        && hasDataItems()
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    state = FOOT_PULL_STATE;
                    applyState();
                }
            }

            // Top padding is half the drag minus headHeight: with headHeight 100 and a drag of 120
            // it is 60 - 100 = -40, so 60 px of header show.
            if (state == HEAD_PULL_STATE) {
                headView.setPadding(0, (currentY - touchStartY) / DEFAULT_SCROLL_DIVISOR - headHeight, 0, 0);
            }
            if (state == HEAD_RELEASE_STATE) {
                headView.setPadding(0, (currentY - touchStartY) / DEFAULT_SCROLL_DIVISOR - headHeight, 0, 0);

            }

            if (state == FOOT_PULL_STATE && hasDataItems()) {
                // The bottom padding starts at -footHeight and grows by half the upward drag plus
                // the configured bottom padding. With footHeight 80, a drag of 100 and padding 0
                // it is 50 - 80 = -30.
                footView.setPadding(0, footPaddingTop, 0,
                        (touchStartY - currentY) / DEFAULT_SCROLL_DIVISOR - footHeight + footPaddingBottom);
            }
            if (state == FOOT_RELEASE_STATE && hasDataItems()) {
                footView.setPadding(0, footPaddingTop, 0,
                        (touchStartY - currentY) / DEFAULT_SCROLL_DIVISOR - footHeight + footPaddingBottom);

            }
        }
    }

    /**
     * Disabling stops new header pulls in handleMove; startHeadRefresh does not check it.
     */
    public void setEnableHeadPull(boolean enable) {
        this.enableHeadPull = enable;
    }

    public boolean isHeadPullEnabled() {
        return enableHeadPull;
    }

    public void setEnableFootPull(boolean enable) {
        this.enableFootPull = enable;
    }

    public boolean isFootPullEnabled() {
        return enableFootPull;
    }

    /**
     * The adapter count includes header and footer rows, so both are subtracted: 5 rows with 2
     * headers and 1 footer leave 2 data rows. Returns false when hasFoot is false or no adapter is
     * set.
     */
    public boolean hasDataItems() {
        if (hasFoot) {
            ListAdapter adapter = getAdapter();
            if (adapter != null
                    && (adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount()) > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only changes hasFoot, which gates footer pulls through hasDataItems; the footer view stays
     * attached.
     */
    public void setFootEnable(boolean enable) {
        this.hasFoot = enable;
    }

    /**
     * Turns the current state into the header and footer appearance; it is called after every
     * state change. Pull and release paddings are set by handleMove, while refreshing, loading,
     * done and idle set theirs here. The views exist only after init.
     */
    private void applyState() {
        switch (state) {
            case HEAD_RELEASE_STATE:
                headArrow.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.startAnimation(headRotateUp);
                headTitle.setText(headReleaseText);
                break;
            case HEAD_PULL_STATE:
                headProgress.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.VISIBLE);
                headView.invalidate();
                // Flip-back is true only when coming back from release, so the arrow turns back
                // instead of snapping.
                if (headFlipBack) {
                    headFlipBack = false;
                    headArrow.clearAnimation();
                    headArrow.startAnimation(headRotateDown);
                    headTitle.setText(headPullText);
                } else {
                    headTitle.setText(headPullText);
                }
                break;
            case HEAD_REFRESHING_STATE:
                // Zero padding shows the whole header while the refresh runs.
                headView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.GONE);
                headTitle.setText(headLoadingText);
                headRefreshing = true;
                break;
            case HEAD_DONE_STATE:
                headView.setPadding(0, headHeight * (-1), 0, 0);
                headProgress.setVisibility(View.GONE);
                headArrow.clearAnimation();
                headArrow.setImageResource(R.drawable.bts_pull_listview_arrow);
                headTitle.setText(headPullText);
                // Reports false to the tip listener whenever the header collapses.
                if(updateTipHeadListener != null) {
                    updateTipHeadListener.onHeadStatusChanged(false);
                }
                break;
            case FOOT_RELEASE_STATE:
                footArrow.setVisibility(View.VISIBLE);
                footProgress.setVisibility(View.GONE);
                footTitle.setVisibility(View.VISIBLE);
                footArrow.clearAnimation();
                footArrow.startAnimation(footRotateUp);
                footTitle.setText(footReleaseText);
                break;
            case FOOT_PULL_STATE:
                footProgress.setVisibility(View.GONE);
                footTitle.setVisibility(View.VISIBLE);
                footArrow.clearAnimation();
                footArrow.setVisibility(View.VISIBLE);
                footView.invalidate();
                if (footFlipBack) {
                    footFlipBack = false;
                    footArrow.clearAnimation();
                    footArrow.startAnimation(footRotateDown);
                    footTitle.setText(footPullText);
                } else {
                    footTitle.setText(footPullText);
                }
                break;
            case FOOT_LOADING_STATE:
                // Keeps the footer fully shown with its configured padding while loading.
                footView.setPadding(0, footPaddingTop, 0, footPaddingBottom);
                footProgress.setVisibility(View.VISIBLE);
                footArrow.clearAnimation();
                footArrow.setVisibility(View.GONE);
                footTitle.setText(footLoadingText);
                break;
            case FOOT_DONE_STATE:
                footView.setPadding(0, 0, 0, footHeight * (-1));
                footProgress.setVisibility(View.GONE);
                footArrow.clearAnimation();
                footArrow.setImageResource(R.drawable.bts_pull_listview_arrow_reverse);
                footArrow.setVisibility(View.VISIBLE);
                footTitle.setText(footPullText);
                break;
            // Collapses both header and footer and resets both arrows.
            case IDLE_STATE:
                headView.setPadding(0, headHeight * (-1), 0, 0);
                headProgress.setVisibility(View.GONE);
                headArrow.clearAnimation();
                headArrow.setImageResource(R.drawable.bts_pull_listview_arrow);
                footView.setPadding(0, 0, 0, footHeight * (-1));
                footProgress.setVisibility(View.GONE);
                footArrow.clearAnimation();
                footArrow.setImageResource(R.drawable.bts_pull_listview_arrow_reverse);
                break;
        }
    }

    /**
     * refreshType is set only when a listener exists; without one, finishHeadRefresh has no
     * effect.
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshType = REFRESH_HEAD;
            refreshListener.onRefresh();
        }
    }

    private void notifyLoadMore() {
        if (refreshListener != null) {
            refreshType = REFRESH_FOOT;
            refreshListener.onLoadMore();
        }
    }

    /**
     * Acts only when a header refresh is pending. The header gains its last-update line, so it is
     * remeasured and the new height is used to hide it and for later pull thresholds.
     */
    public void finishHeadRefresh() {
        if (refreshType == REFRESH_HEAD) {
            refreshType = REFRESH_NONE;
            state = HEAD_DONE_STATE;
            if (headRefreshing) {
                headLastUpdate.setVisibility(View.VISIBLE);
                ViewUtils2.measureView(headView);
                headHeight = headView.getMeasuredHeight();
                headView.setPadding(0, headHeight * (-1), 0, 0);
                headView.invalidate();
                headRefreshing = false;
            }
            // Label followed by the current time as HH:mm.
            headLastUpdate.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_last_time)
                    + " "
                    + getLastUpdateTime());
            applyState();
        }
    }

    /**
     * Acts only when a footer load is pending; remeasures the footer before hiding it so later
     * pulls use its current height.
     */
    public void finishFootLoading() {
        if (refreshType == REFRESH_FOOT) {
            refreshType = REFRESH_NONE;
            state = FOOT_DONE_STATE;
            ViewUtils2.measureView(footView);
            footHeight = footView.getMeasuredHeight();
            footView.setPadding(0, 0, 0, footHeight * (-1));
            footView.invalidate();
            applyState();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // headLastUpdate is created in init, so init must run before this.
        headLastUpdate.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_last_time)
                + " " + getLastUpdateTime());
        super.setAdapter(adapter);
        // Rechecks the action view, since the new adapter may or may not have data rows.
        updateActionViewVisibility();
    }

    private String getLastUpdateTime() {
        return DateUtil.createFormat("HH:mm").format(new Date());
    }

    /**
     * Each layout request rechecks the action view, so it follows changes in the adapter's data;
     * actionView is still null during construction, so nothing happens then.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        updateActionViewVisibility();
    }

    /**
     * With data rows the action view is hidden and collapsed by a negative padding of its height;
     * without them it is shown with the offset from setActionViewOffset.
     */
    private void updateActionViewVisibility() {
        if (actionView != null) {
            ListAdapter adapter = getAdapter();
            if (adapter != null
                    && (adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount()) > 0) {
                actionView.setVisibility(View.GONE);
                actionView.setPadding(0, -actionViewHeight, 0, 0);
            } else {
                actionView.setVisibility(View.VISIBLE);
                if (actionViewOffset == -1) {
                    actionView.setPadding(0, 0, 0, 0);
                } else {
                    actionView.setPadding(0, actionViewOffset, 0, 0);
                }
            }
        }
    }

    /**
     * Starts a refresh from code unless one is already running, scrolls to the top and shows the
     * loading header before calling onRefresh, the reverse order of a release by touch.
     */
    public void startHeadRefresh() {
        if (state == HEAD_HOLD_STATE || state == HEAD_REFRESHING_STATE
                || state == FOOT_HOLD_STATE || state == FOOT_LOADING_STATE) {
            return;
        }
        setSelection(0);
        state = HEAD_REFRESHING_STATE;
        applyState();
        notifyRefresh();
    }

    public void setUpdateTipHeadStatus(UpdateTipHeadListener listener) {
        updateTipHeadListener = listener;
    }

    /**
     * On lift, a row slid at least half of slideMaxDistance opens fully, otherwise it closes: with
     * 120 max, 70 opens and 50 closes.
     */
    private void settleSlide() {
        if (scroller == null || slideMode == 0) {
            return;
        }
        if (pressedView.getScrollX() > 0 && slideMode == 1) {
            if (pressedView.getScrollX() >= slideMaxDistance / 2) {
                openSlide();
            } else {
                closeSlide();
            }

        } else {
            closeSlide();
        }
    }

    /**
     * Animates the rest of the way at 1 ms per pixel: from 70 with 120 max it moves 50 px in 50
     * ms.
     */
    private void openSlide() {
        if (scroller == null || pressedView == null) {
            return;
        }
        slideOpened = true;
        int dis = slideMaxDistance - pressedView.getScrollX();
        int duration = Math.abs(dis);
        scroller.startScroll(pressedView.getScrollX(), 0, dis, 0, duration);
        postInvalidate();
    }

    /**
     * Animates the row back to scroll 0 at 1 ms per pixel.
     */
    private void closeSlide() {
        if (scroller == null || pressedView == null) {
            return;
        }
        slideOpened = false;
        int dis = -pressedView.getScrollX();
        int duration = Math.abs(pressedView.getScrollX());
        scroller.startScroll(pressedView.getScrollX(), 0, dis, 0, duration);
        postInvalidate();
    }

    /**
     * Each frame applies the Scroller position to the pressed row, not the list, and requests
     * another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            pressedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * An IllegalStateException from the ListView layout pass is caught and logged, so that pass
     * ends without crashing.
     */
    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            LogUtils2.error(TAG, "This is not realy dangerous problem");
        }
    }

    public void resetSlide() {
        closeSlide();
    }

    /**
     * Computes a top padding of a third of the screen height below the list's top, minus offset
     * and actionView height: screen 1920, list top 200, offset 100 and height 420 give (1920 - 200
     * - 100 - 420) / 3 = 400. Needs the action view set and the list placed on screen, and takes
     * effect on the next visibility update.
     */
    public void setActionViewOffset(int offset) {
        if (offset == -1) {
            actionViewOffset = -1;
        } else {
            int[] location = new int[2];
            getLocationInWindow(location);
            actionViewOffset = (ScreenUtils.getScreenHeight() - location[1] - offset
                    - actionViewHeight)
                    / 3;
        }
    }

    /**
     * onRefresh follows a header release or startHeadRefresh, and onLoadMore a footer release;
     * each must be closed with the matching finish method.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * true is sent on each move below the start point, false whenever the header enters its done
     * state.
     */
    public interface UpdateTipHeadListener{

        /**
         * 当前头布局的状态变化。拉出时，回调true;收起时，回调false
         */
        void onHeadStatusChanged(boolean state);
    }
}
