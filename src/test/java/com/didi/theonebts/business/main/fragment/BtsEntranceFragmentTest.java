package com.didi.theonebts.business.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.framework.BtsFwBizFragment;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDriverData;
import com.didi.theonebts.business.main.model.BtsHomePsgData;
import com.didi.theonebts.business.main.model.cache.BtsAsyncCache;
import com.didi.theonebts.business.main.model.cache.CacheHandler;
import com.didi.theonebts.business.main.store.BtsDriverFragmentStore;
import com.didi.theonebts.business.main.store.BtsPsgFragmentStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;

import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The carpool home entrance. BtsEntranceFragment is the FragmentLifecycleCallback of alias "galrotra"; the tree
 * has no host tab fragment of that alias, so the test gives it one (a BtsFwBizFragment like the host's "entrance" and
 * "profile" tabs). The entrance builds its passenger / driver / service sub-tabs and the passenger tab asks the
 * backend for its home.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsEntranceFragmentTest {

    /** A host tab of alias "galrotra" (test only). */
    @ServiceProvider(alias = "galrotra", value = Fragment.class)
    public static class GalrotraTab extends BtsFwBizFragment {
    }

    private BtsBusinessArea area;

    @Before
    public void startBackend() {
        area = new BtsBusinessArea();
        LocalBackend.start(area);
        // What the launcher does first: the host's config store holds the city that every carpool request sends.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void entranceShowsItsRoleTabsAndAsksForTheHome() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GalrotraTab(), "galrotra").commitNow();
        for (int i = 0; i < 200 && area.homeRequests() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(BtsEntranceFragment.sInstance);
        assertTrue(area.homeRequests() > 0);
        // The sub-tab bar names the passenger and driver tabs (R.array.bts_tabs).
        String[] tabs = host.getResources().getStringArray(com.didi.carmate.home.R.array.bts_tabs);
        List<String> texts = AppWalker.visibleTexts(host);
        assertTrue(texts.toString(), texts.contains(tabs[0]) && texts.contains(tabs[1]));
    }

    @Test
    public void aTapOnTheDriverTabMarksTheDriverPageVisibleAndThePassengerPageNot() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GalrotraTab(), "galrotra").commitNow();
        for (int i = 0; i < 200 && area.homeRequests() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        // All three pages are in place (offscreen limit 2), so the switch adds and detaches no fragment.
        host.findViewById(com.didi.carmate.home.R.id.bts_radio_driver).performClick();
        ShadowLooper.idleMainLooper();
        int checked = 0;
        for (Fragment page : BtsEntranceFragment.sCurrentFragment.getChildFragmentManager().getFragments()) {
            if (page instanceof BtsEntranceDriverFragment) {
                assertTrue(page.getUserVisibleHint());
                checked++;
            } else if (page instanceof BtsEntrancePsgFragment) {
                assertFalse(page.getUserVisibleHint());
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    @Test
    public void homeTripCardShortensRichNamesThatCarryNoStyles() {
        // A home trip card's from/to rich names as the backend may send them: a message with no styled parts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView start = new TextView(host);
        TextView end = new TextView(host);
        Paint paint = new Paint();
        paint.setTextSize(host.getResources().getDimension(com.didi.carmate.home.R.dimen.dimen_13_sp));
        // Room for six characters: each name gets three, so both are cut.
        float width = paint.measureText("滴") * 6.5f;
        ViewUtils2.ellipsizeRichTextPair(com.didi.carmate.home.R.dimen.dimen_13_sp, width,
                new BtsRichInfo("北京市海淀区中关村大街"), new BtsRichInfo("北京市朝阳区望京东路"), start, end);
        assertEquals("北京…", start.getText().toString());
        assertEquals("北京…", end.getText().toString());
    }

    @Test
    public void homeListsBuildWhenTheBackendSendsNullSections() {
        // Titles name the discover and task sections while the backend sends those lists as null.
        String titles = "\"model_sort\":[{\"key\":\"%s\",\"sort\":\"1\",\"title\":\"发现\"},"
                + "{\"key\":\"driver_task\",\"sort\":\"2\",\"title\":\"任务\"}]";
        BtsHomeDriverData driver = new Gson().fromJson("{" + String.format(titles, "discover")
                + ",\"discover\":null,\"driver_task\":{\"count\":0,\"list\":null}}", BtsHomeDriverData.class);
        List<BtsBaseItemModel> driverItems = new BtsDriverFragmentStore().adaptToDataList(driver);
        assertEquals(2, driverItems.size());
        BtsHomePsgData psg = new Gson().fromJson("{" + String.format(titles, "passenger_discover")
                + ",\"passenger_discover\":null,\"driver_task\":{\"count\":0,\"list\":null}}", BtsHomePsgData.class);
        List<BtsBaseItemModel> psgItems = new BtsPsgFragmentStore().buildDataList(psg);
        assertEquals(2, psgItems.size());
    }

    @Test
    public void homeCacheAnswersEachUserWithItsOwnData() {
        final List<String> loaded = new ArrayList<>();
        CacheHandler<BtsHomePsgData> disk = new CacheHandler<BtsHomePsgData>() {
            @Override
            public BtsHomePsgData getDefaultData() {
                return BtsHomePsgData.getDefaultInstance();
            }

            @Override
            public void loadCachedData(String cacheKey, DiskCache.ObjectCallback cb) {
                loaded.add(cacheKey);
                cb.onResult(null);
            }

            @Override
            public void saveCachedData(String key, String data) {
            }
        };
        final List<BtsBaseObject> answers = new ArrayList<>();
        DiskCache.ObjectCallback answer = new DiskCache.ObjectCallback() {
            @Override
            public void onResult(BtsBaseObject s) {
                answers.add(s);
            }
        };
        BtsAsyncCache<BtsHomePsgData> cache = new BtsAsyncCache<>();
        BtsHomePsgData first = new BtsHomePsgData();
        BtsHomePsgData second = new BtsHomePsgData();
        // User A's home is in memory; user B signs in and has nothing stored.
        cache.saveData("13800000001", first, disk);
        cache.getCachedDataAsync("13800000002", disk, answer);
        assertEquals("13800000002", loaded.get(0));
        cache.getCachedDataAsync("13800000002", disk, answer);
        assertNotSame(first, answers.get(answers.size() - 1));
        // B's own home, once saved, is what B reads.
        cache.saveData("13800000002", second, disk);
        cache.getCachedDataAsync("13800000002", disk, answer);
        assertSame(second, answers.get(answers.size() - 1));
    }
}
