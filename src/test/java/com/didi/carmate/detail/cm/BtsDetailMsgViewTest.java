/*
 * Binds two notices, the first with a button, into a message view hosted in a FragmentActivity.
 * The test checks the first notice's text and that tapping its button posts that same action
 * object to the activity's ActionClickEvent. It then checks that advancing the main looper brings
 * up the second notice.
 */
package com.didi.carmate.detail.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Message bar of the driver's detail: the order's notices take turns every 5 s, and a notice's button posts
 * its action to the page, whose action executor runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDetailMsgViewTest {

    @Test
    public void noticesTakeTurnsAndButtonPostsItsAction() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BtsDetailMsgView view = new BtsDetailMsgView(activity);
        activity.setContentView(view);
        OrderNotice first = notice("Passenger is waiting");
        first.btn = new BtsUserAction("call");
        first.btn.text = "Call";
        view.bindList(Arrays.asList(first, notice("Traffic ahead")), 1);

        TextView content = view.findViewById(R.id.detail_message_content);
        assertEquals("Passenger is waiting", content.getText().toString());
        view.findViewById(R.id.detail_msg_view_btn).performClick();
        // Identity check: the value posted must be first.btn itself.
        assertSame(first.btn, ViewModelProviders.of(activity).get(ActionClickEvent.class).getClickAction().getValue());

        // Advancing the paused main looper by exactly 5 s runs the delayed switch to the next
        // notice, with no real time passing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Traffic ahead", content.getText().toString());
    }

    /**
     * Sets only the rich text. btn stays unset unless the caller assigns one, as the second notice
     * shows.
     */
    private static OrderNotice notice(String text) {
        OrderNotice n = new OrderNotice();
        n.desc = new BtsRichInfo(text);
        return n;
    }
}
