/*
 * Drives one op page through its op events and op loading, counting listener triggers and
 * pop-finish callbacks on a subclass of the page. The calls come in a fixed order. First a direct
 * event, then a posted event that is cancelled, then the same event posted again and flushed by
 * idling the main looper. Next a load that must answer success and bump the pop-finish count.
 * Last, events sent after removing the listener and after destroying the page, both of which must
 * leave the count at two.
 */
package com.didi.carmate.common.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.theonebts.operation.common.PageIdRegistry;
import com.didi.theonebts.operation.impl.OpErrorCallback;
import com.didi.theonebts.operation.impl.OpSuccessCallback;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The op popup flow of an op page (BtsBaseOpActivity through OpHelper and OpManager): the page's op event
 * names its page id and runs its op listeners, a posted event can be cancelled before it fires, and
 * loading the page's ops answers the success callback and ends with a PopFinishEvent the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class OpHelperFlowTest {

    /**
     * Counts logOpPopFinish calls while still running the base behaviour, so the test can see that
     * the pop-finish event reached the page.
     */
    public static class CcOpProbeActivity extends BtsBaseOpActivity {
        int popFinished;

        @Override
        public void logOpPopFinish() {
            super.logOpPopFinish();
            popFinished++;
        }
    }

    /**
     * Its only state is how many times it fired; priority 1 is a fixed value that the test never
     * varies.
     */
    static class CountingListener implements OpListener {
        int triggered;

        @Override
        public int priority() {
            return 1;
        }

        @Override
        public void onTrigger() {
            triggered++;
        }
    }

    @Test
    public void eventListenersAndPopFinish() {
        ActivityController<CcOpProbeActivity> controller = Robolectric.buildActivity(CcOpProbeActivity.class).setup();
        CcOpProbeActivity page = controller.get();
        CountingListener listener = new CountingListener();
        page.addOpListener(listener);

        // The send is synchronous, so the count is checked without idling the looper, and the
        // event name also becomes the page's business id and the id registered for the page class.
        page.sendOpEventWithArgs("cc_op_probe", "op_field_a", "op_field_b");
        assertEquals("cc_op_probe", page.getBusinessId());
        assertEquals("cc_op_probe", PageIdRegistry.getPageId(CcOpProbeActivity.class));
        assertEquals(1, listener.triggered);

        // Posting and then cancelling before the main looper runs must drop the event, so the idle
        // below leaves the count at one.
        page.postOpEvent("cc_op_later", Boolean.TRUE);
        page.cancelOpEvent("cc_op_later");
        ShadowLooper.idleMainLooper();
        assertEquals(1, listener.triggered);
        // The same event posted again without a cancel fires once the looper idles, taking the
        // count to two.
        page.postOpEvent("cc_op_later", Boolean.TRUE);
        ShadowLooper.idleMainLooper();
        assertEquals(2, listener.triggered);

        // Index 0 records success and index 1 records error; an array lets the anonymous callbacks
        // write to it.
        final boolean[] answered = new boolean[2];
        List<BtsOpBean> ops = new ArrayList<>();
        ops.add(new BtsOpBean());
        page.loadOps(ops, new OpSuccessCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }
        }, new OpErrorCallback() {
            @Override
            public void onError(Exception e) {
                answered[1] = true;
            }
        });
        // The load finishes on the main looper, so the callbacks and the pop-finish count are only
        // checked after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(answered[0]);
        assertTrue(!answered[1]);
        assertEquals(1, page.popFinished);

        // After removal a send must not reach the listener, so the count stays at two.
        page.removeOpListener(listener);
        page.sendOpEventWithArgs("cc_op_probe");
        assertEquals(2, listener.triggered);

        // Once the page is destroyed, a further send must also leave the count at two.
        controller.pause().stop().destroy();
        page.sendOpEventWithArgs("cc_op_probe");
        assertEquals(2, listener.triggered);
    }
}
