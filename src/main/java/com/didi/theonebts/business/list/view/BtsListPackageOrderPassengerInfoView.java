/*
 * Shows two riders side by side on one order card: each has an avatar, an optional mask overlay
 * and the time, date and distance text from that rider's trip entry, with a price line and an
 * optional dynamic-price tag below. The constructors inflate the layout and cache every child view
 * once. One of the two bind methods then copies a model into those cached views. bindCardItem
 * reads a list card item and also drives the masks and the price tag, while bindDriverItem reads a
 * driver order item and sets only avatars, trip text and price. A nested click listener records a
 * tracking event and opens a route page for one user.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.order.BtsOrderDriverListItem;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot "one" is always filled from index 0 of the model lists and slot "two" from index 1; any
 * further entries are ignored.
 */
public class BtsListPackageOrderPassengerInfoView extends RelativeLayout {
    private BtsCircleImageView avatarOne;
    private BtsCircleImageView avatarTwo;
    private ImageView maskOne;
    private ImageView maskTwo;
    private TextView timeOne;
    private TextView timeTwo;
    private TextView dateOne;
    private TextView dateTwo;
    private TextView distanceOne;
    private TextView distanceTwo;
    private TextView priceText;
    private BtsIconTextView dynamicPriceTag;
    private View topView;
    private View bottomView;

    /**
     * Starts false; lockData is the only code here that changes it, and it only ever sets it to
     * true.
     */
    private boolean dataLocked = false;

    /**
     * Holds everything one click needs at construction time, so the handler reads only its own
     * fields and the clicked view's context.
     */
    private static final class ProfileClickListener implements OnClickListener {
        private String userId;
        private String eventId;
        private String paramKey;
        private String source;
        private boolean isPassenger;

        /**
         * paramKey names the tracking parameter that carries userId, eventId is the event it is
         * logged under, and source is passed on to the route service unchanged.
         */
        ProfileClickListener(String userId, String eventId, String paramKey, String source, boolean isPassenger) {
            this.userId = userId;
            this.eventId = eventId;
            this.paramKey = paramKey;
            this.source = source;
            this.isPassenger = isPassenger;
        }

        @Override
        public void onClick(View v) {
            // 埋点
            Map<String, Object> params = new HashMap<>();
            // The map holds a single entry, for example paramKey "uid" gives {"uid": userId}.
            params.put(paramKey, userId);
            OmegaTracker.trackEventWithParams(eventId, params);
            // The route service is looked up on every click, and if no implementation is
            // registered the click is still tracked but no page opens.
            RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
            if (routeApiService != null) {
                // The role argument is 2 when isPassenger is true and 3 otherwise; the next
                // argument is always -1.
                routeApiService.startRouteOrderWithSource(v.getContext(), userId,
                        isPassenger ? 2 : 3, -1, source);
            }
        }
    }

    public BtsListPackageOrderPassengerInfoView(Context context) {
        this(context, null);
    }

    public BtsListPackageOrderPassengerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the parent attaches the layout directly to this view, so findViewById
     * on the returned root finds the children.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_package_order_passenger_view, this);
        TextView priceAmountTxt = (TextView) rootView.findViewById(R.id.bts_order_price_amount_txt);
        // The currency label is set once here from a string resource, and the bind methods never
        // change it.
        priceAmountTxt.setText(ResourceStrings.getString2(R.string.bts_common_yuan));
        avatarOne = (BtsCircleImageView) rootView.findViewById(R.id.avatar_1);
        avatarTwo = (BtsCircleImageView) rootView.findViewById(R.id.avatar_2);
        maskOne = (ImageView) rootView.findViewById(R.id.mask_1);
        maskTwo = (ImageView) rootView.findViewById(R.id.mask_2);
        timeOne = (TextView) rootView.findViewById(R.id.user_one_time);
        dateOne = (TextView) rootView.findViewById(R.id.user_one_date);
        distanceOne = (TextView) rootView.findViewById(R.id.user_one_distance);
        timeTwo = (TextView) rootView.findViewById(R.id.user_two_time);
        dateTwo = (TextView) rootView.findViewById(R.id.user_two_date);
        distanceTwo = (TextView) rootView.findViewById(R.id.user_two_distance);
        priceText = (TextView) rootView.findViewById(R.id.bts_order_price_txt);
        dynamicPriceTag = (BtsIconTextView) rootView.findViewById(R.id.bts_order_dynamic_price_tag);
        topView = rootView.findViewById(R.id.bts_order_passenger_top_view);
        bottomView = rootView.findViewById(R.id.bts_order_passenger_bottom_view);
    }

    /**
     * Only ever makes the view visible; nothing in this class hides it again.
     */
    public void showTopView() {
        topView.setVisibility(VISIBLE);
    }

    public void showBottomView() {
        bottomView.setVisibility(VISIBLE);
    }
    /**
     * A null item leaves every view as it was. Each slot is written only when its list has enough
     * entries, so a card reused with one rider keeps the second slot's previous avatar and text.
     */
    public void bindCardItem(BtsListCardItem listCardItem) {
        if (listCardItem != null) {
            if (listCardItem.userInfoList != null && listCardItem.userInfoList.size() > 0) {
                ImageUtils.loadImage(listCardItem.userInfoList.get(0).headImgUrl, avatarOne);
                // The mask shows only when headMaskUrl is non-empty and is hidden otherwise, so an
                // old mask cannot stay on top of a new avatar in this slot.
                if(!TextUtils.isEmpty(listCardItem.userInfoList.get(0).headMaskUrl)){
                    maskOne.setVisibility(VISIBLE);
                    ImageUtils.loadImage(listCardItem.userInfoList.get(0).headMaskUrl, maskOne);
                }else{
                    maskOne.setVisibility(GONE);
                }
            }

            if (listCardItem.userInfoList != null && listCardItem.userInfoList.size() > 1) {
                ImageUtils.loadImage(listCardItem.userInfoList.get(1).headImgUrl, avatarTwo);
                if(!TextUtils.isEmpty(listCardItem.userInfoList.get(1).headMaskUrl)){
                    maskTwo.setVisibility(VISIBLE);
                    ImageUtils.loadImage(listCardItem.userInfoList.get(1).headMaskUrl, maskTwo);
                }else{
                    maskTwo.setVisibility(GONE);
                }
            }

            // Each field goes through setTextOrHide, so an individual value can hide its own text
            // view while the other two fields in the slot still show.
            if (listCardItem.tripInfoList != null && listCardItem.tripInfoList.size() > 0) {
                ViewUtils2.setTextOrHide(timeOne, listCardItem.tripInfoList.get(0).textSetupTime);
                ViewUtils2.setTextOrHide(dateOne, listCardItem.tripInfoList.get(0).textSetupDate);
                ViewUtils2.setTextOrHide(distanceOne, listCardItem.tripInfoList.get(0).fromDistance);
            }

            if (listCardItem.tripInfoList != null && listCardItem.tripInfoList.size() > 1) {
                ViewUtils2.setTextOrHide(timeTwo, listCardItem.tripInfoList.get(1).textSetupTime);
                ViewUtils2.setTextOrHide(dateTwo, listCardItem.tripInfoList.get(1).textSetupDate);
                ViewUtils2.setTextOrHide(distanceTwo, listCardItem.tripInfoList.get(1).fromDistance);
            }

            // 价格
            ViewUtils2.setTextOrHide(priceText, listCardItem.price);
            // The tag is styled only when a description is present; otherwise it is hidden.
            if(listCardItem.dynamicPriceDesc != null && !listCardItem.dynamicPriceDesc.isEmpty()) {
                // The padding values 2.0, 1.5, 2.0 and 1.5 are handed to bindView together with
                // the tag view.
                BtsRichInfo.BtsRichInfoPadding padding = new BtsRichInfo.BtsRichInfoPadding(
                        2.0f,
                        1.5f,
                        2.0f,
                        1.5f);
                listCardItem.dynamicPriceDesc.bindView(dynamicPriceTag, padding);
                // The icon is sized to 5.5 dp in both width and height, converted to pixels for
                // the current screen density, so on a density-2 screen it is about 11 px square.
                dynamicPriceTag.setIconSize(
                        ViewUtils2.dp2px(getContext(), 5.5f),
                        ViewUtils2.dp2px(getContext(), 5.5f));
                // Only the first of the four icon positions gets an image; the other three are
                // passed as null.
                dynamicPriceTag.setIcons(listCardItem.dynamicPriceDesc.icon,
                        null, null, null);
            }else{
                dynamicPriceTag.setVisibility(GONE);
            }
        }
    }

    /**
     * Follows the same index rules as bindCardItem, but it never touches the masks or the
     * dynamic-price tag, so those keep whatever state an earlier bind left.
     */
    public void bindDriverItem(BtsOrderDriverListItem orderDriverListItem) {
        if (orderDriverListItem != null) {
            if (orderDriverListItem.userInfoList != null && orderDriverListItem.userInfoList.size() > 0) {
                ImageUtils.loadImage(orderDriverListItem.userInfoList.get(0).headImgUrl, avatarOne);
            }

            if (orderDriverListItem.userInfoList != null && orderDriverListItem.userInfoList.size() > 1) {
                ImageUtils.loadImage(orderDriverListItem.userInfoList.get(1).headImgUrl, avatarTwo);
            }

            if (orderDriverListItem.tripInfoList != null && orderDriverListItem.tripInfoList.size() > 0) {
                ViewUtils2.setTextOrHide(timeOne, orderDriverListItem.tripInfoList.get(0).textSetupTime);
                ViewUtils2.setTextOrHide(dateOne, orderDriverListItem.tripInfoList.get(0).textSetupDate);
                ViewUtils2.setTextOrHide(distanceOne, orderDriverListItem.tripInfoList.get(0).fromDistance);
            }

            if (orderDriverListItem.tripInfoList != null && orderDriverListItem.tripInfoList.size() > 1) {
                ViewUtils2.setTextOrHide(timeTwo, orderDriverListItem.tripInfoList.get(1).textSetupTime);
                ViewUtils2.setTextOrHide(dateTwo, orderDriverListItem.tripInfoList.get(1).textSetupDate);
                ViewUtils2.setTextOrHide(distanceTwo, orderDriverListItem.tripInfoList.get(1).fromDistance);
            }

            // 价格
            ViewUtils2.setTextOrHide(priceText, orderDriverListItem.price);
        }
    }

    public void lockData() {
        dataLocked = true;
    }
}
