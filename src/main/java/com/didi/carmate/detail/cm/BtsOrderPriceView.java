/*
 * Shows an order's price block in one of two modes: a free badge, or a row with an optional
 * prefix, the amount plus a unit string, an optional highlight tag and a row of secondary tags.
 * updatePrice rebuilds the visible state from a BtsDisplayPrice on every call. setAutoJump2H5 and
 * setBizCallback only store values that the click handlers read when a click happens, so they may
 * be called before or after updatePrice. When the price has a detail URL, a tap notifies the
 * listener and then, unless disabled, dispatches that URL.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;

/**
 * desc ：价格信息视图
 */
public class BtsOrderPriceView extends LinearLayout {

    private boolean autoJumpToH5 = true;
    /**
     * Optional and may be null; when set, it is invoked before any URL dispatch on each price or
     * badge tap.
     */
    private PriceDetailListener callback;

    private final ViewGroup priceInfoContainer;
    private final TextView pricePrefixText; // 价格前缀
    private TextView mainPriceText; // 价格文本
    private TextView dotPriceText; // 价格单位
    private final TextView mainPriceTag; // 价格标签，可以为空
    private final ViewGroup priceTagContainer; // 价格Tag容器
    private final View freeStuffView; // 不要钱视图
    private final View priceInfoLayout;

    public BtsOrderPriceView(Context context) {
        this(context, null);
    }

