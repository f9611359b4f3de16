/*
 * Renders the time-change card in a chat bubble and sends the receiver's accept or refuse reply.
 * setCardExtra must run before bindJson, because bindJson takes the chat message from that extra.
 * bindJson parses the JSON into BtsIMModifyTime, records a time offset, then bindData fills the
 * views and picks buttons or status text. Both buttons call sendReply, which posts a ReplyRequest
 * built from the card's order and route ids plus the message's session and message ids.
 * ReplyCallback diverts one error code to ImHelper.
 */
package com.didi.carmate.common.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.beatles.im.access.msg.IMCardMessage;
import com.didi.beatles.im.utils.IMDisplayUtils;
import com.didi.beatles.im.views.custom.IMBubbleStyleView;
import com.didi.beatles.im.views.custom.IMCustomCardView;
import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.im.custom.CardExtra;
import com.didi.carmate.common.im.custom.ClickableCard;
import com.didi.carmate.common.im.custom.CustomCard;
import com.didi.carmate.common.im.helper.ImHelper;
import com.didi.carmate.common.im.model.BtsIMModifyTime;
import com.didi.carmate.common.im.request.ReplyRequest;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.http.HttpCallback;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.framework.json.JsonParser;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 私聊修改时间卡片
 */
public class BtsIMModifyTimeView extends FrameLayout implements IMCustomCardView, IMBubbleStyleView
        , ClickableCard, CustomCard {

    private TextView titleView;
    private TextView textView;
    private TextView fromView;
    private TextView toView;
    private TextView statusView;
    private TextView acceptView;
    private TextView refuseView;
    private View lineView;
    private LinearLayout buttonContainer;

    /**
     * cardExtra comes from setCardExtra; message and modifyTime are filled during bindJson and
     * later read by the click handlers, sendReply and ReplyCallback.
     */
    private CardExtra cardExtra;
    private IMCardMessage message;
    private BtsIMModifyTime modifyTime;

    public BtsIMModifyTimeView(Context context) {
        this(context, null);
    }

    public BtsIMModifyTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsIMModifyTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the layout to the FrameLayout, so the findViewById lookups
        // below search inside it.
        LayoutInflater.from(getContext()).inflate(ResIds.Layout.bts_im_modify_time, this);
        titleView = findViewById(ResIds.Id.bts_im_time_title);
        textView = findViewById(ResIds.Id.bts_im_time_text);
        fromView = findViewById(ResIds.Id.bts_im_time_from);
        toView = findViewById(ResIds.Id.bts_im_time_to);
        statusView = findViewById(ResIds.Id.bts_im_time_status);
        acceptView = findViewById(ResIds.Id.bts_im_time_accept);
        refuseView = findViewById(ResIds.Id.bts_im_time_refuse);
        lineView = findViewById(ResIds.Id.bts_im_time_line);
        buttonContainer = findViewById(ResIds.Id.bts_im_button_container);

        // Accept sends the reply first, then reports the click with ck_op "1"; the null checks let
        // the event still be reported with null ids when no card has been bound.
        acceptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply(true);
                //埋点
                String orderId = null;
                if (modifyTime != null) {
                    orderId = modifyTime.orderId;
                }
                String routeId = null;
                if (modifyTime != null) {
                    routeId = modifyTime.routeId;
                }
                String newSetupTime = null;
                if (modifyTime != null) {
                    newSetupTime = modifyTime.text;
                }
                TraceService statisticService = new TraceEventImpl();
                statisticService.setCode(AnalysisCodes.of("130"));
                statisticService.setOrderId(orderId);
                statisticService.setRouteId(routeId);
                Logger.trace().event("beat_d_time_revise_ck").addParam("order_id", orderId).addParam("route_id", routeId).addParam("new_setup_time", newSetupTime).addParam("ck_op", "1").withTrace(statisticService).report();

            }
        });

        // Same as accept except the reply is false and ck_op is "0".
        refuseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply(false);
                //埋点
                String orderId = null;
                if (modifyTime != null) {
                    orderId = modifyTime.orderId;
                }
                String routeId = null;
                if (modifyTime != null) {
                    routeId = modifyTime.routeId;
                }
                String newSetupTime = null;
                if (modifyTime != null) {
                    newSetupTime = modifyTime.text;
                }
                TraceService statisticService = new TraceEventImpl();
                statisticService.setCode(AnalysisCodes.of("130"));
                statisticService.setOrderId(orderId);
                statisticService.setRouteId(routeId);
                Logger.trace().event("beat_d_time_revise_ck").addParam("order_id", orderId).addParam("route_id", routeId).addParam("new_setup_time", newSetupTime).addParam("ck_op", "0").withTrace(statisticService).report();
            }

        });
    }

    @Override
    public void setCardExtra(CardExtra extra) {
        this.cardExtra = extra;
    }

    @Override
    public void bindJson(final String json) {
        // Read before parsing starts; if setCardExtra was never called, message stays null and
        // sendReply later drops every reply with a log line.
        this.message = this.cardExtra == null ? null : this.cardExtra.getMessage();
        JsonParser.parse(json, BtsIMModifyTime.class, new JsonParser.JsonCallback<BtsIMModifyTime>() {

            @Override
            public void onSuccess(BtsIMModifyTime result) {
                if (result == null) {
                    showParseError(json);
                    return;
                }

                //记录时间计算时间差
                ImHelper.getInstance().recordTimeOffset(getContext(), message, result);

                bindData(result);
            }

            @Override
            public void onFailure() {
                showParseError(json);
            }

        });
    }

    /**
     * In debug builds a bad payload throws so it is noticed; in release the card is logged and
     * cleared, and the status and buttons are hidden.
     */
    private void showParseError(String json) {
        if (GearConfig.DEBUG) {
            throw new NullPointerException("parse json error : " + json);
        }
        Logger.log().e("ModifyTimeCard bind null");
        titleView.setText("");
        textView.setText("");
        fromView.setText("");
        toView.setText("");
        statusView.setVisibility(GONE);
        ViewUtils.hide(buttonContainer);
    }

    private void bindData(BtsIMModifyTime modifyTime) {
        this.modifyTime = modifyTime;

        titleView.setText(modifyTime.title);
        textView.setText(modifyTime.text);
        fromView.setText(modifyTime.from);
        toView.setText(modifyTime.to);

        // Only RECEIVER_WAIT shows the buttons; any other code shows statusTxt with its divider
        // line. For example, status 4 with an empty statusTxt hides the buttons, the status and
        // the line.
        if (modifyTime.status == BtsIMModifyTime.RECEIVER_WAIT) {
            statusView.setVisibility(GONE);
            lineView.setVisibility(GONE);
            ViewUtils.show(buttonContainer);
            refuseView.setText(modifyTime.refuseTxt);
            acceptView.setText(modifyTime.acceptTxt);
        } else {
            statusView.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            ViewUtils.hide(buttonContainer);
            statusView.setText(modifyTime.statusTxt);

            if (TextUtils.isEmpty(modifyTime.statusTxt)) {
                statusView.setVisibility(GONE);
                lineView.setVisibility(GONE);
            }
        }
    }

    private void sendReply(boolean accept) {
        // Without the message there is no session or message id to put in the request.
        if (message == null) {
            Logger.log().e("bts im modify time reply but message is none");
            return;
        }

        // HttpCallback needs a FragmentActivity; if the view's context is not one, the reply is
        // dropped with a log line instead of being sent.
        FragmentActivity context = null;
        if(getContext() instanceof FragmentActivity) {
            context = (FragmentActivity)getContext();
        }
        if (context == null) {
            Logger.log().e( "bts im modify time reply but context is error");
            return;
        }
        ReplyRequest request = new ReplyRequest(modifyTime.orderId, modifyTime.routeId, message.sessionId
                , message.messageId, accept);

        Logger.http().send(request, new ReplyCallback(context));
    }

    @Override
    public boolean applyViewType(int viewType) {
        // viewType 2 is the right-hand bubble with a 1dp divider margin on each side, and 0 is the
        // left-hand bubble with no margin. Other values leave background and margins unchanged but
        // still return true.
        switch (viewType) {
            // 右侧气泡
            case 2:
                setBackgroundResource(ResIds.Drawable.bts_im_cus_right_bubble_line_selector);

                int padding = IMDisplayUtils.dp2px(getContext(), 1.0f);
                setLineMargins(padding, padding);
                break;

            // 左侧气泡
            case 0:
                setBackgroundResource(ResIds.Drawable.bts_im_cus_left_bubble_selector);

                padding = 0;
                setLineMargins(padding, padding);
                break;
        }
        return true;
    }

    /**
     * Does nothing unless the line uses MarginLayoutParams; setting the params again makes the new
     * margins take effect.
     */
    private void setLineMargins(int left, int right) {
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
            margin.leftMargin = left;
            margin.rightMargin = right;
            lineView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean useCustomBubble() {
        return true;
    }

    @Override
    public OnClickListener getOnClickListener() {
        // No listener for the whole card; only the accept and refuse buttons respond to taps.
        return null;
    }

    private final class ReplyCallback extends HttpCallback<BtsBaseAlertInfoObject> {

        ReplyCallback(FragmentActivity context) {
            super(context);
        }

        @Override
        public void onError(int errno, String errmsg, BtsBaseAlertInfoObject data) {
            // This one errno is handed to ImHelper with the session id and card, and the default
            // error handling is skipped. It goes there only when a message and card are bound; all
            // other errors fall through to HttpCallback.
            if (errno == 1100120157 && message != null && modifyTime != null) {
                ImHelper.getInstance().handleReplyError(message.sessionId, modifyTime);
                return;
            }

            super.onError(errno, errmsg, data);
        }
    }
}
