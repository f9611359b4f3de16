/*
 * Price widget for a list item. setData hides the whole view when there is no price text.
 * Otherwise it binds an optional rich-text prefix, the price with its unit, a detail icon that
 * makes the whole view clickable, and a single line of tag labels. Every part is reset on each
 * call, so one instance can be rebound with different data without keeping earlier state.
 */
package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.carmate.common.model.order.BtsTag;

import java.util.List;

/**
 * FileName: BtsListPriceView.java
 * Description: 列表项价格控件
 */
public class BtsListPriceView extends ConstraintLayout {
    private TextView prefixView;
    private TextView priceView;
    private TextView unitView;
    private ImageView iconView;
    private BtsSingleLineLayout tagsLayout;

    public BtsListPriceView(Context context) {
        this(context, null);
    }

    public BtsListPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_price_view, this, true);
        prefixView = (TextView) root.findViewById(ListResources.Ids.bts_list_price_prefix_tv);
        priceView = (TextView) root.findViewById(ListResources.Ids.bts_list_price_tv);
        unitView = (TextView) root.findViewById(ListResources.Ids.bts_list_unit_tv);
        iconView = (ImageView) root.findViewById(ListResources.Ids.bts_list_price_ic);
        tagsLayout = (BtsSingleLineLayout) root.findViewById(ListResources.Ids.bts_list_price_tags);
    }

    public void setData(final BtsDisplayPrice data) {
        // An empty displayPrice counts as no data, even when a prefix, icon or tags are present.
        if (data == null || TextUtils.isEmpty(data.displayPrice)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        setPrefix(data.pricePrefix);
        bindPrice(data.displayPrice, data.unitDesc);
        setIcon(data.detailUrl);
        setTags(data.tags);
    }

    private void setPrefix(BtsRichInfo prefixInfo) {
        if (prefixInfo == null || prefixInfo.isEmpty()) {
            prefixView.setVisibility(GONE);
            return;
        }

        prefixInfo.bindView(prefixView);
        prefixView.setVisibility(VISIBLE);
    }

    /**
     * @param priceText 不带单位的价格文本
     * @param unitText  单位
     */
    private void bindPrice(String priceText, String unitText) {
        // A missing unit falls back to the bts_price_unit string resource.
        if (TextUtils.isEmpty(unitText)) {
            unitText = ResUtils.getString(ListResources.Strings.bts_price_unit);
        }
        priceView.setText(priceText);
        unitView.setText(unitText);
    }

    private void setIcon(final String url) {
        // The listener is cleared as well as the icon hidden, so a view rebound without a URL no
        // longer opens a link from earlier data.
        if (TextUtils.isEmpty(url)) {
            iconView.setVisibility(GONE);
            this.setOnClickListener(null);
            return;
        }

        iconView.setVisibility(VISIBLE);
        // The click target is the whole price view, not just the icon; the URL is handed to
        // Dispatcher with this view's context.
        this.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Dispatcher.getInstance().dispatch(getContext(), url);
            }
        });
    }


    private void setTags(List<BtsTag> tags) {
        // Removing the old tag views first keeps rebinding from stacking tags.
        tagsLayout.removeAllViews();
        if (CollectionUtils.isEmpty(tags)) {
            tagsLayout.setVisibility(GONE);
            return;
        }

        tagsLayout.setVisibility(VISIBLE);
        // isFirst marks the first tag actually added, not index 0: for [null, A, B], tag A is
        // treated as first.
        boolean isFirst = true;
        for (int i = 0; i < tags.size(); i++) {
            BtsTag tipInfo = tags.get(i);
            if (tipInfo == null || TextUtils.isEmpty(tipInfo.message)) {
                continue;
            }

            TextView textView = createTagView(tipInfo, isFirst);
            tagsLayout.addView(textView);
            isFirst = false;
        }
    }

    private TextView createTagView(BtsTag tip, boolean first) {
        TextView tagView = new TextView(getContext());
        tagView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The hint color is the fallback when msgColor is empty or fails to parse.
        int color = getResources().getColor(ListResources.ColorRes.bts_palette_text_hint);

        try {
            // A color string containing '#' is parsed as is, and any other is first passed through
            // StringUtils2.concat. A parse exception is caught and printed, which leaves the
            // fallback color.
            if (!TextUtils.isEmpty(tip.msgColor)) {
                color = tip.msgColor.contains("#") ? ColorUtils.parseColor(tip.msgColor)
                        : ColorUtils.parseColor(StringUtils2.concat("", tip.msgColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tagView.setTextColor(color);
        tagView.setSingleLine();
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        // Size 10 in dip units, which do not follow the user's font-size setting.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Only tags after the first pass their message through StringUtils2.concat.
        tagView.setText(first ? tip.message : StringUtils2.concat("", tip.message));
        return tagView;
    }
}
