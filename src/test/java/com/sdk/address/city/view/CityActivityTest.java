package com.sdk.address.city.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.R;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The city page (selectCity) lists the cities of the local backend, filters them by pinyin and returns the
 * one picked as ExtraCityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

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
        Intent intent = new Intent().putExtra("ExtraCityParam", new CityParam());
        final CityActivity activity = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !AppWalker.visibleTexts(activity).contains("上海市"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppWalker.visibleTexts(activity).contains("北京市"));
        assertTrue(AppWalker.visibleTexts(activity).contains("上海市"));

        ((EditText) activity.findViewById(R.id.edit_search_city)).setText("hang");
        ShadowLooper.idleMainLooper();
        assertTrue(AppWalker.visibleTexts(activity).contains("杭州市"));
        assertFalse(AppWalker.visibleTexts(activity).contains("北京市"));

        ListView list = (ListView) activity.findViewById(R.id.list_city);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityResult result = (CityResult) shadowOf(activity).getResultIntent().getSerializableExtra("ExtraCityResult");
        assertEquals(17, result.city.cityId);
    }
}
