/*
 * Shows one trip's start and end names, two rows of text tags and a price, bound from a
 * BtsListTripInfo. bindTripInfo rebuilds both tag rows and then places the price either in the
 * price view or, when price-as-tag is on, as the last item of the travel tag row; this is why the
 * tags are filled first. Tag color, bottom spacing and the price mode are read at bind time, so
 * they must be set before bindTripInfo to take effect.
 */
package com.didi.carmate.list.spr.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.widget.BtsListPriceView;
import com.didi.carmate.list.spr.model.BtsListTripInfo;

import java.util.List;

/**
 * 行程信息视图：起终点、标签与价格
 */
public class SprListTripInfoView extends ConstraintLayout {

    private TextView fromNameView;
    private TextView toNameView;
    private Group travelTagGroup;
    private Group matchTagGroup;
    private BtsFlowLayout travelTagLayout;
    private BtsFlowLayout matchTagLayout;

    private BtsListPriceView priceView;
    private View summaryShadow;
    private View summaryBottomSpace;
    private View colorBgView;

    /**
     * When true, the price is appended to the travel tag row and the price view is hidden.
     */
    private boolean showPriceAsTag = false;
    /**
     * Color resource id, not a color value; 0 selects the default minor text color.
     */
    private int tagColor = 0;
    /**
     * Height in dp for the bottom spacer, applied on each bind.
     */
    private int bottomSpace = 16;

    public SprListTripInfoView(Context context) {
        this(context, null);
    }

