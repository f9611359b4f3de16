/*
 * Fills a short free-text review card: the first topic of a McSensibleKb becomes a tappable "#
 * title" tag, and the body text goes below it. Tapping the tag passes that topic to the
 * FeedViewCallback. After layout, clipToScreen can shorten root to end 180dp above the screen
 * bottom and show an expand control that restores wrap_content height and calls onRetry.
 * checkExposure reports one impression event per holder, and only while the card is not clipped.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;

public class McSensibleReputationHolder {

    private View root, expandView, bottomFlag;
    private TextView keyText, valueText;
    private FeedViewCallback listener;
    /**
     * Receives bottomFlag's on-screen position; index 1 is the y in pixels.
     */
    private int[] screenLocation = new int[2];
    /**
     * True while the card is clipped, which blocks checkExposure.
     */
    private boolean expanded = false;
    /**
     * Set on the first report and never cleared here, so each holder reports once at most.
     */
    private boolean exposed = false;
    private String cardId;

    McSensibleReputationHolder(View root) {
        this.root = root;
        keyText = (TextView) root.findViewById(R.id.mc_reputation_sensible_topic_key_text);
        valueText = (TextView) root.findViewById(R.id.mc_reputation_sensible_topic_value_text);
        // The expand control is looked up under the rational layout's id, so this layout must
        // define that id.
        expandView = root.findViewById(R.id.mc_reputation_rational_expand_view);
        bottomFlag = root.findViewById(R.id.mc_reputation_sensible_bottom_flag);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public void setListener(FeedViewCallback listener) {
        this.listener = listener;
    }

    /**
     * A null model returns at once and leaves earlier content; keyText and valueText are
     * null-checked, so the layout may omit them.
     */
    void bind(McSensibleKb content) {
        if (content == null) {
            return;
        }
        cardId = content.id;
        final McTopic topic = content.getFirstTopic();
        // A missing topic leaves the tag's text and visibility unchanged.
        if (keyText != null && topic != null) {
            // Example: a topic titled "Fuel" shows as "# Fuel".
            String topicTitle = "# " + topic.title;
            keyText.setText(topicTitle);
            keyText.setVisibility(View.VISIBLE);
            keyText.setOnClickListener(new SafeClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onSafeClick(View view) {
                    // listener is read at tap time, so calling setListener after bind still works.
                    if (listener != null) {
                        listener.onTopicClicked(topic);
                    }
                }
            });
        }
        if (valueText != null && !TextUtils.isEmpty(content.content)) {
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(content.content);
        }
    }

    public boolean checkExposure(int screenBottom) {
        // screenBottom of 0 or less, a clipped card or an earlier report all return false without
        // reading the position.
        if (screenBottom > 0 && !expanded && !exposed) {
            bottomFlag.getLocationOnScreen(screenLocation);
            if (screenLocation[1] < screenBottom) {
                exposed = true;
                OmegaTracker.newEvent("beat_mcf_content_txt_all_sw")
                        .add("card_id", cardId).report();
                return true;
            }
        }
        return false;
    }

    void clipToScreen() {
        // Posted so root's top and bottom are measured before the check.
        root.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void run() {
                float density = Resources.getSystem().getDisplayMetrics().density;
                final float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
                        - 180 * density;
                // Clips only when root straddles heightPixels minus 180dp, e.g. 1380 px on a 1920
                // px screen at density 3. Top and bottom are taken relative to the parent.
                if (root.getTop() >= screenHeight || root.getBottom() <= screenHeight) {
                    expanded = false;
                    return;
                }

                expanded = true;
                final ViewGroup.LayoutParams params = root.getLayoutParams();
                // Example: top 400 gives a clipped height of 980 px. params is kept for the expand
                // click to restore.
                params.height = (int) (screenHeight - root.getTop());
                root.setLayoutParams(params);

                expandView.setVisibility(View.VISIBLE);
                expandView.setOnClickListener(new SafeClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSafeClick(View view) {
                        // Clearing expanded lets checkExposure report once the full card is
                        // visible again.
                        expanded = false;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        root.setLayoutParams(params);
                        expandView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                });
            }
        });
    }
}
