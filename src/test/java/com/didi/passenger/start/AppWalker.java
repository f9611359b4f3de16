package com.didi.passenger.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the app inside Robolectric the way {@code adb shell am start} would, and follows the activities that start
 * one another until the screen settles. Shared by {@link Start} (the README's start command) and the start test.
 *
 * <p>App classes are reached by the names that the manifest gives, never by compile-time reference, so that this
 * compiles whatever part of the app is in the build.
 */
public final class AppWalker {
    /** The app's own route dispatcher (the galrotra module). */
    static final String DISPATCH_ROUTER = "com.didi.galrotra.common.dispatcher.DispatchRouter";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Simulated time that the walk lets pass at most, so that splash delays and count-downs run out. */
    private final long budgetMs;
    /** One step of simulated time. */
    private final long stepMs = 100;
    /** More starts than this in one walk is a loop. */
    private static final int MAX_STARTS = 30;
    private final Consumer<String> out;

    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> chain = new ArrayList<>();
    /** The intents that left the app (to the phone's dialer, browser, share target...). */
    private final List<Intent> left = new ArrayList<>();
    private final List<String> threadFailures = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Activities started for a result, each with the result on its way back to the activity that asked for it. */
    private final Map<Activity, Result> forResult = new HashMap<>();
    /** Results of finished activities, not yet handed to their callers (a caller gets its result as it comes back). */
    private final List<Result> results = new ArrayList<>();

    /** Permissions that the test has the user deny (the code's refusal branch); the user allows the others. */
    private final java.util.Set<String> denied = new java.util.HashSet<>();

    /**
     * A result: the caller, the fragment (who) and request code that it asked with, what came back. Robolectric keys
     * request codes by Intent.FilterComparison, which ignores extras: a nested picker that starts an equal intent
     * overwrote its caller's code, so each result keeps the code of its own start.
     */
    private static final class Result {
        Activity caller;
        String who;
        int requestCode;
        int code;
        Intent data;
    }

    public AppWalker(long budgetMs, Consumer<String> out) {
        this.budgetMs = budgetMs;
        this.out = out == null ? line -> { } : out;
        this.app = RuntimeEnvironment.getApplication();
        // The phone runs in zh-CN, as the app's users run it (robolectric.properties; a test's own qualifiers too).
        if (!Locale.SIMPLIFIED_CHINESE.equals(Locale.getDefault())) RuntimeEnvironment.setQualifiers("+zh-rCN");
        // A background thread that dies does not fail the start by itself: note it, so that it can be told.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            StackTraceElement[] st = e.getStackTrace();
            String line = "thread " + t.getName() + " died: " + e + (st.length > 0 ? " at " + st[0] : "");
            threadFailures.add(line);
            this.out.accept(line);
            if (previous != null) previous.uncaughtException(t, e);
        });
    }

    /** The background threads that died with an exception during the walk. */
    public List<String> threadFailures() {
        return threadFailures;
    }

    public Application application() {
        return app;
    }

    /** The activities in the order they were started, e.g. "DidiLoadDexActivity -> SplashActivity -> MainActivity". */
    public List<String> chain() {
        return chain;
    }

    /** The intents that left the app, in the order they were sent. */
    public List<Intent> leftTheApp() {
        return left;
    }

    // ---- The manifest

    /** The app's manifest as Robolectric reads it (test_config.properties names it). */
    static File manifestFile() {
        try (InputStream in = AppWalker.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                String m = p.getProperty("android_merged_manifest");
                if (m != null) return new File(m);
            }
        } catch (Exception ignored) {
            // fall through
        }
        return new File("src/main/AndroidManifest.xml");
    }

    /** The build folder (target, or what -Dbuild.dir names): the parent of test-classes. */
    static File buildDir() {
        URL u = AppWalker.class.getClassLoader().getResource("com/android/tools/test_config.properties");
        if (u != null && "file".equals(u.getProtocol())) {
            File f = new File(u.getPath()); // <build>/test-classes/com/android/tools/test_config.properties
            return f.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        }
        return new File("target");
    }

    private static Document manifest() {
        File f = manifestFile();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            return dbf.newDocumentBuilder().parse(f);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the manifest " + f + ": " + e, e);
        }
    }

    /** The activity classes that the manifest declares (full names). */
    public static List<String> declaredActivities() {
        Document doc = manifest();
        String pkg = doc.getDocumentElement().getAttribute("package");
        List<String> names = new ArrayList<>();
        for (String tag : new String[] {"activity", "activity-alias"}) {
            NodeList list = doc.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String n = e.getAttributeNS(ANDROID_NS, "name");
                if (!n.isEmpty()) names.add(n.startsWith(".") ? pkg + n : n);
            }
        }
        return names;
    }

    /** The manifest's MAIN/LAUNCHER activity (full name), or null where it names none. */
    public static String launcherFromManifest() {
        Document doc = manifest();
        String pkg = doc.getDocumentElement().getAttribute("package");
        for (String tag : new String[] {"activity", "activity-alias"}) {
            NodeList list = doc.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element a = (Element) list.item(i);
                NodeList filters = a.getElementsByTagName("intent-filter");
                for (int j = 0; j < filters.getLength(); j++) {
                    Element f = (Element) filters.item(j);
                    if (has(f, "action", "android.intent.action.MAIN")
                            && has(f, "category", "android.intent.category.LAUNCHER")) {
                        String n = a.getAttributeNS(ANDROID_NS, "name");
                        return n.startsWith(".") ? pkg + n : n;
                    }
                }
            }
        }
        return null;
    }

    private static boolean has(Element filter, String tag, String name) {
        NodeList list = filter.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            if (name.equals(((Element) list.item(i)).getAttributeNS(ANDROID_NS, "name"))) return true;
        }
        return false;
    }

    // ---- What to start

    /** The launcher intent, as the home screen sends it. */
    public Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            String name = launcherFromManifest();
            if (name == null) {
                throw new IllegalStateException("src/main/AndroidManifest.xml names no MAIN/LAUNCHER activity yet"
                        + " (activities declared: " + declaredActivities() + ")");
            }
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app.getPackageName(), name));
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** An explicit intent for an activity: a full class name, ".Name" (the app package) or a simple name declared in the manifest. */
    public Intent activityIntent(String name) {
        String full = name;
        if (name.startsWith(".")) {
            full = app.getPackageName() + name;
        } else if (!name.contains(".")) {
            full = null;
            for (String declared : declaredActivities()) {
                if (declared.endsWith("." + name) || declared.endsWith("$" + name)) {
                    full = declared;
                    break;
                }
            }
            if (full == null) {
                throw new IllegalArgumentException("no activity named " + name + " in the manifest (declared: "
                        + declaredActivities() + ")");
            }
        }
        return new Intent().setComponent(new ComponentName(app.getPackageName(), full))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A VIEW intent for a link, as a browser or another app sends it. */
    public Intent linkIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Whether the app's own route dispatcher is in the build. */
    public static boolean hasDispatcher() {
        try {
            Class.forName(DISPATCH_ROUTER, false, AppWalker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    // ---- Starting and walking

    /** Starts whatever the argument names: nothing, an activity, a link ("scheme:...") or a route ("/beatles/..."). */
    public Activity start(String target) {
        grantPermissions();
        installPhoneApps();
        if (target == null || target.trim().isEmpty()) {
            return walk(launcherIntent());
        }
        target = target.trim();
        if (target.startsWith("/")) {
            return route(target);
        }
        if (target.contains(":")) {
            return link(target);
        }
        // A user reaches a screen from the running app: the launcher runs first (the main screen sets up the
        // stores that carpool pages read), then the screen starts.
        hostForDispatch();
        return walk(activityIntent(target));
    }

    /** Grants every permission the manifest asks for, as a user who says yes to each (but those the test denies). */
    public String[] grantPermissions() {
        List<String> perms = new ArrayList<>(declaredPermissions());
        perms.removeAll(denied);
        if (!perms.isEmpty()) {
            shadowOf(app).grantPermissions(perms.toArray(new String[0]));
            out.accept("Permissions granted: " + perms);
        }
        return perms.toArray(new String[0]);
    }

    /**
     * The phone's own apps, which take what leaves the app as on a device: a dialer (tel:), a browser (http, https)
     * and a share target (text). The walker prints what is sent to them and follows none.
     */
    private void installPhoneApps() {
        phoneApp("com.android.dialer", Intent.ACTION_DIAL, "tel", null);
        phoneApp("com.android.browser", Intent.ACTION_VIEW, "http", null);
        phoneApp("com.android.browser", Intent.ACTION_VIEW, "https", null);
        phoneApp("com.android.messaging", Intent.ACTION_SEND, null, "text/plain");
    }

    private void phoneApp(String pkg, String action, String scheme, String type) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        try {
            if (type != null) filter.addDataType(type);
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Has the user deny these permissions, now and when the app asks for them (to reach the code's refusal). */
    public void deny(String... permissions) {
        denied.addAll(Arrays.asList(permissions));
        shadowOf(app).denyPermissions(permissions);
    }

    private List<String> declaredPermissions() {
        try {
            String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return perms == null ? new ArrayList<>() : Arrays.asList(perms);
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<>();
        }
    }

    /**
     * A permission request (Activity.requestPermissions starts the system's dialog for a result), answered as a user
     * who taps allow: granted where the manifest declares the permission (a phone refuses the others) and the test
     * does not deny it; the answer reaches the caller's onRequestPermissionsResult.
     */
    private void answerPermissions(Intent request, Activity caller, String who, int requestCode) {
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean allow = declaredPermissions().contains(asked[i]) && !denied.contains(asked[i]);
            if (allow) shadowOf(app).grantPermissions(asked[i]);
            answers[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        out.accept("  " + caller.getClass().getSimpleName() + " asked for " + Arrays.toString(asked) + ": "
                + Arrays.toString(answers) + " (0 allowed, -1 refused)");
        shadowOf(caller).internalCallDispatchActivityResult(who, requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
    }

    /** A link: a VIEW intent resolved through the manifest's intent filters, else through the app's own dispatcher. */
    public Activity link(String link) {
        Intent intent = linkIntent(link);
        ResolveInfo ri = resolveInApp(intent);
        if (ri != null) {
            out.accept("Link " + link + " -> " + ri.activityInfo.name + " (manifest intent filter)");
            return walk(intent);
        }
        if (!hasDispatcher()) {
            throw new IllegalStateException("no intent filter in the manifest takes " + link + ", and the app's"
                    + " dispatcher " + DISPATCH_ROUTER + " is not in the build yet (it is on staging.txt)");
        }
        out.accept("Link " + link + ": no intent filter takes it; handing it to " + DISPATCH_ROUTER + ".openUrl");
        Context from = hostForDispatch();
        invokeDispatcher("openUrl", new Class<?>[] {Context.class, String.class}, from, link);
        return settle();
    }

    /** A route ("/beatles/...?k=v"): given to the app's own dispatcher, from the screen that shows once the app runs. */
    public Activity route(String route) {
        if (!hasDispatcher()) {
            throw new IllegalStateException("routes go through " + DISPATCH_ROUTER + ", which is not in the build"
                    + " yet (it is on staging.txt); start an activity or a link instead");
        }
        String page = route;
        Map<String, Object> params = new LinkedHashMap<>();
        int q = route.indexOf('?');
        if (q >= 0) {
            page = route.substring(0, q);
            Uri u = Uri.parse("x://x" + route.substring(q));
            for (String k : u.getQueryParameterNames()) params.put(k, u.getQueryParameter(k));
        }
        Context from = hostForDispatch();
        out.accept("Route " + page + " " + params + " -> " + DISPATCH_ROUTER + ".redirect");
        invokeDispatcher("redirect", new Class<?>[] {Context.class, String.class, Map.class}, from, page, params);
        return settle();
    }

    /** The context a route or link is sent from: the screen that shows once the launcher has run, else the app. */
    private Context hostForDispatch() {
        Activity shown = null;
        try {
            shown = walk(launcherIntent());
        } catch (RuntimeException e) {
            out.accept("(the launcher did not start: " + e + "; dispatching from the application)");
        }
        if (shown != null) return shown;
        return new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    private void invokeDispatcher(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> c = Class.forName(DISPATCH_ROUTER);
            Object router = c.getMethod("getInstance").invoke(null);
            Method m = c.getMethod(name, types);
            Object r = m.invoke(router, args);
            out.accept(DISPATCH_ROUTER.substring(DISPATCH_ROUTER.lastIndexOf('.') + 1) + "." + name + " returned " + r);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("the dispatcher failed: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + DISPATCH_ROUTER + "." + name + ": " + e, e);
        }
    }

    /** The activity of the app that an intent reaches, or null (outside the app, or none). */
    private ResolveInfo resolveInApp(Intent intent) {
        List<ResolveInfo> list = app.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : list) {
            if (ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) return ri;
        }
        return null;
    }

    /** Starts the intent's activity and follows the activities it starts until the screen settles. */
    public Activity walk(Intent first) {
        ShadowChoreographer.setPaused(true); // as settle() does, from the first page on
        launch(first, "(start)", -1, null, null);
        return settle();
    }

    /** Runs the main looper in steps of simulated time, starting each activity that is asked for, until it settles. */
    public Activity settle() {
        // Frames come as the steps move the clock past them, as on a device (else each frame moves the clock and runs
        // the next at once: an endless animation never lets the looper idle); the frames that an animation still asks
        // for are no work that the screen waits on.
        ShadowChoreographer.setPaused(true);
        long quietMs = 0;
        for (long t = 0; t < budgetMs; t += stepMs) {
            boolean started = drainStarted();
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            started |= drainStarted();
            finishFinished(null);
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            quietMs = started || rpcBusy() ? 0 : quietMs + stepMs;
            // Nothing waits on the main looper and nothing has started for a while: the screen has settled.
            if (next.isZero() && quietMs >= 1000) break;
            if (!started && next.isZero()) {
                try {
                    Thread.sleep(20); // lets background threads post their results
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        drainStarted();
        finishFinished(null);
        return shown();
    }

    /** Whether an RPC worker of the RPC library stand-in is still sending or reading (its idle workers wait). */
    private static boolean rpcBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("rpc-") && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** The activity that shows: the newest one that is not finishing. */
    public Activity shown() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    private boolean drainStarted() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // The sender is the newest activity, even where it has finished already (a trampoline).
            Activity from = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            ShadowActivity.IntentForResult r = from == null ? null : shadowOf(from).getNextStartedActivityForResult();
            int requestCode = r != null && r.intent == next ? r.requestCode : -1;
            // The fragment (or permission request) that asked: Robolectric's record of the newest equal intent.
            String who = requestCode < 0 ? null : ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(
                    shadowOf(InstrumentationRegistry.getInstrumentation()), "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, next)), "target");
            // A page that took a result asks for the next one while the page that answered still finishes on top.
            if (requestCode >= 0 && from.isFinishing() && shown() != null) from = shown();
            launch(next, from == null ? "(app)" : from.getClass().getSimpleName(), requestCode, from, who);
            any = true;
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, String from, int requestCode, Activity caller, String who) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            answerPermissions(intent, caller, who, requestCode);
            return;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = resolveInApp(intent);
            if (ri == null) {
                left.add(intent);
                out.accept("  " + from + " sent " + intent + ": no activity of the app takes it (it leaves the app)");
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent = new Intent(intent).setComponent(cn);
        } else if (!app.getPackageName().equals(cn.getPackageName()) && !declares(cn)) {
            out.accept("  " + from + " sent " + intent + ": another app's activity, not followed");
            return;
        }
        if (!declares(cn)) {
            throw new IllegalStateException(from + " starts " + cn.getClassName()
                    + ", which src/main/AndroidManifest.xml does not declare (a device throws ActivityNotFoundException)");
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest declares " + cn.getClassName()
                    + ", but that class is not in the build (still on staging.txt?)", e);
        }
        // As the system does: singleTask and CLEAR_TOP finish what stands above an instance that runs; singleTask,
        // singleTop and SINGLE_TOP hand that instance (singleTop: only on top) the intent, and it comes back.
        int mode = launchMode(cn);
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> back = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing() && (clearTop || c.get() == shown())) back = c;
        }
        if (back != null && (clearTop || singleTop)) {
            for (int i = stack.indexOf(back) + 1; i < stack.size(); i++) stack.get(i).get().finish();
            if (singleTop) {
                out.accept("Bringing " + cls.getName() + " back with a new intent (from " + from + ")");
                if (back == stack.get(stack.size() - 1)) back.pause();
                finishFinished(intent);
                return;
            }
            back.get().finish(); // CLEAR_TOP on a standard activity: a new one takes its place
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.get().isFinishing() && !previous.get().isDestroyed()) {
            previous.pause();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        if (chain.size() >= MAX_STARTS) {
            throw new IllegalStateException("more than " + MAX_STARTS + " activities started one another: " + chain);
        }
        out.accept("Starting " + cls.getName() + " (from " + from + ")");
        chain.add(cls.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        if (requestCode >= 0 && caller != null && !caller.isFinishing()) {
            Result r = new Result();
            r.caller = caller;
            r.who = who;
            r.requestCode = requestCode;
            forResult.put(c.get(), r);
        }
        // As the system does: an activity that finishes in onCreate goes without starting or resuming.
        c.create();
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (previous != null && !previous.get().isDestroyed()) {
            if (previous.get().isFinishing()) {
                previous.stop().destroy();
            } else {
                previous.saveInstanceState(new android.os.Bundle()).stop();
            }
        }
    }

    private int launchMode(ComponentName cn) {
        try {
            return app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private boolean declares(ComponentName cn) {
        try {
            ActivityInfo ai = app.getPackageManager().getActivityInfo(cn, 0);
            return ai != null;
        } catch (PackageManager.NameNotFoundException e) {
            return declaredActivities().contains(cn.getClassName());
        }
    }

    /**
     * Takes activities that called finish() down, as the system does, and brings the one below back (or the top one,
     * with a new intent).
     */
    private void finishFinished(Intent newIntent) {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (i == stack.size() - 1) topGone = true;
                Result r = forResult.remove(a);
                if (r != null) {
                    r.code = shadowOf(a).getResultCode();
                    r.data = shadowOf(a).getResultIntent();
                    results.add(r);
                }
                c.close(); // from the state it is in (one that finished in onCreate was never started)
            }
        }
        stack.removeIf(c -> c.get().isDestroyed());
        if ((topGone || newIntent != null) && !stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            if (topGone) c.restart();
            // As the system does: the results for the activity that comes back reach it before it resumes.
            for (Result r : new ArrayList<>(results)) {
                if (r.caller == c.get()) {
                    results.remove(r);
                    shadowOf(c.get()).internalCallDispatchActivityResult(r.who, r.requestCode, r.code, r.data);
                }
            }
            if (newIntent != null) c.newIntent(newIntent);
            c.resume();
        }
        results.removeIf(r -> r.caller.isDestroyed());
    }

    /** Takes every activity of the walk down, newest first, as the system does when its task goes (tests clean up). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).close();
        }
        stack.clear();
    }

    // ---- What shows

    /** The root views of every window that shows (the activity's, then dialogs and pop-ups above it). */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity != null) roots.add(activity.getWindow().getDecorView());
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object g = wmg.getMethod("getInstance").invoke(null);
            String[] names = (String[]) wmg.getMethod("getViewRootNames").invoke(g);
            for (String n : names) {
                View v = (View) wmg.getMethod("getRootView", String.class).invoke(g, n);
                if (v != null && !roots.contains(v) && v.isShown() && v.getContext() != null
                        && (activity == null || sameActivity(v.getContext(), activity))) {
                    roots.add(v);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // only the activity's window
        }
        return roots;
    }

    private static boolean sameActivity(Context c, Activity a) {
        while (c instanceof ContextWrapper) {
            if (c == a) return true;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    /** The texts that show, in tree order (TextViews, buttons, edit fields). */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : windows(activity)) collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts);
        }
    }

    /** Every shown view of the activity's windows whose class is, or extends, the named class. */
    public static List<View> findShown(Activity activity, String className) {
        List<View> found = new ArrayList<>();
        for (View root : windows(activity)) findShown(root, className, found);
        return found;
    }

    private static void findShown(View v, String className, List<View> found) {
        if (!v.isShown()) return;
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                found.add(v);
                break;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) findShown(g.getChildAt(i), className, found);
        }
    }

    /**
     * Draws what shows into build/screens/NAME.png: the activity's window, then each window above it where the
     * window manager places it (its gravity and x, y: a pop-up at its anchor, a dialog centred), over a dim only
     * where the window asks for one (FLAG_DIM_BEHIND, its dimAmount).
     */
    public static File screenshot(Activity activity, String name) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        boolean first = true;
        for (View root : windows(activity)) {
            if (root.getWidth() == 0 || root.getHeight() == 0 || root.isLayoutRequested()) {
                int ws = first ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                root.measure(View.MeasureSpec.makeMeasureSpec(w, ws), View.MeasureSpec.makeMeasureSpec(h, ws));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            int save = canvas.save();
            if (!first && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity, root.getLayoutDirection()), root.getWidth(),
                        root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, frame);
                canvas.translate(frame.left, frame.top);
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
            first = false;
        }
        File dir = new File(buildDir(), "screens");
        dir.mkdirs();
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9._-]+", "_").replaceAll("^_+|_+$", "") + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot write " + file + ": " + e, e);
        }
        return file;
    }
}
