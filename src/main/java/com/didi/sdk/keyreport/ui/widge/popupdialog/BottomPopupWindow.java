/*
 * Shows a bottom popup for one reported road event. The popup loads the event's detail over RPC
 * and lets the user vote the event useful or useless, or open an update or more-info flow.
 * showDialog builds a fresh PopupWindow and starts the slide-in animation. When that animation
 * ends, it arms an 8-second auto-close timer and calls getEventDetail; that call's callback
 * switches the panel from its loading or retry state to the filled detail state. Detail and vote
 * responses write shared fields (mDetailResult, upNum, downNum, isEventVoteClicked) that later
 * button clicks read. Height changes go to the registered listener, with 0 sent on dismiss, and
 * most clicks and outcomes are sent as analytics events.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.apolloparameter.MoreInfo;
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.tools.RpcServiceHistoryItem;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.ui.widge.KeyReportDotLoadingView;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.EventUpdateResult;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItemDetail;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  底部弹起服务
 *  
 */
public class BottomPopupWindow {
    /**
     * Operation strings sent to the vote service as opType. handleVoteBtnClick also matches
     * against them to pick mCurrentVoteType.
     */
    private static final String OP_TYPE_DOWN_VOTE = "downvote";
    private static final String OP_TYPE_UP_VOTE = "upvote";

    /**
     * Local vote kind that decides which counter and button text a successful vote bumps, and
     * which analytics event name is used.
     */
    private static final int VOTE_TYPE_UP = 0;
    private static final int VOTE_TYPE_DOWN = 1;

    /**
     * Values of EventVoteResult.voteErrno, checked only once the outer errno equals
     * RESPONSE_SUCCESS_CODE. Codes 1 to 3 are reported as a failed vote, and 4 as a repeated vote.
     */
    private static final int VOTE_ERRNO_SUCCESS = 0;
    private static final int VOTE_ERRNO_UNKNOWN = 1;
    private static final int VOTE_ERRNO_LOST_REQUIRED_PARAMS = 2;
    private static final int VOTE_ERRNO_UNAVAILABLE_EVENT_ID = 3;
    private static final int VOTE_ERRNO_VOTE_REPEATED = 4;

    /**
     * Outer errno value meaning success, shared by the detail and vote responses.
     */
    private static final int RESPONSE_SUCCESS_CODE = 0;

    /**
     * Guards against a second vote request while one is pending. It is set before the request and
     * cleared when a response with errno 0 arrives or the vote fails. A click while it is set only
     * shows the "already commented" toast.
     */
    private volatile boolean isEventVoteClicked = false;
    /**
     * Written on the UI thread by the click handler and read in the RPC callback. It picks the
     * counter to increment and the analytics event name.
     */
    private volatile int mCurrentVoteType = VOTE_TYPE_UP;

    private OnEventVoteViewChangedListener mListener;
    private Activity mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private View mParent;
    private FixInfo mFixInfo;
    private RealTimeInfo mRealTimeInfo;
    private EventVoteParams mEventVoteParams;
    private LinearLayout mDotLoadingContainer;
    private KeyReportDotLoadingView mDotLoadingView;

    private RelativeLayout mBottomViewContainer;
    private RelativeLayout mLoadingInfoViewContainer;
    private RelativeLayout mEventDetailViewContainer;
    private LinearLayout mClickRetryContainer;

    private TextView mTitle;
    private TextView mRouteName;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mProviderName;
    private TextView mUpdateTime1;
    private TextView mUpdateTime2;
    private ImageView mVIcon;

    private Button mBtnUsefull;
    private Button mBtnUseLess;
    private Button mBtnReportOpen;

    /**
     * Created in the constructor and re-created lazily in eventVote and eventUpdate if null. The
     * history service is built only on first use in fetchHistoryItem.
     */
    private RpcServiceEventVote eventVoteService;
    private RpcServiceHistoryItem historyItemService;

    /**
     * Last detail response, stored even when its errno is not success. eventUpdate and
     * fetchHistoryItem read its reportType and buttonType.
     */
    private EventVoteDetail mDetailResult;

    /**
     * Auto-close task, created once the slide-in animation ends and posted for 8000 ms. It nulls
     * itself when it runs. dismiss removes it, and a retry click re-posts it, so the 8 seconds
     * restart.
     */
    private Runnable mCloseBottomViewRnb;
    /**
     * Bound to the main looper, so the auto-close task runs on the UI thread whichever thread
     * showDialog is called from.
     */
    private Handler mHandler= new Handler(Looper.getMainLooper());

