/*
 * Draws two three-bar charts for an McAnaValInfo item, one from its satisfyList and one from its
 * unsatisfyList, and shows each list's count above it. It also toggles an explanatory tip under an
 * icon. initViews caches the widgets, and onItemChanged fills the counts, builds each BarSet and
 * shows both charts twice: first with a one millisecond animation, then from a posted runnable
 * with a 1500 ms one. bindListeners registers the tip icon so that onChildClick receives its taps.
 * The tip view is built on the first tap and kept in tipPopup for later toggles.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McAnaValInfo;
import com.didi.theonebts.minecraft.car.model.McCarValItem;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.chart.McBarChartView;
import com.didi.theonebts.minecraft.common.chart.renderer.AxisRenderer;
import com.didi.theonebts.minecraft.common.widget.tip.TipViewBuilder;

public class AnaValViewHolder extends McViewHolder<McAdapterObject> {
    /**
     * Length in milliseconds of the second bar animation, the one started from the posted
     * runnable.
     */
    public static final int ANIMATION_DURATION = 1500;
    private McBarChartView satisfyChart;
    private McBarChartView unsatisfyChart;
    private TextView goodCountView;
    private TextView badCountView;
    private ImageView tipIcon;
    /**
     * Stays null until the first tap on the tip icon. After that it is a child of the icon's
     * parent, and only its visibility changes.
     */
    private View tipPopup;

    public AnaValViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        // The views are looked up once here and reused on every rebind of this holder.
        tipIcon = (ImageView) getView2(R.id.mc_val_tip);
        goodCountView = (TextView) getView2(R.id.mc_val_good_count);
        badCountView = (TextView) getView2(R.id.mc_val_bad_count);
        satisfyChart = (McBarChartView) getView2(R.id.chart);
        unsatisfyChart = (McBarChartView) getView2(R.id.chart2);
    }

    @Override
    public void onItemChanged(int position, McAdapterObject item) {
        super.onItemChanged(position, item);
        // Items of any other type leave every view untouched.
        if (item instanceof McAnaValInfo) {
            McAnaValInfo info = (McAnaValInfo) item;
            // Both counts use the same format string, filled with satisfyCount and unsatisfyCount.
            goodCountView.setText(String.format(satisfyChart.getContext().getString(R.string.mc_car_ana_rec_count), info.satisfyCount));
            badCountView.setText(String.format(satisfyChart.getContext().getString(R.string.mc_car_ana_rec_count), info.unsatisfyCount));


            // 满意
            com.didi.theonebts.minecraft.common.chart.model.BarSet satisfyChartData = new com.didi.theonebts.minecraft.common.chart.model.BarSet();
            // Always adds exactly three bars, whatever the list size: slot i takes list element i
            // when it exists, else a placeholder. Example: a two-element list with rates 40 and 0
            // gives bar 0 with its own name at 40, bar 1 renamed to the unknown label with its
            // non-positive rate, and bar 2 a new placeholder item.
            for (int i = 0; i < 3; i++) {
                McCarValItem valItem = null;
                if (info.satisfyList != null && i < info.satisfyList.size()) {
                    valItem = info.satisfyList.get(i);
                    // A non-positive rate gets the unknown label written into the list element
                    // itself, so the model keeps the new name after this call.
                    if (valItem.getRateShow() <= 0) {
                        valItem.typeName = ResourceStrings.getString2(R.string.mc_car_val_unknow);
                    }
                }
                // Covers both a null list and a slot past the end of the list.
                if (valItem == null) {
                    valItem = new McCarValItem(satisfyChart.getContext().getString(R.string.mc_car_val_unknow));
                }
                com.didi.theonebts.minecraft.common.chart.model.Bar barEntry = new com.didi.theonebts.minecraft.common.chart.model.Bar(valItem.typeName, valItem.getRateShow());
                // The colour depends only on the bar's position, not its value, and the three
                // cases cover every index the loop produces.
                switch (i) {
                    case 0:
                        barEntry.setColor(Color.parseColor("#427FF9"));
                        break;
                    case 1:
                        barEntry.setColor(Color.parseColor("#2F9DFF"));
                        break;
                    case 2:
                        barEntry.setColor(Color.parseColor("#25B8FF"));
                        break;
                }
                satisfyChartData.addBar(barEntry);
            }
            satisfyChart.addData(satisfyChartData);
            // Labels are drawn outside on the x axis, and the y-axis labels are hidden.
            satisfyChart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE).setYLabels(AxisRenderer.LabelPosition.NONE);

            // 不满意
            com.didi.theonebts.minecraft.common.chart.model.BarSet unsatisfyChartData = new com.didi.theonebts.minecraft.common.chart.model.BarSet();
            // Fills the same three slots as the chart above, but reads unsatisfyList and uses its
            // own three colours.
            for (int i = 0; i < 3; i++) {
                McCarValItem valItem = null;
                if (info.unsatisfyList != null && i < info.unsatisfyList.size()) {
                    valItem = info.unsatisfyList.get(i);
                    if (valItem.getRateShow() <= 0) {
                        valItem.typeName = ResourceStrings.getString2(R.string.mc_car_val_unknow);
                    }
                }
                if (valItem == null) {
                    valItem = new McCarValItem(ResourceStrings.getString2(R.string.mc_car_val_unknow));
                }
                com.didi.theonebts.minecraft.common.chart.model.Bar barEntry = new com.didi.theonebts.minecraft.common.chart.model.Bar(valItem.typeName, valItem.getRateShow());
                switch (i) {
                    case 0:
                        barEntry.setColor(Color.parseColor("#F65549"));
                        break;
                    case 1:
                        barEntry.setColor(Color.parseColor("#FA6850"));
                        break;
                    case 2:
                        barEntry.setColor(Color.parseColor("#FD7957"));
                        break;
                }
                unsatisfyChartData.addBar(barEntry);
            }

            unsatisfyChart.addData(unsatisfyChartData);
            unsatisfyChart.setXLabels(AxisRenderer.LabelPosition.OUTSIDE).setYLabels(AxisRenderer.LabelPosition.NONE);
            // 准备动画
            satisfyChart.show(new com.didi.theonebts.minecraft.common.chart.animation.ChartAnimation()
                    .setDuration(1)
                    .setInterpolator(new AccelerateDecelerateInterpolator()));
            unsatisfyChart.show(new com.didi.theonebts.minecraft.common.chart.animation.ChartAnimation()
                    .setDuration(1)
                    .setInterpolator(new AccelerateDecelerateInterpolator()));
            // One millisecond after the near-instant show of both charts above, this runnable
            // shows each chart again with ANIMATION_DURATION. As a result, the long animation
            // starts from the posted call rather than inside the bind.
            satisfyChart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    satisfyChart.show(new com.didi.theonebts.minecraft.common.chart.animation.ChartAnimation()
                            .setDuration(ANIMATION_DURATION)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                    );

                    unsatisfyChart.show(new com.didi.theonebts.minecraft.common.chart.animation.ChartAnimation()
                            .setDuration(ANIMATION_DURATION)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                    );
                }
            }, 1);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Registering this id is what routes taps on the tip icon to onChildClick.
        addChildClickIds(R.id.mc_val_tip);
    }

    @Override
    public void onChildClick(AdapterContext adapterContext, int childViewId, int position, McAdapterObject item) {
        super.onChildClick(adapterContext, childViewId, position, item);
        if (childViewId == R.id.mc_val_tip) {
            // The icon's parent must be a RelativeLayout, because the popup is placed there with a
            // BELOW rule relative to the icon.
            RelativeLayout layout = (RelativeLayout) tipIcon.getParent();
            // On the first tap this builds the tip from its string resource, anchors it to the
            // icon and attaches it. Later taps only toggle it.
            if (tipPopup == null) {
                tipPopup = new TipViewBuilder(tipIcon.getContext())
                        .setArrowVisible(true)
                        .setText(ResourceStrings.getString2(R.string.mc_an_rec_tip))
                        .setAnchor(tipIcon)
                        .setPadding(20)
                        .setTextSize(16)
                        .setMaxLines(2)
                        .setCloseVisible(false)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the tip itself hides it, and the next icon tap finds it
                                // GONE and shows it again.
                                tipPopup.setVisibility(View.GONE);
                            }
                        })
                        .build()
                        .getView();
                // -2 is WRAP_CONTENT for both width and height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(RelativeLayout.BELOW, tipIcon.getId());
                layout.addView(tipPopup, params);
            } else {
                // Flips between VISIBLE and GONE, so an INVISIBLE popup would also become VISIBLE.
                if (tipPopup.getVisibility() == View.VISIBLE) {
                    tipPopup.setVisibility(View.GONE);
                } else {
                    tipPopup.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
