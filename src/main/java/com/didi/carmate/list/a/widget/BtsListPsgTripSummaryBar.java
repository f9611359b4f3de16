/*
 * A collapsible trip header that resizes between a fixed collapsed height and an expanded height
 * measured from an unattached copy of the trip info view. bindTripInfo fills the tags, shortened
 * addresses and time, then registers a one-shot layout listener; onLayoutChange measures the copy
 * at the real width, sets expandedHeight and reports the scroll range. Height changes come from a
 * tap (toggleExpand, animated) or from a scroll driver calling adjustHeight, and both go through
 * updateHeight, which clamps, resizes via applyHeight and cross-fades the address row against the
 * title tag while turning the arrow. The listener hears every resize, the scroll range and each
 * tap toggle.
 */
package com.didi.carmate.list.a.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.common.widget.BtsListTripInfoView;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.carmate.common.utils.ColorUtils;

public class BtsListPsgTripSummaryBar extends ConstraintLayout implements View.OnLayoutChangeListener {

    /**
     * Host callbacks: onHeightChanged fires on every resize with a source code (1 after
     * measurement, 2 during the tap animation, or whatever adjustHeight's caller passes);
     * onScrollOffsetChanged gives expandedHeight minus collapsedHeight; onExpandChanged gives the
     * new state after a tap.
     */
    public interface TripBarListener {

        void onHeightChanged(int height, int scrollSource);

        void onScrollOffsetChanged(int offset);

        void onExpandChanged(boolean expanded);
    }

    private TextView tagView;
    private TextView startAddressView;
    private TextView endAddressView;
    private ImageView addressArrowView;
    private ImageView expandArrowView;
    private TextView detailTitleTagView;
    private ImageView timeIconView;
    private TextView timeView;
    private BtsListTripInfoView tripInfoView;

    /**
     * collapsedHeight comes from a dimension resource; expandedHeight equals it until
     * onLayoutChange measures the content, so until then the bar cannot grow.
     */
    private int collapsedHeight;
    private int expandedHeight;
    private TripBarListener listener;
    /**
     * The running height animation, kept so a new tap can cancel it before starting another.
     */
    private ValueAnimator animator;
    /**
     * Flipped at the start of a tap animation; adjustHeight sets it true only when the bar reaches
     * exactly expandedHeight and is expandable at all.
     */
    private boolean expanded;
    private BtsListTripInfo tripInfo;

    public BtsListPsgTripSummaryBar(Context context) {
        this(context, null);
    }

    public BtsListPsgTripSummaryBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListPsgTripSummaryBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bts_list_psg_trip_summary_bar, this);

        tagView = view.findViewById(R.id.bts_list_psg_trip_tag);
        startAddressView = view.findViewById(R.id.bts_list_psg_trip_start_address);
        endAddressView = view.findViewById(R.id.bts_list_psg_trip_end_address);
        addressArrowView = view.findViewById(R.id.bts_list_psg_trip_address_arrow);
        expandArrowView = view.findViewById(R.id.bts_list_psg_trip_expand_arrow);
        expandArrowView.setBackground(DrawableHelper.createBackground(context, R.color.spr_list_dark_blue_arrow_solid_color,
                3));
        detailTitleTagView = view.findViewById(R.id.bts_list_psg_trip_detail_title_tag);
        // Starts invisible because updateHeight fades this tag in as the expansion ratio rises
        // from 0.
        detailTitleTagView.setAlpha(0);
        timeIconView = view.findViewById(R.id.bts_list_psg_trip_time_icon);
        timeView = view.findViewById(R.id.bts_list_psg_trip_time);
        tripInfoView = view.findViewById(R.id.bts_list_psg_trip_info_view);
        setTripInfoViewParams(tripInfoView);

        // 整个区域可点击
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Toggling happens before the callback, so onExpandChanged receives the new state.
                toggleExpand();
                if (listener != null) {
                    listener.onExpandChanged(expanded);
                }
            }
        });

        collapsedHeight = getResources()
                .getDimensionPixelSize(R.dimen.bts_list_psg_order_info_bar_trip_bar_collapse_height);
        // 初始按不可展开来设置
        expandedHeight = collapsedHeight;
    }

    public void setEventListener(TripBarListener listener) {
        this.listener = listener;
    }

    public void bindTripInfo(BtsListTripInfo tripInfo) {
        if (tripInfo == null) {
            return;
        }
        this.tripInfo = tripInfo;

        // 请求展开时的高度及TripInfoView实际占用高度等
        addOnLayoutChangeListener(this);


        // The order-type tag takes precedence; the detail title tag is shown only when there is no
        // order-type tag, and hidden otherwise.
        if (tripInfo.orderTypeTag != null && !tripInfo.orderTypeTag.isEmpty()) {
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tagView.setTextColor(getResources().getColor(R.color.bts_white_color));
            // When the rich info carries its own bold data the base typeface stays normal;
            // otherwise the whole tag is drawn bold.
            if (tripInfo.orderTypeTag.hasBoldData()) {
                tagView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                tagView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
            String color = ColorUtils.getColorString(getContext(), R.color.bts_palette_first);
            // Fills a palette-colored background only if the tag has none; this mutates the bound
            // model object, not a copy made here.
            tripInfo.orderTypeTag.setDefaultBgIfEmpty(color, color, "4", "0", null, null, 0d);
            tripInfo.orderTypeTag.setPadding(new BtsRichInfo.BtsRichInfoPadding(6, 4.5f, 6, 4.5f));
            tripInfo.orderTypeTag.bindView(tagView);
            ViewUtils.show(tagView);
            ViewUtils.hide(detailTitleTagView);
        } else {
            ViewUtils.hide(tagView);
            if (tripInfo.detailTitleTag != null && !tripInfo.detailTitleTag.isEmpty()) {
                detailTitleTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                detailTitleTagView.setTextColor(getResources().getColor(R.color.bts_palette_text_hint));
                tripInfo.detailTitleTag.bindView(detailTitleTagView);
                ViewUtils.show(detailTitleTagView);
            } else {
                ViewUtils.hide(detailTitleTagView);
            }
        }

        startAddressView.setText(shortenAddress(tripInfo.fromName));
        endAddressView.setText(shortenAddress(tripInfo.toName));

        // The time text and its icon are shown or hidden together.
        if (TextUtils.isEmpty(tripInfo.setUpTime)) {
            ViewUtils.hide(timeView, timeIconView);
        } else {
            ViewUtils.show(timeView, timeIconView);
            timeView.setText(tripInfo.setUpTime);
        }

        tripInfoView.bindTripInfo(tripInfo);
    }

    // 返回实际调整的滚动值
    public int adjustHeight(int delta, int scrollSource) {
        // delta is measured from the collapsed height and clamped to [collapsedHeight,
        // expandedHeight]; the return value is the offset actually applied. Example: collapsed 60,
        // expanded 200: delta 300 gives 200 and returns 140, delta -20 gives 60 and returns 0.
        // Before measurement both heights match, so it always returns 0.
        int currHeight = getHeight();
        int toHeight = collapsedHeight + delta;
        toHeight = Math.max(collapsedHeight, toHeight);
        toHeight = Math.min(expandedHeight, toHeight);
        if (toHeight != currHeight) {
            updateHeight(toHeight, scrollSource);
            // When expanded equals collapsed the bar is not expandable, so expanded stays false
            // even at full height.
            expanded = !(collapsedHeight == expandedHeight) && (toHeight == expandedHeight);
        }
        return toHeight - collapsedHeight;
    }

    private void toggleExpand() {
        expanded = !expanded;
        // Captured as final so the animation listeners see the direction of this particular run.
        final boolean target = expanded;
        if (animator != null) {
            animator.cancel();
        }

        // Starts from the current height, so tapping mid-animation reverses smoothly from wherever
        // the bar is.
        animator = ValueAnimator.ofInt(getHeight(), expanded ? expandedHeight : collapsedHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                updateHeight(h, 2);
            }
        });

        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The info view is shown at the start of an expand and hidden only at the end of a
                // collapse, so it stays visible while the height moves; cancelling a collapse also
                // calls onAnimationEnd and hides it, before the next expand's start shows it
                // again.
                if (target) {
                    ViewUtils.show(tripInfoView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!target) {
                    ViewUtils.hide(tripInfoView);
                }
            }
        });

        animator.start();
    }

    /**
     * Clamps the height and derives the expansion ratio. Example: collapsed 60, expanded 200,
     * height 130 gives ratio 0.5, so addresses and title tag both sit at alpha 0.5 and the arrow
     * at 90 degrees. With equal heights the ratio stays 0, avoiding division by zero.
     */
    private void updateHeight(int height, int scrollSource) {
        // 计算当前完成度
        int checkHeight = Math.min(height, expandedHeight);
        checkHeight = Math.max(checkHeight, collapsedHeight);
        float finishedRatio = 0;
        if (expandedHeight > collapsedHeight) {
            finishedRatio = 1f * (checkHeight - collapsedHeight) / (expandedHeight - collapsedHeight);
        }
        applyHeight(checkHeight, scrollSource);

        // 起点和终点只用alpha即可
        setViewsAlpha(1 - finishedRatio, startAddressView, addressArrowView, endAddressView);
        setViewsAlpha(finishedRatio, detailTitleTagView);
        expandArrowView.setRotation(finishedRatio * 180);
    }

    /**
     * Used for both the real view and the measuring copy so both lay out with the same settings.
     */
    private void setTripInfoViewParams(BtsListTripInfoView tripInfoView) {
        if (tripInfoView == null) {
            return;
        }
        // 价格以标签形式展示
        tripInfoView.setShowPriceAsTag(true);
        tripInfoView.setBottomSpace(10);
        tripInfoView.setShowBottomShadow(false);
        tripInfoView.setBgColor(getResources().getColor(R.color.bts_transparent));
    }

    @Override
    public void setAlpha(float alpha) {
        // A bar faded by its host accepts taps only when fully opaque.
        super.setAlpha(alpha);
        setClickable(alpha == 1);
    }

    private void setViewsAlpha(float alpha, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Addresses over 10 characters keep their first 10 followed by "...", so a 12-character name
     * becomes 13 characters; null and short strings are returned unchanged.
     */
    private String shortenAddress(String address) {
        if (address != null) {
            if (address.length() > 10) {
                return LogBuilder.create()
                        .append(address.substring(0, 10))
                        .append("...")
                        .toString();
            }
        }
        return address;
    }

    private void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        // Does nothing when the view has no layout params yet.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Resizes this view and always reports the height, even if it did not change.
     */
    private void applyHeight(int height, int scrollSource) {
        setViewHeight(this, height);
        if (listener != null) {
            listener.onHeightChanged(height, scrollSource);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so this measurement runs once per bind rather than on every later layout.
        removeOnLayoutChangeListener(this);

        // The copy is never attached; it is measured with the real info view's exact width and an
        // unspecified height, giving its natural content height.
        BtsListTripInfoView mockInfoView = new BtsListTripInfoView(getContext());
        setTripInfoViewParams(mockInfoView);
        mockInfoView.bindTripInfo(tripInfo);

        // 按实际宽度计算高度
        mockInfoView.measure(
                MeasureSpec.makeMeasureSpec(tripInfoView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.UNSPECIFIED
        );
        // 计算展开时布局的实际高度
        expandedHeight = ViewUtils.dpToPx(getContext(), 53) + mockInfoView.getMeasuredHeight();
        // Expanded height is 53dp of header plus the measured content, and the real info view is
        // given that full height too.
        if (tripInfoView != null) {
            ViewGroup.LayoutParams params = tripInfoView.getLayoutParams();
            if (params != null) {
                params.height = expandedHeight;
                tripInfoView.setLayoutParams(params);
            }
        }

        // Re-applies the height for the current state with source 1 so the host learns the size
        // after measurement.
        if (expanded) {
            applyHeight(expandedHeight, 1);
        } else {
            applyHeight(collapsedHeight, 1);
        }
        if (listener != null) {
            // The scroll range the host may drive through adjustHeight.
            listener.onScrollOffsetChanged(expandedHeight - collapsedHeight);
        }
    }
}
