/*
 * Renders one comment result card in one of two styles: style 1 shows the viewer's own rating
 * (icon, text and a clickable anchor), and style 2 shows the other party's result (an animation or
 * a static image, tags and a trust-score row, or a no-comment tip with a guide). bindComment
 * stores the data and style, closes any open guide popups, and sets the title and tag. It then
 * fills the chosen style's views (bindMineComment or bindPeerComment) and applies padding and
 * visibility (showMineLayout or showPeerLayout). switchStyle toggles between the styles and runs
 * the full bind only when the target style has not been filled since the last reset; otherwise it
 * reruns only the show step. The two guide popups live in fields and are dismissed on rebind and
 * on detach.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.manager.BtsResourceManager;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel.MyComment;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel.Tag;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.widget.ui.PopupView;
import com.didi.sdk.util.collection.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BtsCommentResultItemView extends ConstraintLayout {

    private View mineArea;
    private View peerArea;

    //我评论了
    private BtsTextView titleView;
    private TextView mineTagView;
    private ImageView mineCommentIcon;
    private BtsTextView mineCommentText;

    //锚点
    private View anchorView;

    private PopupView guidePopup;

    private LottieAnimationView peerAnimationView;
    private BtsTextView peerCommentText;
    private BtsFlowLayout peerTagsLayout;
    private ImageView noCommentGuide;
    private BtsTextView noCommentText;
    private View noCommentIcon;
    private ImageView resultImage;
    private BtsTextView imageDesc;

    private BtsTextView trustFeedbackText;
    private View trustDivider;
    private ImageView trustFeedbackGuide;
    private ImageView trustFeedbackArrow;
    private PopupView trustGuidePopup;

    // data
    private MyComment myComment;

    /**
     * -1 means bindComment has not stored a style yet; the parent's resolveStyle reads this
     * through getCurrentStyle and falls back to its own default in that case.
     */
    private int currentStyle = -1;
    /**
     * The bound flags are set by bindMineComment and bindPeerComment and are cleared only by
     * reset(); switchStyle reads them to choose between a full bind and a visibility-only refresh.
     */
    private boolean mineBound = false;
    private boolean peerBound = false;

    private OnClickListener listener;

    /**
     * These hold the padding from inflation, before any bind changes it; both show methods add
     * their extra space to these values, so repeated style switches do not compound the padding.
     */
    private int originalPaddingTop;
    private int originalPaddingBottom;

    public BtsCommentResultItemView(Context context) {
        this(context, null);
    }

    public BtsCommentResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_comment_result_item, this);
        titleView = (BtsTextView) findViewById(R.id.bts_comment_result_mine_title);
        mineTagView = findViewById(R.id.bts_comment_result_mine_tag);
        mineCommentIcon = (ImageView) findViewById(R.id.bts_comment_result_mine_cm_iv);
        mineCommentText = (BtsTextView) findViewById(R.id.bts_comment_result_mine_cm_tv);
        anchorView = findViewById(R.id.bts_comment_anchor);
        mineArea = findViewById(R.id.bts_comment_result_mine);
        peerAnimationView = findViewById(R.id.bts_comment_result_peer_iv);
        peerCommentText = (BtsTextView) findViewById(R.id.bts_comment_result_peer_tv);
        peerTagsLayout = (BtsFlowLayout) findViewById(R.id.bts_comment_result_peer_tags);
        peerTagsLayout.setHorizontalGravity(2);
        peerTagsLayout.setRowSpacing(ViewUtils.dp2px(getContext(), 12));
        noCommentText = (BtsTextView) findViewById(R.id.bts_comment_result_no_tv);
        noCommentIcon = findViewById(R.id.bts_comment_result_no_iv);
        noCommentGuide = findViewById(R.id.bts_comment_no_guide);
        peerArea = findViewById(R.id.bts_comment_result_peer_area);
        trustFeedbackText = (BtsTextView) findViewById(R.id.bts_comment_result_trust_feedback_txt);
        trustDivider = findViewById(R.id.bts_comment_trust_divider);
        trustFeedbackGuide = (ImageView) findViewById(R.id.bts_comment_result_trust_feedback_guide);
        trustFeedbackArrow = (ImageView) findViewById(R.id.bts_comment_result_trust_feedback_arrow);
        resultImage = findViewById(R.id.bts_comment_result_img);
        imageDesc = (BtsTextView) findViewById(R.id.bts_comment_result_img_desc);

        // Captured here because showMineLayout and showPeerLayout later overwrite the live
        // padding.
        originalPaddingTop = getPaddingTop();
        originalPaddingBottom = getPaddingBottom();
    }


    /**
     * Null data is ignored, so the previous content and style stay in place. Style values other
     * than 1 or 2 still update the title and tag, but they are only logged and no area is shown or
     * hidden.
     */
    public void bindComment(MyComment data, int style) {

        if (data == null) {
            return;
        }

        myComment = data;
        currentStyle = style;

        // Guides anchored to the previous content are closed before the views are refilled.
        dismissGuidePopup();
        dismissTrustGuidePopup();

        if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(data.title);
            ViewUtils.show(titleView);
        } else {
            ViewUtils.hide(titleView);
        }

        // The tag's visibility is decided here for both styles, but its content is bound only in
        // bindMineComment.
        if (data.tagAfterTitle != null) {
            mineTagView.setVisibility(VISIBLE);
        } else {
            mineTagView.setVisibility(GONE);
        }

        switch (style) {
            case 1:
                bindMineComment(data);
                showMineLayout(data);
                break;
            case 2:
                bindPeerComment(data);
                showPeerLayout(data);
                break;
            default:
                Logger.log().error(StringUtils2.concat("style ", style, " is error"));
                break;
        }

    }

    /**
     * Each call replaces the click listener, so the popup always carries the latest message. A
     * click closes any open guide and builds a new one. The dismiss listener clears the field, so
     * it refers to a popup only while that popup exists.
     */
    private void setNoCommentGuide(final String msg) {
        noCommentGuide.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismissGuidePopup();
                PopupView popupView = new PopupView.Builder(getContext())
                        .setAnchor(noCommentGuide)
                        .setDirection(2)
                        .setAlign(3)
                        .setOffset(40)
                        .setText(msg)
                        .setCancelable(false)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                guidePopup = null;
                            }
                        })
                        .build();
                if (popupView != null) {
                    // Shown with no horizontal shift and raised by ScreenUtils.getPopupOffset().
                    popupView.show(0, -ScreenUtils.getPopupOffset());
                    guidePopup = popupView;
                }
            }
        });
    }

    private void setupTrustGuideClick() {
        trustFeedbackGuide.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showTrustGuide(ResUtils.getString(R.string.bts_comment_trust_score_guide));
            }
        });
    }

    /**
     * A popup that exists but is not showing keeps its reference; it is dropped only after a real
     * dismiss.
     */
    private void dismissGuidePopup() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    private void dismissTrustGuidePopup() {
        if (trustGuidePopup != null && trustGuidePopup.isShowing()) {
            trustGuidePopup.dismiss();
            trustGuidePopup = null;
        }
    }

    /**
     * The text prefers commentDesc over noCommentTip. If both are empty, the text from an earlier
     * bind stays, and showMineLayout hides it. A rate icon of -1 leaves the old image, which
     * showMineLayout also hides.
     */
    private void bindMineComment(MyComment data) {
        mineBound = true;

        if (data.tagAfterTitle != null) {
            data.tagAfterTitle.setPadding(new BtsRichInfo.BtsRichInfoPadding(6, 3, 6, 3));
            data.tagAfterTitle.bindView(mineTagView);
        }

        if (!TextUtils.isEmpty(data.commentDesc)) {
            mineCommentText.setText(data.commentDesc);
        } else if (!TextUtils.isEmpty(data.noCommentTip)) {
            mineCommentText.setText(data.noCommentTip);
        }

        int iconId = ListUtils.getRateIcon(data.rateNum);
        if (iconId != -1) {
            mineCommentIcon.setImageResource(iconId);
        }

        // The listener field is read at click time, so the parent can call setListener after
        // bindComment and the anchor still reaches it.
        anchorView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Top padding is the original plus 20dp, and bottom padding stays at the original; for
     * example, an original top of 8px at density 3 gives 8 + 60 = 68px. Every peer and trust view
     * is hidden so that no style-2 content remains after a switch.
     */
    private void showMineLayout(MyComment data) {

        int paddingTop = originalPaddingTop + ScreenUtils.dp2px(20f);
        int paddingBottom = originalPaddingBottom;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);

        //show mine :
        ViewUtils.show(mineArea, mineCommentIcon, mineCommentText, anchorView);

        //hide peer:
        ViewUtils.hide(peerArea, peerTagsLayout, peerAnimationView, peerCommentText,
                imageDesc, resultImage);
        ViewUtils.hide(peerArea, noCommentText, noCommentIcon, noCommentGuide);
        ViewUtils.hide(trustDivider, trustFeedbackText, trustFeedbackGuide, trustFeedbackArrow);

        // Text and icon visibility repeat bindMineComment's checks, so a view is shown only when
        // it was actually filled.
        if (!TextUtils.isEmpty(data.commentDesc) || !TextUtils.isEmpty(data.noCommentTip)) {
            ViewUtils.show(mineCommentText);
        } else {
            ViewUtils.hide(mineCommentText);
        }

        if (ListUtils.getRateIcon(data.rateNum) != -1) {
            ViewUtils.show(mineCommentIcon);
        } else {
            ViewUtils.hide(mineCommentIcon);
        }
    }

    /**
     * Only content is set here; which of the views appear is decided later by showPeerLayout.
     * Fields whose source is empty are left unchanged rather than cleared.
     */
    private void bindPeerComment(MyComment data) {

        peerBound = true;

        if (data.isCommented()) {

            if (!TextUtils.isEmpty(data.commentDesc)) {
                peerCommentText.setText(data.commentDesc);
                // The description goes into both text views because showPeerLayout shows
                // peerCommentText for a good comment and imageDesc otherwise.
                imageDesc.setText(data.commentDesc);
            }

            if (data.behaviorScore != null) {
                data.behaviorScore.bindView(trustFeedbackText);

            }

            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) peerTagsLayout.getLayoutParams();

            if (data.isGoodComment()) {
                // The static rate-4 icon is set first, so it remains in place when the animation
                // file is missing, Lottie is disabled, or parsing throws.
                peerAnimationView.setImageResource(ListUtils.getRateIcon(4));
                String path = ListUtils.getLottiePath(4);
                if (new File(path).exists() && BtsResourceManager.getInstance().isLottieEnabled()) {
                    try {
                        peerAnimationView.setAnimationFromJson(ListUtils.loadJson(path), "4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The tags row is constrained below whichever visual this branch shows;
                // setLayoutParams below applies the change.
                layoutParams.topToBottom = peerAnimationView.getId();
            } else {
                // Rate 1 uses the bad image and rate 2 the normal image; any other value falls
                // back to the normal image and is logged.
                switch (data.rateNum) {
                    case 1:
                        resultImage.setImageResource(R.drawable.bts_comment_result_bad);
                        break;
                    case 2:
                        resultImage.setImageResource(R.drawable.bts_comment_result_normal);
                        break;
                    default:
                        resultImage.setImageResource(R.drawable.bts_comment_result_normal);
                        Logger.log().error(StringUtils2.concat("data rate num is error", data.rateNum));
                        break;
                }
                layoutParams.topToBottom = resultImage.getId();
            }

            peerTagsLayout.setLayoutParams(layoutParams);

            // With no tags, the flow layout keeps its previous items, and showPeerLayout hides it.
            if (!CollectionUtils.isEmpty(data.tags)) {
                peerTagsLayout.setRichItems(buildTagInfos(data.tags, data.isGoodComment()),
                        12, 14, R.color.bts_palette_text_major, false);
            }

            setupTrustGuideClick();

        } else {

            if (!TextUtils.isEmpty(data.noCommentTip)) {
                noCommentText.setText(data.noCommentTip);
            }
        }

    }

    /**
     * Top padding is the original plus 20dp, and bottom padding is the original plus 10dp; at
     * density 2 with zero original padding, that gives 40px top and 20px bottom.
     */
    private void showPeerLayout(MyComment data) {

        int paddingTop = ScreenUtils.dp2px(20f) + originalPaddingTop;
        int paddingBottom = ScreenUtils.dp2px(10f) + originalPaddingBottom;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);

        //hide mine :
        ViewUtils.hide(mineArea, mineCommentIcon, mineCommentText, anchorView, imageDesc, resultImage);

        //show peer:
        if (data.isCommented()) {
            ViewUtils.show(peerArea, peerTagsLayout, peerAnimationView, peerCommentText, imageDesc);
            ViewUtils.hide(noCommentText, noCommentIcon, noCommentGuide);
        } else {
            ViewUtils.show(peerArea, noCommentText, noCommentIcon, noCommentGuide);
            ViewUtils.hide(peerTagsLayout, peerAnimationView, peerCommentText, imageDesc);
            ViewUtils.hide(trustDivider, trustFeedbackText, trustFeedbackGuide, trustFeedbackArrow);
        }

        if (data.isCommented()) {

            if (data.isGoodComment()) {
                if (!TextUtils.isEmpty(data.commentDesc)) {
                    ViewUtils.show(peerCommentText);
                } else {
                    ViewUtils.hide(peerCommentText);
                }
                ViewUtils.show(peerAnimationView);
                ViewUtils.hide(resultImage, imageDesc);
            } else {
                if (!TextUtils.isEmpty(data.commentDesc)) {
                    ViewUtils.show(imageDesc);
                } else {
                    ViewUtils.hide(imageDesc);
                }
                ViewUtils.show(resultImage);
                ViewUtils.hide(peerAnimationView, peerCommentText);
            }

            if (!CollectionUtils.isEmpty(data.tags)) {
                peerTagsLayout.setVisibility(VISIBLE);
            } else {
                peerTagsLayout.setVisibility(GONE);
            }

            // The trust row appears only when behaviorScore is present; its arrow image loads from
            // the score's icon.
            if (data.behaviorScore == null) {
                ViewUtils.hide(trustDivider, trustFeedbackText, trustFeedbackGuide, trustFeedbackArrow);
            } else {
                ViewUtils.show(trustDivider, trustFeedbackText, trustFeedbackGuide, trustFeedbackArrow);
                ImageLoader2.with(getContext())
                        .load(data.behaviorScore.icon, trustFeedbackArrow);

                // the trust score guide pops up once per user
                boolean hasShown = Logger.storage().getBoolean(
                        getContext(), "has_shown_comment_ts_guide" + LoginHelperFactory.get().getUid(), false);
                if (!hasShown) {
                    // Posted to the anchor so the popup is built later on the UI thread, after
                    // this bind has returned and the row's visibility change is queued.
                    trustFeedbackGuide.post(new Runnable() {
                        @Override
                        public void run() {
                            showTrustGuide(ResUtils.getString(R.string.bts_comment_trust_score_guide));
                            Logger.storage().putBoolean(getContext(),
                                    "has_shown_comment_ts_guide" + LoginHelperFactory.get().getUid(), true);
                        }
                    });
                }
            }

        } else {
            // The guide icon needs both a tip and a guide message; a guide without a tip stays
            // hidden.
            if (!TextUtils.isEmpty(data.noCommentTip)) {
                ViewUtils.show(noCommentText);
                if (!TextUtils.isEmpty(data.noCommentGuide)) {
                    ViewUtils.show(noCommentGuide);
                    setNoCommentGuide(data.noCommentGuide);
                } else {
                    ViewUtils.hide(noCommentGuide);
                }
            } else {
                ViewUtils.hide(noCommentText);
                ViewUtils.hide(noCommentGuide);
            }
        }
    }


    /**
     * Tags that are null or have an empty name are skipped, so the result can be shorter than the
     * input or empty. The capacity of 4 is only an initial size.
     */
    private List<BtsRichInfo> buildTagInfos(List<Tag> tags, boolean isGoodComment) {
        List<BtsRichInfo> infos = new ArrayList<>(4);
        for (Tag tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.name)) {
                continue;
            }
            BtsRichInfo item = new BtsRichInfo(tag.name);
            item.setPadding(new BtsRichInfo.BtsRichInfoPadding(16, 7.5f, 16, 7.5f));

            // Good comments get a fixed hex background with brand-colored text; other comments use
            // the dark palette background with major text.
            if (isGoodComment) {
                item.background = "#DDF5EC";
                item.msgColor = ColorUtils.getColorString(
                        getContext(), R.color.bts_palette_text_brand);
            } else {
                item.background = ColorUtils.getColorString(
                        getContext(), R.color.bts_palette_bg_dark);
                item.msgColor = ColorUtils.getColorString(
                        getContext(), R.color.bts_palette_text_major);
            }

            // The corner radius is 17.5dp converted to pixels and passed as a string, with a
            // zero-width border.
            item.borderCorner = StringUtils2.valueOf(ViewUtils.dp2px(getContext(), 17.5f));
            item.borderWidth = "0";
            item.borderColor = ColorUtils.getColorString(getContext(), R.color.bts_white_color);
            infos.add(item);
        }

        return infos;
    }

    /**
     * Toggles 1 to 2 or 2 to 1, reusing the stored myComment. The full bindComment runs only if
     * the target style has not been bound since reset(); otherwise only the show step runs. Both
     * popups are dismissed explicitly only when switching to style 1. A style of -1 or any other
     * value is logged and left unchanged.
     */
    public void switchStyle() {
        switch (currentStyle) {
            case 2:
                currentStyle = 1;
                if (!mineBound) {
                    bindComment(myComment, currentStyle);
                } else {
                    showMineLayout(myComment);
                }
                dismissGuidePopup();
                dismissTrustGuidePopup();
                break;
            case 1:
                currentStyle = 2;
                if (!peerBound) {
                    bindComment(myComment, currentStyle);
                } else {
                    showPeerLayout(myComment);
                }
                break;
            default:
                Logger.log().error(StringUtils2.concat("style ", currentStyle, " is error"));
                break;
        }
    }

    /**
     * Any existing trust guide is closed before a new one is shown, so at most one stays
     * referenced. No dismiss listener is set, so the field is cleared only through
     * dismissTrustGuidePopup.
     */
    private void showTrustGuide(String msg) {

        dismissTrustGuidePopup();

        PopupView view = new PopupView.Builder(getContext())
                .setAnchor(trustFeedbackGuide)
                .setDirection(0)
                .setAlign(2)
                .setText(msg)
                .setCancelable(false)
                .build();
        if (view != null) {
            view.show(0, -ScreenUtils.getPopupOffset());
            trustGuidePopup = view;
        }
    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentStyle() {
        return currentStyle;
    }

    /**
     * Only the bound flags are cleared; the data and the current style are kept, so the next
     * switchStyle performs a full rebind from the stored comment.
     */
    public void reset() {
        mineBound = false;
        peerBound = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the guide popups before detaching so they do not outlive the window.
        dismissGuidePopup();
        dismissPopups();
        super.onDetachedFromWindow();
    }

    /**
     * Public entry used by the parent view; it closes only the trust-score guide.
     */
    public void dismissPopups() {
        dismissTrustGuidePopup();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Returns the padding captured at inflation, not the current padding that the show methods
     * have changed.
     */
    public int getDrawablePaddingTop() {
        return originalPaddingTop;
    }

    public int getDrawablePaddingBottom() {
        return originalPaddingBottom;
    }
}
