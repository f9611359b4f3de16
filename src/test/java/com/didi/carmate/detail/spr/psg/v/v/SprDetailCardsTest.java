/*
 * Builds single super-carpool views directly on a bare FragmentActivity and binds each one to a
 * model parsed from inline JSON. It checks the texts, sizes and visibility that result. Where a
 * view reports a tap, the test reads the action back from the activity-scoped ActionClickEvent
 * view model. No backend is involved.
 */
package com.didi.carmate.detail.spr.psg.v.v;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.spr.drv.v.v.SprDestBywayCard;
import com.didi.carmate.detail.spr.pre.psg.v.v.SprPsgPrePriceView;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Super-carpool cards: the passenger's status card shows the trip state the backend sent with its own title
 * look; a trip notice shows in the message bar; the pre-trip price shows its unit and tags; the driver's "one more byway passenger" card posts its action to
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SprDetailCardsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity and with
     * it its own ActionClickEvent view model.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void statusCardShowsTripState() {
        SprPsgStatusCard card = new SprPsgStatusCard(activity);
        // Gson accepts the single-quoted JSON and fills the status-card model.
        card.bindStatus(new Gson().fromJson("{'title':{'message':'司机正在赶来'},'desc':{'message':'请到上车点等候'}}",
                BtsDetailModelV3.StatusCard.class), true);
        TextView title = card.findViewById(R.id.bts_status_card_title);
        assertEquals("司机正在赶来", title.getText().toString());
        // Expected size is 18 times the display density: under the xhdpi qualifier the density is
        // 2.0, so the title must be 36 px.
        assertEquals(18 * activity.getResources().getDisplayMetrics().density, title.getTextSize(), 0.01);
        assertEquals("请到上车点等候", ((TextView) card.findViewById(R.id.bts_status_card_desc)).getText().toString());
    }

    @Test
    public void bywayCardPostsItsAction() {
        SprDestBywayCard card = new SprDestBywayCard(activity);
        BtsUserAction more = new BtsUserAction("byway_one_more");
        more.text = "再接一单";
        card.bind(more);
        // With an action bound, the icon keeps its space but stays hidden.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.byway_icon).getVisibility());
        card.performClick();
        // The click reaches the page only through the activity-scoped ActionClickEvent view model,
        // whose LiveData value carries the bound action's type.
        assertEquals("byway_one_more",
                ViewModelProviders.of(activity).get(ActionClickEvent.class).getClickAction().getValue().type);
    }

    @Test
    public void msgViewShowsTheNotice() {
        SprMsgView msg = new SprMsgView(activity);
        // A list of one notice, bound starting at index 0.
        msg.bindList(Arrays.asList(new Gson().fromJson("{'desc':{'message':'司机已到达上车点'}}", OrderNotice.class)), 0);
        assertEquals("司机已到达上车点", ((TextView) msg.findViewById(R.id.spr_msg_text)).getText().toString());
        msg.clearMsg();
    }

    @Test
    public void prePriceShowsUnitAndTags() {
        SprPsgPrePriceView price = new SprPsgPrePriceView(activity);
        // The second argument is null; only the price model drives what this test checks.
        price.bindPrice(new Gson().fromJson("{'display_price':'19','tags':[{'msg':'拼成价'}]}", BtsDisplayPrice.class), null);
        assertEquals("19", ((TextView) price.findViewById(R.id.spr_psg_pre_price_digit)).getText().toString());
        assertEquals("元", ((TextView) price.findViewById(R.id.spr_psg_pre_price_desc)).getText().toString());
        // The first child of the tag group shows the one tag that was sent.
        TextView tag = (TextView) ((android.view.ViewGroup) price.findViewById(R.id.spr_psg_pre_price_tag)).getChildAt(0);
        assertEquals("拼成价", tag.getText().toString());
        // The info icon stays hidden for this price.
        assertEquals(View.GONE, price.findViewById(R.id.spr_psg_pre_price_i).getVisibility());
    }
}
