/*
 * Robolectric tests of the spr driver sites page for route-1, each run against its own start of
 * LocalBackend. Pages are started through SprListDrvSitesActivity.SitesLauncher and brought up by
 * AppWalker, whose settle() gives back the shown activity. The first test adds a site and checks
 * it on a reopened page; the second rebuilds the page from saved state.
 */
package com.didi.carmate.list.spr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Pickup sites: the sites page of a route shows its pick-up and drop-off sites, and a site the driver adds
 * stays added when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprListDrvSitesActivityTest {

    @Before
    public void startBackend() {
        LocalBackend.start(new CarmateFeaturesArea());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void addedSiteStaysAdded() {
        AppWalker walker = new AppWalker(5_000, null);
        Activity page = open(walker);
        List<String> texts = AppWalker.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("上下车点") && texts.contains("地铁站A口") && texts.contains("下车点"));

        // Picks the first shown TextView reading 添加; get() fails the test if there is none.
        View add = AppWalker.findShown(page, TextView.class.getName()).stream()
                .filter(v -> "添加".contentEquals(((TextView) v).getText())).findFirst().get();
        add.performClick();
        // settle lets the add request finish before the toast is read.
        walker.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Finishing the page before reopening means the second check reads a newly built page, not
        // the old views.
        page.finish();

        // On the reopened page of route-1 the added site shows as 上车点 1, with a 移除 action.
        texts = AppWalker.visibleTexts(open(walker));
        assertTrue(texts.toString(), texts.contains("上车点 1") && texts.contains("移除"));
    }

    @Test
    public void sitesComeBackWhenTheScreenTurns() {
        AppWalker walker = new AppWalker(5_000, null);
        SprListDrvSitesActivity.SitesLauncher.start(walker.application(), "route-1");
        Intent intent = shadowOf(walker.application()).getNextStartedActivity();
        ActivityController<SprListDrvSitesActivity> page =
                Robolectric.buildActivity(SprListDrvSitesActivity.class, intent).setup();
        walker.settle();
        assertTrue(AppWalker.visibleTexts(page.get()).contains("地铁站A口"));

        // The page is built again from its saved state, and its fragment manager brings the site tabs back.
        Bundle state = new Bundle();
        // pause and then saveInstanceState fill the bundle in the same order the system uses
        // before recreating a page.
        page.pause().saveInstanceState(state);
        // The new page gets the bundle in create, restoreInstanceState and postCreate; the old
        // page is stopped and destroyed only after the new one is visible.
        ActivityController<SprListDrvSitesActivity> again = Robolectric.buildActivity(SprListDrvSitesActivity.class, intent)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        page.stop().destroy();
        walker.settle();
        assertTrue(AppWalker.visibleTexts(again.get()).contains("地铁站A口"));
    }

    private static Activity open(AppWalker walker) {
        SprListDrvSitesActivity.SitesLauncher.start(walker.application(), "route-1");
        return walker.settle();
    }
}
