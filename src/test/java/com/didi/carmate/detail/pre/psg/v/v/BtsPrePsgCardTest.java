/*
 * Binds pre-order cards to models that Gson parses from JSON strings, then checks the visible
 * texts, which parts are shown, and what taps hand back, all without a backend. model() fills one
 * template with an IM flag and a view style, so the same invite feeds the passenger card, the
 * driver's order bar and the user bar. The pack card test uses a FragmentActivity because its
 * tapped action is read back from an ActionClickEvent view model scoped to that activity.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.v.v.BtsPackCardView;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreDrvOrderInfoBar;
import com.didi.carmate.detail.pre.drv.v.v.BtsPreOrderUserInfoBar;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.passenger.start.AppWalker;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Pre-order cards: the passenger's invite card shows the driver, the trip and the buttons the backend sent and
 * hands a tapped button back; an invalid invite is covered and its IM only tells why it is shut; the driver's order
 * bar shows time and route and his user bar hands an IM tap back; the driver's pack card lists one card a passenger
 * and posts a card's action with its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPrePsgCardTest {

    /**
     * A plain activity is enough for the cards that use no view model.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Written with single quotes, which Gson's lenient parsing in fromJson accepts. The two %d
     * slots are filled in order: can_im inside im_info, then the top-level view_style, so model(1,
     * 2) gives can_im 1 and view_style 2.
     */
    private static final String CARD = "{'view_title':{'message':'车主邀请你同行'},"
            + "'card_list':[{'user_info':{'user_id':'77','nick':'王师傅','im_info':{'show_im':1,'can_im':%d,"
            + "'im_disabled_msg':'邀请已失效'}},'card_info':{'setup_time_text':{'message':'今天 08:00'},"
            + "'from_name':{'message':'望京SOHO'},'to_name':{'message':'国贸'}}}],"
            + "'button_info':{'reject_button':{'type':'reject','text':'拒绝'},"
            + "'confirm_button':{'type':'confirm','text':'确认同行'}},'view_style':%d}";

    /**
     * Fills the template in the order canIm, viewStyle and parses the result into the passenger
     * detail model.
     */
    private static BtsPrePsngerDetailModel model(int canIm, int viewStyle) {
        return new Gson().fromJson(String.format(CARD, canIm, viewStyle), BtsPrePsngerDetailModel.class);
    }

    @Test
    public void inviteCardShowsTripAndHandsBackButton() {
        BtsPreOrderPsgCard card = new BtsPreOrderPsgCard(activity);
        AtomicReference<BtsPrePsgUserAction> tapped = new AtomicReference<>();
        // With view style 2 the card is expected to stay uncovered, as the shadow check below
        // asserts.
        card.bindModel(model(1, 2), tapped::set);
        // Set as content so that AppWalker's walk over the activity's visible texts finds the
        // card.
        activity.setContentView(card);

        // Joined with "|" so each expected text can be found as a substring of one string.
        String texts = String.join("|", AppWalker.visibleTexts(activity));
        for (String s : new String[]{"车主邀请你同行", "王师傅", "今天 08:00", "望京SOHO", "国贸", "拒绝", "确认同行"}) {
            assertTrue(s + " missing in " + texts, texts.contains(s));
        }
        assertEquals(View.GONE, card.findViewById(R.id.bts_detail_pre_psg_shadow).getVisibility());
        LinearLayout bar = card.findViewById(R.id.bts_detail_pre_psg_bottom_bar);
        // Two buttons, reject then confirm in that order, which is why tapping child 1 hands back
        // "confirm".
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(1).performClick();
        assertEquals("confirm", tapped.get().type);
    }

    @Test
    public void invalidInviteIsCoveredAndImOnlyTellsWhy() {
        BtsPreOrderPsgCard card = new BtsPreOrderPsgCard(activity);
        // can_im is still 1, so only the invalid view style makes the shadow show, selects the IM
        // view and turns its tap into a toast of the disabled message.
        card.bindModel(model(1, BtsPrePsngerDetailModel.VIEW_STYLE_INVALID), action -> { });
        assertEquals(View.VISIBLE, card.findViewById(R.id.bts_detail_pre_psg_shadow).getVisibility());
        View im = card.findViewById(R.id.bts_detail_pre_psg_im_view);
        assertTrue(im.isSelected());
        im.performClick();
        assertEquals("邀请已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverOrderBarShowsTimeAndRoute() {
        BtsPreDrvOrderInfoBar bar = new BtsPreDrvOrderInfoBar(activity);
        // Reuses the parsed invite's card info, so the bar shows the same time and destination the
        // template holds.
        BtsDetailModelV2.Card.CardInfo info = model(1, 2).cardList.get(0).cardInfo;
        bar.bind(info, true, null);
        assertEquals("今天 08:00", ((TextView) bar.findViewById(R.id.bts_pre_drv_order_time_tv)).getText().toString());
        assertEquals("国贸", ((TextView) bar.findViewById(R.id.order_end_tv)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.route_note_stuff).getVisibility());

        BtsPreOrderUserInfoBar user = new BtsPreOrderUserInfoBar(activity);
        AtomicReference<String> im = new AtomicReference<>();
        // The listener returns true and records the id of the user the bar hands it.
        user.setIMClickListener((view, u) -> {
            im.set(u.id);
            return true;
        });
        user.bind(model(1, 2).cardList.get(0), null, null);
        // The nick is expected in the view with id phone_end_num_tv.
        assertEquals("王师傅", ((TextView) user.findViewById(R.id.phone_end_num_tv)).getText().toString());
        user.findViewById(R.id.im_view).performClick();
        // "77" is the user_id in the template, so the bar handed over the bound card's user.
        assertEquals("77", im.get());
    }

    @Test
    public void packCardListsPassengersAndPostsCardAction() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BtsPackCardView card = new BtsPackCardView(host);
        BtsPackDetailModel pack = new Gson().fromJson("{'status_area':{'title':{'message':'可拼2位乘客'}},"
                + "'card_list':[{'order_info':{'order_id':'1'},'user_info':{'user_id':'7','nick_name':'李女士'},"
                + "'user_actions':[{'type':'invite','text':'邀请','enable':true}]},{'order_info':{'order_id':'2'},"
                + "'user_info':{'user_id':'8','nick_name':'张先生'}}]}", BtsPackDetailModel.class);
        // Bound before it is set as content; every argument after the model is null.
        card.bind(pack, null, null, null);
        host.setContentView(card);

        String texts = String.join("|", AppWalker.visibleTexts(host));
        assertTrue(texts, texts.contains("可拼2位乘客") && texts.contains("李女士") && texts.contains("张先生"));
        // getFullView is expected to be the list of cards, with one child per card_list entry: two
        // here.
        LinearLayout cards = (LinearLayout) card.getFullView();
        assertEquals(2, cards.getChildCount());
        LinearLayout first = (LinearLayout) cards.getChildAt(0);
        ((LinearLayout) first.getChildAt(first.getChildCount() - 1)).getChildAt(0).performClick();
        // The tap posts the action to the activity-scoped ActionClickEvent; reading it back shows
        // the card attached its own order id.
        BtsUserAction posted = ViewModelProviders.of(host).get(ActionClickEvent.class).getClickAction().getValue();
        assertEquals("1", posted.orderId);
    }
}
