/*
 * Builds the home page's operating, fixed-route and notice cards directly on the Robolectric
 * application context, binds hand-made models, and checks the child views and the callbacks they
 * fire. A shared interceptor that declines every click is passed to the cards so taps reach the
 * listeners. The fixed-route card is bound twice on the same view, first with one route and then
 * with an empty list that allows adding. The notice test registers a probe route with the dispatch
 * router and moves the virtual clock ahead before tapping.
 */
package com.didi.carmate.homepage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRoute;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeFixedRouteList;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.homepage.FixedRouteListener;
import com.didi.carmate.homepage.model.BtsHpPubTopNotice;
import com.didi.carmate.homepage.model.OpItem;
import com.didi.carmate.resources.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cards of the carpool home page (whose tab controllers stay staged): the operating row holds
 * one entry per item with its text; a set fixed route opens edit on a tap, and with no routes the
 * add button opens the add flow (a null route).
 */
@RunWith(RobolectricTestRunner.class)
public class HpCardViewsTest {

    /**
     * Both methods return false, so no tap is claimed by an interceptor and each card's own
     * handling runs.
     */
    private static final ClickInterceptor NONE = new ClickInterceptor() {
        @Override
        public boolean interceptClick(boolean isPub) {
            return false;
        }

        @Override
        public boolean shouldIntercept(boolean isPub) {
            return false;
        }
    };

    @Test
    public void cardsShowTheirItemsAndPassTaps() {
        Context context = RuntimeEnvironment.getApplication();

        BtsHpOperatingView operating = new BtsHpOperatingView(context);
        OpItem first = new OpItem();
        first.setMDesc(new BtsRichInfo("领券中心"));
        OpItem second = new OpItem();
        second.setMDesc(new BtsRichInfo("邀请有礼"));
        // Binds two items that have only their descriptions set, with NONE as the interceptor.
        operating.bindData(Arrays.asList(first, second), false, NONE);
        ViewGroup row = operating.findViewById(R.id.operating_content_view);
        // The row gets one child per item in list order, so index 1 holds the second item's text.
        assertEquals(2, row.getChildCount());
        assertEquals("邀请有礼", ((TextView) row.getChildAt(1).findViewById(R.id.operating_text)).getText().toString());
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.place_holder).getVisibility());

        // One-element arrays let the anonymous listener record the edited route and count clicks,
        // because captured locals must be effectively final.
        final BtsHomeFixedRoute[] edited = {null};
        final int[] clicks = {0};
        FixedRouteListener listener = new FixedRouteListener() {
            @Override
            public void onRouteEdit(BtsHomeFixedRoute route, boolean traceEnabled) {
                edited[0] = route;
            }

            @Override
            public void onRouteClick(BtsHomeFixedRoute route, boolean traceEnabled) {
                clicks[0]++;
            }
        };
        BtsHpFixedRouteView fixed = new BtsHpFixedRouteView(context);
        BtsHomeFixedRouteList list = new BtsHomeFixedRouteList();
        BtsHomeFixedRoute home = new BtsHomeFixedRoute();
        // The route gets a type, id, alias and destination; the card shows the alias as the title
        // and the destination as the content.
        home.type = 1;
        home.routeId = "r1";
        home.alias = "回家";
        home.toName = "望京";
        list.routeList = new ArrayList<>(Arrays.asList(home));
        fixed.bindData(list, listener, false, NONE);
        ViewGroup content = fixed.findViewById(R.id.fixed_content_view);
        View item = content.getChildAt(0);
        assertEquals("回家", ((TextView) item.findViewById(R.id.fixed_route_title)).getText().toString());
        assertEquals("望京", ((TextView) item.findViewById(R.id.fixed_route_content)).getText().toString());
        // Tapping the set route's item calls onRouteEdit with the very same object, which
        // assertSame checks by identity.
        item.performClick();
        assertSame(home, edited[0]);

        // A list with no routes but canAdd set to 1 is rebound onto the same view; its first child
        // now holds the add layout, whose tap calls onRouteClick instead of onRouteEdit.
        BtsHomeFixedRouteList empty = new BtsHomeFixedRouteList();
        empty.canAdd = 1;
        fixed.bindData(empty, listener, false, NONE);
        content.getChildAt(0).findViewById(R.id.add_fixed_layout).performClick();
        // Exactly one click is counted, so the earlier edit tap did not also call onRouteClick.
        assertEquals(1, clicks[0]);
    }

    @Test
    public void aTapOnTheNoticeOpensItsUrl() {
        final Uri[] seen = new Uri[1];
        Map<String, RouteParams> routes = new HashMap<>();
        routes.put("/beatles/notice_probe", new RouteParams() {
            @Override
            public boolean dispatch(Context c, Uri uri) {
                seen[0] = uri;
                return true;
            }
        });
        // Registers the probe path with the singleton router, so the notice's url resolves to it.
        DispatchRouter.getInstance().registerRoutes(routes);
        BtsHpNoticeView notice = new BtsHpNoticeView(RuntimeEnvironment.getApplication());
        BtsHpPubTopNotice data = new BtsHpPubTopNotice();
        data.setContent(new BtsRichInfo("车主招募"));
        data.setUrl("/beatles/notice_probe");
        notice.bindData(data);
        // past the fast-tap window of any earlier tap in this JVM
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        notice.performClick();
        assertNotNull("the notice's url is not opened", seen[0]);
    }
}
