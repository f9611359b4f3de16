/*
 * Shows a fixed hybrid car-choosing page in a web view and turns vertical drags on it into show
 * and hide calls on a ScrollCallback. A touch listener records where a touch went down and
 * compares that with the up or cancel position, flipping isCollapsed so the two calls alternate.
 * While its view exists, the fragment is registered on the default EventBus and opens the content
 * of each mc_open_url event through McWebLauncher. The web view's create, pause, resume and
 * destroy calls are driven from this fragment's own lifecycle.
 */
package com.didi.theonebts.minecraft.feed.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.feed.callback.FeedTextHolder;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McCarPickFragment extends Fragment {

    public static McCarPickFragment newInstance() {
        return new McCarPickFragment();
    }

    private BtsWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_car_pick_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so openUrl receives events only while the
        // view exists and a recreated view registers again.
        EventBus.getDefault().register(this);
        webView = (BtsWebView) view.findViewById(R.id.mc_web);
        // Started before the touch listener and page load are set up; its later lifecycle calls
        // come from onPause, onResume and onDestroyView.
        webView.onCreate();
        setTouchListener();
        webView.loadUrlAt("https://static.example/pinche/fe-minecraft-hybrid/page/choose_car.html", 4);
    }

    private float touchStartY = 0;
    /**
     * Starts true, so the first gesture that counts must be an upward drag, which calls onHide.
     * After that the flag alternates, so onShow and onHide never fire twice in a row.
     */
    private boolean isCollapsed = true;
    private ScrollCallback pickListener;

    /**
     * Returns this for chaining. If it is left null, the collapse state still flips but nothing is
     * notified.
     */
    public McCarPickFragment setPickListener(ScrollCallback pickListener) {
        this.pickListener = pickListener;
        return this;
    }

    /**
     * Minimum vertical travel, in the event's pixel coordinates, between down and up before a
     * gesture counts.
     */
    private static final int SCROLL_THRESHOLD = 20;

    private void setTouchListener() {
        webView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Positive when the finger moved up. Down at 500 and up at 460 gives 40 >
                        // 20, so a collapsed page expands and calls onHide. Up at 530 then gives
                        // -30 < -20, which collapses it and calls onShow. A move of 20 or less
                        // either way changes nothing.
                        float dalta = (touchStartY - event.getY());
                        if (dalta < -SCROLL_THRESHOLD && !isCollapsed) {
                            isCollapsed = true;
                            if (pickListener != null) {
                                pickListener.onShow();
                            }
                        } else if (dalta > SCROLL_THRESHOLD && isCollapsed) {
                            isCollapsed = false;
                            if (pickListener != null) {
                                pickListener.onHide();
                            }
                        }
                        break;
                }
                // Returning false leaves every event to the web view, so scrolling and taps keep
                // working while this listener only observes.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        webView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Receives FeedTextHolder posts tagged mc_open_url and opens holder.content, skipping them
     * while the fragment has no activity. Keep stops code shrinking from removing a method that is
     * only found by reflection.
     */
    @Subscriber(tag = "mc_open_url")
    @Keep
    public void openUrl(FeedTextHolder holder) {
        if (getActivity() != null) {
            McWebLauncher.openUrl(getActivity(), holder.content);
        }
    }

}
