/*
 * Fills a structured review card from a McRationalKb: a star rating with its label, a list of
 * liked phrases, dislike text and a summary. The constructor looks up every child view once, and
 * bind then fills them from the model. After layout, clipToScreen can shorten the card to stop
 * 180dp above the screen bottom and show an expand control; tapping it restores full height and
 * calls listener.onRetry. The expanded flag is shared: checkExposure sends its one-time impression
 * event only while the card is not clipped.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;
import com.didi.theonebts.minecraft.produce.ui.widget.McProperRatingBar;

public class McRationalReputationHolder {

    private View root, ratingLayout, expandView, bottomFlag;
    private TextView ratingTitleText, ratingText;
    private TextView likeTitleText;
    private LinearLayout likeValueLayout;
    private TextView dislikeTitleText, dislikeValueText;
    private TextView summaryTitleText, summaryValueText;
    private McProperRatingBar ratingBar;
    private FeedViewCallback listener;
    private Activity activity;
    /**
     * Reused buffer for getLocationOnScreen; index 1 receives the on-screen y of bottomFlag in
     * pixels.
     */
    private int[] screenLocation = new int[2];
    /**
     * True while clipToScreen has shortened root, which keeps checkExposure from reporting until
     * the full card is shown again.
     */
    private boolean expanded = false;
    /**
     * Set when the impression is reported and never cleared in this class, so each holder reports
     * at most once.
     */
    private boolean reported = false;
    private String cardId;

    /**
     * root must contain every id looked up here; each view is cast to its type without a check.
     */
    McRationalReputationHolder(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        ratingLayout = root.findViewById(R.id.mc_reputation_rational_rating_layout);
        ratingTitleText = (TextView) root.findViewById(R.id.mc_reputation_rational_rating_title_text);
        ratingBar = (McProperRatingBar) root.findViewById(R.id.mc_reputation_rational_rating_bar);
        ratingText = (TextView) root.findViewById(R.id.mc_reputation_rational_rating_text);

        likeTitleText = (TextView) root.findViewById(R.id.mc_reputation_rational_like_title_text);
        likeValueLayout = (LinearLayout) root.findViewById(R.id.mc_reputation_rational_like_value_layout);

        dislikeTitleText = (TextView) root.findViewById(R.id.mc_reputation_rational_dislike_title_text);
        dislikeValueText = (TextView) root.findViewById(R.id.mc_reputation_rational_dislike_value_text);

        summaryTitleText = (TextView) root.findViewById(R.id.mc_reputation_rational_summary_title_text);
        summaryValueText = (TextView) root.findViewById(R.id.mc_reputation_rational_summary_value_text);

        expandView = root.findViewById(R.id.mc_reputation_rational_expand_view);
        bottomFlag = root.findViewById(R.id.mc_reputation_rational_bottom_flag);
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
     * A null model returns at once and leaves whatever was bound before; cardId is stored for the
     * exposure event.
     */
    void bind(McRationalKb content) {
        if (content == null) {
            return;
        }
        cardId = content.id;
        // 五星评分、评分内容
        if (content.rating > 0) {
            ratingLayout.setVisibility(View.VISIBLE);
            // Only gender 2 selects the women's title; a null author or any other gender gets the
            // men's title.
            if (content.author != null && content.author.gender == 2) {
                ratingTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_rating_title_women));
            } else {
                ratingTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_rating_title_man));
            }
            ratingBar.setClickable(false);
            // If rating carries a fraction, the int cast truncates it, so 4.6 binds four stars and
            // the label for 4.
            ratingBar.setRating((int) content.rating);
            ratingText.setText(getRecommendLabel((int) content.rating));
        } else {
            ratingLayout.setVisibility(View.GONE);
        }

        // 按评分设置标题
        if (content.rating >= 1 && content.rating <= 3) {
            likeTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_dislike_tips));
            dislikeTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_constrain_tips));
        } else if (content.rating >= 4 && content.rating <= 5) {
            likeTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_like_tips));
            dislikeTitleText.setText(ResourceStrings.getString2(R.string.mc_reputation_improve_tips));
        }
        // 优点短语
        if (content.phraseItems != null) {
            // The like title is hidden for app-sourced content, but the phrase rows still show.
            likeTitleText.setVisibility(content.isFromAppSource() ? View.GONE : View.VISIBLE);
            likeValueLayout.setVisibility(View.VISIBLE);
            // One inflated row is appended per phrase item; the layout is not cleared first.
            for (McPhraseItem item : content.phraseItems) {
                likeValueLayout.addView(createPhraseView(item));
            }
        }

        // 缺点
        if (!TextUtils.isEmpty(content.reverseStarContent)) {
            dislikeTitleText.setVisibility(View.VISIBLE);
            dislikeValueText.setVisibility(View.VISIBLE);
            dislikeValueText.setText(content.reverseStarContent);
        }

        // 总评
        if (!TextUtils.isEmpty(content.summary)) {
            summaryTitleText.setVisibility(View.VISIBLE);
            summaryValueText.setVisibility(View.VISIBLE);
            summaryValueText.setText(content.summary);
        }
    }

    /**
     * Returns true only on the call that reports. A screenBottom of 0 or less is ignored. Example:
     * bottomFlag at y=1500 with screenBottom 1920 reports and returns true, and every later call
     * returns false.
     */
    public boolean checkExposure(int screenBottom) {
        if (screenBottom > 0 && !expanded && !reported) {
            bottomFlag.getLocationOnScreen(screenLocation);
            if (screenLocation[1] < screenBottom) {
                reported = true;
                OmegaTracker.newEvent("beat_mcf_content_txt_all_sw")
                        .add("card_id", cardId).report();
                return true;
            }
        }
        return false;
    }

    void clipToScreen() {
        // Posted so it runs after layout, when root's top and bottom are known.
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
                // Example: heightPixels 1920 at density 3 gives 1920 - 540 = 1380 px.
                final float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
                        - 180 * density;
                // Clips only when root straddles that line; top 400 and bottom 2000 pass this
                // check, while top 1400 or bottom 1300 return unclipped. Top and bottom are in the
                // parent's coordinates.
                if (root.getTop() >= screenHeight || root.getBottom() <= screenHeight) {
                    expanded = false;
                    return;
                }

                expanded = true;
                // These params are changed in place and kept by the click listener below, which
                // later restores them.
                final ViewGroup.LayoutParams params = root.getLayoutParams();
                // Continuing the example, (int)(1380 - 400) = 980 px.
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
                        // Restores wrap_content and clears expanded so checkExposure can report,
                        // then asks the listener to refresh through onRetry.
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

    private View createPhraseView(McPhraseItem item) {
        // Inflated without a parent, so the row's root layout attributes are dropped, and
        // likeValueLayout supplies default params when addView is called.
        View view = View.inflate(activity, R.layout.mc_reputation_phrase_item_layout, null);
        TextView phraseKeyText = (TextView) view.findViewById(R.id.mc_reputation_rational_phrase_key_text);
        TextView phraseValueText = (TextView) view.findViewById(R.id.mc_reputation_rational_phrase_value_text);
        // A null key or value leaves the text from the item layout in place.
        if (item.phraseKey != null) {
            phraseKeyText.setText(item.phraseKey);
        }
        if (item.phraseValue != null) {
            phraseValueText.setText(item.phraseValue);
        }
        return view;
    }

    /**
     * Maps ratings 1 to 5 to their recommendation strings; any other value returns the hard-coded
     * fallback literal.
     */
    private String getRecommendLabel(int rating) {
        String recommendDegree = "未知";
        switch (rating) {
            case 1:
                recommendDegree = ResourceStrings.getString2(R.string.mc_particularly_not_recommend);
                break;
            case 2:
                recommendDegree = ResourceStrings.getString2(R.string.mc_not_recommend);
                break;
            case 3:
                recommendDegree = ResourceStrings.getString2(R.string.mc_normal_recommend);
                break;
            case 4:
                recommendDegree = ResourceStrings.getString2(R.string.mc_recommend);
                break;
            case 5:
                recommendDegree = ResourceStrings.getString2(R.string.mc_particularly_recommend);
                break;
        }
        return recommendDegree;
    }
}
