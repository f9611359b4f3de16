/*
 * Builds a white, padded vertical card that steps through at most two station-guide entries from
 * the detail model. setItems binds the first entry, slides the whole card up into view and wires
 * the button. The first tap swaps to the second entry with a left-out, right-in slide of the inner
 * block. The next tap, or the first one when there is only one entry, slides the card down and
 * hides it. Each stage is reported to the OnActionListener as "up", "down" or "all", and the
 * showingFirst and advancing flags carry the step from one tap to the next.
 */
package com.didi.carmate.detail.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.AnimationListenerAdapter;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class BtsStationGuide extends LinearLayout {
    private TextView titleView;
    private TextView addressView;
    private TextView distanceView;
    private TextView btnView;
    /**
     * Only this inner block slides sideways when the entry changes; the vertical slides move the
     * whole card.
     */
    private View animLayout;

    private OnActionListener listener;
    private ArrayList<BtsDetailModel.StationGuideItem> items;
    /**
     * Stays true until the second entry has been bound, and decides whether a tap advances or
     * closes.
     */
    private boolean showingFirst = true;
    private boolean advancing = false;

    public BtsStationGuide(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Inflates the layout into this view and caches the four text views and the animated block;
     * setData and the animate methods read these fields, so this must run first.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F));

        inflate(getContext(), R.layout.bts_station_guide_layout, this);

        titleView = (TextView) findViewById(R.id.bts_guide_title);
        addressView = (TextView) findViewById(R.id.bts_guide_address);
        distanceView = (TextView) findViewById(R.id.bts_guide_distance);
        btnView = (TextView) findViewById(R.id.bts_guide_btn);
        btnView.setEnabled(true);
        btnView.setSelected(true);

        animLayout = findViewById(R.id.bts_guide_anim_layout);
    }

    /**
     * Each text view is shown only when its field is present. Title, address and distance are
     * hidden only for null, while the button is also hidden for an empty string. A null item
     * leaves every view as it was.
     */
    private void setData(BtsDetailModel.StationGuideItem item) {
        if (item != null) {
            if (item.title != null) {
                titleView.setText(new RichInfoText(item.title));
                ViewUtils2.show(titleView);
            } else {
                ViewUtils2.hide(titleView);
            }

            if (item.address != null) {
                addressView.setText(new RichInfoText(item.address));
                ViewUtils2.show(addressView);
            } else {
                ViewUtils2.hide(addressView);
            }

            if (item.distance != null) {
                distanceView.setText(new RichInfoText(item.distance));
                ViewUtils2.show(distanceView);
            } else {
                ViewUtils2.hide(distanceView);
            }

            if (!TextUtils.isEmpty(item.btn)) {
                btnView.setText(item.btn);
                ViewUtils2.show(btnView);
            } else {
                ViewUtils2.hide(btnView);
            }
        }
    }

    /**
     * A null or empty list returns before anything is stored, so no button handler is attached and
     * no animation runs. Only indexes 0 and 1 are ever read, so later entries are never shown.
     */
    public void setItems(ArrayList<BtsDetailModel.StationGuideItem> items, OnActionListener listener) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        this.listener = listener;

        setData(this.items.get(0));

        // The card slides up from the bottom after the 100 ms offset set in animateVertical, and
        // the listener hears "up" only once that animation has ended.
        animateVertical(true, new AnimationListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (BtsStationGuide.this.listener != null) {
                    BtsStationGuide.this.listener.onAction("up");
                }
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                if (advancing) {
                    return;
                }
                // Advancing needs both the first entry on screen and a second entry to show.
                // Otherwise, e.g. with a one-entry list or after the swap has happened, the tap
                // closes the card.
                if (showingFirst && BtsStationGuide.this.items != null && BtsStationGuide.this.items.size() > 1) {
                    advancing = true;
                    animateHorizontal(false, new AnimationListenerAdapter() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Runs only after the old entry has slid out, so the text changes
                            // while the block is off screen; the new entry then slides in from the
                            // right.
                            BtsDetailModel.StationGuideItem item2 = BtsStationGuide.this.items.get(1);
                            setData(item2);
                            // Cleared only after the slide-out has ended; taps before then
                            // are ignored.
                            showingFirst = false;
                            advancing = false;
                            if (BtsStationGuide.this.listener != null) {
                                BtsStationGuide.this.listener.onAction("down");
                            }
                            animateHorizontal(true, null);
                        }
                    });
                } else {
                    // Closing slides the card down, sets it GONE and reports "all"; showingFirst
                    // is not reset here.
                    animateVertical(false, null);

                    setVisibility(GONE);

                    if (BtsStationGuide.this.listener != null) {
                        BtsStationGuide.this.listener.onAction("all");
                    }
                }
            }
        });
    }

    /**
     * Picks either the right-slide-in, delayed by 100 ms, or the left-slide-out for the inner
     * block. The listener parameter is the animation callback, not the field. When the inner block
     * is missing, onAnimationEnd is called at once, so the entry swap and its "down" report still
     * happen.
     */
    private void animateHorizontal(boolean isIn, Animation.AnimationListener listener) {
        Animation animation;
        if (isIn) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_right_slide_in);
            animation.setStartOffset(100);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_slide_left_out);
        }
        animation.setAnimationListener(listener);
        if (animLayout != null) {
            animLayout.startAnimation(animation);
        } else if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    /**
     * Makes the same choice for the whole card: a bottom-up slide-in delayed by 100 ms, or a
     * top-down slide-out, always started on this view itself.
     */
    private void animateVertical(boolean isIn, Animation.AnimationListener listener) {
        Animation animation;
        if (isIn) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_down_to_up_slide_in);
            animation.setStartOffset(100);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.bts_up_to_down_slide_out);
        }
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    public interface OnActionListener {
        void onAction(String action);
    }
}
