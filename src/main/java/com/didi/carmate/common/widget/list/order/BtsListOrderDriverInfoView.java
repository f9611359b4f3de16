/*
 * Fills a driver card for an order list from one inflated layout, with one setter for each part:
 * avatar, name, gender, icon list, trip text, time, car, features, tags, status lines and the
 * status label with its arrow. initViews runs from both constructors and caches the child views,
 * so every setter assumes the layout has those ids. The list setters clear and rebuild their
 * container, so calling one again replaces its content. Colour strings from rich-info entries go
 * through Color.parseColor, and the list builders catch parse errors and keep a default colour.
 */
package com.didi.carmate.common.widget.list.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

public class BtsListOrderDriverInfoView extends RelativeLayout {

    /**
     * Three characters long, so the gray span in createStatusText covers indices 0 to 3.
     */
    private static final String SEPARATOR = " · ";

    /**
     * Values for setStatus's arrowStatus; any other value leaves the compound drawable and the
     * arrow view as they were.
     */
    public static final int ARROW_MODE_NONE = 0;
    public static final int ARROW_MODE_DRAWABLE = 1;
    public static final int ARROW_MODE_VIEW = 2;

    private BtsCircleImageView avatarView;
    private ImageView genderView;
    private TextView nameView;
    private BtsSingleLineLayout iconListLayout;
    private TextView tripDescView;
    private TextView timeView;
    private BtsAutoFeatureView featureView;
    private LinearLayout carContainer;
    private ImageView carImageView;
    private TextView carView;
    private LinearLayout timeContainer;
    private TextView statusView;
    private ImageView arrowView;
    public ImageView imOrPraiseView;

    private BtsSingleLineLayout tagLayout;

    private BtsSingleLineLayout statusLayout;
    private TextView plateView;

    /**
     * Created once in initViews and reused for the separator of every status entry.
     */
    private ForegroundColorSpan grayColorSpan;

    private boolean compact = false;

    public BtsListOrderDriverInfoView(Context context) {
        super(context);
        initViews();
    }

    public BtsListOrderDriverInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout as this view's children, so the
        // returned view is this itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_order_driver_view, this);

        avatarView = (BtsCircleImageView) view.findViewById(R.id.bts_order_driver_avatar);
        genderView = (ImageView) view.findViewById(R.id.bts_order_item_driver_gender);
        nameView = (TextView) view.findViewById(R.id.bts_order_driver_name);
        iconListLayout = (BtsSingleLineLayout) view.findViewById(R.id.bts_order_driver_icon_list);
        tripDescView = (TextView) view.findViewById(R.id.bts_order_driver_trip_desc);
        timeView = (TextView) view.findViewById(R.id.bts_order_driver_time);

        featureView = (BtsAutoFeatureView) view.findViewById(R.id.bts_order_driver_describe_container);

        carContainer = (LinearLayout) view.findViewById(R.id.bts_order_driver_car_container);
        carImageView = (ImageView) view.findViewById(R.id.bts_order_driver_car_img);
        carView = (TextView) view.findViewById(R.id.bts_order_driver_car);

        statusView = (TextView) view.findViewById(R.id.bts_order_driver_status);
        arrowView = (ImageView) view.findViewById(R.id.arrow);
        imOrPraiseView = (ImageView) view.findViewById(R.id.bts_order_driver_IM);

        timeContainer = (LinearLayout) view.findViewById(R.id.bts_order_driver_time_container);
        statusLayout = (BtsSingleLineLayout) view.findViewById(R.id.bts_order_driver_status_1);

