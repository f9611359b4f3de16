/*
 * Fills one order card's main info block: it inflates a fixed layout into itself in the
 * constructor, caches the child views, and exposes setters that callers use to push the departure
 * time, the start and end names with optional duplicate labels, prices, and several single-line
 * tag rows. Tag rows are filled either from BtsTag lists, which are built here into colored
 * TextViews, or from BtsRichInfo lists handed to BtsSingleLineLayout. The stationMode, role, from
 * and routeId fields are shared state: stationMode gates the trip row, and together with the other
 * three it selects and fills the click event sent by trackClick, so they should be set before
 * those calls. The departure time can be drawn as a bitmap instead of text when a dynamic config
 * switch is on.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表卡片中订单主要信息的View
 */
public class BtsListOrderInfoView extends LinearLayout {

    /**
     * Valid values for stationMode. setStationMode maps any other value to MODE_NORMAL, and only
     * MODE_STATION lets setTripRichInfos show the trip row.
     */
    public static final int MODE_NORMAL = 1;// 普通模式
    public static final int MODE_STATION = 2;// 微站点模式

    /**
     * 宽度测量用的样例文本
     */
    public static final String sampleText = "测试";

    /**
     * Separator placed before every tag except the first in buildTagText.
     */
    private static final String SPACE = " ";

    private TextView timeView;

    private BtsSingleLineLayout afterTimerTagLayout;//出发时间后面的标签
    private BtsSingleLineLayout priceDisplayTagLayout;//价格后面的标签
    private BtsSingleLineLayout rightTagLayout;//右侧的标签
    /**
     * Filled from BtsRichInfo lists through setRightRichInfos and the take-mode setters, while
     * rightTagLayout takes BtsTag lists.
     */
    private BtsSingleLineLayout richRightTagLayout;//右侧的标签

    /**
     * Shared by setPriceText, setPrice and setTripPriceInfo, so whichever of those is called last
     * decides what the price line shows.
     */
    private BtsPriceFormatView priceView;

    private BtsIconTextView dynamicPriceTagView;

    private TextView startPrefixView;
    private ImageView startImg;
    private TextView startView;
    private TextView startDuplicateView;
    private TextView endPrefixView;
    private ImageView endImg;
    private TextView endView;
    private TextView endDuplicateView;

    private LinearLayout extraLinear;
    private TextView extraView;
    private RelativeLayout tripLinear;
    private BtsSingleLineLayout tripTagLayout;
    private BtsPriceFormatView tripPriceView;

    /**
     * One span instance, built in the constructor from a color resource and attached to the
     * leading space of each non-first tag.
     */
    private final ForegroundColorSpan highlightSpan;

    /**
     * Read by setTripRichInfos and sent as the mode parameter of click events, so it should be set
     * before the trip row is filled.
     */
    private int stationMode = MODE_NORMAL;

    /**
     * In isPassengerRole and isDriverRole, 0 means passenger and 1 means driver. The default -1
     * matches neither, so trackClick reports nothing until setRole is called.
     */
    private int role = -1;
    /**
     * Sent as a click-event parameter, and for drivers it also selects which event trackClick
     * reports.
     */
    private int from = 0;
    private String routeId;

