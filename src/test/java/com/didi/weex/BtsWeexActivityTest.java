package com.didi.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.BtsFileUtils;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The route /beatles_chameleonpage (registered by BtsWeexSchemeLauncher) opens BtsWeexActivity, which reads
 * the Weex bundle named by wx_addr from the engine's cache (the HTTP client stand-in downloads nothing); the engine
 * stand-in has no JS runtime and reports a render exception, so the container falls back to the page's address in
 * BtsWebActivity and closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsWeexActivityTest {

    @Test
    public void routeOpensWeexPageThatFallsBackToWeb() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the carpool framework's app context, which BtsFwAppCallback.onCreate sets first at the app's start and the
        // base screen (BtsBaseActivity -> RecorderManager) reads; set alone here (package-private: by reflection)
        java.lang.reflect.Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, app);
        // a process holds one engine; tests share the JVM, so drop the one an earlier test's Application made (its
        // caches live in that Application's folders)
        java.lang.reflect.Field engine = BtsWeexEngine.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        String bundleUrl = "http://127.0.0.1:8080/weex/trip.js";
        // a bundle fetched earlier: the engine's runtime cache (CacheManager(ctx, size, "")) holds it
        // (DiskLruCacheStore is package-private: reached by reflection)
        Class<?> store = Class.forName("com.didi.galrotra.common.cache.DiskLruCacheStore");
        Constructor<?> ctor = store.getDeclaredConstructor(File.class, long.class);
        ctor.setAccessible(true);
        Object cache = ctor.newInstance(BtsFileUtils.getCacheDir(app, ""), 4L * 1024 * 1024);
        java.lang.reflect.Method put = store.getDeclaredMethod("put", String.class, InputStream.class);
        put.setAccessible(true);
        put.invoke(cache, bundleUrl, new ByteArrayInputStream("// weex bundle\n".getBytes(StandardCharsets.UTF_8)));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new BtsWeexSchemeLauncher().onInitTrigger(app);
        Map<String, Object> params = new HashMap<>();
        params.put("wx_addr", bundleUrl);
        DispatchRouter.getInstance().redirect(host, "/beatles_chameleonpage", params);
        ShadowLooper.idleMainLooper();

        Intent weexIntent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the route started no screen", weexIntent);
        assertEquals(BtsWeexActivity.class.getName(), weexIntent.getComponent().getClassName());
        String pageUrl = weexIntent.getStringExtra("url");
        assertEquals(bundleUrl, BtsWeexUtil.parseWeexUrl(pageUrl));

        BtsWeexActivity page = Robolectric.buildActivity(BtsWeexActivity.class, weexIntent).create().start().get();
        AppWalker.screenshot(page, "BtsWeexActivityTest-loading");
        Intent web = null;
        for (int i = 0; i < 40 && web == null; i++) {
            ShadowLooper.idleMainLooper();
            web = shadowOf(page).getNextStartedActivity();
            if (web == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the page did not fall back to the web", web);
        assertEquals("com.didi.galrotra.framework.web.BtsWebActivity", web.getComponent().getClassName());
        WebViewModel model = (WebViewModel) web.getSerializableExtra("web_view_model");
        assertTrue(model.url, model.url.startsWith(pageUrl));
        assertTrue(page.isFinishing());
    }

    /** Weex switched off in the config: a Weex page's address opens once in the web screen. */
    @Test
    public void weexOffOpensThePageOnTheWeb() throws Exception {
        java.lang.reflect.Field engine = BtsWeexEngine.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        System.setProperty("apollo.beatles_config_client_weex_preload", "true");
        System.setProperty("apollo.beatles_config_client_weex_preload.availability_android", "false");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            String pageUrl = "http://127.0.0.1:8080/weex/page?wx_addr=http%3A%2F%2F127.0.0.1%3A8080%2Fweex%2Ftrip.js";
            BtsWeexEngine.getInstance(host).launchWeexPage(host, pageUrl);
            Intent web = shadowOf(host).getNextStartedActivity();
            assertEquals("com.didi.galrotra.framework.web.BtsWebActivity", web.getComponent().getClassName());
            assertTrue(((WebViewModel) web.getSerializableExtra("web_view_model")).url.startsWith(pageUrl));
        } finally {
            System.clearProperty("apollo.beatles_config_client_weex_preload");
            System.clearProperty("apollo.beatles_config_client_weex_preload.availability_android");
            engine.set(null, null);
            com.didi.galrotra.framework.web.BtsWebActivity.LaunchBuilder.setInterceptor(null);
        }
    }
}