    /**
     * Vote counts seeded from the detail response and incremented locally after each successful
     * vote. Button text shows them through checkNum.
     */
    private int upNum;
    private int downNum;
    /**
     * receiveDetailTime and clickBtnTime are wall-clock stamps. Their difference (click minus
     * detail arrival) is reported as operate_time for the vote analytics.
     */
    private long receiveDetailTime;
    private long clickBtnTime;

    /**
     * Builds the view tree and wires every click handler, but shows nothing; showDialog must be
     * called to create and display the popup. eventVoteParams must not be null here, because its
     * listener is read directly.
     */
    public BottomPopupWindow( Activity context,  View parent,
                              FixInfo fixInfo,  RealTimeInfo realTimeInfo,
                              EventVoteParams eventVoteParams) {
        this.mContext = context;
        this.mParent = parent;
        this.mFixInfo = fixInfo;
        this.mRealTimeInfo = realTimeInfo;
        this.mEventVoteParams = eventVoteParams;

        this.mListener = eventVoteParams.listener;
        eventVoteService = NetworkParameter.getEventVoteRpcService(mContext, RpcServiceEventVote.class, "https://poi.map.example");

        // The content view is inflated once and reused by every PopupWindow that showDialog
        // creates, so view state such as vote counts stays until the next detail response
        // overwrites it.
        mContentView = View.inflate(mContext, R.layout.report_v_bottom_popup_window, null);

        mDotLoadingContainer = (LinearLayout) mContentView.findViewById(R.id.ll_dot_loading_container);
        mDotLoadingView = (KeyReportDotLoadingView) mContentView.findViewById(R.id.dlv_loading_view);

        mBottomViewContainer = (RelativeLayout) mContentView.findViewById(R.id.bottom_p_w_parent_view);

        mLoadingInfoViewContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_bottom_popup_window_loading_info_container);
        mEventDetailViewContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_bottom_popup_window_content_container);
        mClickRetryContainer = (LinearLayout) mContentView.findViewById(R.id.ll_click_retry_container);

        TextView clickRetryBtn = (TextView) mContentView.findViewById(R.id.tv_bottom_loading_info_click_retry);
        // Retry appears only after a failed detail load. It restarts the auto-close countdown and
        // refetches.
        clickRetryBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleClickRetryBtnClk();
            }
        });

        ImageView dismissBtn = (ImageView) mContentView.findViewById(R.id.im_bottom_popup_window_dismiss_btn);

        mTitle = (TextView) mContentView.findViewById(R.id.tv_bottom_popup_window_title_btn);
        mRouteName = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_route_name);
        mStartTime = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_start_time);
        mEndTime = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_end_time);
        mProviderName = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_provider_name);
        mUpdateTime1 = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_provider_time_1);
        mUpdateTime2 = (TextView) mContentView.findViewById(R.id.tv_bottom_p_w_provider_time_2);
        mVIcon = (ImageView) mContentView.findViewById(R.id.tv_bottom_p_w_provider_v_icon);

        mBtnUsefull = (Button) mContentView.findViewById(R.id.tv_bottom_p_w_btn_useful);
        // The click time is stamped before voting so the analytics can report how long after the
        // detail loaded the user voted.
        mBtnUsefull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickBtnTime = System.currentTimeMillis();

                handleVoteBtnClick(OP_TYPE_UP_VOTE);
            }
        });

        mBtnUseLess = (Button) mContentView.findViewById(R.id.tv_bottom_p_w_btn_useless);
        mBtnUseLess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickBtnTime = System.currentTimeMillis();

                handleVoteBtnClick(OP_TYPE_DOWN_VOTE);
            }
        });

        mBtnReportOpen = (Button) mContentView.findViewById(R.id.tv_bottom_p_w_btn_report_open);
        mBtnReportOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendOmega("map_report_updateicon_ck");
                handleReportOpenBtnClick();
            }
        });

        // The full-screen shade root is visible only in the close-on-outside-touch mode (see
        // newSelectPopupWindow). A tap on it dismisses with animation.
        mContentView.findViewById(R.id.bottom_p_w_root).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCancel();
                sendOmega("map_report_iconshade_ck");
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCancel();
                sendOmega("map_report_iconclose_ck");
            }
        });
    }

    /**
     * Treats its argument as seconds: it multiplies by 1000 to get epoch milliseconds, formats the
     * result as year-month-day in the default locale and time zone, then splits on '-' to insert
     * the Chinese year, month and day words between the parts.
     */
    private static String getDateTimeFromMillisecond(Long millisecond) {
        Long lm = millisecond * 1000;
        String pattern = "yyyy-M-d";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        String dateTime = format.format(new Date(lm));
        String[] dateTimeArr = dateTime.split("-");

        return dateTimeArr[0]+" 年 "+dateTimeArr[1]+" 月 "+dateTimeArr[2]+" 日";
    }

    /**
     * 重新获取事件详情
     */
    private void handleClickRetryBtnClk() {
        // The timer is restarted only if it has been armed, i.e. after the slide-in animation
        // ended. A retry therefore gives the user another full 8 seconds.
        if (mHandler != null && mCloseBottomViewRnb != null) {
            mHandler.removeCallbacks(mCloseBottomViewRnb);
            mHandler.postDelayed(mCloseBottomViewRnb, 8000);
        }

        getEventDetail();
    }

    /**
     * 获取事件详情
     */
    private void getEventDetail() {
        // Resets the panel to its loading state before the request: detail hidden, loading area
        // shown, title cleared, retry hidden. The callback fields then decide which view replaces
        // it.
        showDotLoadingView();
        mEventDetailViewContainer.setVisibility(View.GONE);
        mLoadingInfoViewContainer.setVisibility(View.VISIBLE);
        if (mTitle != null) {
            mTitle.setText("");
        }
        mClickRetryContainer.setVisibility(View.GONE);

        // The request is skipped if the service is null; the panel then stays in its loading state
        // until the auto-close timer fires.
        final Map<String, Object> param = NetworkParameter.getEventDetailParameter(mFixInfo, mEventVoteParams.eventId);
        if (eventVoteService!=null) {
            eventVoteService.fetchEventVoteDetail(param, callback);
        }
    }

    /**
     * Shared callback for every detail fetch, including retries. The response is stored and its
     * arrival time stamped before the UI is filled.
     */
    private RpcService.Callback<EventVoteDetail> callback = new RpcService.Callback<EventVoteDetail>() {
        public void onSuccess(EventVoteDetail detail) {
            mDetailResult = detail;

            receiveDetailTime = System.currentTimeMillis();
            handleGetVoteDetailSuccess(detail);
        }

        public void onFailure(IOException e) {
            handleGetVoteDetailFailed();
        }
    };

    /**
     * Fills the detail views from a successful response, then resizes or shows the popup and
     * reports the height to the listener. A null detail or a non-zero errno is routed to the retry
     * state instead.
     */
    private void handleGetVoteDetailSuccess(EventVoteDetail detail) {
        hideDotLoadingView();

        if (detail == null || detail.errno != RESPONSE_SUCCESS_CODE) {
            this.handleGetVoteDetailFailed();
            return;
        }

        mEventDetailViewContainer.setVisibility(View.VISIBLE);
        mLoadingInfoViewContainer.setVisibility(View.GONE);

        mTitle.setText(detail.reportTitle);
        mRouteName.setText(detail.eventBrief);
        String info = "由"+detail.reporterBrief+"提供";
        mProviderName.setText(info);

        // Verified reporters get the badge icon and the update time in the first slot; others get
        // it in the second slot. The second slot also affects the popup height below.
        if (detail.reporterVerified == 1) {
            mVIcon.setVisibility(View.VISIBLE);
            mUpdateTime1.setText(detail.lastUpdateBrief);
            mUpdateTime1.setVisibility(View.VISIBLE);
            mUpdateTime2.setVisibility(View.GONE);
        } else {
            mVIcon.setVisibility(View.GONE);
            mUpdateTime2.setText(detail.lastUpdateBrief);
            mUpdateTime2.setVisibility(View.VISIBLE);
            mUpdateTime1.setVisibility(View.GONE);
        }

        // Dates are shown only when both start and end are positive. If either is 0 or negative,
        // both lines are hidden.
        if (detail.startTime > 0 && detail.endTime > 0) {
            mStartTime.setVisibility(View.VISIBLE);
            String startTime = getDateTimeFromMillisecond(detail.startTime);
            startTime = "开始："+startTime;
            mStartTime.setText(startTime);

            mEndTime.setVisibility(View.VISIBLE);
            String endTime = getDateTimeFromMillisecond(detail.endTime);
            endTime = "结束："+endTime;
            mEndTime.setText(endTime);
        } else {
            mStartTime.setVisibility(View.GONE);
            mEndTime.setVisibility(View.GONE);
        }

        // Counts are stored for later local increments. Text is capped by checkNum, e.g. 150 shows
        // as "有用(99+)".
        upNum = detail.upNum;
        String upVoteButtonText = "有用("+ checkNum(detail.upNum) +")";

        downNum = detail.downNum;
        String downVoteButtonText = "没有("+ checkNum(detail.downNum) +")";

        mBtnUsefull.setText(upVoteButtonText);
        mBtnUseLess.setText(downVoteButtonText);

        // The report-open button is hidden when the response has no description, and shown with
        // that text otherwise.
        if (TextUtils.isEmpty(detail.reportButtonDescription)) {
            mBtnReportOpen.setVisibility(View.GONE);
            mBtnReportOpen.setText(detail.reportButtonDescription);
        } else {
            mBtnReportOpen.setVisibility(View.VISIBLE);
            mBtnReportOpen.setText(detail.reportButtonDescription);
        }

        DisplayMetrics metrics = mContentView.getContext().getApplicationContext().getResources().getDisplayMetrics();

        // Uses the container's current measured height. In the unverified layout, 80 px are added
        // for the extra update-time line, e.g. 400 becomes 480.
        int height = mBottomViewContainer.getHeight();

        if(mUpdateTime2.getVisibility()==View.VISIBLE){
            height+=80;
        }

        // The height is applied only in the fixed-height mode. In close-on-outside-touch mode the
        // window already matches the parent height. If the window is not showing, it is shown
        // again at the bottom of the parent.
        if (mPopupWindow != null && !mEventVoteParams.isCloseTouchOutside) {
            mPopupWindow.setHeight(height);
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update(mPopupWindow.getWidth(), height);
            } else {
                mPopupWindow.showAtLocation(this.mParent, Gravity.BOTTOM, 0, 0);
            }
        }

        // Reports the container height measured before any resize, not the adjusted value computed
        // above.
        if (mListener != null) {
            mListener.onLayoutChanged(mEventVoteParams.eventId, mBottomViewContainer.getHeight());
        }
    }

    /**
     * Clamps a count for button text: negative values give "0", 0 to 99 give the number itself,
     * and anything above gives "99+". For example, -3 gives "0", 42 gives "42" and 100 gives
     * "99+".
     */
    private String checkNum(int num) {
        String str = "";

        if (num < 0) {
            str = String.valueOf(0);
        } else if (num>=0 && num<=99) {
            str = String.valueOf(num);
        } else  {
            str = "99+";
        }

        return str;
    }

    /**
     * Shows the loading area with the retry link instead of the detail. The auto-close timer keeps
     * running.
     */
    private void handleGetVoteDetailFailed() {
        hideDotLoadingView();

        mEventDetailViewContainer.setVisibility(View.GONE);
        mLoadingInfoViewContainer.setVisibility(View.VISIBLE);

        mClickRetryContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 点击不同的vote按钮调用对应的eventVote
     * <i>OP_TYPE_UP_VOTE = "upvote"</i> 有用
     * <i>OP_TYPE_DOWN_VOTE = "downvote"</i> 无用
     */
    private void handleVoteBtnClick(String opType) {
        // Only the first click passes until a response resets the flag. For example, two quick
        // taps on "useful" send one request and show the repeat toast once.
        if (!isEventVoteClicked) {
            isEventVoteClicked = true;

            // An opType other than the two constants leaves the previous vote type in place.
            if (OP_TYPE_UP_VOTE.equals(opType)) {
                mCurrentVoteType = VOTE_TYPE_UP;
            } else if (OP_TYPE_DOWN_VOTE.equals(opType)) {
                mCurrentVoteType = VOTE_TYPE_DOWN;
            }

            eventVote(mEventVoteParams.eventId, opType);
        } else {
            showCompleteToast("您已经评论，请勿重复提交");
        }
    }

    /**
     * 直接更新事件或去补充信息页面
     */
    private void handleReportOpenBtnClick() {
        // The popup mode picks the path: in close-on-outside-touch mode the event is updated
        // directly; otherwise the history item is fetched and the more-info screen opened.
        boolean isCloseTouchOutside = mEventVoteParams.isCloseTouchOutside;

        if (isCloseTouchOutside) {
            eventUpdate();
        } else {
            fetchHistoryItem(mFixInfo.getProductid(), mEventVoteParams.eventId);
        }
    }

    /**
     * 对事件投票
     * @param eventId 事件id
     * @param opType 投票类型
     */
    private void eventVote(String eventId, final String opType) {
        // The service is rebuilt if it is null, so voting still works when the constructor got no
        // service.
        if (eventVoteService==null) {
            eventVoteService = NetworkParameter.getEventVoteRpcService(mContext, RpcServiceEventVote.class, "https://poi.map.example");
        }

        Map<String, Object> param = NetworkParameter.getEventVoteResultParameter(mFixInfo, eventId, opType);
        // The success analytics is sent before errno is checked, so it fires for any delivered
        // response, including error codes.
        eventVoteService.eventVote(param, new RpcService.Callback<EventVoteResult>() {
            @Override
            public void onSuccess(EventVoteResult eventVoteResult) {
                sendSuccessOmega();

                // A non-zero outer errno counts as a failed vote. A zero errno is then split by
                // voteErrno, and only success changes a counter.
                if (eventVoteResult.errno == RESPONSE_SUCCESS_CODE) {
                    // The local count is incremented without refetching the detail. For example,
                    // upNum 99 becomes 100 and the text reads "有用(99+)".
                    if (eventVoteResult.voteErrno == VOTE_ERRNO_SUCCESS) {
                        if (mCurrentVoteType == VOTE_TYPE_UP) {
                            upNum+=1;
                            String upBtnText = "有用("+checkNum(upNum)+")";
                            mBtnUsefull.setText(upBtnText);
                        } else {
                            downNum+=1;
                            String downBtnText = "没有("+checkNum(downNum)+")";
                            mBtnUseLess.setText(downBtnText);
                        }
                    } else if (eventVoteResult.voteErrno == VOTE_ERRNO_VOTE_REPEATED) {
                        showCompleteToast("您已经评论，请勿重复提交");
                    } else if ((
                            eventVoteResult.voteErrno == VOTE_ERRNO_UNKNOWN
                                    || eventVoteResult.voteErrno == VOTE_ERRNO_LOST_REQUIRED_PARAMS
                                    || eventVoteResult.voteErrno == VOTE_ERRNO_UNAVAILABLE_EVENT_ID)) {
                        handleEventVoteFailed();
                    }

                    // Clears the guard for every voteErrno under a successful outer errno,
                    // including unmapped codes, so the user may vote again.
                    isEventVoteClicked = false;
                } else {
                    // Failure handling also clears the guard and shows the error toast.
                    handleEventVoteFailed();
                }
            }

            // query_success is 2 for a delivered response and 1 in sendFailOmega for a transport
            // failure. Both share the event name chosen by mCurrentVoteType.
            private void sendSuccessOmega() {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("query_success", 2);
                param.put("operate_time", this.getTime());

                if (mCurrentVoteType == VOTE_TYPE_UP) {
                    OmegaSDK.trackEvent("map_report_useful_ck", param);
                } else if (mCurrentVoteType == VOTE_TYPE_DOWN) {
                    OmegaSDK.trackEvent("map_report_useless_ck", param);
                }
            }

            private void sendFailOmega() {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("query_success", 1);
                param.put("operate_time", this.getTime());

                if (mCurrentVoteType == VOTE_TYPE_UP) {
                    OmegaSDK.trackEvent("map_report_useful_ck", param);
                } else if (mCurrentVoteType == VOTE_TYPE_DOWN) {
                    OmegaSDK.trackEvent("map_report_useless_ck", param);
                }
            }

            // Time from detail arrival to the vote click. It is negative or meaningless if the
            // click came before any detail response.
            private long getTime() {
                return clickBtnTime - receiveDetailTime;
            }

            @Override
            public void onFailure(IOException e) {
                sendFailOmega();
                handleEventVoteFailed();
            }
        });
    }

    /**
     * Re-enables voting so the user can try again after an error.
     */
    private void handleEventVoteFailed() {
        isEventVoteClicked = false;
        showErrorToast("评论失败，请稍候重试");
    }

    /**
     * The toast is placed at half the container height minus 25 dp. For example, a 600 px
     * container on a density-2 screen gives 300 - 50 = 250. The height is computed on the calling
     * thread, and the toast is posted to the UI thread.
     */
    private void showErrorToast(final String msg) {
        final int toastH = mBottomViewContainer.getHeight() / 2 - DimenUtil.dip2px(mContext.getApplicationContext(), 25.0F);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UglyToast.showLongError(mContext.getApplicationContext(), msg, toastH);
            }
        });
    }

    /**
     * Same placement as showErrorToast but shown directly on the calling thread.
     */
    private void showCompleteToast(String msg) {
        int view_height = mBottomViewContainer.getHeight();
        int toastH = view_height / 2 - DimenUtil.dip2px(mContext.getApplicationContext(), 25.0F);
        UglyToast.showLongCompleteMessage(mContext.getApplicationContext(), msg, toastH);
    }

    /**
     * Close-on-outside-touch mode makes the window full width and match-parent high, with the
     * shade root visible. Otherwise the window is full width, 280 dp high, with no shade. The same
     * flag also sets focusable and outside-touchable.
     */
    private PopupWindow newSelectPopupWindow(View contentView, boolean isCloseTouchOutside) {
        int height;
        int width;

        // 获取屏幕尺寸
        DisplayMetrics metrics = contentView.getContext().getApplicationContext().getResources().getDisplayMetrics();

        PopupWindow window;

        if (isCloseTouchOutside) {
            contentView.findViewById(R.id.bottom_p_w_root).setVisibility(View.VISIBLE);

            width = metrics.widthPixels;
            window = new PopupWindow(contentView, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            contentView.findViewById(R.id.bottom_p_w_root).setVisibility(View.GONE);

            width = metrics.widthPixels;
            height = DimenUtil.dip2px(mContext, 280.0F);
            window = new PopupWindow(contentView, width, height, true);
        }

        window.setFocusable(isCloseTouchOutside);
        window.setOutsideTouchable(isCloseTouchOutside);
        // A background drawable is set so the window has a background while outside touches are
        // enabled.
        window.setBackgroundDrawable(new BitmapDrawable());

        return window;
    }

    /**
     * Animated dismiss, used by the close button, the shade tap and the auto-close timer.
     */
    public void dismiss() {
        this.dismiss(true);
    }

    /**
     * Cancels the auto-close timer first so it cannot fire after this dismiss. With animation, the
     * window is closed only when the slide-out ends. The listener gets height 0 right away either
     * way.
     */
    public void dismiss(boolean isAnimation) {
        if (mHandler != null && mCloseBottomViewRnb != null) {
            mHandler.removeCallbacks(mCloseBottomViewRnb);
        }

        // A window that is not showing is left alone, but the listener is still told height 0.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if (isAnimation) {
                downAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        }

        if (mListener != null) {
            mListener.onLayoutChanged(mEventVoteParams.eventId, 0);
        }
    }

    /**
     * Returns false when no window has been created yet.
     */
    public boolean isEventVoteBottomViewOpen() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    /**
     * 显示界面
     */
    public void showDialog(EventVoteParams eventVoteParams) {
        // Replaces the parameters for this showing, so the event id, popup mode and listener may
        // change between calls. A null argument makes the mode read below fail.
        this.mEventVoteParams = eventVoteParams;
        if (eventVoteParams != null) {
            this.mListener = eventVoteParams.listener;
        }

        // A popup that is already visible is closed without animation before the new one is built,
        // so two windows never stack on the shared content view.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {//当界面显示中再次提交时，首先消失界面
            dismiss(false);
        }

        if (mEventDetailViewContainer != null) {
            mEventDetailViewContainer.setVisibility(View.GONE);
        }

        if (mLoadingInfoViewContainer != null) {
            mLoadingInfoViewContainer.setVisibility(View.VISIBLE);
        }

        if (mTitle != null) {
            mTitle.setText("");
        }

        // A new window is built each call, because size, focus and shade depend on the mode of
        // these parameters.
        mPopupWindow = newSelectPopupWindow(mContentView, mEventVoteParams.isCloseTouchOutside);

        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

            // The timer, the detail fetch and the first listener height all wait for the slide-in
            // to finish.
            upAnimation(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // The task is reused if it is still pending from an earlier show. A fresh one
                    // is made only after the last one ran and nulled itself.
                    if (mCloseBottomViewRnb == null) {
                        mCloseBottomViewRnb = new Runnable() {
                            public void run() {
                                // Nulls itself first so the next showDialog builds a new task.
                                mCloseBottomViewRnb = null;
                                onCancel();
                                sendOmega("map_report_timeoverclose_ck");
                            }
                        };
                    }

                    if (mHandler != null) {
                        mHandler.postDelayed(mCloseBottomViewRnb, 8000);
                    }

                    // The detail fetch runs after the slide-in ends. The 240 dp height reported
                    // below is an estimate until the detail callback reports the measured height.
                    getEventDetail();

                    if (mListener != null) {
                        mListener.onLayoutChanged(mEventVoteParams.eventId
                                , DimenUtil.dip2px(mContext, 240.0F));
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * The panel slides in, and the shade fades in only in close-on-outside-touch mode. The
     * listener is attached to the panel animation alone.
     */
    public void upAnimation(Animation.AnimationListener animationListener) {
        Animation ab = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_bg_slide_in);
        Animation se = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_footer_slide_in);
        se.setAnimationListener(animationListener);

        mContentView.findViewById(R.id.bottom_p_w_root_bottom).startAnimation(se);
        if (mEventVoteParams.isCloseTouchOutside) {
            mContentView.findViewById(R.id.bottom_p_w_root).startAnimation(ab);
        }
    }

    /**
     * Mirror of upAnimation. dismiss waits on the panel animation's end to close the window.
     */
    public void downAnimation(Animation.AnimationListener animationListener) {
        Animation ab = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_bg_slide_out);
        Animation se = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_footer_slide_out);
        se.setAnimationListener(animationListener);

        mContentView.findViewById(R.id.bottom_p_w_root_bottom).startAnimation(se);

        if (this.mEventVoteParams.isCloseTouchOutside) {
            mContentView.findViewById(R.id.bottom_p_w_root).startAnimation(ab);
        }
    }

    /**
     * Sends an update for the current event using the stored detail's report and button types, so
     * a detail response must have arrived first. The result is shown as a toast.
     */
    private void eventUpdate() {
        if(eventVoteService == null) {
            eventVoteService = NetworkParameter.getEventVoteRpcService(this.mContext, RpcServiceEventVote.class, "https://poi.map.example");
        }

        Map<String, Object> param = NetworkParameter.getEventUpdateParameter(mFixInfo, mEventVoteParams.eventId, mDetailResult.reportType, mDetailResult.buttonType,"");
        eventVoteService.eventUpdate(param,"", null, null, null, new RpcService.Callback<EventUpdateResult>() {
            public void onSuccess(EventUpdateResult eventUpdateResult) {
                sendOmega(true);

                // Success needs both the outer errno and updateErrno to be 0; any other pair shows
                // the failure toast.
                if (eventUpdateResult.errno == 0 && eventUpdateResult.updateErrno == 0) {
                    UglyToast.showLongCompleteMessage(mContext, "更新成功，感谢您的反馈");
                    return;
                }

                UglyToast.showLongError(mContext, "更新失败，请稍候重试");
            }

            // navi_status is 2 in close-on-outside-touch mode and 1 otherwise. The entrance id
            // sent is 7.
            private void sendOmega(boolean isSucc) {
                HashMap paramMap = new HashMap();
                paramMap.put("page_status", CommonUtil.getPageStatus(mRealTimeInfo.getOrderStatus(), mRealTimeInfo.getCurrentPageId()));
                if (mEventVoteParams.isCloseTouchOutside) {
                    paramMap.put("navi_status", 2);
                } else {
                    paramMap.put("navi_status", 1);
                }

                paramMap.put("entrance_id", 7);
                if (isSucc) {
                    OmegaSDK.trackEvent("map_report_succeed", paramMap);
                } else {
                    OmegaSDK.trackEvent("map_report_failed", paramMap);
                }
            }

            public void onFailure(IOException e) {
                sendOmega(false);

                UglyToast.showLongError(mContext, "更新失败，请稍候重试");
            }
        });
    }

    /**
     * 拉取历史数据
     */
    private void fetchHistoryItem(String productId, final String eventId) {
        // The history service is created once and wrapped in a dynamic proxy, with
        // NetworkParameter.ProxyLogService as the invocation handler, implementing the same
        // interfaces as the RPC service. Later calls reuse it.
        if(this.historyItemService == null) {
            RpcService tempRpcService = new RpcServiceFactory(mContext.getApplicationContext()).newRpcService(RpcServiceHistoryItem.class, "https://erc.map.example");
            NetworkParameter.ProxyLogService logService = new NetworkParameter.ProxyLogService(tempRpcService);
            historyItemService = (RpcServiceHistoryItem)Proxy.newProxyInstance(tempRpcService.getClass().getClassLoader(), tempRpcService.getClass().getInterfaces(), logService);
        }

        // Start time for the response-time bucket reported on success.
        final long startQuery = System.currentTimeMillis();
        RpcService.Callback historyCallback = new RpcService.Callback<ReportedItemDetail>() {
            public void onSuccess(ReportedItemDetail reportedItemDetail) {
                // Accepted only if the response is non-null, errno is 0 and data is a non-empty
                // JSON string. Anything else shows the data-failure toast without analytics.
                if (reportedItemDetail != null && reportedItemDetail.errno == 0 && !TextUtils.isEmpty(reportedItemDetail.data)) {
                    long respTime = System.currentTimeMillis() - startQuery;
                    // resp_time reports a bucket: 2 when slower than one second, else 3
                    sendOmega(respTime > 1000 ? 2 : 3, true);

                    // Builds the report item shown on the more-info screen from the data JSON. A
                    // malformed parallel_list is only logged, but malformed top-level JSON aborts
                    // with the error toast.
                    try {
                        JSONObject dataJson = new JSONObject(reportedItemDetail.data);
                        ItemShowInfo item_show_info = new ItemShowInfo();
                        item_show_info.mDefaultIconResId = R.drawable.report_item_default_icon_driver;
                        item_show_info.report_icon = ApolloUtil.getStringFromJSONObject(dataJson, "report_icon");
                        item_show_info.report_list_icon = ApolloUtil.getStringFromJSONObject(dataJson, "report_list_icon");
                        item_show_info.screen_shot_type = ApolloUtil.getStringFromJSONObject(dataJson, "screen_shot_type");
                        item_show_info.update_type = ApolloUtil.getStringFromJSONObject(dataJson, "update_type");
                        item_show_info.need_description = ApolloUtil.getStringFromJSONObject(dataJson, "need_description");
                        item_show_info.report_type = ApolloUtil.getStringFromJSONObject(dataJson, "report_type");
                        item_show_info.report_title = ApolloUtil.getStringFromJSONObject(dataJson, "report_title");
                        item_show_info.hint_text = ApolloUtil.getStringFromJSONObject(dataJson, "hint_text");

                        try {
                            JSONArray tmpEx = dataJson.getJSONArray("parallel_list");
                            item_show_info.parallel_list = ApolloUtil.parserParallelList(tmpEx);
                        } catch (JSONException listException) {
                            LogUtils.w("ReportLog", listException.toString());
                        }

                        String product_id = mFixInfo.getProductid();
                        MapParameter mapParameter = new MapParameter("","","", product_id, mFixInfo.getUsertype());
                        ReportItem reportItem = new ReportItem(item_show_info, mapParameter);

                        MoreInfo moreInfo = new MoreInfo();
                        MoreInfo.Detail detailItem = moreInfo.new Detail();
                        detailItem.button_desc = "上报";
                        detailItem.description = "详情描述";
                        detailItem.tips = "描述您遇到的问题";
                        detailItem.title = "完善信息";
                        moreInfo.detail = detailItem;

                        // The popup is closed without animation before the more-info screen opens
                        // for result with request code 10000.
                        dismiss(false);

                        MoreInfoActivity.jumpToThisForResult(mContext, reportItem, moreInfo, mFixInfo.getUsertype(), eventId, mFixInfo.getImei(), 10000, true, mDetailResult.reportType, mDetailResult.buttonType, mEventVoteParams.eventId, mFixInfo, mRealTimeInfo, mEventVoteParams.isCloseTouchOutside);
                    } catch (JSONException jsonException) {
                        showErrorToast("数据获取失败，请稍候重试");
                        jsonException.printStackTrace();
                    }
                } else {
                    showErrorToast("数据获取失败，请稍候重试");
                }
            }

            private void sendOmega(long respTime, boolean isSucc) {
                HashMap paramMap = new HashMap();
                paramMap.put("page_status", CommonUtil.getPageStatus(mRealTimeInfo.getOrderStatus(), mRealTimeInfo.getCurrentPageId()));
                if (isSucc) {
                    paramMap.put("resp_time", respTime);

                    paramMap.put("query_success", 2);
                } else {
                    paramMap.put("query_success", 1);
                }

                OmegaSDK.trackEvent("map_report_detail_respone_time", paramMap);
            }

            public void onFailure(IOException e) {
                sendOmega(0L, false);
                showErrorToast("数据获取失败，请稍候重试");
            }
        };
        // Request body for the history lookup. reporttype falls back to an empty string when no
        // detail has arrived.
        Map param = new HashMap();
        param.put("product_id", productId);
        param.put("reporttype", mDetailResult != null ? mDetailResult.reportType : "");
        param.put("eventid", eventId);
        param.put("entrance_id", 7);
        // productId must parse as an integer here, or Integer.valueOf throws NumberFormatException
        // before the request is sent.
        param.put("acckey", NetworkParameter.bizIdToAcckey(Integer.valueOf(productId)));
        historyItemService.fetchHistoryItem(param, historyCallback);
    }

    /**
     * Every user or timer close goes through this animated dismiss.
     */
    private void onCancel() {
        this.dismiss();
    }

    /**
     * Shows the dot loader and starts it. hideDotLoadingView stops it before hiding it.
     */
    private void showDotLoadingView() {
        mDotLoadingContainer.setVisibility(View.VISIBLE);
        mDotLoadingView.startLoading();
    }

    private void hideDotLoadingView() {
        mDotLoadingView.stopLoading();
        mDotLoadingContainer.setVisibility(View.GONE);
    }

    /**
     * Sends a named analytics event with no parameters.
     */
    private void sendOmega(String eventName) {
        OmegaSDK.trackEvent(eventName);
    }

    /**
     * Receives the panel height for an event id: 240 dp after the slide-in, the measured height
     * after the detail loads, and 0 on dismiss.
     */
    public interface OnEventVoteViewChangedListener {
        void onLayoutChanged(String eventId, int height);
    }
}
