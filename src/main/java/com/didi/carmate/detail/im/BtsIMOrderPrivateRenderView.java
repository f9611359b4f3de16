/*
 * Card view for a private order in IM. setCardContent parses the JSON into BtsIMPrivateOrderEntity
 * through a JsonUtils callback, and setData copies its fields into text views. The stored entity
 * later lets onCardClick open the passenger or driver order detail page. Clicks reach onCardClick
 * through the listener from getOnClickListener.
 */
package com.didi.carmate.detail.im;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.views.custom.IMDynamicRegisterCard;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.im.custom.CustomCardBindable;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.galrotra.framework.utils.JsonUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class BtsIMOrderPrivateRenderView extends LinearLayout
        implements IMDynamicRegisterCard, CustomCardBindable {
    public static final String TAG = "BtsIMOrderPrivateRenderView";

    private TextView titleView;

    private TextView priceView;

    private TextView timeView;

    private TextView startAddressView;

    private TextView startSubAddressView;

    private TextView peopleView;

    private TextView endAddressView;

    private TextView endSubAddressView;

    private TextView detailView;


    /**
     * Set only by setData with non-null data; onCardClick does nothing while it is null.
     */
    private BtsIMPrivateOrderEntity orderEntity;

    public BtsIMOrderPrivateRenderView(Context context) {
        super(context);
        initViews();
    }

    public BtsIMOrderPrivateRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsIMOrderPrivateRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor, so the view fields exist before setCardContent runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.bts_im_mine_private_order, this);

        titleView = (TextView) findViewById(R.id.order_title);
        timeView = (TextView) findViewById(R.id.order_time);
        startAddressView = (TextView) findViewById(R.id.order_start_address);
        peopleView = (TextView) findViewById(R.id.order_people);
        endAddressView = (TextView) findViewById(R.id.order_end_address);
        startSubAddressView = (TextView) findViewById(R.id.order_start_subddress);
        endSubAddressView = (TextView) findViewById(R.id.order_end_subddress);
        detailView = (TextView) findViewById(R.id.order_detail);
        priceView = (TextView) findViewById(R.id.order_price);
    }

    /**
     * Null input is ignored, so earlier content stays.
     */
    private void setData(BtsIMPrivateOrderEntity entity) {
        if (entity == null) {
            return;
        }

        this.orderEntity = entity;

        titleView.setText(entity.title);

        // Unlike the invite card, a parse failure clears the time text, so a time from an earlier
        // bind is not left showing. An empty endTime is passed as 0.
        try {
            long time = DateUtil.parseTimeMillis(entity.time);
            long endTime = TextUtils.isEmpty(entity.endTime) ? 0 : DateUtil.parseTimeMillis(entity.endTime);
            timeView.setText(DateUtil.formatTimeRange(time, endTime));
        } catch (ParseException e) {
            e.printStackTrace();
            timeView.setText("");
        }

        // Fields go straight into text views, so a null field shows as empty text.
        peopleView.setText(entity.passengerNum);
        startAddressView.setText(entity.from);
        endAddressView.setText(entity.to);
        startSubAddressView.setText(entity.distance);
        endSubAddressView.setText(entity.businessArea);
        detailView.setText(entity.anchorText);

        // Visibility follows price; the text is set when a price is present.
        if (TextUtils.isEmpty(entity.price)) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(entity.price);
            priceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * toUserRole is converted to an int. A value of 2 opens the passenger order detail with
     * private_order=1; any other value opens the driver order detail with routeid. Both pass the
     * order id under the key orderid.
     */
    public void onCardClick() {
        if (this.orderEntity != null) {
            String orderId = this.orderEntity.orderId;
            Map<String, Object> map = new HashMap<>();
            map.put("orderid", orderId);
            if (ParseUtils.toInt(orderEntity.toUserRole) == 2) {
                map.put("private_order", "1");
                DispatchRouter.getInstance().redirect(getContext(), "/beatles_passenger_orderdetail", map);
            } else {
                map.put("routeid", orderEntity.routeId);
                DispatchRouter.getInstance().redirect(getContext(), "/beatles_driver_orderdetail", map);
            }
        }
    }

    /**
     * A new listener is created on each call; it only forwards to onCardClick.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return new OrderCardClickListener();
    }

    public class OrderCardClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            onCardClick();
        }
    }

    /**
     * Null content is skipped. onError does nothing, so a bad payload leaves the previous card as
     * it was; onParsed may receive null, which setData ignores.
     */
    @Override
    public void setCardContent(String content) {
        if (content == null) {
            return;
        }

        JsonUtils.parse(content, BtsIMPrivateOrderEntity.class, new JsonUtils.JsonCallback<BtsIMPrivateOrderEntity>() {
            @Override
            public void onError() {

            }

            @Override
            public void onParsed(@Nullable BtsIMPrivateOrderEntity result) {
                BtsIMOrderPrivateRenderView.this.setData(result);
            }
        });
    }

    @Override
    public boolean isShowAvatar() {
        return true;
    }
}
