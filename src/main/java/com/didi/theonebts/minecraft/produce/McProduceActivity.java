/*
 * Hosts the content production screen. start records the entry source in a static field, tracks a
 * display event for sources 1 and 2, then launches the activity. onCreate binds a car panel to the
 * container view, builds the controller with that static source, initialises it and attaches the
 * panel. Lifecycle calls pass on to the controller, and a touch that goes down outside the focused
 * EditText hides the keyboard.
 */
package com.didi.theonebts.minecraft.produce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.produce.controller.McProduceController;
import com.didi.theonebts.minecraft.produce.ui.passenger.ProduceCarPanel;

public class McProduceActivity extends McBaseActivity {
    private McProduceController controller;

    /**
     * Static, so it is shared by every instance and holds the value from the latest start call;
     * onCreate reads this, not the "from" extra.
     */
    private static int fromSource;

    public static void start(Context context, int from, boolean createUpperSpace) {
        Intent intent = new Intent(context, McProduceActivity.class);
        intent.putExtra("from", from);
        if (createUpperSpace) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        fromSource = from;
        // Source 1 is tracked with code "502" and source 2 with "504"; any other value tracks
        // nothing.
        if (from == 1) {
            OmegaTracker.newEvent("beat_mcf_issue_space_sw").addParam(
                    "from_source",
                    "502"
            ).track();
        } else if (from == 2) {
            OmegaTracker.newEvent("beat_mcf_issue_space_sw").addParam(
                    "from_source",
                    "504"
            ).track();
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel is bound to its views before the controller is created and attached to it.
        ProduceCarPanel produceView = new ProduceCarPanel(this);
        produceView.bindViews(findViewById(R.id.mc_produce_container));

        controller = new McProduceController(this, fromSource);
        controller.init();
        controller.attachView(produceView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_produce_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Transparent status bar at 0.2, using the toolbar and a white colour.
        statusBar.setTransparent(true, 0.2f).setToolbar(R.id.mc_produce_toolbar).setColor(R.color.white).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.debug("produce_rational", "McProduceActivity onResume ...");
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only the first touch of a gesture, and always passes the event on to the normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View view, MotionEvent ev) {
        boolean ret = false;
        // A null or non-EditText focus returns false, so the keyboard is left alone.
        if (view != null && view instanceof EditText) {
            int[] pos = new int[]{0, 0};
            view.getLocationInWindow(pos);
            int xLeft = pos[0];
            int yTop = pos[1];
            int yBottom = yTop + view.getHeight();
            int xRight = xLeft + view.getWidth();

            // Strict comparisons: a touch on the focused view's edge counts as outside, and the
            // keyboard is hidden.
            if (ev.getX() > xLeft && ev.getX() < xRight && ev.getY() > yTop && ev.getY() < yBottom) {
                ret = false;
            } else {
                ret = true;
            }
        }

        return ret;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                // HIDE_NOT_ALWAYS asks the input method to close the keyboard unless it was forced
                // open.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
