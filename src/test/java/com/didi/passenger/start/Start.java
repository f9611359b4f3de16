package com.didi.passenger.start;

import android.app.Activity;
import android.app.Application;

import com.didi.passenger.backend.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The program's start in its host, as {@code adb shell am start} would do it: Robolectric creates the Application
 * that the manifest names, and this starts the launcher activity (or the activity, link or route given in -Dstart),
 * follows the activities that start one another, runs the main looper until the screen settles, saves a screenshot
 * under target/screens/ and prints the activity that shows with its visible texts.
 *
 * <pre>
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=&lt;activity|link|route&gt;]
 * </pre>
 * -Dstart takes an activity class (full name, ".Name" or a simple name the manifest declares), a link
 * ("scheme://host/path", sent as a VIEW intent) or a route ("/beatles/...", given to the app's own dispatcher).
 * -Dstart.seconds sets how much simulated time the walk may let pass (default 15).
 * The local backend (com.didi.passenger.backend.LocalBackend) answers the app's requests during the walk, at the
 * port of -Ddidi.rpc.base (default http://127.0.0.1:8080); the requests it answered are printed.
 * It is no test of its own: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Before the Application is made, so that the requests of its start find the backend. */
    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void start() {
        String target = System.getProperty("start", "").trim();
        long seconds = Long.getLong("start.seconds", 15L);
        AppWalker walker = new AppWalker(seconds * 1000, line -> System.out.println("[start] " + line));
        Application app = walker.application();
        System.out.println("[start] Application: " + app.getClass().getName());
        System.out.println("[start] Target: " + (target.isEmpty() ? "the launcher activity" : target));

        System.out.println("[start] Backend: " + LocalBackend.base());
        Activity shown;
        try {
            shown = walker.start(target);
        } catch (RuntimeException | Error e) {
            System.out.println("[start] FAILED" + (walker.chain().isEmpty() ? "" : " after "
                    + String.join(" -> ", walker.chain())) + ": " + e);
            Activity partial = walker.shown();
            if (partial != null) report(partial, target, walker);
            throw e;
        } finally {
            for (String line : LocalBackend.log()) System.out.println("[start] Backend answered: " + line);
        }
        if (shown == null) {
            throw new AssertionError("no activity shows (started: " + String.join(" -> ", walker.chain()) + ")");
        }
        report(shown, target, walker);
    }

    private static void report(Activity shown, String target, AppWalker walker) {
        System.out.println("[start] Activities: " + String.join(" -> ", walker.chain()));
        System.out.println("[start] Shows: " + shown.getClass().getName());
        List<String> texts = AppWalker.visibleTexts(shown);
        System.out.println("[start] Visible texts (" + texts.size() + "):");
        for (String t : texts) System.out.println("[start]   " + t.replace('\n', ' '));
        if (!walker.threadFailures().isEmpty()) {
            System.out.println("[start] Background threads that died: " + walker.threadFailures().size());
        }
        File png = AppWalker.screenshot(shown, target.isEmpty() ? "launcher" : target);
        System.out.println("[start] Screenshot: " + png.getAbsolutePath());
    }
}
