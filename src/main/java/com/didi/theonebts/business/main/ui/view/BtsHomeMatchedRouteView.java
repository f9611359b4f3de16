/*
 * Card for a matched driver route. Every constructor inflates the layout once and keeps the child
 * views, and the setters fill those views for each item. setTripInfo shows either a distance line
 * or a from/to address row, and sizes the address texts to the width left beside the images.
 * bindClickAction puts a listener on the avatar or the name that reports an event and, when no
 * login is needed, opens the route order. clearClickListeners removes both listeners so a reused
 * view does not keep an earlier route's action.
 */
package com.didi.theonebts.business.main.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.didi.theonebts.business.main.ui.TextLayoutUtils;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.List;

public class BtsHomeMatchedRouteView extends RelativeLayout {
    private BtsCircleImageView avatar;
    private TextView driverName;
    private BtsSingleLineLayout iconList;
    private TextView driveTime;
    private TextView matchRate;
    private ImageView carImage;
    private TextView carName;
    private TextView startText;
    private TextView endText;
    private LinearLayout addressContainer;
    private TextView distanceDesc;

    /**
     * Values for the clickArea argument of bindClickAction; any other value binds nothing.
     */
    public final static int CLICK_AREA_AVATAR = 1;//点击区域为头像
    public final static int CLICK_AREA_NAME = 2;//点击区域为用户名

    public BtsHomeMatchedRouteView(Context context) {
        super(context);
        initViews();
    }

