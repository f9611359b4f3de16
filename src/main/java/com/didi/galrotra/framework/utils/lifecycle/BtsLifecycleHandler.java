package com.didi.galrotra.framework.utils.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * This class helps you gracefully handle lifecycle issues.
 */
public class BtsLifecycleHandler {

    /**
     * Also the fragment tag that attach uses to find an existing controller.
     */
    private static final String TAG = "BtsLifecycleHandler";

    private BtsLifecycleHandler () {
    }

    /**
     * Attach the life cycle controller of the given {@link Activity}.
     * An instance of {@link ResumeGate} will be returned so you can use
     * {@link ResumeGate#runWhenResumed} to run specific {@link Runnable}.
     * @param activity The {@link Activity} to retrieve life cycle information
     * @return A instance of {@link ResumeGate}
     */
    public static ResumeGate attach(@NonNull Activity activity) {
        return attach(activity, null);
    }

    /**
     * Attach the life cycle controller of the given {@link Activity}.
     * An instance of {@link ResumeGate} will be returned so you can use
     * {@link ResumeGate#runWhenResumed} to run specific {@link Runnable}.
     * @param activity The {@link Activity} to retrieve life cycle information
     * @param callback The callback to receive life cycle events
     * @return A instance of {@link ResumeGate}
     */
    public static ResumeGate attach(
            @NonNull Activity activity, @Nullable LifecycleCallback callback) {

        LogUtils2.debug(TAG, "attach: " + activity + " CB: " + callback);

        // Support activities use the support fragment manager; other activities use the platform
        // one.
        if (activity instanceof FragmentActivity) {

            Fragment fragment = ((FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag(TAG);

            // Reuse the existing controller so one Activity has a single gate and callback list.
            if (fragment != null && fragment instanceof SupportLifeCycleController) {
                // Controller already attached
                // Just use this one, abandon Another
                logAlreadyAttached();
                ((SupportLifeCycleController) fragment).addCallback(callback);
            } else {
                // Create a fragment to intercept life cycle event
                fragment = new SupportLifeCycleController();
                // Added before the transaction runs so the callback still receives onCreate2.
                ((SupportLifeCycleController) fragment).addCallback(callback);
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, TAG)
                        .commitNow();
            }

            // Every attach on the same Activity returns this one shared gate, so
            // setDiscardWhenStopped affects all users.
            return ((SupportLifeCycleController) fragment).controller;

        } else {

            android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);

            if (fragment != null && fragment instanceof LifeCycleController) {
                // Controller already attached
                // Just use this one, abandon Another
                logAlreadyAttached();
            } else {
                // Create a fragment to intercept life cycle event
                fragment = new LifeCycleController();
                activity.getFragmentManager().beginTransaction()
                        .add(fragment, TAG).commit();
            }

            ((LifeCycleController) fragment).addCallback(callback);

            return ((LifeCycleController) fragment).controller;
        }
    }

    private static void logAlreadyAttached() {
        LogUtils2.debug(TAG, "attach: Controller already attached. Abort this one.");
    }

    /**
     * An interface to provide {@link ResumeGate}
     */
    public interface ControllerProvider {

        @Nullable
        ResumeGate getController();
    }

    /**
     * A gate to control the execution of the given {@link Runnable}.
     * The callbacks of this class are running solely on UI thread,
     * this means that you don't need to synchronise its methods.
     * The attach(...) method will use the given callback to notify the host
     * {@link Activity}'s life cycle events, along with the this {@link ResumeGate}
     * instance.
     */
    public static class ResumeGate implements LifecycleCallback {

        /**
         * Starts closed, so anything submitted before the first onResume is queued.
         */
        private boolean resumed = false;

        private Queue<Runnable> pending = new LinkedList<>();
        private boolean discardWhenStopped = false;

        /**
         * Bound to the main looper, so Runnables run on the UI thread whatever thread posts them.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        private ResumeGate() {
        }

        /**
         * Set the flag indicating whether requests made while the host
         * {@link Activity} is not resumed are dropped instead of cached.
         *
         * @param discard If drop the {@link Runnable} passed while the host is not resumed
         */
        public void setDiscardWhenStopped(boolean discard) {
            discardWhenStopped = discard;
        }

        /**
         * The gate only tracks resume and pause; create and destroy are no-ops.
         */
        @Override
        public void onCreate2() {
        }

        @Override
        public void onResume3() {
            // Set the flag before draining. runWhenResumed then posts each queued Runnable in FIFO
            // order instead of putting it back into pending, which would loop forever.
            resumed = true;
            while (!pending.isEmpty()) {
                runWhenResumed(pending.remove());
            }
        }

        @Override
        public void onPause3() {
            resumed = false;
        }

        @Override
        public void onDestroy3() {
        }

        /**
         * Indicates whether the host {@link Activity} is currently resumed.
         *
         * @return If the host {@link Activity} is resumed
         */
        public boolean isResumed() {
            return resumed;
        }

        /**
         * Run an instance of {@link Runnable} on UI thread safely. The given {@link Runnable}
         * will be executed if the host {@link Activity} is running.
         * Otherwise, it will be cached.
         * When the attached Activity is resumed for next time, all of the cached
         * {@link Runnable} will be executed in the order.
         * You can use {@link ResumeGate#setDiscardWhenStopped} method to change this
         * behaviour, in which way a {@link Runnable} passed while the attached
         * {@link Activity} is not resumed is dropped instead of cached.
         *
         * @param r A non-null {@link Runnable} to be executed
         */
        public void runWhenResumed(Runnable r) {
            // Even when resumed, the Runnable is posted to the main looper, not run inline. It
            // runs on the UI thread after the current message, even if a pause happens in between.
            if (resumed) {
                mainHandler.post(r);
            } else if (!discardWhenStopped) {
                pending.add(r);
            }
        }
    }

    public static class SupportLifeCycleController extends Fragment {
        private ResumeGate controller = new ResumeGate();

        private List<LifecycleCallback> callbacks;

        public SupportLifeCycleController() {
        }

        public void addCallback(LifecycleCallback callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            // Null is stored here, unlike LifeCycleController, so every loop below checks for
            // null.
            callbacks.add(callback);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // The host Activity is gone; its callbacks are registered again by the next attach.
            if (callbacks != null) {
                callbacks.clear();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained fragment keeps its gate and queue across configuration changes, so
            // later attach calls find the same instance. Callbacks are cleared on detach.
            setRetainInstance(true);

            // Only callbacks added before this fragment is created receive onCreate2. Later attach
            // calls add callbacks that never see it.
            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onCreate2();
                    }
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The gate closes before callbacks run, so requests they make here are queued, not
            // posted.
            controller.onPause3();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onPause3();
                    }
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Closes the gate once state is saved, so later work waits for the next resume. Only
            // the gate is told; callbacks get no onPause3 here.
            controller.onPause3();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The gate opens and flushes its queue before callbacks run, so their requests are
            // posted straight away.
            controller.onResume3();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResume3();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onDestroy3();
                    }
                }
            }
        }
    }

    public static class LifeCycleController extends android.app.Fragment {
        private ResumeGate controller = new ResumeGate();

        private List<LifecycleCallback> callbacks;

        public LifeCycleController() {
        }

        public void addCallback(LifecycleCallback callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onCreate2();
                    }
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            controller.onPause3();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onPause3();
                    }
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            controller.onPause3();
        }

        @Override
        public void onResume() {
            super.onResume();
            controller.onResume3();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResume3();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (callbacks != null) {
                for (LifecycleCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onDestroy3();
                    }
                }
            }
        }
    }
}
