/*
 * Each test starts the local backend on a fresh DetailArea and stops it afterwards. The view model
 * is initialised with the application and an intent holding an order id, then a state is set and
 * the test polls with waitForAnswer. The backend's request log is the evidence, and fetches counts
 * the passenger getdetail calls in it.
 */
package com.didi.carmate.detail.base.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The new-version detail view model: a state set while the page is in the background waits for the page
 * to come back, then fetches the order; a fetch that fails shows the page's network error and ends the loading.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsBaseVmTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own view
     * model.
     */
    private final PassengerMsg vm = new PassengerMsg();

    @Before
    public void setUp() {
        LocalBackend.start(new DetailArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void stateSetInBackgroundFetchesOnResume() throws InterruptedException {
        vm.init(RuntimeEnvironment.getApplication(), intent(DetailArea.FIRST_ORDER));
        // The page has not been resumed yet, so this state must not lead to a fetch; the zero
        // count below checks that.
        vm.setState(70, false);
        waitForAnswer();
        assertEquals(0, fetches());

        vm.onPageResume();
        waitForAnswer();
        // Exactly one fetch follows the resume. The log is the failure message, so a wrong count
        // shows every request made.
        assertEquals(LocalBackend.log().toString(), 1, fetches());
        assertEquals(Integer.valueOf(70), vm.getStateData().getValue());
    }

    @Test
    public void failedFetchShowsNetError() throws InterruptedException {
        vm.init(RuntimeEnvironment.getApplication(), intent("9999"));
        vm.setState(6, true);
        // Loading is already on right after setState, before any answer is awaited.
        assertTrue(vm.getLoadingData().getValue());
        waitForAnswer();
        assertFalse(vm.getLoadingData().getValue());
        assertTrue(vm.getNetErrorData().getValue());
    }

    private static Intent intent(String orderId) {
        return new Intent().putExtra(BtsDetailLauncher.KEY_ORDER_ID, orderId);
    }

    /**
     * About one second of real time in 20 sleeps of 50 ms. Each sleep is followed by running the
     * main looper 100 ms forward, so answers posted back to the main thread are delivered.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Counts the log lines that mention the passenger getdetail path; the result is 0 when the log
     * holds none.
     */
    private static int fetches() {
        int n = 0;
        for (String line : LocalBackend.log()) {
            n += line.contains("orderapi/base/passenger/getdetail") ? 1 : 0;
        }
        return n;
    }
}