    public SprListTripInfoView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }


    /**
     * Inflates into this view itself and caches the child views; both flow layouts get 2 dp row
     * spacing.
     */
    private void inflateViews() {
        View root = LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_route_info_view, this);
        fromNameView = root.findViewById(ListResources.Ids.bts_from_name);
        toNameView = root.findViewById(ListResources.Ids.bts_to_name);
        travelTagLayout = root.findViewById(ListResources.Ids.bts_keep_travel_tag);
        travelTagLayout.setRowSpacing(ViewUtils.dpToPx(getContext(), 2.f));
        matchTagLayout = root.findViewById(ListResources.Ids.bts_keep_match_tag);
        matchTagLayout.setRowSpacing(ViewUtils.dpToPx(getContext(), 2.f));
        travelTagGroup = root.findViewById(ListResources.Ids.bts_route_travel_tag_group);
        matchTagGroup = root.findViewById(ListResources.Ids.bts_route_match_tag_group);
        priceView = root.findViewById(ListResources.Ids.bts_list_price_view);
        summaryShadow = root.findViewById(ListResources.Ids.bts_trip_summary_bar_shadow);
        summaryBottomSpace = root.findViewById(ListResources.Ids.bts_trip_summary_bar_bottom_space);
        colorBgView = root.findViewById(ListResources.Ids.bts_route_info_color_bg_view);
    }

    public void bindTripInfo(BtsListTripInfo tripInfo) {
        if (tripInfo == null) {
            return;
        }

        fromNameView.setText(tripInfo.fromName);
        toNameView.setText(tripInfo.toName);
        fillTagLayout(matchTagGroup, matchTagLayout, tripInfo.matchTags);
        fillTagLayout(travelTagGroup, travelTagLayout, tripInfo.travelRemarks);
        setPrice(tripInfo.price);

        // Spacer height is recomputed from bottomSpace here, so a later setBottomSpace needs
        // another bind.
        if (summaryBottomSpace != null) {
            ViewGroup.LayoutParams params = summaryBottomSpace.getLayoutParams();
            if (params != null) {
                params.height = ViewUtils.dpToPx(getContext(), (float) bottomSpace);
                summaryBottomSpace.setLayoutParams(params);
            }
        }
    }

    public void setShowPriceAsTag(boolean show) {
        showPriceAsTag = show;
    }

    public void setTagColor(int color) {
        tagColor = color;
    }

    public void setBottomSpace(int botSpace) {
        bottomSpace = botSpace;
    }

    public void setShowBottomShadow(boolean show) {
        if (show) {
            ViewUtils.show(summaryShadow);
        } else {
            ViewUtils.hide(summaryShadow);
        }
    }

    /**
     * Takes a color value directly, unlike setTagColor.
     */
    public void setBgColor(int color) {
        colorBgView.setBackgroundColor(color);
    }

    private void fillTagLayout(Group group, BtsFlowLayout layout, List<String> remarks) {
        if (group == null || layout == null) {
            return;
        }
        // Clearing first lets bindTripInfo run repeatedly without stacking old tags or the
        // appended price.
        layout.removeAllViews();

        if (remarks == null || remarks.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }

        boolean isFirst = true;
        for (int i = 0; i < remarks.size(); ++i) {
            // Empty entries are skipped without a divider; for example, ["A", "", "B"] yields A,
            // divider, B.
            if (TextUtils.isEmpty(remarks.get(i))) {
                continue;
            }

            if (!isFirst) {
                layout.addView(getTagDivider());
            }
            isFirst = false;
            layout.addView(createTextTag(remarks.get(i)));
        }
        group.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the tag rows are refilled, so the price lands at the end of the travel row.
     */
    private void setPrice(BtsDisplayPrice price) {
        if (!showPriceAsTag) {
            priceView.setData(price);
            return;
        }

        ViewUtils.hide(priceView);
        if (price == null || travelTagGroup == null || travelTagLayout == null) {
            return;
        }

        // Shown even when fillTagLayout has just hidden it for having no remarks, since the price
        // alone fills the row.
        travelTagGroup.setVisibility(View.VISIBLE);
        // A divider goes before the price only when tags already exist; with ["A", "B"] the row
        // ends A, ·, B, ·, price.
        if (travelTagLayout.getChildCount() > 0) {
            travelTagLayout.addView(getTagDivider());
        }

        travelTagLayout.addView(createPriceView(price));
    }

    /**
     * Builds the shared tag style: wrap-content size and 12 dp text in tagColor or the default
     * minor color.
     */
    private TextView getTagView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
        Resources resources = getResources();
        textView.setTextColor(resources.getColor(tagColor != 0 ? tagColor : ListResources
                .ColorRes.bts_palette_text_minor));

        return textView;
    }

    private TextView createTextTag(String text) {
        TextView textView = getTagView();
        textView.setText(text);
        return textView;
    }

    private TextView createRichTag(BtsRichInfo richInfo) {
        TextView textView = getTagView();
        richInfo.bindView(textView);
        return textView;
    }

    /**
     * Tag-styled text with a middle dot between spaces, drawn bold (style 1).
     */
    private TextView getTagDivider() {
        TextView tagDivider = createTextTag(" · ");
        tagDivider.setTypeface(Typeface.DEFAULT, 1);
        return tagDivider;
    }

    /**
     * Builds a horizontal row: an optional rich prefix, then the price as rich or plain text, each
     * followed by the unit when present, then a detail icon when a detail URL exists.
     */
    private View createPriceView(final BtsDisplayPrice price) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (price.pricePrefix != null && !price.pricePrefix.isEmpty()) {
            layout.addView(createRichTag(price.pricePrefix));
        }

        // The rich price wins over the plain displayPrice; if both are absent, only the prefix and
        // the icon remain.
        if (price.displayPriceRich != null && !price.displayPriceRich.isEmpty()) {
            layout.addView(createRichTag(price.displayPriceRich));
            if (!TextUtils.isEmpty(price.unitDesc)) {
                layout.addView(createTextTag(price.unitDesc));
            }
        } else if (price.displayPrice != null) {
            layout.addView(createTextTag(price.displayPrice));
            if (!TextUtils.isEmpty(price.unitDesc)) {
                layout.addView(createTextTag(price.unitDesc));
            }
        }

        if (!TextUtils.isEmpty(price.detailUrl)) {
            ImageView imageView = new ImageView(getContext());
            // The icon is 12 by 12 dp with a 4 dp left gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 12.f),
                    ViewUtils.dpToPx(getContext(), 12.f));
            params.leftMargin = ViewUtils.dpToPx(getContext(), 4.f);
            imageView.setLayoutParams(params);
            imageView.setImageResource(ListResources.ListDrawables.bts_cm_icon_page);
            imageView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Opens the detail URL through the shared Dispatcher, using this view's
                    // context.
                    Dispatcher.getInstance().dispatch(SprListTripInfoView.this.getContext(), price.detailUrl);
                }
            });
            layout.addView(imageView);
        }
        return layout;
    }
}
