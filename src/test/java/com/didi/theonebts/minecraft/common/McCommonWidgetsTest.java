/*
 * Builds each widget inside a blank Robolectric Activity and drives it directly, advancing the
 * main looper by fixed amounts so that animations and posted work finish. The refresh test adds
 * header, content and footer in that order and attaches two recording listeners. It then checks
 * the recorded calls, the layout state and the header text, before and after the layout is told to
 * finish. The other two tests check a net state view's text and visibility, and a rating star's
 * final clip level.
 */
package com.didi.theonebts.minecraft.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.didi.passenger.start.AppWalker;
import com.didi.theonebts.minecraft.common.swipe.McLoadMoreFooter;
import com.didi.theonebts.minecraft.common.swipe.McRefreshHeader;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.common.widget.McRatingItemView;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The car community's shared widgets. SmartRefreshLayout with McRefreshHeader/McLoadMoreFooter: a refresh
 * calls the refresh listener (c.d) and the header shows the refreshing text until finishRefresh (h()); with both
 * listeners set, load-more goes to c.b. McNetStateView shows the error text it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class McCommonWidgetsTest {

    @Test
    public void refreshCallsTheListenerAndFinishes() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(page);
        layout.addView(new McRefreshHeader(page));
        layout.addView(new FrameLayout(page));
        layout.addView(new McLoadMoreFooter(page));
        page.setContentView(layout);

        // Each listener appends a fixed word, so the number and order of calls can be compared as
        // one string.
        final List<String> calls = new ArrayList<>();
        layout.a(new com.didi.theonebts.minecraft.smartrefreshlayout.c.d() {
            @Override
            public void b(h refreshLayout) {
                calls.add("refresh");
            }
        });
        layout.a(new com.didi.theonebts.minecraft.smartrefreshlayout.c.b() {
            @Override
            public void a(h refreshLayout) {
                calls.add("loadMore");
            }
        });
        layout.t(true).s(true);

        // b(0, true) must return true. After one second of looper time, calls must hold only
        // "refresh", with no "loadMore", and the state must be Refreshing.
        assertTrue(layout.b(0, true));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[refresh]", calls.toString());
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("正在刷新…"));

        // After h() and another second of looper time, the state must be back at None.
        layout.h();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void netStateViewShowsTheErrorItIsGiven() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        McNetStateView state = new McNetStateView(page);
        page.setContentView(state);
        // The text given to showError must appear among the visible texts once the looper has run.
        state.showError("网络不给力");
        ShadowLooper.idleMainLooper();
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("网络不给力"));
        // showContent() must leave the state view itself GONE.
        state.showContent();
        assertEquals(android.view.View.GONE, state.getVisibility());
    }

    /** A star animated to 40 percent stops at 40 percent (clip level 4000), not full. */
    @Test
    public void ratingItemAnimatesToItsTarget() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        McRatingItemView star = new McRatingItemView(page);
        star.setImageResources(android.R.drawable.star_on, android.R.drawable.star_off);
        // A target of 40 is expected to end at drawable level 4000, which is 40 * 100 out of
        // Android's full level of 10000. The second argument, 0, is passed as is. Two seconds of
        // looper time let the animation reach its end.
        star.startProgressAnimation(40, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The level is read from the second child, so the test depends on that child order inside
        // McRatingItemView.
        assertEquals(4000, ((ImageView) star.getChildAt(1)).getDrawable().getLevel());
    }
}
