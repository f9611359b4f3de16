/*
 * Drives a passenger publish screen. The screen has a content area with a title, car image,
 * scrolling edit area and publish button, plus an authorization view that slides over it. The
 * constructor finds the views and wires the back and publish buttons to one shared click listener.
 * showAuth later adds the auth view's close and agree controls to that listener. Each click hides
 * the keyboard or the auth view, then reports to the LoadingView from setListener, which may be
 * null and is checked first. showAuth and hideAuth swap the content and auth views between VISIBLE
 * and GONE.
 */
package com.didi.theonebts.minecraft.produce.ui.passenger;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.produce.controller.LoadingView;
import com.didi.theonebts.minecraft.produce.ui.widget.McAuthView;

public class PassengerPublishPanel {
    private Activity activity;
    private View contentView;
    private NestedScrollView editScrollView;
    private ImageView carImage;
    private TextView titleText;
    private View publishView;
    private LoadingView listener;
    private McAuthView authView;
    private LinearLayout editContainer;
    private McNetStateView stateView;

    /**
     * One listener serves the back button, the publish button and the auth view's agree and close
     * controls, telling them apart by id or by object identity.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        {
            // Boolean.FALSE unboxes to false, so this block and each one like it in the class
            // never executes.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable th) {

                }
            }
        }

        @Override
        public void onSafeClick(View view) {
            // Back hides the keyboard before calling showLoading; publish does the same but calls
            // hideLoading instead.
            if (view.getId() == R.id.mc_produce_passenger_publish_back_view) {
                hideKeyboard();
                if (listener != null) {
                    listener.showLoading();
                }
            } else if (view.getId() == R.id.mc_produce_passenger_publish_text) {
                hideKeyboard();
                if (listener != null) {
                    listener.hideLoading();
                }
            } else if (authView != null && view == authView.getTvAgree()) {
                hideAuth();
                if (listener != null) {
                    listener.setLoading(true);
                }

            } else if (authView != null && view == authView.getIvClose()) {
                hideAuth();
                if (listener != null) {
                    listener.setLoading(false);
                }
            }
        }
    };

    /**
     * The back button, publish button and scroll view are dereferenced right after lookup, so a
     * missing id in the layout throws NullPointerException here.
     */
    public PassengerPublishPanel(Activity activity, View parent) {
        this.activity = activity;
        contentView = parent.findViewById(R.id.mc_produce_passenger_publish_content_view);
        contentView.findViewById(R.id.mc_produce_passenger_publish_back_view).setOnClickListener(clickListener);
        titleText = (TextView) contentView.findViewById(R.id.mc_produce_passenger_publish_title_text);
        publishView = contentView.findViewById(R.id.mc_produce_passenger_publish_text);
        publishView.setOnClickListener(clickListener);
        editScrollView = (NestedScrollView) contentView.findViewById(R.id.mc_produce_passenger_edit_content_view);
        editScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable th) {

                    }
                }
            }

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        carImage = (ImageView) contentView.findViewById(R.id.mc_produce_passenger_publish_car_image);
        editContainer = (LinearLayout) contentView.findViewById(R.id.mc_produce_passenger_publish_edit_container);
        stateView = (McNetStateView) contentView.findViewById(R.id.mc_produce_passenger_publish_state_view);
        // Looked up from parent rather than contentView; showAuth sets contentView GONE while
        // showing this view, so it must not sit inside contentView to stay visible.
        authView = (McAuthView) parent.findViewById(R.id.mc_produce_passenger_auth_stub);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {

            }
        }
    }

    public void setListener(LoadingView listener) {
        this.listener = listener;
    }

    public McNetStateView getStateView() {
        return stateView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden container gives up its layout space.
     */
    public void setEditVisible(boolean visible) {
        editContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getEditContainer() {
        return editContainer;
    }

    public void setPublishEnabled(boolean enabled) {
        publishView.setEnabled(enabled);
    }

    /**
     * A null seriesInfo leaves the views unchanged, and a null name keeps the current title. The
     * poster loads through Glide, showing the default car image as placeholder and cross-fading
     * when the image arrives.
     */
    public void bindCarSeries(McCarSeriesInfo seriesInfo) {
        if (seriesInfo != null) {
            if (titleText != null) {
                if (seriesInfo.name != null) {
                    titleText.setText(seriesInfo.name);
                }
            }

            if (carImage != null) {
                Glide.with(activity)
                        .load(seriesInfo.posterUrl)
                        .placeholder(R.drawable.mc_car_default_image)
                        .crossFade()
                        .into(carImage);
            }
        }
    }

    /**
     * Needs authView non-null and the layout already measured; with a measured height of 0 the
     * slide covers no distance and the view simply appears.
     */
    public void showAuth(McAuthor author, String content) {
        authView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        // Close and agree get their listener here on each call, so they respond only once showAuth
        // has run.
        authView.getIvClose().setOnClickListener(clickListener);
        authView.getTvAgree().setOnClickListener(clickListener);

        // Slide-in example: with a scroll view 1200px tall, the auth view starts at translationY
        // 1200 and animates by -1200 over 500 ms to rest at 0, easing out.
        int height = editScrollView.getMeasuredHeight();
        authView.setTranslationY(height);
        authView.animate().translationYBy(-height).setInterpolator(new DecelerateInterpolator()).setDuration(500).start();
        authView.setAuthor(author);
        authView.setContent(content);

        // The listener is told the auth content is shown at once, not when the 500 ms slide ends.
        if (listener != null) {
            listener.showContent();
        }
    }

    /**
     * Slides the auth view down by its own height, then swaps visibility. The relative
     * translationYBy does not pile up, because showAuth resets translationY absolutely before each
     * slide-in.
     */
    public void hideAuth() {
        if (authView != null) {
            authView.animate().translationYBy(authView.getMeasuredHeight()).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
            // The 500 ms delay equals the animation duration, so the content view returns only
            // after the auth view has finished sliding.
            authView.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable th) {

                        }
                    }
                }

                @Override
                public void run() {
                    contentView.setVisibility(View.VISIBLE);
                    authView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    /**
     * Uses the scroll view's window token, so only a keyboard attached to that window is closed;
     * flags 0 hides it whether it was opened explicitly or implicitly.
     */
    private void hideKeyboard() {
        InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.hideSoftInputFromWindow(editScrollView.getWindowToken(), 0);
        }
    }
}
