package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.didi.passenger.start.AppWalker;
import com.didi.sdk.push.xiaomi.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * A push channel's registration reaches the app's own receiver, which keeps the new push id
 * and keeps nothing when the registration failed. (Handing messages on to the push listeners goes
 * through the push component of the SPI index, ServiceRegistry, which is not in the build yet.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushChannelsTest {

    @Test
    public void xiaomiRegistrationKeepsThePushId() {
        Application app = new AppWalker(1_000, null).application();
        MiPushCommandMessage command = new MiPushCommandMessage();
        command.setCommand("register");
        command.setResultCode(0L);
        command.setCommandArguments(Arrays.asList("mi-reg-42"));
        Intent intent = new Intent(PushMessageReceiver.ACTION)
                .putExtra(PushMessageReceiver.KEY_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, command);

        new MiPushReceiver().onReceive(app, intent);
        ShadowLooper.idleMainLooper();

        assertEquals("mi-reg-42", PushConfig.getPushId(app, "xiaomi_key"));
    }

    @Test
    public void failedRegistrationKeepsNothing() {
        Application app = new AppWalker(1_000, null).application();
        MiPushCommandMessage command = new MiPushCommandMessage();
        command.setCommand("register");
        command.setResultCode(70000001L);
        command.setCommandArguments(Arrays.asList("mi-reg-bad"));

        new MiPushReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION)
                .putExtra(PushMessageReceiver.KEY_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, command));

        assertEquals(null, PushConfig.getPushId(app, "xiaomi_key"));
    }
}
