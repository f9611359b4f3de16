/*
 * Builds a carpool page and makes sure the framework treats it as the current page. It then feeds
 * a Gson-parsed experience message to executeExtraAction and checks the card that
 * DecorFloatManager shows and later removes. The looper is idled right after the push so the card
 * gets attached. It is then advanced by seven seconds in total so the card's own timeout can run.
 */
package com.didi.carmate.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.push.model.BtsExperienceMsg;
import com.didi.carmate.common.widget.decorfloat.DecorFloatManager;
import com.didi.carmate.common.widget.decorfloat.view.BtsExperienceCard;
import com.didi.galrotra.framework.AppContext;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * In-app banner of a push: an experience push (BtsExperienceMsg) that arrives while a carpool
 * page shows puts its card over the page (DecorFloatManager) with the push's texts; the card goes
 * away by itself after its time.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperiencePushCardTest {

    public static class CcPushProbeActivity extends BtsBaseActivity {
    }

    @Test
    public void theExperiencePushShowsItsCardOverThePageAndHidesIt() throws Exception {
        CcPushProbeActivity page = Robolectric.buildActivity(CcPushProbeActivity.class).setup().get();
        // When ActivityStack does not report the new page as top, the static currentActivity field
        // of AppContext is set by reflection, with a null target because the field is static, so
        // the push has a page to attach to.
        if (ActivityStack.getInstance().getTopActivity() != page) {
            // the framework's current page, which its activity callback keeps at the app's start
            java.lang.reflect.Field current = AppContext.class.getDeclaredField("currentActivity");
            current.setAccessible(true);
            current.set(null, page);
        }

        // Only message_info with title, sub_title and url is given; title and sub_title are the
        // two texts the card must show.
        String json = "{\"message_info\":{\"title\":\"顺风车体验卡\",\"sub_title\":\"首单立减\","
                + "\"url\":\"https://127.0.0.1/beatles/experience\"}}";
        BtsExperienceMsg msg = new Gson().fromJson(json, BtsExperienceMsg.class);
        msg.executeExtraAction(page);
        ShadowLooper.idleMainLooper();

        View card = DecorFloatManager.getInstance().getShowingView();
        assertTrue(card instanceof BtsExperienceCard);
        // The card is added straight onto the page's decor view.
        assertTrue(card.getParent() == page.getWindow().getDecorView());
        assertEquals("顺风车体验卡", ((TextView) card.findViewById(R.id.tv_experience_title)).getText().toString());
        assertEquals("首单立减", ((TextView) card.findViewById(R.id.tv_experience_sub_title)).getText().toString());

        // Six seconds and then one more of looper time: after seven seconds in all the card must
        // be gone, both from the manager and from the view tree.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(DecorFloatManager.getInstance().getShowingView());
        assertNull(card.getParent());
    }
}