    /**
     * Delegates to the two-argument constructor, so the views and highlightSpan are ready when it
     * returns.
     */
    public BtsListOrderInfoView(Context context) {
        this(context, null);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsListOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.bts_publish_color_light));
        // The view fields are assigned here, before any setter can run.
        initViews();
    }

    public void setStationMode(int mode) {
        switch (mode) {
            case MODE_NORMAL:
            case MODE_STATION:
                stationMode = mode;
                break;
            default:
                stationMode = MODE_NORMAL;
                break;
        }
    }

    /**
     * true uses the plain start and end icons and hides the station prefix labels. false shows the
     * prefixes, whose text initViews set once, together with the station-style icons.
     */
    public void setPrefixImg(boolean isNormal) {
        if (isNormal) {
            startPrefixView.setVisibility(GONE);
            endPrefixView.setVisibility(GONE);
            startImg.setImageResource(R.drawable.bts_cm_publish_start);
            endImg.setImageResource(R.drawable.bts_cm_publish_end);
        } else {
            startPrefixView.setVisibility(VISIBLE);
            endPrefixView.setVisibility(VISIBLE);
            startImg.setImageResource(R.drawable.bts_cm_publish_start_s2s);
            endImg.setImageResource(R.drawable.bts_cm_publish_end_s2s);
        }
    }
    
    /**
     * Reports a click with tmpType as ck_op. Passengers always get one event, drivers get one of
     * two events selected by from, and any other from value or an unset role reports nothing.
     */
    public void trackClick(int tmpType){
        if (isPassengerRole()) {
            OmegaTracker.createEventBuilder("beat_p_nova_tmp_topinfo_ck")
                    .addParam("mode",stationMode)
                    .addParam("from",from)
                    .addParam("ck_op",tmpType)
                    .report();
        } else if (isDriverRole()) {
            // 42, 43 and 45 share the trip-click event, and 8 and 44 share the other one. Both
            // driver events also carry routeId, which stays null if setRouteId was never called.
            switch (from) {
                case 42:
                case 43:
                case 45:
                    OmegaTracker.createEventBuilder("beat_d_nova_lst_trip_ck")
                            .addParam("ck_op",tmpType)
                            .addParam("from",from)
                            .addParam("mode",stationMode)
                            .addParam("route_id",routeId)
                            .report();
                    break;
                case 8:
                case 44:
                    OmegaTracker.createEventBuilder("beat_d_nova_tmp_lstuse_ck")
                            .addParam("ck_op",tmpType)
                            .addParam("from",from)
                            .addParam("mode",stationMode)
                            .addParam("route_id",routeId)
                            .report();
                    break;
            }

        }
    }

    public void setRole(int role) {
        this.role = role;
    }

    private boolean isPassengerRole() {
        return role == 0;
    }

    private boolean isDriverRole() {
        return role == 1;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this, so the lookups below search this view's own tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_order_info_view, this);
        timeView = (TextView) root.findViewById(R.id.bts_order_time);

        startView = (TextView) root.findViewById(R.id.bts_order_start);
        startDuplicateView = (TextView) root.findViewById(R.id.bts_order_start_duplicate);
        endView = (TextView) root.findViewById(R.id.bts_order_end);
        endDuplicateView = (TextView) root.findViewById(R.id.bts_order_end_duplicate);

        priceView = (BtsPriceFormatView) root.findViewById(R.id.bts_order_price_info);
        afterTimerTagLayout = (BtsSingleLineLayout) root.findViewById(R.id.bts_order_tag_after_timer);
        priceDisplayTagLayout = (BtsSingleLineLayout) root.findViewById(R.id.bts_order_tag_price_display);

        rightTagLayout = (BtsSingleLineLayout) root.findViewById(R.id.bts_order_tag_right);
        richRightTagLayout = (BtsSingleLineLayout) root.findViewById(R.id.bts_order_rich_tag_right);

        startPrefixView = (TextView) root.findViewById(R.id.bts_order_start_prefix);
        startImg = (ImageView) root.findViewById(R.id.bts_order_start_img);
        endPrefixView = (TextView) root.findViewById(R.id.bts_order_end_prefix);
        endImg = (ImageView) root.findViewById(R.id.bts_order_end_img);

        tripLinear = (RelativeLayout) root.findViewById(R.id.bts_order_trip_linear);
        tripTagLayout = (BtsSingleLineLayout) root.findViewById(R.id.bts_order_trip_tag);
        tripPriceView = (BtsPriceFormatView) root.findViewById(R.id.bts_order_trip_price_info);

        dynamicPriceTagView = (BtsIconTextView) root.findViewById(R.id.bts_order_dynamic_prica_tag);

        extraLinear = (LinearLayout) root.findViewById(R.id.bts_order_extra_linear);
        extraView = (TextView) root.findViewById(R.id.bts_order_extra);

        // The prefix texts are set only once, here; setPrefixImg only toggles whether they show.
        startPrefixView.setText(ResourceStrings.getString2(R.string.bts_detail_station_up_tip));
        endPrefixView.setText(ResourceStrings.getString2(R.string.bts_detail_station_down_tip));

    }

    /**
     * Returns null for empty text. A non-empty color is parsed by Color.parseColor, which throws
     * IllegalArgumentException on an unknown format, and the span covers the whole appended text.
     */
    private SpannableStringBuilder buildColoredText(String text, String color) {
        SpannableStringBuilder result = null;

        if (!TextUtils.isEmpty(text)) {
            result = new SpannableStringBuilder();
            int start = result.length();
            result.append(text);
            if (!TextUtils.isEmpty(color)) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
                result.setSpan(span, start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

    /**
     * Reads the bts_anti_list_brute_refresh switch on every call, defaulting to false. When off it
     * sets plain text; when on it sets the image-span version from buildTimeBitmapText.
     */
    public void setTimeText(String text) {
        Boolean isOpen = (Boolean) BtsDynamicConfig.getInstance().getValue("bts_anti_list_brute_refresh", "is_open_anti", false);
        if (!isOpen) {
            timeView.setText(text);
        } else {
            CharSequence cs = buildTimeBitmapText(text);
            timeView.setText(cs);
        }
    }

    /**
     * Draws the time into a bitmap and shows it as an ImageSpan over the four placeholder
     * characters, so the TextView's characters are the placeholder and the visible time exists
     * only as pixels. Any exception, such as createBitmap rejecting the zero width of empty text,
     * falls back to the plain string.
     */
    private CharSequence buildTimeBitmapText(String timeText) {
        CharSequence cs = timeText;

        try {
            // Despite the parameter name in renderTextBitmap, this value is already in pixels:
            // 14dp converted by dp2px.
            int textSize = ScreenUtils.dp2px(14.0f);
            int textColor = resolveColor(R.color.bts_cm_666666);
            Bitmap bitmap = renderTextBitmap(timeText, textSize, textColor);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Show the time as an image span over placeholder text
            SpannableString ss = new SpannableString("3:00");
            ss.setSpan(new ImageSpan(bitmapDrawable), 0, "3:00".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Logs the view's current text, which is still the value from before this call,
            // because setTimeText applies the result afterwards.
            LogUtils2.debug("textAsBitmap", timeView.getText().toString());
            cs = ss;
        } catch (Exception e) {
            cs = timeText;
        }

        return cs;
    }

    /**
     * Sizes the bitmap tightly to the text: the width comes from measureText and the height is
     * descent minus ascent. Ascent is negative, so with ascent -40, descent 10 and leading 0 the
     * bitmap is 50 pixels tall and the baseline sits at y 40.
     */
    private Bitmap renderTextBitmap(String text, int textSizeDp, int textColor) {
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSizeDp);

        int width = (int) textPaint.measureText(text); //get text width
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int height = fm.descent - fm.ascent;
        int baseline = fm.leading - fm.ascent;

        Bitmap image;
        // ARGB_8888 starts fully transparent, so only the drawn glyphs carry color.
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);

        return image;
    }

    /**
     * Shows the trip row only for a non-empty list in MODE_STATION. Otherwise it clears the old
     * tags and hides the row, so setStationMode must be called first.
     */
    public void setTripRichInfos(List<BtsRichInfo> richInfos) {
        if (richInfos == null || richInfos.size() == 0 || stationMode != MODE_STATION) {
            tripTagLayout.removeAllViews();
            tripLinear.setVisibility(GONE);
        } else {
            tripLinear.setVisibility(VISIBLE);
            tripTagLayout.setRichInfos(richInfos, 8, 0);
        }
    }

    /**
     * Writes tripPriceView only, with empty link and unit arguments.
     */
    public void setTripPrice(String priceStr) {
        tripPriceView.setPriceWithLink(priceStr, "", "");
    }

    /**
     * A null price hides the row. A non-null price with null or empty tags is hidden by fillTags
     * instead.
     */
    public void setPriceDisplayTags(BtsDisplayPrice priceTag) {
        List<BtsTag> tags = null;
        if (priceTag == null) {
            priceDisplayTagLayout.setVisibility(GONE);
        } else {
            tags = priceTag.tags;
            fillTags(priceDisplayTagLayout, tags);
        }
    }

    public void setRightTags(List<BtsTag> tags) {
        fillTags(rightTagLayout, tags);
    }

    /**
     * Only modes 1 and 2 produce a tag; any other mode leaves the right rich tags as they were.
     */
    public void setPassengerTakeMode(int mode){
        BtsRichInfo richInfo = buildTakeModeInfo(mode,ResourceStrings.getString2(R.string.bts_take_mode_title_door),
                ResourceStrings.getString2(R.string.bts_take_mode_title_station_psg));
        if (richInfo != null) {
            setRightRichInfo(richInfo);
        }
    }

    /**
     * Same as setPassengerTakeMode, but with the driver's station title.
     */
    public void setDriverTakeMode(int mode){
        BtsRichInfo richInfo = buildTakeModeInfo(mode,ResourceStrings.getString2(R.string.bts_take_mode_title_door),
                ResourceStrings.getString2(R.string.bts_take_mode_title_station_driver));
        if (richInfo != null) {
            setRightRichInfo(richInfo);
        }
    }

    /**
     * Wraps the single info in a new list, so the right rich row shows it in place of its previous
     * content.
     */
    public void setRightRichInfo(BtsRichInfo info) {
        List<BtsRichInfo> richInfos = new ArrayList<>();
        richInfos.add(info);

        setRightRichInfos(richInfos);
    }

    /**
     * Null or empty input clears and hides the row; otherwise the list goes to fillRichInfos.
     */
    public void setRightRichInfos(List<BtsRichInfo> richInfos) {
        if (richInfos == null || richInfos.size() == 0) {
            richRightTagLayout.removeAllViews();
            richRightTagLayout.setVisibility(View.GONE);
        } else {
            fillRichInfos(richRightTagLayout, richInfos);
        }
    }

    public void setAfterTimerTags(List<BtsTag> tags) {
        fillTags(afterTimerTagLayout, tags);
    }

    /**
     * Writes the same afterTimerTagLayout that setAfterTimerTags fills.
     */
    public void setAfterTimerRichInfos(List<BtsRichInfo> richInfos) {
        fillRichInfos(afterTimerTagLayout, richInfos);
    }

    // mode 1: 到门, mode 2: 到站点
    private BtsRichInfo buildTakeModeInfo(int mode,String doorTitle,String stationTitle){
        BtsRichInfo info = new BtsRichInfo();
        boolean ret = true;
        switch (mode) {
            case 1:
            case 2:
                info.borderCorner = String.valueOf(1);
                info.borderWidth = String.valueOf(0.5);
                if (mode == 1) {
                    info.message = doorTitle;
                    info.msgColor = "#3CBCA3";
                    info.borderColor ="#3CBCA3";
                    info.background = "#0D3CBCA3";
                } else {
                    info.message = stationTitle;
                    info.msgColor ="#3CA0E6";
                    info.borderColor ="#3CA0E6";
                    info.background = "#0D3CA0E6";
                }

                break;
            default:
                ret = false;
                break;
        }

        if (ret) {
            return info;
        }

        return null;
    }

    /**
     * Rebuilds the row from scratch. Empty input clears and hides it; otherwise the row is shown,
     * emptied, and given one 12sp single-line TextView per non-null tag.
     */
    private void fillTags(BtsSingleLineLayout singleLineLayout, List<BtsTag> tags) {
        if (tags == null || tags.size() <= 0) {
            singleLineLayout.removeAllViews();
            singleLineLayout.setVisibility(View.GONE);
        } else {
            singleLineLayout.setVisibility(View.VISIBLE);

            singleLineLayout.removeAllViews();

            for (int i = 0; i < tags.size(); i++) {
                BtsTag tag = tags.get(i);
                if (tag != null) {
                    TextView textView = new TextView(getContext());
                            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Grey fallback for a null or unparsable msgColor; a null msgColor throws
                    // NullPointerException at contains, and the catch absorbs it.
                    int tagColor = Color.parseColor("#adadad");
                    try {
                        // Accepts colors with or without a leading '#', so "ff6600" is parsed as
                        // "#ff6600".
                        if (tag.msgColor.contains("#")) {
                            tagColor = Color.parseColor(tag.msgColor);
                        } else {
                            tagColor = Color.parseColor("#" + tag.msgColor);
                        }
                    } catch (Exception e) {
                        // 颜色无法解析时使用默认颜色
                    } finally {
                        // finally ensures the text color is set whether parsing succeeded or not.
                        textView.setTextColor(tagColor);
                    }

                    textView.setSingleLine();
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextSize(12);
                    // The first flag comes from the list index, so if element 0 is null the first
                    // tag shown still gets a leading space.
                    textView.setText(buildTagText(i == 0, tag.message, tagColor));

                    singleLineLayout.addView(textView);
                }
            }
        }
    }

    private void fillRichInfos(BtsSingleLineLayout singleLineLayout, List<BtsRichInfo> disparseTxt){
        singleLineLayout.setRichInfos(disparseTxt, 8, 0);
    }

    /**
     * Returns null for an empty msg, which setText shows as empty. Non-first tags begin with a
     * space colored by highlightSpan, then the message in tagColor, so tags A and B become "A" and
     * " B".
     */
    private SpannableStringBuilder buildTagText(boolean first, String msg, int tagColor) {
        SpannableStringBuilder result = null;

        if (!TextUtils.isEmpty(msg)) {
            result = new SpannableStringBuilder();
            if (!first) {
                result.append(SPACE);
                result.setSpan(highlightSpan, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int start = result.length();
            result.append(msg);
            ForegroundColorSpan span = new ForegroundColorSpan(tagColor);
            result.setSpan(span, start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    /**
     * Falls back to defaultTitle when text is empty and leaves the duplicate label untouched.
     */
    public void setStartText(String text, String defaultTitle) {
        startView.setText(TextUtil.isEmpty(text) ? defaultTitle : text);
    }

    /**
     * Hides the duplicate label only when the name overflows the space left and that space is also
     * narrower than the two-character sample. For example, a 1080px screen at density 3 reserves
     * 420px, and a 90px duplicate leaves 570px; an 800px name overflows, but the duplicate still
     * shows because 570px is wider than two characters.
     */
    public void setStartInfo(String name, String defaultTitle, String duplicate, boolean isReservedContain) {
        startView.setText(!TextUtil.isEmpty(name) ? name : defaultTitle);
        if(!TextUtils.isEmpty(duplicate)){
            int nameWidth = (int) startView.getPaint().measureText(!TextUtils.isEmpty(name) ? name : defaultTitle);
            int duplicateWidth = (int) startDuplicateView.getPaint().measureText(duplicate);
            int testWidth = measureTextWidth(startView.getPaint());
            // isReservedContain reserves 175dp of screen width instead of 140dp.
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(isReservedContain ? 175.0f : 140.0f) - duplicateWidth;
            if(nameWidth > width && width < testWidth) {
                startDuplicateView.setVisibility(GONE);
            } else {
                startDuplicateView.setVisibility(VISIBLE);
                startDuplicateView.setText(duplicate);
            }
        } else {
            startDuplicateView.setVisibility(GONE);
        }
    }

    public void setEndText(String text, String defaultTitle) {
        endView.setText(TextUtil.isEmpty(text) ? defaultTitle : text);
    }

    /**
     * Applies the same width rule as setStartInfo to the end name and its duplicate label.
     */
    public void setEndInfo(String name, String defaultTitle, String duplicate, boolean isReservedContain) {
        endView.setText(!TextUtil.isEmpty(name) ? name : defaultTitle);
        if(!TextUtils.isEmpty(duplicate)){
            int nameWidth = (int) endView.getPaint().measureText(!TextUtils.isEmpty(name) ? name : defaultTitle);
            int duplicateWidth = (int) endDuplicateView.getPaint().measureText(duplicate);
            int testWidth = measureTextWidth(endView.getPaint());
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(isReservedContain ? 175.0f : 140.0f) - duplicateWidth;
            if(nameWidth > width && width < testWidth) {
                endDuplicateView.setVisibility(GONE);
            } else {
                endDuplicateView.setVisibility(VISIBLE);
                endDuplicateView.setText(duplicate);
            }
        } else {
            endDuplicateView.setVisibility(GONE);
        }
    }

    /**
     * Shows the label whenever duplicate is non-empty, without the width check that setStartInfo
     * applies.
     */
    public void setStartDuplicateText(String duplicate) {
        if(!TextUtils.isEmpty(duplicate)){
            startDuplicateView.setVisibility(VISIBLE);
            startDuplicateView.setText(duplicate);
        } else {
            startDuplicateView.setVisibility(GONE);
        }
    }

    public void setEndDuplicateText(String duplicate) {
        if(!TextUtils.isEmpty(duplicate)){
            endDuplicateView.setVisibility(VISIBLE);
            endDuplicateView.setText(duplicate);
        } else {
            endDuplicateView.setVisibility(GONE);
        }
    }

    public void setPriceText(String text) {
        priceView.setPriceWithLink(text, "", "");
    }

    /**
     * A null info or a null message hides the end duplicate label.
     */
    public void setEndDuplicateText(BtsRichInfo duplicate) {
        setEndDuplicateText(duplicate == null ? null : duplicate.message);
    }

    /**
     * The trip descriptions are shown one after another in the price line; without any, the line keeps the price.
     */
    public void setPriceText(List<BtsRichInfo> texts) {
        // Joins the non-empty messages with single spaces and skips null entries, so ["A", null,
        // "B"] gives "A B".
        StringBuilder sb = new StringBuilder();
        if (texts != null) {
            for (BtsRichInfo text : texts) {
                if (text != null && !TextUtils.isEmpty(text.message)) {
                    sb.append(sb.length() > 0 ? " " : "").append(text.message);
                }
            }
        }
        if (sb.length() > 0) {
            setPriceText(sb.toString());
        }
    }

    /**
     * Uses the plain setter with an empty second argument, unlike setPriceWithLink, which also
     * takes a link and a unit.
     */
    public void setPrice(String price) {
        priceView.setPrice(price, "");
    }

    /**
     * Null hides the price view; otherwise the display price, detail URL and unit go to
     * setPriceWithLink.
     */
    public void setPrice(BtsDisplayPrice displayPrice) {
        if(displayPrice == null){
            priceView.setVisibility(View.GONE);
        } else {
            String price = displayPrice.displayPrice;
            String url = displayPrice.detailUrl;
            String unit = displayPrice.unitDesc;
            priceView.setPriceWithLink(price,url,unit);
        }
    }

    /**
     * Hidden for null or empty info. Otherwise the view is bound with fixed padding and a 5.5dp
     * square icon taken from emptyInfo.icon.
     */
    public void setDynamicPriceTag(BtsRichInfo emptyInfo) {
        if (emptyInfo == null || emptyInfo.isEmpty()) {
            dynamicPriceTagView.setVisibility(View.GONE);
        } else {
            BtsRichInfo.BtsRichInfoPadding padding = new BtsRichInfo.BtsRichInfoPadding(2, 1.5f, 2, 1.5f);
            emptyInfo.bindView(dynamicPriceTagView, padding);
            dynamicPriceTagView.setIconSize(ViewUtils2.dp2px(getContext(), 5.5f), ViewUtils2.dp2px(getContext(), 5.5f));
            dynamicPriceTagView.setIcons(emptyInfo.icon, null, null, null);
        }
    }

    /**
     * Null hides the whole extra row; non-null shows the row and binds the info into extraView.
     */
    public void setExtraInfo(BtsRichInfo extraInfo) {
        if (extraInfo == null) {
            extraLinear.setVisibility(View.GONE);
        } else {
            extraLinear.setVisibility(View.VISIBLE);
            extraInfo.bindView(extraView);
        }
    }


    /**
     * Makes the anchor container visible and flips the anchor view by rotating it 180 degrees.
     */
    public void showAnchorView() {
        findViewById(R.id.anchor_view_ll).setVisibility(View.VISIBLE);
        View anchorView = findViewById(R.id.anchor_view);
        anchorView.setRotation(180);
    }


    private int resolveColor(int colorResId) {
        int color = ResourcesHelper.getColor(getContext(), colorResId);

        return color;
    }

    private int resolveDimenPixels(int dimenResId) {
        return ResourcesHelper.getDimensionPixelSize(getContext(), dimenResId);

    }

    /**
     * Width of sampleText in the given paint. The start and end duplicate checks use it as a
     * two-character minimum.
     */
    private int measureTextWidth(Paint paint) {
        // 测量样例文本的宽度
        return (int) paint.measureText(sampleText);
    }

    /**
     * Sets the prefix of priceView, not tripPriceView.
     */
    public void setTripPriceInfo(BtsRichInfo richTitle) {
        priceView.setPrefix(richTitle);
    }
}
