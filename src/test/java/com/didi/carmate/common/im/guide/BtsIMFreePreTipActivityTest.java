package com.didi.carmate.common.im.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.module.entity.ImSessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * IM pre-chat guide: the guide never keeps the user out of the chat. With the guide switched
 * off (no Apollo toggle) the session of the "params" extra opens at once and the page closes;
 * without a session the page just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsIMFreePreTipActivityTest {

    @Test
    public void guideOffOpensTheChatAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsIMFreePreTipActivity.class);
        intent.putExtra("params", new ImSessionInfo(4242L));
        intent.putExtra("role", 0);
        ActivityController<BtsIMFreePreTipActivity> controller =
                Robolectric.buildActivity(BtsIMFreePreTipActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        assertEquals(4242L, ImAccess.getLastOpened().getSessionId());
    }

    @Test
    public void withoutSessionItOnlyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsIMFreePreTipActivity.class);
        intent.putExtra("role", 1);
        ImAccess.open(null, null);
        ActivityController<BtsIMFreePreTipActivity> controller =
                Robolectric.buildActivity(BtsIMFreePreTipActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        assertNull(ImAccess.getLastOpened());
    }
}
