/*
 * Checks that the card factory, given a driver detail model in view style 4 at carpool stage 2,
 * returns a go-destination card whose stage and user nick come from the model. The card helper
 * builds order cards that carry only a tail number and a current flag. The test marks the second
 * card current, so the nick must read that card's tail number rather than the first card's.
 */
package com.didi.carmate.detail.drv.v.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.didi.carmate.detail.R;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.galrotra.detail.drv.v.v.BtsGoDestCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Driver half panel in view style 4 (driving to the passengers' destinations): the card factory builds the
 * go-destination card, which tells the current stage and shows the user of the current order by tail number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDriverCardFactoryTest {

    /**
     * Builds an order card with only the user's tail number and the current flag; the test passes
     * 1 for the card it expects to be shown and 0 for the other.
     */
    private static BtsDetailDriverModel.P4dCard card(String tail, int current) {
        BtsDetailDriverModel.P4dCard c = new BtsDetailDriverModel.P4dCard();
        c.userInfo = new BtsUserInfoModel();
        c.userInfo.tailNum = tail;
        c.isCurrent = current;
        return c;
    }

    @Test
    public void goDestCardShowsTheCurrentOrdersUser() {
        BtsDetailDriverModel model = new BtsDetailDriverModel();
        model.viewStyle = 4;
        model.carpoolStage = 2;
        model.cards = Arrays.asList(card("1234", 0), card("5678", 1));
        // The factory needs a real Context, so a Robolectric activity is built and taken through
        // setup before create is called.
        View view = BtsDriverCardFactory.create(Robolectric.buildActivity(android.app.Activity.class).setup().get(), model);
        assertTrue(view instanceof BtsGoDestCard);
        assertEquals(Integer.valueOf(2), ((BtsGoDestCard) view).getCurrentStage());
        TextView nick = view.findViewById(R.id.bts_go_dest_user_nick);
        // 5678 is the tail number of the card flagged current; seeing 1234 here would mean the
        // factory took the first card in the list.
        assertEquals("5678", nick.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bts_go_dest_user_info_card).getVisibility());
    }
}
