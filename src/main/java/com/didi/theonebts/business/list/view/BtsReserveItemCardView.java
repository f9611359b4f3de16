/*
 * Renders one reservation list card: a time row with tags, start and end address rows with
 * distances, the driver avatar and gender badge, user tags, car info, and either a price or a
 * confirm button. The constructor inflates the card layout and caches every child view. cardPos
 * should be set before bind, because bind passes it to the address rows for their width math and
 * uses it to choose between the detail icon and the order status text. bind then fills the content
 * and attaches click handlers. Each handler sends a tracking event and then either opens the
 * card's scheme URL or calls the ItemClickListener. resetState switches the rows, price and status
 * text to the disabled color.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.CarInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.item.ListCardData;

public class BtsReserveItemCardView extends RelativeLayout {
    /**
     * Values for cardPos. STATE_DETAIL_ICON shows the detail icon and STATE_ORDER_STATUS shows the
     * status text, and each also reserves extra width on the address rows. STATE_DEFAULT changes
     * neither.
     */
    public static final int STATE_DEFAULT         = 0;
    public static final int STATE_DETAIL_ICON     = 1;
    public static final int STATE_ORDER_STATUS    = 2;

    /**
     * Both callbacks receive data.userId from bind. onOrderClick fires from the whole card and
     * from the confirm button, and onDetailClick fires from the detail icon.
     */
    public interface ItemClickListener {
        void onDetailClick(String id);

        void onOrderClick(String id);
    }

    private int cardPos = STATE_DEFAULT;

    private BtsReserveRouteItemView routeTimeItem;
    private BtsReserveRouteItemView routeStartItem;
    private BtsReserveRouteItemView routeEndItem;
    private ImageView               detailIcon;
    private TextView                orderStatusText;

    private FrameLayout            avatarContainer;
    private BtsCircleImageView     driverAvatar;
    private BtsCircleImageView     driverGender;
    private BtsSingleLineLayout    userTagLayout;
    private BtsIconTextView        carInfoView;
    private BtsPriceFormatView     priceView;

    private final BtsCommonButton confirmButton;

    private ItemClickListener itemClickListener;

    public BtsReserveItemCardView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsReserveItemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here. Inflating with this view as root attaches the children
     * at once, so every findViewById below resolves against the card's own layout.
     */
    public BtsReserveItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.bts_reserve_item_card, this);
        routeTimeItem = (BtsReserveRouteItemView) findViewById(R.id.bts_reserve_route_time_item);
        routeStartItem = (BtsReserveRouteItemView) findViewById(R.id.bts_reserve_route_start_item);
        routeEndItem = (BtsReserveRouteItemView) findViewById(R.id.bts_reserve_route_end_item);
        detailIcon = (ImageView) findViewById(R.id.bts_reserve_route_detail_icon);
        orderStatusText = (TextView) findViewById(R.id.bts_reserve_order_status);

        avatarContainer = (FrameLayout) findViewById(R.id.bts_reserve_item_avatar_container);
        driverAvatar = (BtsCircleImageView) findViewById(R.id.bts_reserve_item_driver_avatar);
        driverGender = (BtsCircleImageView) findViewById(R.id.bts_reserve_item_driver_gender);
        userTagLayout = (BtsSingleLineLayout) findViewById(R.id.bts_reserve_item_user_tag);
        carInfoView = (BtsIconTextView) findViewById(R.id.bts_reserve_item_car_info);
        priceView = (BtsPriceFormatView) findViewById(R.id.bts_reserve_item_price);
        confirmButton = (BtsCommonButton) findViewById(R.id.bts_raw_confirm_btn);
    }

    /**
     * The card and detail icon handlers read this field at click time. The confirm button handler
     * is only attached if a listener is already set when bind runs.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This is only read inside bind, so a change takes effect on the next bind call.
     */
    public void setCardPos(int cardPos) {
        this.cardPos = cardPos;
    }

    /**
     * A null carInfo clears both the text and the icon. Otherwise the desc is shown, the icon is
     * shown only when one is given, and the color is applied only when it is non-empty.
     */
    private void setCarInfo(CarInfo carInfo) {
        if (carInfo == null) {
            carInfoView.setCompoundDrawables(null, null, null, null);
            carInfoView.setText("");
        } else {
            carInfoView.setText(carInfo.desc);
            if (!TextUtils.isEmpty(carInfo.icon)) {
                carInfoView.setIcons(carInfo.icon, "", "", "");
            } else {
                carInfoView.setCompoundDrawables(null, null, null, null);
            }
            String color = carInfo.color;
            if (!TextUtils.isEmpty(color)) {
                // Example: "ff6600" is parsed as "#ff6600", while " #ff6600 " is parsed after
                // trimming. An unparsable value throws, gets logged, and leaves the previous text
                // color in place.
                try {
                    if (color.contains("#")) {
                        carInfoView.setTextColor(Color.parseColor(color.trim()));
                    } else {
                        carInfoView.setTextColor(Color.parseColor("#" + color.trim()));
                    }
                } catch (Exception e) {
                    LogUtils2.error(e);
                }
            }
        }
    }

    /**
     * Fills only the display content and attaches no listeners. Every bind runs it before the
     * state and click setup.
     */
    private void bindContent(ListCardData data) {
        routeTimeItem.setTagsData(data.setupTime, data.tripDesc);
        routeStartItem.setDistanceData(data.fromAddress, data.fromDistance, cardPos);
        routeEndItem.setDistanceData(data.toAddress, data.toDistance, cardPos);
        priceView.setPrice(data.price, data.unit);
        priceView.setBigPriceDpSize(24);

        ImageLoaderFactory.getLoader(getContext()).load(data.headImgUrl, driverAvatar, R.drawable.bts_general_default_avatar);
        // A gender of "1" shows the male badge and "2" shows the female badge. Empty or any other
        // value hides the badge.
        if (TextUtils.isEmpty(data.gender)) {
            driverGender.setVisibility(GONE);
        } else if (TextUtils.equals("1", data.gender)) {
            driverGender.setVisibility(VISIBLE);
            driverGender.setImageResource(R.drawable.bts_gender_man);
        } else if (TextUtils.equals("2", data.gender)) {
            driverGender.setVisibility(VISIBLE);
            driverGender.setImageResource(R.drawable.bts_gender_woman);
        } else {
            driverGender.setVisibility(GONE);
        }

        userTagLayout.setRichInfos(data.userTags, 5, 0);
        setCarInfo(data.carInfo);
    }

    /**
     * Handlers are replaced on every bind and capture the current data and orderId, so a reused
     * card acts on its latest data.
     */
    public void bind(final ListCardData data, final String orderId) {
        bindContent(data);

        // 是否显示订单状态信息
        if (BtsReserveItemCardView.STATE_ORDER_STATUS == cardPos) {
            detailIcon.setVisibility(GONE);
            orderStatusText.setVisibility(VISIBLE);

            // If routeDesc is null or its message is empty, the status text keeps whatever it
            // showed before.
            if (data.routeDesc != null && !TextUtils.isEmpty(data.routeDesc.message)) {
                orderStatusText.setText(new RichInfoText(data.routeDesc));
            }
        } else if (BtsReserveItemCardView.STATE_DETAIL_ICON == cardPos) {
            detailIcon.setVisibility(VISIBLE);
            orderStatusText.setVisibility(GONE);
        }

        avatarContainer.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                trackClick(R.id.bts_reserve_item_avatar_container, orderId, data.routeId);
                // The avatar opens data.scheme through DispatchRouter instead of going through
                // ItemClickListener.
                DispatchRouter.getInstance().openUrl(v.getContext(), data.scheme);
            }
        });

        findViewById(R.id.bts_reserve_item_card).setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                trackClick(R.id.bts_reserve_item_card, orderId, data.routeId);
                if (itemClickListener != null) {
                    itemClickListener.onOrderClick(data.userId);
                }
            }
        });

        detailIcon.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                trackClick(R.id.bts_reserve_route_detail_icon, orderId, data.routeId);
                if (itemClickListener != null) {
                    itemClickListener.onDetailClick(data.userId);
                }
            }
        });

        // A non-empty query replaces the price with the confirm button and becomes the button's
        // label.
        if (TextUtils.isEmpty(data.query)) {
            priceView.setVisibility(VISIBLE);
            confirmButton.setVisibility(GONE);
        } else {
            priceView.setVisibility(GONE);
            confirmButton.setVisibility(VISIBLE);
            confirmButton.setText(data.query);
            // When no listener is set at this point, the button keeps any handler attached by an
            // earlier bind.
            if (itemClickListener != null) {
                confirmButton.setOnClickListener(new OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        itemClickListener.onOrderClick(data.userId);
                    }
                });
            }
        }
    }

    /**
     * Sends the "beat_p_nova_cards_ck" event. ck_point is 1 for the avatar, 2 for the detail icon
     * and 3 for the card. Any other id sends the event without ck_point.
     */
    public void trackClick(@IdRes int id, String orderId, String routeId) {
        OmegaTracker.EventBuilder eventBuilder = OmegaTracker.createEventBuilder("beat_p_nova_cards_ck");
        if (R.id.bts_reserve_route_detail_icon == id) {
            eventBuilder.putParam("ck_point", 2);
        } else if (R.id.bts_reserve_item_avatar_container == id) {
            eventBuilder.putParam("ck_point", 1);
        } else if (R.id.bts_reserve_item_card == id) {
            eventBuilder.putParam("ck_point", 3);
        }
        // A null or empty orderId or routeId is sent as "0". For example, bind(data, null) reports
        // order_id "0".
        eventBuilder.putParam("order_id", TextUtils.isEmpty(orderId) ? "0" : orderId)
                .putParam("route_id", TextUtils.isEmpty(routeId) ? "0" : routeId)
                .send();
    }

    /**
     * Grays out the three route rows, the price and the status text. The avatar, tags and car info
     * keep their colors.
     */
    public void resetState() {
        routeTimeItem.setDisabledState();
        routeStartItem.setDisabledState();
        routeEndItem.setDisabledState();
        priceView.setDisabledColor();
        orderStatusText.setTextColor(getContext().getResources().getColor(R.color.bts_disable_color));
    }
}
