/*
 * Robolectric tests of the carpool IM setup. Running the init callback registers a business config
 * that is then looked up by key 259. The tests check its fields, its quick-message and emoji
 * answers and its "+" menu. A local broadcast receiver catches the location request that the menu
 * item sends. The last test checks that the chat launcher hands the engine a request for the
 * peer's session.
 */
package com.didi.galrotra.common.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.utils.ConfigLoadListener;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.module.IMEmojiModule;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.module.entity.IMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * At start the carpool IM config (BtsIMConfig, the "app" InitCallback) registers business 259 with the IM
 * SDK: the carpool card provider and bottom bar, the h5 scheme host and the "+" menu, whose "send location" item
 * asks the map page for the position (local broadcast im_action_location_request). IMChatLauncher opens the chat of
 * the peer's session.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsIMConfigTest {

    @Test
    public void registersTheCarpoolBusinessAndItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the business config with the IM engine; the lookup by 259 below depends on it.
        new BtsIMConfig().onInitTrigger(app);

        IMBusinessConfig config = IMEngine.getBusinessConfig(259);
        assertNotNull(config);
        // The config is looked up under 259 but reports business id 3959.
        assertEquals(3959, config.getBusinessId());
        assertEquals("com.didi.carmate.common.im.BtsIMBottomBar", config.getBottomBarClass());
        assertTrue(config.getCardViewProviders().contains("com.didi.galrotra.common.im.custom.BtsIMCustomCardProvider"));
        assertNotNull(config.getSchemeHost());
        // The quick-message answer for "2591" must be non-null; its content is not checked.
        assertNotNull(config.getConfigListener().onQuickMessageLoaded("2591"));

        final List<Intent> asked = new ArrayList<>();
        // The receiver is registered before the menu click so the broadcast the item sends is
        // caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent);
            }
        }, new IntentFilter("im_action_location_request"));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IMSession session = new IMSession(1L, new IMUser(0x1000000000007L, "Driver Wang", null));
        // A true return means the extension sheet was shown, as an AlertDialog that
        // getLatestDialog() returns.
        assertTrue(config.getConfigListener().showBottomExtendView(chat, session));
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.getListView().getAdapter().getCount() >= 1);
        // Clicks position 0, the item expected to ask for the location, with a null view and id 0.
        sheet.getListView().performItemClick(null, 0, 0);
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only once the looper is drained.
        ShadowLooper.idleMainLooper();
        // Exactly one request: one click must send one broadcast.
        assertEquals(1, asked.size());
    }

    @Test
    public void answersTheEmojiRequestWithNoEmojiConfigured() {
        // Each test runs the init callback itself, so no test depends on another having registered
        // the config.
        new BtsIMConfig().onInitTrigger(RuntimeEnvironment.getApplication());
        final List<List<IMEmojiModule>> answers = new ArrayList<>();
        IMEngine.getBusinessConfig(259).getConfigListener().getEmojiList("2591",
                new ConfigLoadListener.IMGetEmojiListCallback() {
                    @Override
                    public void finishLoad(List<IMEmojiModule> emojiList) {
                        answers.add(emojiList);
                    }
                });
        // The emoji answer may be posted, so the looper is drained before counting. Only the
        // number of answers is checked, not their content.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
    }

    @Test
    public void opensThePeersChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The engine's last request must name the chat of the session id that getSessionId derives
        // from the peer "77".
        assertTrue(IMChatLauncher.startChat(from, "77", "1001", null, null, "secret", 3));
        assertEquals("chat:" + IMChatLauncher.getSessionId("77"), IMEngine.getLastRequest());
    }
}
