/*
 * Host fragment for the feed entrance. On view creation it inflates the layout, binds a
 * FeedTabView and hands it to a McFeedEntranceController, together with the saved state and the
 * stored child fragment's child fragment manager. The controller then gets onCreate2, then
 * onResume3 on start and resume, pause on pause, saveState when state is saved, and onDestroy3 on
 * destroy. Each of these calls is guarded because no controller is built without a context. Key
 * and back callbacks are present but consume nothing.
 */
package com.didi.theonebts.minecraft.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseFragment;
import com.didi.theonebts.minecraft.feed.controller.McFeedEntranceController;
import com.didi.theonebts.minecraft.feed.ui.view.FeedTabView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Published through the ServiceProvider annotation under the minecraft alias for the
 * FragmentLifecycleCallback interface.
 */
@ServiceProvider(alias = "minecraft", value = FragmentLifecycleCallback.class)
public class McEntranceFragment extends McBaseFragment implements KeyEvent.Callback {

    public static final String TAG = "McEntranceFragment";

    private McFeedEntranceController entranceController;
    private View rootView;
    private Fragment parentFragment;

    /**
     * The child fragment given here is kept as parentFragment. Its child fragment manager is
     * passed to the controller in initController, so this must run before onCreateView.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        parentFragment = childFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.info("McEntranceFragment onCreate");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (entranceController != null) {
            // When the host calls onStart and then onResume, onResume3 runs twice in a row.
            entranceController.onResume3();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entranceController != null) {
            entranceController.onResume3();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils2.info("McEntranceFragment onCreateView");
        rootView = inflater.inflate(R.layout.mc_feed_fragment_layout, container, false);
        // Built here rather than in onCreate because FeedTabView binds to the freshly inflated
        // rootView. onCreate2 follows only if a controller was actually made.
        initController(rootView, savedInstanceState);
        if (entranceController != null) {
            entranceController.onCreate2();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns early when the base class has no context, which leaves entranceController null;
     * every later lifecycle call checks for that. Otherwise parentFragment must already be set,
     * since init receives its child fragment manager.
     */
    private void initController(View rootView, Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        entranceController = new McFeedEntranceController(context);
        FeedTabView feedTabView = new FeedTabView();
        feedTabView.bindViews(rootView);
        entranceController.init(feedTabView, savedInstanceState, parentFragment.getChildFragmentManager());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyOptionsMenu() {

    }

    @Override
    public void onHiddenChanged() {
        super.onHiddenChanged();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {

        // The controller lives from onCreateView to here, so it is released here.
        if (entranceController != null) {
            // Nulled after onDestroy3, so any later onPause, onStart, onResume or
            // onSaveInstanceState call does nothing.
            entranceController.onDestroy3();
            entranceController = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is kept and only paused here; onStart and onResume resume it.
        if (entranceController != null) {
            // pause, not onDestroy3: the tab's views keep their listeners, which read the controller's view
            entranceController.pause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every key callback returns false, leaving all key events, back included, unhandled by this
     * fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when no controller was made (no context at onCreateView).
        if (entranceController != null) {
            entranceController.saveState(outState);
        }
    }

    @Override
    public boolean onBackPressed() {
        // False reports the back press as not consumed.
        return false;
    }

}
