package com.didi.sdk.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.didi.passenger.sdk.R;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * S8: the side bar that the ISidebarComponent provider makes shows the fixed entries and, in its
 * drawer, the configured grid; opening the drawer is kept (no more shake hint), and a click on an
 * entrance keeps its red dot as clicked and opens the entrance's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideBarTest {

    @Test
    public void sideBarShowsEntriesAndKeepsTheClicks() {
        ISidebarComponent component = ComponentLoadUtil.getComponent(ISidebarComponent.class);
        assertNotNull("no ISidebarComponent provider", component);
        AbsSideBar sideBar = component.createNewSideBar();
        assertTrue(sideBar instanceof SideBarImpl);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = sideBar.createView(activity, null);
        activity.setContentView(view);
        SideBarEntranceItem mall = new SideBarEntranceItem("mall", "商城", "http://127.0.0.1:8080/mall");
        mall.setRedDot(new NewMsgAlert(7, 0));
        List<SideBarEntranceItem> entrances = Arrays.asList(
                new SideBarEntranceItem("a", "活动", "http://127.0.0.1:8080/a"),
                new SideBarEntranceItem("b", "优惠券", "http://127.0.0.1:8080/b"),
                new SideBarEntranceItem("c", "邀请", "http://127.0.0.1:8080/c"),
                mall);
        sideBar.setCfgData(entrances);
        ShadowLooper.idleMainLooper();
        sideBar.onShow();
        ShadowLooper.idleMainLooper();

        List<String> texts = AppWalker.visibleTexts(activity);
        assertTrue("texts: " + texts, texts.contains("我的行程"));
        assertTrue("texts: " + texts, texts.contains("客服"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.drawer_handle).getVisibility());
        // an unclicked red dot after the third entrance shows on the handle
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_handle_red).getVisibility());

        view.findViewById(R.id.drawer_handle).performClick();
        ShadowLooper.idleMainLooper();
        texts = AppWalker.visibleTexts(activity);
        assertTrue("texts: " + texts, texts.contains("商城"));
        assertEquals("1", SidebarManager.getInstance(activity).getSaveString("slidingdrawerHaveOpened"));
        AppWalker.screenshot(activity, "SideBar");

        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ShadowLooper.idleMainLooper();

        assertEquals(1, mall.getRedDot().getIsClicked());
        assertEquals(1, SidebarManager.getInstance(activity)
                .getNewMsgAlertStatus(7, DIDIDbTables.SideBarReddotColumn.CONTENT_URI));
        assertFalse(sideBar.hasRedPoint());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no page opened", started);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebViewModel model = (WebViewModel) started.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        assertEquals("http://127.0.0.1:8080/mall", model.url);
    }
}