        tagLayout = (BtsSingleLineLayout) view.findViewById(R.id.bts_user_tag);
        plateView = (TextView) view.findViewById(R.id.bts_plate_inf);
        grayColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.bts_cm_adadad));
    }

    /**
     * A non-empty list shows the layout and adds one TextView per non-null entry; null or empty
     * clears the layout and hides it.
     */
    public void setDriverStatus1(List<BtsRichInfo> statusList) {
        if (statusList != null && statusList.size() > 0) {
            statusLayout.setVisibility(VISIBLE);
            statusLayout.removeAllViews();
            for (int i = 0; i < statusList.size(); i++) {
                final BtsRichInfo entry = statusList.get(i);
                if (entry == null) {
                    continue;
                }

                TextView statusTextView = new TextView(getContext());
                statusTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Starts from gray #adadad and switches to msgColor only if that parses; the
                // finally block applies whichever colour ended up in textColor.
                int textColor = Color.parseColor("#adadad");
                try {
                    if (!TextUtils.isEmpty(entry.msgColor)) {
                        textColor = Color.parseColor(entry.msgColor);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    statusTextView.setTextColor(textColor);
                }

                statusTextView.setSingleLine();
                statusTextView.setGravity(Gravity.CENTER_VERTICAL);
                statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // isFirstItem depends on list index, so if entry 0 is null the first entry shown
                // still starts with the separator; an empty message gives null text.
                statusTextView.setText(createStatusText(i == 0, entry.message, entry.msgColor));
                // Only null is checked here, so an empty or malformed background string reaches
                // parseColor and its exception is caught, leaving no background.
                if (entry.background != null) {
                    try {
                        statusTextView.setBackgroundColor(Color.parseColor(entry.background));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                statusLayout.addView(statusTextView);

            }
        } else {
            statusLayout.removeAllViews();
            statusLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns null for an empty message. Otherwise it builds the optional gray separator and then
     * the message with its own colour span; for example, a non-first entry with "Paid" and
     * "#ff0000" gives " · Paid", gray over 0 to 3 and red over 3 to 7.
     */
    private SpannableStringBuilder createStatusText(boolean isFirstItem, String message, String color) {
        SpannableStringBuilder statusStr = null;
        if (TextUtils.isEmpty(message)) {
            return statusStr;
        }

        statusStr = new SpannableStringBuilder();
        if (!isFirstItem) {
            statusStr.append(SEPARATOR);
            // Exclusive-exclusive flags keep the gray from spreading onto the message appended
            // next.
            statusStr.setSpan(grayColorSpan, 0, statusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int oldLength = statusStr.length();
        statusStr.append(message);

        if (!TextUtils.isEmpty(color)) {
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                statusStr.setSpan(colorSpan, oldLength, statusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusStr;
    }

    /**
     * Same as createStatusText without the separator, so oldLength is always 0 and the colour span
     * covers the whole text.
     */
    private SpannableStringBuilder createColoredText(String txt, String color) {
        SpannableStringBuilder textStr = null;
        if (TextUtils.isEmpty(txt)) {
            return textStr;
        }

        textStr = new SpannableStringBuilder();
        int oldLength = textStr.length();
        textStr.append(txt);

        if (!TextUtils.isEmpty(color)) {
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                textStr.setSpan(colorSpan, oldLength, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textStr;
    }

    public void loadAvatar(String url, OnClickListener listener) {
        ImageUtils.loadImage(url, avatarView);
        avatarView.setOnClickListener(listener);
    }

    public void loadAvatar(String url) {
        ImageUtils.loadImage(url, avatarView);
    }

    /**
     * Sets width and height to the same size in pixels, and relies on the avatar already having
     * layout params from inflation.
     */
    public void setAvatarSize(int size) {
        if (avatarView == null) {
            return;
        }
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.height = params.width = size;
        avatarView.setLayoutParams(params);
    }


    public void setName(String name) {
        // An empty name falls back to the default user name string resource.
        name = TextUtils.isEmpty(name) ? ResourceStrings.getString2(R.string.bts_user_default_name) : name;
        nameView.setText(name);
    }

    public void setDriverIcons(List<String> iconList) {
        if (iconListLayout != null) {
            iconListLayout.setImageUrls(iconList, null);
        }
    }

    public void setTripDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            tripDescView.setText(desc);
            tripDescView.setVisibility(VISIBLE);
        } else {
            tripDescView.setVisibility(GONE);
        }
    }

    public void setTime(String time) {
        // Container and text view are hidden together for an empty time; the text is still set
        // either way.
        timeContainer.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
        timeView.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
        timeView.setText(time);
    }

    public void setCarInfo(String url, String name) {
        // Container visibility follows the car name only; the image is shown or hidden by url
        // separately, but the loader is called with the url in both cases.
        carContainer.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        carView.setText(name);

        if (TextUtils.isEmpty(url)) {
            ViewUtils2.hide(carImageView);
        } else {
            ViewUtils2.show(carImageView);
        }

        ImageLoaderFactory.getLoader(getContext()).load(url, carImageView);
    }

    /**
     * A null or empty list hides the feature row; otherwise it is shown and rebuilt through
     * BtsAutoFeatureView.setFeatureInfo.
     */
    public void setFeatures(List<String> features) {
        if (!CollectionUtil.isEmpty(features)) {
            featureView.setVisibility(VISIBLE);
            featureView.setFeatureInfo(features);
        } else {
            featureView.setVisibility(GONE);
        }
    }

    public void setImOrPraiseIcon(int resId) {
        // -1 means hide the icon; any other value is used as a drawable resource id.
        if (resId == -1) {
            ViewUtils2.hide(imOrPraiseView);
        } else {
            ViewUtils2.show(imOrPraiseView);
            imOrPraiseView.setImageResource(resId);
        }
    }

    public void setImOrPraiseClickListener(OnClickListener listener) {
        imOrPraiseView.setOnClickListener(listener);
    }

    /**
     * Builds one TextView per entry that is non-null and has a message, styled either as a
     * bordered chip or as plain text on a flat background; a null or empty list clears and hides
     * the tag layout.
     */
    public void setTags(List<BtsRichInfo> tagList) {
        if (null != tagList && tagList.size() > 0) {
            tagLayout.setVisibility(VISIBLE);
            tagLayout.removeAllViews();
            for (int i = 0; i < tagList.size(); i++) {
                final BtsRichInfo entry = tagList.get(i);
                if (entry == null || TextUtils.isEmpty(entry.message)) {
                    continue;
                }
                TextView tagTextView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 2 dp right margin is skipped only for the last list index, so if trailing
                // entries are skipped, the last tag shown keeps its margin.
                if (i != tagList.size() - 1) {
                    params.setMargins(0, 0, ScreenUtils.dp2px(2.0F), 0);
                }
                tagTextView.setLayoutParams(params);


                int textColor = Color.parseColor("#333333");
                try {
                    if (!TextUtils.isEmpty(entry.msgColor)) {
                        textColor = Color.parseColor(entry.msgColor);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    tagTextView.setTextColor(textColor);
                }

                tagTextView.setSingleLine();
                tagTextView.setGravity(Gravity.CENTER_VERTICAL);
                // The float overload is in sp, so tags start at 10 sp; borderless tags are later
                // raised to 13 sp.
                tagTextView.setTextSize(10);
                tagTextView.setText(createColoredText(entry.message, entry.msgColor));

                // mutate() gives this tag its own drawable state, so the colour, stroke and corner
                // set below do not change other users of the same resource; the cast assumes the
                // resource is a shape drawable.
                tagTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bts_trust_bound).mutate());
                GradientDrawable background = (GradientDrawable) tagTextView.getBackground();
                if (!TextUtils.isEmpty(entry.background)) {
                    try {
                        background.setColor(Color.parseColor(entry.background));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Colour 0 is fully transparent, clearing any fill the shape resource had.
                    background.setColor(0);
                }

                if (entry.isHaveBorder()) {
                    try {
                        // Border width and corner are strings parsed as dp floats; a failure in
                        // either parse is dropped silently, leaving whatever was already applied.
                        background.setStroke(ScreenUtils.dp2px(Float.valueOf(entry.borderWidth)), Color.parseColor(entry.borderColor));
                        background.setCornerRadius(ScreenUtils.dp2px(Float.valueOf(entry.borderCorner)));
                    } catch (Exception e) {
                    }
                    tagTextView.setPadding(ScreenUtils.dp2px(2.0F), ScreenUtils.dp2px(1.0F), ScreenUtils.dp2px(2.0F), ScreenUtils.dp2px(1.0F));
                } else {
                    // Borderless tags drop the shape entirely and use only a plain background
                    // colour, if one parses.
                    tagTextView.setTextSize(13);
                    tagTextView.setBackgroundDrawable(null);
                    if (!TextUtils.isEmpty(entry.background)) {
                        try {
                            tagTextView.setBackgroundColor(Color.parseColor(entry.background));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                tagLayout.addView(tagTextView);
            }
            // The car container is made visible whenever the tag list is non-empty, so calling
            // this after setCarInfo with an empty name still shows the container.
            carContainer.setVisibility(View.VISIBLE);
        } else {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(GONE);
        }
    }

    public void setStatus(String status, String color, int arrowStatus) {
        ViewUtils2.show(statusView);
        // An empty status hides the view but still sets the unknown-status placeholder text, which
        // shows if the view is made visible later.
        statusView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
        statusView.setText(TextUtils.isEmpty(status) ? ResourceStrings.getString2(R.string.bts_order_status_unknown) : status);
        // An empty colour becomes #333333, a value containing "#" is used as is, and any other
        // value gets "#" prepended; for example, "ff6600" becomes "#ff6600". This parse is not
        // caught, so a malformed colour throws from here.
        statusView.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? "#333333" : color.contains("#") ? color : new StringBuilder(7).append("#").append(color).toString()));

        if (ARROW_MODE_DRAWABLE == arrowStatus) {
            Drawable mDrawable = ResourcesHelper.getDrawable(getContext(), R.drawable.bts_cm_icon_arrow_n);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 5 by 9 dp
            // first; without them the arrow would not show.
            mDrawable.setBounds(0, 0, ScreenUtils.dp2px(5.0F), ScreenUtils.dp2px(9.0F));
            statusView.setCompoundDrawablePadding(ScreenUtils.dp2px(5.0F));
            statusView.setCompoundDrawables(null, null, mDrawable, null);
            arrowView.setVisibility(GONE);
        } else if (ARROW_MODE_VIEW == arrowStatus) {
            statusView.setCompoundDrawables(null, null, null, null);
            arrowView.setVisibility(VISIBLE);
        } else if (ARROW_MODE_NONE == arrowStatus) {
            statusView.setCompoundDrawables(null, null, null, null);
            arrowView.setVisibility(GONE);
        }
    }


    public void setCompact() {
        this.compact = true;
    }

    /**
     * "2" selects the woman icon and "1" the man icon; empty or any other value hides the gender
     * view.
     */
    public void setGender(String gender) {
        if (TextUtils.isEmpty(gender)) {
            genderView.setVisibility(GONE);
        } else {
            if (TextUtils.equals("2", gender)) {
                genderView.setImageDrawable(getResources().getDrawable(R.drawable.bts_gender_woman));
            } else if (TextUtils.equals("1", gender)) {
                genderView.setImageDrawable(getResources().getDrawable(R.drawable.bts_gender_man));
            } else {
                genderView.setVisibility(GONE);
                return;
            }
            genderView.setVisibility(VISIBLE);
        }
    }
}
