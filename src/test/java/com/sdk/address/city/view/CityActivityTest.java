/*
 * Tests two things: the city page and the row reuse of CommonAdapter. The first test polls until
 * the backend's cities show, filters by pinyin, clicks the first row and reads the CityResult
 * back. The second test fills a CommonAdapter with two rows of different layouts, lays the list
 * out, swaps the rows and lays it out again. It then checks that the first child still has the
 * layout of its new row.
 */
package com.sdk.address.city.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.R;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.fastframe.CommonAdapter;
import com.sdk.poibase.ListItemBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The city page (selectCity) lists the cities of the local backend, filters them by pinyin and returns the
 * one picked as ExtraCityResult. A row of the address lists' CommonAdapter keeps its layout across refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    /**
     * Runs before each test; the adapter test makes no request but still starts and stops the
     * backend.
     */
    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void listsFiltersAndReturnsTheCity() throws InterruptedException {
        // A default CityParam with nothing set.
        Intent intent = new Intent().putExtra("ExtraCityParam", new CityParam());
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        // The same poll used elsewhere, written inline: up to 500 rounds of a 20 ms sleep plus a
        // 100 ms looper advance, ending once "上海市" shows.
        for (int i = 0; i < 500 && !AppWalker.visibleTexts(activity).contains("上海市"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppWalker.visibleTexts(activity).contains("北京市"));
        assertTrue(AppWalker.visibleTexts(activity).contains("上海市"));

        ((EditText) activity.findViewById(R.id.edit_search_city)).setText("hang");
        // One idle is enough here: the filter result is checked right away with no polling.
        ShadowLooper.idleMainLooper();
        assertTrue(AppWalker.visibleTexts(activity).contains("杭州市"));
        assertFalse(AppWalker.visibleTexts(activity).contains("北京市"));

        ListView list = (ListView) activity.findViewById(R.id.list_city);
        // Clicks position 0 of the filtered list; the backend's id for that first city is expected
        // to be 17.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // No idle is needed before this check, because the finish happens during the click itself.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityResult result = (CityResult) shadowOf(activity).getResultIntent().getSerializableExtra("ExtraCityResult");
        assertEquals(17, result.city.cityId);
    }

    /** A list row of the address pages' CommonAdapter keeps its own layout when a refresh moves it. */
    @Test
    public void refreshedRowsKeepTheirLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // simple_list_item_2 has a text2 view and simple_list_item_1 does not, so text2 tells the
        // two layouts apart.
        Row one = new Row(android.R.layout.simple_list_item_1);
        Row two = new Row(android.R.layout.simple_list_item_2);
        // assemble does nothing, so only the choice of layout per row is tested.
        CommonAdapter<Row> adapter = new CommonAdapter<Row>(activity, new ArrayList<Row>()) {
            @Override
            public void assemble(Row data, int position) {
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        adapter.refreshView(Arrays.asList(one, two));
        layOut(list);
        // The order is swapped, so position 0 now holds the row whose layout has text2.
        adapter.refreshView(Arrays.asList(two, one));
        layOut(list);
        // Passes only if the view at position 0 carries two's layout, not the view first built for
        // one.
        assertNotNull(list.getChildAt(0).findViewById(android.R.id.text2));
    }

    /**
     * Measures the list at 480 by 800 and lays it out so it creates its children; without this,
     * getChildAt returns null.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * A row whose layout id is fixed by its constructor, so two rows in one adapter can ask for
     * different layouts.
     */
    private static final class Row extends ListItemBase {
        private final int layoutId;

        Row(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }
    }
}
