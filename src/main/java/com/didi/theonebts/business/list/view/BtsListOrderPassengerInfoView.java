/*
 * A passenger row in the passenger list that is inflated from one layout and filled by independent
 * setters, each of which shows or hides its own part. Callers pass the avatar and mask, name,
 * gender, trip text, time, one address or a start–end pair, tags and features, and a status with
 * an optional arrow. Several setters re-show views that other setters may have hidden, so a reused
 * row can be refilled in any order. The avatar click is wired by setAvatarWithClick and reads the
 * flagged state only when tapped; clearClickListeners detaches it and the IM listener.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.BtsAppContext;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.common.widget.list.order.BtsAutoFeatureView;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.List;

/**
 * 乘客列表页，乘客信息View
 */
public class BtsListOrderPassengerInfoView extends RelativeLayout {

    /**
     * Values for the type argument of setStatus, choosing which arrow, if any, sits to the right
     * of the status text.
     */
    public static final int ARROW_NONE = 0;
    public static final int ARROW_NORMAL = 1;
    public static final int ARROW_HOME = 2;

    private final ForegroundColorSpan highlightSpan;
    private static final String SPACE = " ";

    private BtsCircleImageView avatarView;

    private ImageView avatarMask;

    private TextView nameView;
    private BtsSingleLineLayout iconList;

    private TextView tripDescView;

    private TextView describeView;

    private TextView timeView;
    private LinearLayout timeLinear;

    private LinearLayout addressContainer;
    private TextView startView;
    private TextView endView;
    private View addressInterval;

    private TextView statusView;

    public ImageView genderIcon;
    public ImageView imButton;

    private View tagContainer;
    private BtsAutoFeatureView describeContainer;
    private BtsSingleLineLayout tagLayout;

    private View topView;
    private View bottomView;

    /**
     * Read inside the avatar click handler at tap time, so calling setFlagged after
     * setAvatarWithClick still changes the route argument; no method sets it back to false.
     */
    private boolean flagged = false;

    public BtsListOrderPassengerInfoView(Context context) {
        this(context, null);
    }

