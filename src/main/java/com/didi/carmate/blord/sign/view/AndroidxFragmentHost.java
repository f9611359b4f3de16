package com.didi.carmate.blord.sign.view;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An androidx fragment manager for an activity of the support library (whose own manager holds no
 * androidx fragment), so that an androidx popup (SimplePopupBase) shows over it as a dialog. The
 * fragments get the activity as their context (getContext()); getActivity() answers null, since the
 * activity is no androidx FragmentActivity.
 */
public final class AndroidxFragmentHost {

    private static final Map<Activity, FragmentController> CONTROLLERS = new WeakHashMap<>();

    private AndroidxFragmentHost() {
    }

    public static FragmentManager of(final Activity activity) {
        FragmentController controller = CONTROLLERS.get(activity);
        if (controller == null) {
            controller = FragmentController.createController(
                    new FragmentHostCallback<Activity>(new ContextWrapper(activity), new Handler(Looper.getMainLooper()), 0) {
                        @Override
                        public Activity onGetHost() {
                            return activity;
                        }

                        @Override
                        public LayoutInflater onGetLayoutInflater() {
                            return activity.getLayoutInflater().cloneInContext(activity);
                        }

                        @Override
                        public boolean onHasView() {
                            return false;
                        }
                    });
            controller.attachHost(null);
            controller.dispatchCreate();
            controller.dispatchActivityCreated();
            controller.dispatchStart();
            controller.dispatchResume();
            CONTROLLERS.put(activity, controller);
        }
        return controller.getSupportFragmentManager();
    }
}
