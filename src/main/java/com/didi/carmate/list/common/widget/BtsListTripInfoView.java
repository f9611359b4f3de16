package com.didi.carmate.list.common.widget;

import android.content.Context;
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
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.ListResources;

import java.util.List;

/**
 * 行程信息view，用于列表页，包含从哪来到哪去，tag信息，价格信息
 */
public class BtsListTripInfoView extends ConstraintLayout {
    private TextView fromNameView;
    private TextView toNameView;
    private BtsFlowLayout travelTagsLayout;
    private BtsFlowLayout matchTagsLayout;
    private Group travelTagGroup;
    private Group matchTagGroup;
    private BtsListPriceView priceView;
    private View summaryShadow;
    private View bottomSpaceView;
    private View colorBgView;
    // 是否把价格展示当做tag使用
    private boolean showPriceAsTag = false;
    // tag字体颜色，如果需要改变，需赋值成资源文件id，否则，即默认为0时，使用灰色的tag
    private int tagColor = 0;

    // 距离底部空间
    private int bottomSpace = 16;

    public BtsListTripInfoView(Context context) {
        this(context, null);
    }

    public BtsListTripInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_route_info_view, this);
        fromNameView = rootView.findViewById(ListResources.Ids.bts_from_name);
        toNameView = rootView.findViewById(ListResources.Ids.bts_to_name);
        travelTagsLayout = rootView.findViewById(ListResources.Ids.bts_keep_travel_tag);
        travelTagsLayout.setRowSpacing(ViewUtils.dpToPx(getContext(), 2));
        matchTagsLayout = rootView.findViewById(ListResources.Ids.bts_keep_match_tag);
        matchTagsLayout.setRowSpacing(ViewUtils.dpToPx(getContext(), 2));
        travelTagGroup = rootView.findViewById(ListResources.Ids.bts_route_travel_tag_group);
        matchTagGroup = rootView.findViewById(ListResources.Ids.bts_route_match_tag_group);
        priceView = rootView.findViewById(ListResources.Ids.bts_list_price_view);
        summaryShadow = rootView.findViewById(ListResources.Ids.bts_trip_summary_bar_shadow);
        bottomSpaceView = rootView.findViewById(ListResources.Ids.bts_trip_summary_bar_bottom_space);
        colorBgView = rootView.findViewById(ListResources.Ids.bts_route_info_color_bg_view);
    }

    /**
     * 绑定行程信息
     *
     * @param tripInfo 行程信息数据
     */
    public void bindTripInfo(BtsListTripInfo tripInfo) {
        // A null trip keeps whatever was bound before.
        if (tripInfo == null) {
            return;
        }

        // from，to
        fromNameView.setText(tripInfo.fromName);
        toNameView.setText(tripInfo.toName);

        // 保留行程tag，匹配tag
        bindTags(travelTagGroup, travelTagsLayout, tripInfo.travelTags);
        // Tags must be bound before the price. bindTags clears the travel layout, and in tag mode
        // the price is appended after those tags.
        bindTags(matchTagGroup, matchTagsLayout, tripInfo.matchTags);

        // price
        setPrice(tripInfo.price);

        // bottom space
        if (bottomSpaceView != null) {
            // bottomSpace is in dp and converted on every bind. For example, 16 dp at density 3
            // gives 48 px.
            ViewGroup.LayoutParams params = bottomSpaceView.getLayoutParams();
            if (params != null) {
                params.height = ViewUtils.dpToPx(getContext(), bottomSpace);
                bottomSpaceView.setLayoutParams(params);
            }
        }
    }

    /**
     * 把价格当做tag，添加到tag列表中
     */
    public void setShowPriceAsTag(boolean show) {
        // This is read only on the next bindTripInfo, so set it before binding.
        this.showPriceAsTag = show;
    }

    /**
     * 设置tag字体颜色
     */
    public void setTagColor(int color) {
        // Pass a color resource id, not a color value. It only affects tags created after the
        // call.
        this.tagColor = color;
    }

    /**
     * 设置距离底部的空间
     *
     * @param space 空间值
     */
    public void setBottomSpace(int space) {
        // The value is in dp and is applied on the next bindTripInfo.
        this.bottomSpace = space;
    }

    /**
     * 设置底部阴影
     */
    public void setShowBottomShadow(boolean showBottomShadow) {
        if (showBottomShadow) {
            ViewUtils.show(summaryShadow);
        } else {
            ViewUtils.hide(summaryShadow);
        }
    }

    /**
     * 设置底色
     */
    public void setBgColor(int color) {
        // Unlike setTagColor, this takes a color value, not a resource id.
        colorBgView.setBackgroundColor(color);
    }

    /**
     * 设置tag列表
     *
     * @param tagGroup   宿主view
     * @param layout     tag流式布局
     * @param tags       tag数据列表
     */
    private void bindTags(Group tagGroup, BtsFlowLayout layout, List<String> tags) {
        if (tagGroup == null || layout == null) {
            return;
        }

        // The layout is cleared first so rebinding does not stack old tags.
        layout.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            tagGroup.setVisibility(View.GONE);
        } else {
            // Empty strings are skipped, and a divider goes only between kept tags. For example,
            // ["a", "", "b"] shows "a · b".
            boolean isFirstTag = true;
            for (int i = 0; i < tags.size(); ++i) {
                if (TextUtils.isEmpty(tags.get(i))) {
                    continue;
                }
                if (!isFirstTag) {
                    layout.addView(getTagDivider());
                }
                isFirstTag = false;

                layout.addView(createTextTag(tags.get(i)));
            }
            tagGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setPrice(BtsDisplayPrice price) {
        // In normal mode, the price view gets the price as given, even null.
        if (!showPriceAsTag) {
            priceView.setData(price);
            return;
        }
        // In tag mode, the price view is hidden even when there is no price to show.
        ViewUtils.hide(priceView);
        if (price == null) {
            return;
        }
        if (travelTagGroup == null || travelTagsLayout == null) {
            return;
        }
        // The group is shown even without travel tags, since the price alone fills it.
        travelTagGroup.setVisibility(View.VISIBLE);
        // A divider is added only when tags come before the price.
        if (travelTagsLayout.getChildCount() > 0) {
            // 加个点点
            travelTagsLayout.addView(getTagDivider());
        }

        // 加上价格section
        travelTagsLayout.addView(createPriceView(price));
    }

    private TextView getTagView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A tagColor of 0 means the default minor text color.
        textView.setTextColor(getResources().getColor(tagColor == 0 ?
                ListResources.ColorRes.bts_palette_text_minor : tagColor));
        return textView;
    }

    private TextView createTextTag(String tag) {
        TextView tagTextView = getTagView();
        tagTextView.setText(tag);
        return tagTextView;
    }

    private TextView createRichTag(BtsRichInfo richInfo) {
        TextView tagTextView = getTagView();
        richInfo.bindView(tagTextView);
        return tagTextView;
    }

    private TextView getTagDivider() {
        // The divider is a bold " · " using the same tag size and color.
        TextView divideTextView = createTextTag(" · ");
        divideTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return divideTextView;
    }

    /**
     * 创建价格section，包含前缀、价格、单位和详情按钮
     */
    private View createPriceView(final BtsDisplayPrice price) {
        final LinearLayout priceLayout = new LinearLayout(getContext());
        priceLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 加上前缀
        if (price.pricePrefix != null && !price.pricePrefix.isEmpty()) {
            TextView prefixTextView = createRichTag(price.pricePrefix);
            priceLayout.addView(prefixTextView);
        }
        // The rich price takes precedence over displayPrice. unitDesc is shown only after
        // whichever price is shown.
        if (price.displayPriceRich != null && !price.displayPriceRich.isEmpty()) {
            priceLayout.addView(createRichTag(price.displayPriceRich));
            if (!TextUtils.isEmpty(price.unitDesc)) {
                priceLayout.addView(createTextTag(price.unitDesc));
            }
        } else {
            if (price.displayPrice != null) {
                priceLayout.addView(createTextTag(price.displayPrice));
                if (!TextUtils.isEmpty(price.unitDesc)) {
                    priceLayout.addView(createTextTag(price.unitDesc));
                }
            }
        }

        // 加上详情按钮
        if (!TextUtils.isEmpty(price.detailUrl)) {
            // The detail icon is 12 by 12 dp with a 4 dp left margin, and opens detailUrl.
            ImageView priceDetailImg = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 12),
                    ViewUtils.dpToPx(getContext(), 12));
            params.leftMargin = ViewUtils.dpToPx(getContext(), 4);
            priceDetailImg.setLayoutParams(params);
            priceDetailImg.setImageResource(ListResources.ListDrawables.bts_cm_icon_page);
            priceDetailImg.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Dispatcher.getInstance().open(BtsListTripInfoView.this.getContext(), price.detailUrl);
                }
            });
            priceLayout.addView(priceDetailImg);
        }

        return priceLayout;
    }
}