    public BtsListOrderPassengerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.bts_publish_color_light));
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views under this RelativeLayout, so
        // every lookup below resolves within this row.
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.bts_list_order_passenger_view, this);
        avatarView = (BtsCircleImageView) rootView.findViewById(R.id.bts_order_passenger_avatar);
        avatarMask = (ImageView) rootView.findViewById(R.id.bts_order_passenger_avatar_mask);
        genderIcon = (ImageView) rootView.findViewById(R.id.bts_order_item_driver_gender);
        nameView = (TextView) rootView.findViewById(R.id.bts_order_passenger_name);
        iconList = (BtsSingleLineLayout) rootView.findViewById(R.id.bts_order_passenger_icon_list);
        tripDescView = (TextView) rootView.findViewById(R.id.bts_order_passenger_trip_desc);
        describeView = (TextView) rootView.findViewById(R.id.bts_order_passenger_describe);
        timeView = (TextView) rootView.findViewById(R.id.bts_order_passenger_time);
        addressContainer = (LinearLayout) rootView.findViewById(R.id.bts_order_passenger_address_container);
        startView = (TextView) rootView.findViewById(R.id.bts_order_passenger_start);
        endView = (TextView) rootView.findViewById(R.id.bts_order_passenger_end);
        addressInterval = rootView.findViewById(R.id.bts_order_passenger_address_interval);
        statusView = (TextView) rootView.findViewById(R.id.bts_order_passenger_status);
        imButton = (ImageView) rootView.findViewById(R.id.bts_order_driver_IM);
        tagContainer = rootView.findViewById(R.id.bts_user_tag_container);
        describeContainer = (BtsAutoFeatureView) rootView.findViewById(R.id.bts_order_passenger_describe_container);
        tagLayout = (BtsSingleLineLayout) rootView.findViewById(R.id.bts_user_tag);
        timeLinear = (LinearLayout) rootView.findViewById(R.id.bts_order_passenger_time_linear);
        topView = rootView.findViewById(R.id.bts_order_passenger_top_view);
        bottomView = rootView.findViewById(R.id.bts_order_passenger_bottom_view);
    }

    public void showTopView() {
        topView.setVisibility(View.VISIBLE);
    }

    public void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Width and height both take the given size in pixels, so the avatar stays square.
     */
    public void setAvatarSize(int size) {
        if (avatarView != null) {
            ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            avatarView.setLayoutParams(lp);
        }
    }

    public void setImIcon(int resId) {
        // -1 is the sentinel for "no icon": it hides the button instead of loading a resource.
        if (resId != -1) {
            ViewUtils2.show(imButton);
            imButton.setImageResource(resId);
        } else {
            ViewUtils2.hide(imButton);
        }
    }

    public void setImOrPraiseClickListener(OnClickListener listener) {
        imButton.setOnClickListener(listener);
    }

    public void setAvatarAndMask(String url, String maskUrl) {
        ImageUtils.loadImage(url, avatarView);
        // An empty mask URL hides the overlay, so a recycled row does not keep an earlier mask.
        if (!TextUtils.isEmpty(maskUrl)) {
            avatarMask.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(maskUrl, avatarMask);
        } else {
            avatarMask.setVisibility(View.GONE);
        }
    }

    public void setAvatarWithClick(final String orderId, String url, String maskUrl, final OmegaTracker.EventBuilder trackEventBuilder, final String routeSource) {
        setAvatarAndMask(url, maskUrl);
        // 跳转到个人详情页
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event, if any, is sent before routing, and routing is skipped when
                // no RouteApiService is registered.
                if (trackEventBuilder != null) {
                    trackEventBuilder.send();
                }
                RouteApiService apiService = BtsServiceProvider.getService(RouteApiService.class);
                if (apiService != null) {
                    // The third argument is 2 for a flagged row and 3 otherwise.
                    apiService.startRouteOrderWithSource(v.getContext(), orderId, flagged ? 2 : 3, -1, routeSource);
                }
            }
        });
    }

    public void setName(String name) {
        // A null or empty name falls back to the default user-name string.
        nameView.setText(TextUtils.isEmpty(name) ? ResourceStrings.getString2(R.string.bts_user_default_name) : name);
    }

    public void setIconList(List<String> list) {
        if (iconList != null) {
            iconList.setImageUrls(list, null);
        }
    }

    public void setTripDesc(String des) {
        if (!TextUtils.isEmpty(des)) {
            tripDescView.setText(des);
            tripDescView.setVisibility(View.VISIBLE);
        } else {
            tripDescView.setVisibility(View.GONE);
        }
    }

    public void setFlagged() {
        this.flagged = true;
    }

    public void setDescribe(String describe) {
        // The text is set even when the view is hidden, so the old text does not stay behind.
        describeView.setVisibility(TextUtils.isEmpty(describe) ? View.GONE : View.VISIBLE);
        describeView.setText(describe);
    }

    public void setTime(String time) {
        // The outer time container and the time text are hidden or shown together.
        timeLinear.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        timeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        timeView.setText(time);
    }

    public void setAddress(String startAddress, String endAddress) {
        // Both ends are required; if either is empty, the whole address row is hidden instead of
        // showing half a route.
        if (TextUtils.isEmpty(startAddress) || TextUtils.isEmpty(endAddress)) {
            addressContainer.setVisibility(View.GONE);
            return;
        }
        addressContainer.setVisibility(View.VISIBLE);
        // These are re-shown because setSingleAddress hides them, and the same row may have been
        // filled that way before.
        endView.setVisibility(View.VISIBLE);
        addressInterval.setVisibility(View.VISIBLE);
        // The available width comes from fixed inputs, and ellipsizeTextPair shares it between
        // start and end at the 13dip text size, shortening them to fit.
        float width = ViewUtils2.calculateRemainingWidth(getContext(), 100, 65, "三个字");
        ViewUtils2.ellipsizeTextPair(R.dimen.dimen_13_dip, width, startAddress, endAddress, startView, endView);
    }
    
    public void setSingleAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            addressContainer.setVisibility(View.VISIBLE);
            // Only startView carries the text; the end view and separator are hidden.
            endView.setVisibility(View.GONE);
            addressInterval.setVisibility(View.GONE);
            startView.setText(address);
        } else {
            addressContainer.setVisibility(View.GONE);
        }
    }

    // 标签与特征描述，均为空时隐藏整行
    public void setTagsAndFeatures(List<BtsRichInfo> tags, List<String> features){
        // Three cases for features: empty or null hides the feature view, a list whose first entry
        // is empty (for example ["", "a"]) also hides it, and any other list is passed to
        // describeContainer. Tags are handled by setRichTags no matter which case applies.
        if(CollectionUtil.isEmpty(features) && CollectionUtil.isEmpty(tags)){
            tagContainer.setVisibility(View.GONE);
        }else {
            tagContainer.setVisibility(View.VISIBLE);
            setRichTags(tags);
            if(!CollectionUtil.isEmpty(features) && TextUtils.isEmpty(features.get(0))){
                describeContainer.setVisibility(View.GONE);
            }else if(!CollectionUtil.isEmpty(features)){
                describeContainer.setVisibility(View.VISIBLE);
                describeContainer.setFeatureInfo(features);
            }else {
                describeContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setRichTags(List<BtsRichInfo> tags) {
        // An empty or null list clears old tag views and hides tagLayout but leaves tagContainer
        // as set by the caller.
        if (tags == null || tags.size() <= 0) {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        // Old tags are removed before the list is rebuilt, so repeated calls do not pile up views.
        tagLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            BtsRichInfo info = tags.get(i);
            // Entries that are null or have no message are skipped and produce no view.
            if (info == null || TextUtils.isEmpty(info.message)) {
                continue;
            }
            TextView tag = new TextView(getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 2dp gap goes after every entry except the last index; the check uses the index
            // in the list, not the number of views added.
            if (i != tags.size() - 1) {
                lp.setMargins(0, 0, ScreenUtils.dp2px(2), 0);
            }
            tag.setLayoutParams(lp);

            // Text colour falls back to #333333. The finally block applies whichever colour is
            // current, so a msgColor that fails to parse leaves the fallback.
            int defaultTextColor = Color.parseColor("#333333");
            try {
                if (!TextUtils.isEmpty(info.msgColor)) {
                    defaultTextColor = Color.parseColor(info.msgColor);
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                tag.setTextColor(defaultTextColor);
            }
            tag.setSingleLine();
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setTextSize(10);
            // The span uses msgColor too; if it fails to parse, the span is dropped and the
            // fallback text colour shows through.
            tag.setText(createColoredText(info.message, info.msgColor));
            // mutate() gives this tag its own drawable state, so setting the colour or stroke
            // below does not change other tags that use the same resource.
            tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bts_trust_bound).mutate());
            // The cast requires the bts_trust_bound resource to be a GradientDrawable.
            GradientDrawable bgDrawable = (GradientDrawable) tag.getBackground();
            if (!TextUtils.isEmpty(info.background)) {
                try {
                    bgDrawable.setColor(Color.parseColor(info.background));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bgDrawable.setColor(Color.TRANSPARENT);
            }
            // Bordered tags keep the 10sp size and the shaped background. Border width and corner
            // are strings read as dp; a parse failure quietly leaves the stroke and corner
            // unchanged.
            if (info.isHaveBorder()) {
                try {
                    bgDrawable.setStroke(ScreenUtils.dp2px(Float.valueOf(info.borderWidth)),
                            Color.parseColor(info.borderColor));
                    bgDrawable.setCornerRadius(ScreenUtils.dp2px(Float.valueOf(info.borderCorner)));
                } catch (Exception e) {
                }
                tag.setPadding(ScreenUtils.dp2px(2), ScreenUtils.dp2px(1), ScreenUtils.dp2px(2),
                        ScreenUtils.dp2px(1));
            } else {
                // Tags without a border switch to 13sp, drop the shaped drawable, and use only a
                // plain background colour, if one is given.
                tag.setTextSize(13);
                tag.setBackgroundDrawable(null);
                if (!TextUtils.isEmpty(info.background)) {
                    try {
                        tag.setBackgroundColor(Color.parseColor(info.background));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            tagLayout.addView(tag);
        }
        // The outer row is made visible here for any non-empty list, even if every entry was
        // skipped.
        tagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for empty text. Otherwise it spans the whole text in the given colour, from
     * position 0 to the end; an unparsable colour leaves the text unstyled.
     */
    private SpannableStringBuilder createColoredText(String text, String colorPrefix) {
        SpannableStringBuilder sb = null;
        if (!TextUtils.isEmpty(text)) {
            sb = new SpannableStringBuilder();
            int pos = sb.length();
            sb.append(text);
            if (!TextUtils.isEmpty(colorPrefix)) {
                try {
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor(colorPrefix)), pos, sb
                            .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                }
            }
        }
        return sb;
    }

    public void applyTextSizes() {
        // Only timeView is null-checked; startView and endView are assumed to exist alongside it.
        if (timeView != null) {
            timeView.setTextColor(ResourcesHelper.getColor(BtsAppContext.getAppContext(), R.color.bts_home_route_match_rate_d));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            startView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            endView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    public void setStatus(String status, String color, int type) {
        // An empty status hides the view; the placeholder text and colour are still applied to it.
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusView.setText(TextUtils.isEmpty(status) ? ResourceStrings.getString2(R.string.bts_order_status_unknown) : status);
        // Colour rules: empty gives #333333, a value containing # is used as is, and otherwise #
        // is prepended, so "ff6600" becomes "#ff6600".
        statusView.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? "#333333" : (color.contains("#") ? color : "#" + color)));
        if (ARROW_NORMAL == type) {
            Drawable rightArrow = ResourcesHelper.getDrawable(BtsAppContext.getAppContext(), R.drawable.bts_cm_icon_arrow_n);
            // Explicit bounds are needed because setCompoundDrawables does not size drawables;
            // this gives a 5x9dp arrow with 5dp padding.
            rightArrow.setBounds(0, 0, ScreenUtils.dp2px(5), ScreenUtils.dp2px(9));
            statusView.setCompoundDrawablePadding(ScreenUtils.dp2px(5));
            statusView.setCompoundDrawables(null, null, rightArrow, null);
        } else if (ARROW_HOME == type) {
            Drawable rightArrow = ResourcesHelper.getDrawable(BtsAppContext.getAppContext(), R.drawable.bts_home_arrow);
            // The home arrow's bounds start 1dp down, so it is 8dp tall and sits slightly lower
            // than the normal arrow.
            rightArrow.setBounds(0, ScreenUtils.dp2px(1), ScreenUtils.dp2px(5), ScreenUtils.dp2px(9));
            statusView.setCompoundDrawablePadding(ScreenUtils.dp2px(5));
            statusView.setCompoundDrawables(null, null, rightArrow, null);
        } else if (type == ARROW_NONE) {
            // A type other than the three constants leaves whatever arrow was set before.
            statusView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setGender(String sex) {
        // "2" shows the woman icon, "1" the man icon, and any other value, including empty, hides
        // the icon.
        if (TextUtils.isEmpty(sex)) {
            genderIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", sex)) {
            genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.bts_gender_woman));
            genderIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("1", sex)) {
            genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.bts_gender_man));
            genderIcon.setVisibility(View.VISIBLE);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the avatar and IM listeners so a reused row does not act on an earlier order.
     */
    public void clearClickListeners() {
        this.avatarView.setOnClickListener(null);
        this.imButton.setOnClickListener(null);
    }
}