    public BtsHomeMatchedRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsHomeMatchedRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bts_home_matched_route_view, this);
        avatar = (BtsCircleImageView) view.findViewById(R.id.bts_order_driver_avatar);
        driverName = (TextView) view.findViewById(R.id.bts_order_driver_name);
        iconList = (BtsSingleLineLayout) view
                .findViewById(R.id.bts_order_driver_icon_list);
        driveTime = (TextView) view.findViewById(R.id.bts_order_drive_time);
        matchRate = (TextView) view.findViewById(R.id.bts_route_match_rate);

        carImage = (ImageView) view.findViewById(R.id.bts_order_driver_car_img);
        carName = (TextView) view.findViewById(R.id.bts_order_driver_car);
        startText = (TextView) view.findViewById(R.id.bts_order_driver_start);
        endText = (TextView) view.findViewById(R.id.bts_order_driver_end);
        distanceDesc = (TextView) view.findViewById(R.id.bts_order_distance_desc);

        addressContainer = (LinearLayout) view.findViewById(R.id.bts_order_driver_address_container);
    }

    /**
     * The null checks let this run even when the layout lacks either view.
     */
    public void clearClickListeners() {
        if (avatar != null) {
            avatar.setOnClickListener(null);
        }
        if (driverName != null) {
            driverName.setOnClickListener(null);
        }
    }

    /**
     * Builds a new listener that captures routeId and source and sets it on one view, replacing
     * any listener already there. args is read as an event name followed by a property key. The
     * event is reported, with routeId under that key, only when at least two args are given and
     * the first is non-empty.
     */
    public void bindClickAction(final String routeId, final String source, int clickArea, final String... args) {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (args != null && args.length >= 2 && !TextUtils.isEmpty(args[0])) {
                    OmegaTracker.createEventBuilder(args[0]).add(args[1], routeId).report();
                }

                // The route order opens only when loginIfRequired returns false. If the service
                // lookup returns null, the click does nothing more.
                if (!LoginUtils.loginIfRequired(getContext(), true)) {
                    RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                    if (service != null) {
                        service.startRouteOrderWithSource(getContext(), routeId, 2, -1, source);
                    }
                }
            }
        };

        switch (clickArea) {
            case CLICK_AREA_AVATAR:
                avatar.setOnClickListener(onClickListener);
                break;
            case CLICK_AREA_NAME:
                driverName.setOnClickListener(onClickListener);
                break;
        }
    }

    public void setAvatarUrl(String url) {
        ImageUtils.loadImage(url, avatar);
    }

    public void setDriverName(String name) {
        // A null or empty name falls back to the default user name, so this setter never leaves
        // the name blank.
        if (TextUtils.isEmpty(name)) {
            name = ResourceStrings.getString2(R.string.bts_user_default_name);
        }
        setTextOrHide(driverName, name, false);
    }

    public void setIconList(List<String> iconUrlList) {
        if (iconList != null) {
            iconList.setImageUrls(iconUrlList, null);
        }
    }

    /**
     * Null info or an empty message clears the text; the view itself stays visible.
     */
    public void setMatchRate(BtsRichInfo btsRichInfo) {
        if (btsRichInfo == null || TextUtils.isEmpty(btsRichInfo.message)) {
            matchRate.setText("");
        } else {
            matchRate.setText(new RichInfoText(btsRichInfo));
        }
    }

    /**
     * Works out the width left for the two address texts. It takes the screen width and subtracts
     * the avatar and its margin, two matched-route images plus one publish-route image, and the
     * outer margin on both sides. Each non-empty text is measured at the shared text size, and an
     * empty one counts as 0 wide. TextLayoutUtils then limits both TextViews to fit that width.
     */
    private void layoutAddress(String startValue, String endValue) {
        if (TextUtils.isEmpty(startValue) && TextUtils.isEmpty(endValue)) {
            return;
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        int outMarginPx = TextLayoutUtils.getDimenPx(R.dimen.bts_home_matched_route_out_margin) * 2;
        int preferWidth = screenWidth - (TextLayoutUtils.getDimenPx(R.dimen.bts_home_matched_route_avatar_size) + TextLayoutUtils.getDimenPx(R.dimen.bts_home_matched_route_img_margin))
                - (TextLayoutUtils.getDimenPx(R.dimen.bts_home_matched_route_img_size) * 2 + TextLayoutUtils.getDimenPx(R.dimen.bts_home_publish_route_img_size))
                - outMarginPx;

        Paint paint = TextLayoutUtils.createTextPaint(R.dimen.bts_home_matched_route_text_size);
        int startWidth = 0;
        int endWidth = 0;
        if (!TextUtils.isEmpty(startValue)) {
            startWidth = TextLayoutUtils.measureTextWidth(paint, startValue);
        }
        if (!TextUtils.isEmpty(endValue)) {
            endWidth = TextLayoutUtils.measureTextWidth(paint, endValue);
        }

        TextLayoutUtils.limitTextViewWidths(preferWidth, startText, endText, startWidth, endWidth);
    }

    /**
     * tripInfo must be non-null. A non-empty distanceDesc takes priority and hides the address
     * row; otherwise the row shows only when both names are present. Widths are limited before the
     * texts are set.
     */
    public void setTripInfo(BtsHomeTripInfo tripInfo) {
        if (!TextUtils.isEmpty(tripInfo.distanceDesc)) {
            distanceDesc.setText(tripInfo.distanceDesc);
            distanceDesc.setVisibility(VISIBLE);
            addressContainer.setVisibility(GONE);
        } else {
            distanceDesc.setVisibility(GONE);

            if (!TextUtils.isEmpty(tripInfo.fromName) && !TextUtils.isEmpty(tripInfo.toName)) {
                addressContainer.setVisibility(VISIBLE);
                layoutAddress(tripInfo.fromName, tripInfo.toName);

                setTextOrHide(startText, tripInfo.fromName, false);
                setTextOrHide(endText, tripInfo.toName, false);
            } else {
                addressContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing when the view or the value is null. An empty value hides the view only when
     * needHideIfEmpty is true. Every caller here passes false, so an empty value leaves the
     * earlier text and visibility in place.
     */
    private void setTextOrHide(TextView tv, String value, boolean needHideIfEmpty) {
        if (tv != null && value != null) {
            if (!TextUtils.isEmpty(value)) {
                tv.setText(value);
                tv.setVisibility(VISIBLE);
            } else if (needHideIfEmpty) {
                tv.setVisibility(GONE);
            }
        }
    }
}
