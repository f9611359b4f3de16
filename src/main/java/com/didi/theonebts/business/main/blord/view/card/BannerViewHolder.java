/*
 * Binds a passenger order card on top of the parent holder's own binding, then adapts it to the
 * item. It tints the status label's background from the order's color string. It sizes the inner
 * cell and the list row by the item's background type. Corner drawables and paddings come from the
 * shared CornerStyles tables.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.PsgOrderHolder;

public class BannerViewHolder extends PsgOrderHolder {

    public BannerViewHolder(ViewGroup container) {
        super(container, R.layout.bts_blord_home_psg_suspense_card);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        super.bindItem(item);

        if (orderModel != null && orderModel.tripInfo != null && orderModel.tripInfo.orderStatusDesc
                != null && !TextUtils.isEmpty(orderModel.tripInfo.orderStatusDesc.background)) {
            // mutate() gives this view its own drawable state, so recoloring it does not spread to
            // other views built from the same background resource. The cast expects the status
            // background to be a GradientDrawable, and Color.parseColor throws
            // IllegalArgumentException on a malformed color string.
            GradientDrawable drawable = (GradientDrawable) statusView.getBackground().mutate();
            drawable.setColor(Color.parseColor(orderModel.tripInfo.orderStatusDesc.background));
            statusView.setBackgroundDrawable(drawable);
        }

        // Background type 2 gives a 20dp bottom margin and a 115dp row; any other value gives 5dp
        // and 100dp.
        boolean reset = item.getBgType() == 2;
        RelativeLayout cellLayout = (RelativeLayout) itemView.findViewById(R.id
                .bts_blord_home_psg_order_cell);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cellLayout
                .getLayoutParams();
        lp.bottomMargin = ViewUtils2.dp2px(container.getContext(), reset ? 20 : 5);
        cellLayout.setLayoutParams(lp);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container
                .getLayoutParams();
        // Margins and height are written on every bind, so a recycled row never keeps the size set
        // for a previous item.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.height = ViewUtils2.dp2px(container.getContext(), reset ? 115 : 100);
        container.setLayoutParams(layoutParams);
    }

    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(context);
    }
}
