/*
 * Builds the passenger's plan and action-card views directly on plain activities, with no backend.
 * The plan test binds a list of stops and counts the PlanStop rows. It then checks each row's
 * text, state and current flag, reads the value a tap reports through a lambda, and finally
 * measures and lays out the plan. The action-card test binds three actions and checks which ones
 * become rows and what a tap posts to the ActionClickEvent view model.
 */
package com.didi.carmate.detail.spr.psg.v.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.detail.base.vm.ActionClickEvent;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.spr.base.v.v.PlanStop;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Super-carpool passenger trip: the plan of stops that the backend sent shows one row a stop, rows before the
 * current stop are greyed, only the current stop is current, and a preview tap reports its station.
 */
@RunWith(RobolectricTestRunner.class)
public class SprPlanDetailViewsTest {

    /**
     * This class sets no qualifiers, so its views use Robolectric's default configuration.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Wraps plain text in the rich-text model that the plan rows take.
     */
    private static BtsRichInfo rich(String text) {
        BtsRichInfo info = new BtsRichInfo();
        info.message = text;
        return info;
    }

    @Test
    public void planShowsStopsAndMarksCurrent() {
        SprPsgDetailPlanDetail plan = new SprPsgDetailPlanDetail(activity);
        // Starts at -1 so that a listener which never fires fails the later check; it is atomic
        // only because the lambda needs a mutable holder.
        AtomicInteger station = new AtomicInteger(-1);
        // Four entries, one of them null: the null must produce no row, which leaves three stops.
        // The second entry is the only one with 1 as its third argument, and it is the row that
        // ends up current. Its last argument, 3, is the value its click reports.
        plan.bindPlanDetail(Arrays.asList(
                new SprPsgDetailModel.PlanDetail(rich("司机已接单"), rich("08:00"), 0, null, 0),
                new SprPsgDetailModel.PlanDetail(rich("接驾中"), rich("约5分钟到达"), 1, rich("查看路线"), 3),
                null,
                new SprPsgDetailModel.PlanDetail(rich("到达终点"), null, 0, null, 0)),
                (view, type) -> station.set(type));

        // Only PlanStop children are counted, so any other child views of the plan do not change
        // the total.
        int stops = 0;
        for (int i = 0; i < plan.getChildCount(); i++) {
            if (plan.getChildAt(i) instanceof PlanStop) {
                stops++;
            }
        }
        assertEquals(3, stops);
        SprPsgDetailPlanItemView first = (SprPsgDetailPlanItemView) plan.getChildAt(0);
        SprPsgDetailPlanItemView current = (SprPsgDetailPlanItemView) plan.getChildAt(1);
        SprPsgDetailPlanItemView last = (SprPsgDetailPlanItemView) plan.getChildAt(2);
        assertEquals("司机已接单", ((TextView) first.findViewById(R.id.spr_psg_detail_plan_item_title)).getText().toString());
        assertEquals("约5分钟到达", ((TextView) current.findViewById(R.id.spr_psg_detail_plan_item_desc)).getText().toString());
        // State 1 marks the row before the current stop, the greyed one. The current row and the
        // row after it both report 0, so the current row is told apart by isCurrent, not by state.
        assertEquals(1, first.getState());
        assertEquals(0, current.getState());
        assertEquals(0, last.getState());
        assertFalse(first.isCurrent());
        assertTrue(current.isCurrent());

        current.performClick();
        assertEquals(3, station.get());

        // Measured at exactly 1080 px wide with unbounded height, then laid out at its measured
        // size; the plan must take up some height.
        plan.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        plan.layout(0, 0, plan.getMeasuredWidth(), plan.getMeasuredHeight());
        assertTrue(plan.getMeasuredHeight() > 0);
    }

    @Test
    public void actionCardPostsTappedAction() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SprPsgDetailActionCard card = new SprPsgDetailActionCard(host);
        BtsUserAction im = new BtsUserAction("im");
        im.text = "联系司机";
        im.enable = true;
        BtsUserAction share = new BtsUserAction("share");
        share.text = "分享行程";
        share.enable = true;
        BtsUserAction more = new BtsUserAction("more");
        more.enable = true;
        // Three enabled actions are bound, but only im and share become rows in the container; the
        // more action shows the separate action_more view instead.
        card.setActions(Arrays.asList(im, share, more));

        LinearLayout container = card.findViewById(R.id.action_container);
        assertEquals(2, container.getChildCount());
        assertEquals("分享行程", ((TextView) container.getChildAt(1).findViewById(R.id.action_text)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.action_more).getVisibility());
        // Tapping the second row posts share through the host's activity-scoped ActionClickEvent
        // view model.
        container.getChildAt(1).performClick();
        ActionClickEvent event = ViewModelProviders.of(host).get(ActionClickEvent.class);
        assertEquals("share", event.getClickAction().getValue().type);
    }
}
