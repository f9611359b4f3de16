/*
 * Each test puts one detail view into a bare activity as its content, binds it with a hand-built
 * model and checks what it shows or posts. No backend is involved.
 */
package com.didi.carmate.detail.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.net.model.BtsDetailH5Model;
import com.didi.carmate.detail.psg.v.v.BtsActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pieces of the new-version detail pages that compile so far: an action button posts the clicked
 * action to the page's shared ActionClickEvent, and the order price view shows the price the backend sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsDetailCmViewsTest {

    /**
     * A FragmentActivity, because ViewModelProviders.of needs one. The action view posts to the
     * ActionClickEvent scoped to this activity, so the test reads that same instance back.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void actionViewPostsClickedAction() {
        BtsUserAction action = new BtsUserAction("call");
        action.text = "联系车主";
        action.enable = true;
        BtsActionView view = new BtsActionView(activity);
        activity.setContentView(view);
        view.bindAction(0, action);

        assertEquals("联系车主", ((TextView) view.findViewById(R.id.action_text)).getText().toString());
        view.performClick();
        // assertSame checks identity: the posted value must be the bound action object itself.
        assertSame(action, ViewModelProviders.of(activity).get(ActionClickEvent.class).getClickAction().getValue());
    }

    @Test
    public void priceViewShowsBackendPrice() {
        BtsDisplayPrice price = new BtsDisplayPrice();
        price.displayPrice = "36.5";
        BtsOrderPriceView view = new BtsOrderPriceView(activity);
        activity.setContentView(view);
        view.updatePrice(false, price);

        assertEquals(View.VISIBLE, view.getVisibility());
        // The shown text must equal the displayPrice string exactly as it was given.
        assertEquals("36.5", ((TextView) view.findViewById(R.id.main_price_tv)).getText().toString());
    }

    @Test
    public void h5CardWithoutWidthStillShows() {
        BtsDetailH5Card card = new BtsDetailH5Card(activity);
        activity.setContentView(card);
        // Only the first two constructor values are set, 120 and 0, and the rest are null. Binding
        // must still leave the card visible.
        card.bind(new BtsDetailH5Model(120, 0, null, null, null, null, null), 1);

        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