    public BtsOrderPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and caches its children once. setWillNotDraw(true) tells
     * the framework this layout paints nothing of its own, only its children.
     */
    public BtsOrderPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(true);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, DetailResources.Layout.bts_order_price_layout, this);
        mainPriceText = findViewById(DetailResources.Id.main_price_tv);
        dotPriceText = findViewById(DetailResources.Id.dot_price_tv);
        mainPriceTag = findViewById(DetailResources.Id.main_price_tag);
        priceTagContainer = findViewById(DetailResources.Id.price_tag_container);
        priceInfoContainer = findViewById(DetailResources.Id.price_info);
        pricePrefixText = findViewById(DetailResources.Id.main_price_prefix);
        freeStuffView = findViewById(DetailResources.Id.free_stuff);
        priceInfoLayout = findViewById(DetailResources.Id.price_info_layout);
    }

    public void updatePrice(boolean isFree, final BtsDisplayPrice price) {
        // The view is hidden first so that a non-free call with a null price leaves it gone; each
        // branch below shows it again.
        ViewUtils.setVisibility(this, View.GONE);
        if (isFree) {
            ViewUtils.setVisibility(priceInfoContainer, View.GONE);
            ViewUtils.setVisibility(priceInfoLayout, View.GONE);
            ViewUtils.setVisibility(this, View.VISIBLE);
            ViewUtils.setVisibility(freeStuffView, View.VISIBLE);

            ImageView freeFlagImg = findViewById(DetailResources.Id.free_flag_img);
            freeFlagImg.setImageResource(DetailResources.Drawable.bts_cm_icon_free_fee);

            // Without a detail URL the badge gets a null listener, so a tap does nothing even if
            // an earlier call had set one.
            if (price != null && !TextUtils.isEmpty(price.detailUrl)) {
                freeStuffView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The listener runs before navigation; turning autoJumpToH5 off leaves
                        // navigation entirely to the listener.
                        if (callback != null) {
                            callback.onPriceDetailClick(price);
                        }
                        if (autoJumpToH5){
                            Dispatcher.getInstance().dispatch(getContext(), price.detailUrl);
                        }
                    }
                });
            } else {
                freeStuffView.setOnClickListener(null);
            }
        } else if (price != null) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            ViewUtils.setVisibility(priceInfoLayout, View.VISIBLE);
            ViewUtils.setVisibility(freeStuffView, View.GONE);
            ViewUtils.setVisibility(priceInfoContainer, View.VISIBLE);

            // 给主价格打Tag
            if (price.priceTag != null && !TextUtils.isEmpty(price.priceTag.message)) {
                // Binds the tag text from priceTag; the tag view is hidden when there is no
                // message, so no empty badge remains.
                price.priceTag.bindView(mainPriceTag);
                ViewUtils.show(mainPriceTag);
            } else {
                ViewUtils.hide(mainPriceTag);
            }

            // 详情跳转
            if (!TextUtils.isEmpty(price.detailUrl)) {
                priceInfoContainer.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (callback != null) {
                            callback.onPriceDetailClick(price);
                        }
                        if (autoJumpToH5){
                            Dispatcher.getInstance().dispatch(getContext(), price.detailUrl);
                        }
                    }
                });
            } else {
                priceInfoContainer.setOnClickListener(null);
            }

            // 展示价格
            String priceText = price.displayPrice;
            // When displayPrice is empty, neither text is touched, so both keep the values from an
            // earlier call. Both branches show the full amount in the main text and the unit
            // string in the second text; for example "12.50" splits into "12" and "50" and is
            // shown again as "12.50".
            if (!TextUtils.isEmpty(priceText)) {
                String[] split = priceText.split("\\.");
                if (split.length == 2) {
                    mainPriceText.setText(split[0] + "." + split[1]);
                    dotPriceText.setText(ResUtils.getString(DetailResources.StringRes.bts_price_unit));
                } else {
                    mainPriceText.setText(priceText);
                    dotPriceText.setText(ResUtils.getString(DetailResources.StringRes.bts_price_unit));
                }
            }

            // 设置价格的前缀，可以为空
            if (price.pricePrefix != null && !TextUtils.isEmpty(price.pricePrefix.message)) {
                price.pricePrefix.bindView(pricePrefixText);
                ViewUtils.show(pricePrefixText);
            } else {
                ViewUtils.hide(pricePrefixText);
            }

            // 添加所有的Tag，第一个tag前边无需·的分隔
            priceTagContainer.removeAllViews();
            // Null or empty tags produce no view. Because isFirst comes from the child count
            // rather than i, the tags [null, "A", "B"] render as "A" and " · B".
            if (price.tags != null) {
                for (int i = 0; i < price.tags.size(); i++) {
                    BtsTag richInfo = price.tags.get(i);
                    // The first shown tag gets no " · " separator.
                    View tagView = createTagView(richInfo, priceTagContainer, priceTagContainer.getChildCount() == 0);
                    if (tagView != null) {
                        priceTagContainer.addView(tagView);
                    }
                }
            }
        }
    }

    /**
     * 创建每个Tag控件，非首个Tag之前有 · 分隔
     */
    private View createTagView(BtsTag richInfo, ViewGroup viewGroup, boolean isFirst) {
        // Returns null for a missing tag or an empty message, which the caller treats as a skip.
        if (richInfo == null || TextUtils.isEmpty(richInfo.message)) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so the caller decides whether to add it. The layout's
        // background and padding are then overridden to give plain 12dp grey text.
        TextView tagView = (TextView) inflater.inflate(DetailResources.Layout.bts_item_card_tag, viewGroup, false);
        ViewUtils.setBackground(tagView, (Drawable) null);
        tagView.setPadding(0, 0, 0, 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagView.setTextColor(ColorUtils.parseColor("#666666"));
        if (!isFirst) {
            tagView.setText(" · " + richInfo.message);
        } else {
            tagView.setText(richInfo.message);
        }
        if (!TextUtils.isEmpty(richInfo.msgColor)) {
            // A missing '#' prefix is written back into the tag object, so later calls with the
            // same tag see the prefixed value; for example "ff6600" becomes "#ff6600".
            if (!richInfo.msgColor.contains("#")) {
                richInfo.msgColor = "#" + richInfo.msgColor;
            }
            SpannableString spannableString = new SpannableString(tagView.getText());
            if (!isFirst) {
                // The separator " · " is three characters long, so the colour span covers only the
                // message. For the message "Direct", the text " · Direct" has length 9 and the
                // span runs from 3 to 9.
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(richInfo.msgColor)), 3, 3 + richInfo.message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(richInfo.msgColor)), 0, richInfo.message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tagView.setText(spannableString);
        }
        return tagView;
    }

    public void setAutoJump2H5(boolean autoJumpToH5) {
        this.autoJumpToH5 = autoJumpToH5;
    }

    public void setBizCallback(PriceDetailListener callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host to react to a tap on the price area or the free badge; it receives
     * the same BtsDisplayPrice that was passed to updatePrice.
     */
    public interface PriceDetailListener {
        void onPriceDetailClick(BtsDisplayPrice info);
    }
}
