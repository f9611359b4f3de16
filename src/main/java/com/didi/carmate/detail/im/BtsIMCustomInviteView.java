/*
 * Card view for an IM invite message. setCardContent parses the JSON with Gson into
 * BtsIMCustomInviteInfo, and setData fills the title, route bar, price and an optional rich-text
 * anchor bar, then sends a display tracking event. The parsed info is kept in a field that
 * onCardClick reads later, so a click before any successful bind does nothing. The listener from
 * getOnClickListener forwards to onCardClick, which opens goUrl and sends a click event with the
 * same parameters as the display event.
 */
package com.didi.carmate.detail.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.views.custom.IMDynamicRegisterCard;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.im.custom.CustomCardBindable;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.widget.BtsNormalRouteBar;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BtsIMCustomInviteView extends LinearLayout implements IMDynamicRegisterCard, CustomCardBindable {

    public static final String TAG = "BtsIMCustomInviteView";

    private TextView titleView;

    private TextView priceView;

    private BtsNormalRouteBar routeBar;

    private ViewGroup extraBar;

    private TextView extraMsgText;

    private ImageView extraMsgIcon;

    /**
     * Set by setData only for non-null input, so it keeps the previous bind's data if a later
     * parse fails.
     */
    private BtsIMCustomInviteInfo inviteInfo;

    public BtsIMCustomInviteView(Context context) {
        super(context);
        initViews();
    }

    public BtsIMCustomInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsIMCustomInviteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the card layout into this view and caches its child views. Every constructor calls
     * it, so the fields are set before any data is bound.
     */
    private void initViews() {
        inflate(getContext(), R.layout.bts_im_custom_invite_card, this);

        titleView = (TextView) findViewById(R.id.order_title);
        priceView = (TextView) findViewById(R.id.order_price);

        routeBar = (BtsNormalRouteBar) findViewById(R.id.route_bar);

        extraBar = (ViewGroup) findViewById(R.id.extra_bar);
        extraMsgText = (TextView) findViewById(R.id.extra_msg_tv);
        extraMsgIcon = (ImageView) findViewById(R.id.extra_msg_icon);
    }

    /**
     * Null input leaves every view untouched.
     */
    private void setData(BtsIMCustomInviteInfo inviteInfo) {
        if (inviteInfo == null) {
            return;
        }

        this.inviteInfo = inviteInfo;

        titleView.setText(inviteInfo.title);

        // If either time fails to parse, only the time text is skipped and the rest of the card is
        // still filled. An empty endTime becomes 0 before formatting.
        try {
            long time = DateUtil.parseTimeMillis(inviteInfo.time);
            long endTime = TextUtils.isEmpty(inviteInfo.endTime) ? 0 : DateUtil.parseTimeMillis(inviteInfo.endTime);
            routeBar.setTime(DateUtil.formatTimeRange(time, endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The passenger count is shown as a single grey tag beside the time; with no count, the
        // tags are not set at all.
        if (!TextUtils.isEmpty(inviteInfo.passengerNum)) {
            List<BtsTag> tags = new ArrayList<>();
            BtsTag btsTag = new BtsTag();
            btsTag.msgColor = "#999999";
            btsTag.message = inviteInfo.passengerNum;
            tags.add(btsTag);
            routeBar.setTimeTags(tags);
        }

        // Subtype invite_order_station adds pick-up and drop-off station icons; other subtypes
        // show the plain addresses.
        if (TextUtils.equals(inviteInfo.subtype, "invite_order_station")) {
            routeBar.setStartAddr(inviteInfo.from);
            routeBar.setStartLeftIcon(R.drawable.bts_detail_station_up);
            routeBar.setEndAddr(inviteInfo.to);
            routeBar.setEndLeftIcon(R.drawable.bts_detail_station_down);
        } else {
            routeBar.setStartAddr(inviteInfo.from);
            routeBar.setEndAddr(inviteInfo.to);
        }

        routeBar.setStartBiz(inviteInfo.distance);
        routeBar.setEndBiz(inviteInfo.businessArea);

        if (TextUtils.isEmpty(inviteInfo.price)) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(inviteInfo.price);
            priceView.setVisibility(View.VISIBLE);
        }

        BtsRichInfo anchorRichText = this.inviteInfo.anchorRichText;

        // The message is trimmed and then tested again, so a message of only whitespace hides the
        // bar instead of showing an empty line.
        if (anchorRichText != null && !TextUtils.isEmpty(anchorRichText.message)) {
            anchorRichText.message = anchorRichText.message.trim();
        }

        if (anchorRichText != null && !TextUtils.isEmpty(anchorRichText.message)) {
            extraBar.setVisibility(View.VISIBLE);
            anchorRichText.bindView(extraMsgText, extraMsgIcon);
            // With no rich-text beans the plain message is shown; otherwise RichInfoText styles it
            // from the beans.
            if ((anchorRichText.getBeans() == null
                    || anchorRichText.getBeans().size() == 0)) {
                extraMsgText.setText(anchorRichText.message);
            } else {
                extraMsgText.setText(new RichInfoText(anchorRichText));
            }
            if (!TextUtils.isEmpty(anchorRichText.icon)) {
                extraMsgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The icon is made visible only in onSuccess; on failure its visibility is left as
                // it was.
                ImageLoaderFactory.getLoader(getContext()).loadImage(anchorRichText.icon, extraMsgIcon, new ImageLoadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        extraMsgIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                extraMsgIcon.setVisibility(View.GONE);
            }
        } else {
            extraBar.setVisibility(View.GONE);
        }

        // Tracking parameters come from goUrl's query. type is 2 when is_order is "0" and 1
        // otherwise, including when goUrl is empty. For example, ...?invite_id=7&is_order=0 sends
        // invite_id 7 and type 2.
        Uri uri = TextUtils.isEmpty(this.inviteInfo.goUrl) ? null : Uri.parse(this.inviteInfo.goUrl);
        String invite_id = uri == null ? null : uri.getQueryParameter("invite_id");
        String isOrder = uri == null ? null : uri.getQueryParameter("is_order");
        OmegaTracker.createEventBuilder("1".equals(inviteInfo.toUserRole)
                ? "beat_d_ivt_im_odr_sw"
                : "beat_p_ivt_im_odr_sw")
                .addParam("order_id", this.inviteInfo.orderId)
                .addParam("invite_id", invite_id)
                .addParam("type", "0".equals(isOrder) ? "2" : "1")
                .addParam("fee", this.inviteInfo.increaseMoney)
                .send();
    }

    /**
     * Returns a new listener on each call.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return new InviteCardClickListener();
    }

    public class InviteCardClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            onCardClick();
        }
    }

    /**
     * Null content is ignored. Any exception during parsing or binding is logged under TAG and
     * swallowed, so a failure partway through setData can leave the card partly updated.
     */
    @Override
    public void setCardContent(String content) {
        if (content == null) {
            return;
        }
        Gson gson = new Gson();
        try {
            BtsIMCustomInviteInfo inviteInfo = gson.fromJson(content, BtsIMCustomInviteInfo.class);
            setData(inviteInfo);
        } catch (Exception e) {
            LogUtils2.error(TAG, "onBindData error, msg = " + e.toString());
        }
    }

    /**
     * Does nothing until data with a non-empty goUrl has been bound. The click event mirrors the
     * display event's parameters.
     */
    public void onCardClick() {
        if (inviteInfo != null && !TextUtils.isEmpty(inviteInfo.goUrl)) {
            DispatchRouter.getInstance().openUrl(getContext(), inviteInfo.goUrl);

            Uri uri = Uri.parse(inviteInfo.goUrl);
            String invite_id = uri.getQueryParameter("invite_id");
            String isOrder = uri.getQueryParameter("is_order");
            OmegaTracker.createEventBuilder("1".equals(inviteInfo.toUserRole)
                    ? "beat_d_ivt_im_odr_ck"
                    : "beat_p_ivt_im_odr_ck")
                    .addParam("order_id", inviteInfo.orderId)
                    .addParam("invite_id", invite_id)
                    .addParam("type", "0".equals(isOrder) ? "2" : "1")
                    .addParam("fee", inviteInfo.increaseMoney)
                    .send();
        }
    }

    @Override
    public boolean isShowAvatar() {
        return true;
    }
}
