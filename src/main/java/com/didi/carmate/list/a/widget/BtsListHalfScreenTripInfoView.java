/*
 * Shows a trip's departure time, origin and destination, with a wrapping row of tag chips beneath
 * them that ends in a price chip. setData copies the three texts and hands the tag list and price
 * to renderTravelTags, which rebuilds the flow layout on every call and toggles the Group that
 * shows or hides the tag area. setData always passes the passenger flag as true, so addPriceView
 * appends the price after the tags whenever at least one tag exists. With no tags the whole area
 * is hidden and no price is shown, even if one is present.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

/**
 * 半屏状态下的行程信息View
 */

public class BtsListHalfScreenTripInfoView extends ConstraintLayout {

    // 出发时间
    private TextView tripTimeView;
    // 出发地
    private TextView fromNameView;
    // 目的地
    private TextView toNameView;

    // 行程下方的tag（含价格）
    private BtsFlowLayout travelTagLayout;
    // tag区域的显隐控制
    private Group travelTagGroup;

    public BtsListHalfScreenTripInfoView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated here rather than in the one-argument constructor, so views built in
     * code and views inflated from XML both get their child views bound.
     */
    public BtsListHalfScreenTripInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children straight to this
        // ConstraintLayout, so the returned view is this view and the lookups below search its
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_half_screen_trip_info_view, this);

        tripTimeView = view.findViewById(R.id.bts_trip_time);
        fromNameView = view.findViewById(R.id.bts_from_name);
        toNameView = view.findViewById(R.id.bts_to_name);

        travelTagLayout = view.findViewById(R.id.bts_keep_travel_tag);
        // Puts 2dp of space between wrapped rows of tags.
        travelTagLayout.setRowSpacing(ViewUtils.dp2px(getContext(), 2f));
        travelTagGroup = view.findViewById(R.id.bts_route_travel_tag_group);
    }

    public void setData(BtsListTripInfo tripInfo) {
        // A null trip returns early and leaves the previous texts and tags on screen instead of
        // clearing them.
        if (tripInfo == null) return;

        tripTimeView.setText(tripInfo.setUpTime);
        fromNameView.setText(tripInfo.fromName);
        toNameView.setText(tripInfo.toName);

        renderTravelTags(travelTagGroup, travelTagLayout, tripInfo.travelTags, true, tripInfo.price);
    }

    private void renderTravelTags(Group containerGroup, BtsFlowLayout container,
                                  List<String> tags, boolean isPsg, BtsDisplayPrice price) {
        if (containerGroup == null || container == null) return;

        // The old chips are removed first, so repeated setData calls replace the chips rather than
        // piling them up.
        container.removeAllViews();

        if (tags == null || tags.isEmpty()) {
            // Hiding the group hides the whole tag area, and this branch skips the price chip as
            // well.
            containerGroup.setVisibility(GONE);
        } else {
            for (int i = 0; i < tags.size(); i++) {
                BtsTextView textView = new BtsTextView(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // For example, with three tags and isPsg false, tags 0 and 1 get a 4dp right
                // margin and tag 2 gets none; with isPsg true all three get it, because the price
                // chip follows.
                if (i != tags.size() - 1 || isPsg) {
                    // 非最后一个标签，或乘客（后面还要接价格）时设置右边距
                    params.setMargins(0, 0, ScreenUtils.dp2px(4f), 0);
                }
                textView.setLayoutParams(params);

                // Every chip after the first gets a small dot drawn to the left of its text as a
                // separator, so the row reads "a · b · c".
                if (i > 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.bts_dot_2dp_minor);
                    // setCompoundDrawables uses the bounds already set on the drawable, so they
                    // must be set here or the dot would be drawn with no size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawablePadding(ScreenUtils.dp2px(4f));
                    textView.setCompoundDrawables(drawable, null, null, null);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(getResources().getColor(R.color.bts_text_hint_color));

                textView.setText(tags.get(i));
                container.addView(textView);
            }

            if (isPsg) {
                addPriceView(container, true, price);
            }

            containerGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds one chip that reads dot, amount and unit, with an optional trailing icon; it adds
     * nothing when isPsg is false or price is null.
     */
    private void addPriceView(BtsFlowLayout flowLayout, boolean isPsg, final BtsDisplayPrice price) {
        if (!isPsg || price == null) return;

        BtsTextView textView = new BtsTextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        // 如果有明细的跳转链接，设置右边icon
        Drawable arrow = null;
        // The trailing icon and the click handler are added only when a detail URL exists;
        // otherwise the chip is a plain label that cannot be clicked.
        if (!TextUtils.isEmpty(price.detailUrl)) {
            arrow = getResources().getDrawable(R.drawable.bts_cm_icon_page);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            textView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Reads detailUrl from the captured price object at the moment of the click.
                    Dispatcher.getInstance().dispatch(getContext(), price.detailUrl);
                }
            });
        }

        // 设置".  ￥45 >"
        Drawable dotIndicator = getResources().getDrawable(R.drawable.bts_dot_2dp_minor);
        dotIndicator.setBounds(0, 0, dotIndicator.getIntrinsicWidth(), dotIndicator.getIntrinsicHeight());
        textView.setCompoundDrawablePadding(ScreenUtils.dp2px(4f));
        // The leading dot and the trailing icon share the 4dp padding; arrow stays null when there
        // is no URL, which leaves the right slot empty.
        textView.setCompoundDrawables(dotIndicator, null, arrow, null);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(getResources().getColor(R.color.bts_text_hint_color));
        // The unit text from the model wins, and the string resource is used only when unitDesc is
        // null or empty.
        String priceUnit = !TextUtils.isEmpty(price.unitDesc) ? price.unitDesc
                : ResUtils.getString(R.string.bts_price_unit);
        // The amount and the unit are joined with no space, so for example a displayPrice of 45
        // and a unitDesc of "yuan" give "45yuan".
        textView.setText(price.displayPrice + priceUnit);
        flowLayout.addView(textView);
    }
}
