/*
 * Parses a 2.0 message with Gson, takes its first action collection and dispatches it straight to
 * a hand-built component, with no routing by objective. The component's ComponentAction records
 * each BtsRefreshAction it gets. The test then checks that the action arrives once, is the very
 * object from the collection, and carries the parsed values.
 */
package com.didi.carmate.common.push20.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.model.BtsPush20Model;
import com.didi.carmate.common.push20.model.action.BtsActionCollection;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Push 2.0: a message read from its JSON and handed to BtsPushActionDispatcher reaches the
 * component it is for: the refresh action goes to the component's ComponentAction.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPushActionDispatcherTest {

    @Test
    public void refreshOfAPushReachesTheComponent() {
        // need_reset is the string 1 and loading_type is 3; the asserts below expect these to read
        // as RESET_TYPE_YES and LOADING_TYPE_SILENT, while trace_payload is parsed but not
        // checked.
        String json = "{\"version\":\"2.0\",\"msg_id\":\"m1\",\"android_ios_actions\":{\"list\":[{"
                + "\"refresh\":{\"need_reset\":\"1\",\"loading_type\":3},"
                + "\"trace_payload\":[{\"key\":\"k\",\"value\":\"v\"}]}]}}";
        BtsPush20Model model = new Gson().fromJson(json, BtsPush20Model.class);
        BtsActionCollection collection = model.actions.list.get(0);

        final List<BtsRefreshAction> refreshed = new ArrayList<>();
        final ComponentAction action = new ComponentAction() {
            @Override
            public void onAction(BtsRefreshAction a) {
                refreshed.add(a);
            }
        };
        // Only the component action is asserted on; page id, type and attrs are filled in so the
        // component is complete, and isResume returns true.
        BtsPushComponent component = new BtsPushComponent() {
            public String getPageId() { return "list"; }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public boolean isResume() { return true; }
            public Map<String, Object> getAttrs() { return new AttrsBuilder().setOrderId("1001").build(); }
            public String getComponentType() { return "card"; }
            public ComponentAction getComponentAction() { return action; }
        };

        BtsPushActionDispatcher.INSTANCE.dispatch(model.msgId, component, collection);

        assertEquals(1, refreshed.size());
        // assertSame shows the dispatcher passes the parsed action object itself to the component.
        assertSame(collection.refresh, refreshed.get(0));
        assertEquals(BtsRefreshAction.RESET_TYPE_YES, refreshed.get(0).needReset);
        assertEquals(BtsRefreshAction.LOADING_TYPE_SILENT, refreshed.get(0).loadingType);
    }
}
