/*
 * Renders the pre-order safety panel from one dashboard response passed to bindData: a
 * device-check header, a grid of news cards and a four-column tools list. On a first start, the
 * header animates its check rows one at a time: each row's spinner turns into a tick or a cross,
 * and then the final result text, result view and mascot animation appear. Otherwise the final
 * state is drawn at once. The animation steps are chained through end-listeners that share the
 * pending-row queue, the finished and cancelled flags and the AnimatorSet fields that
 * cancelAnimations stops. Clicks open web views through the event listener and send tracking
 * events built from a copy of the stored params.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.o;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.listener.OmegaClickListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyColumn;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyDiCheckResult;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.adapter.SafetyToolsAdapter;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.safetyguard.util.EventTracker;
import com.didi.sdk.util.DensityUtil;
import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 静止页展示内容view
 */
public class V3ContentBfOrderView extends LinearLayout {

    /*********************************** 头部边检相关 ***********************************/
    private TextView  checkStateText;
    /**
     * Holds one inflated row per check item. Each row carries its item's checkStatus as an Integer
     * tag, and that tag later picks the tick (1) or the cross (anything else).
     */
    private LinearLayout animLayout;
    /**
     * bindData shows or hides this header, and the check rows are only built or animated while it
     * is visible.
     */
    private RelativeLayout headerLayout;
    /**
     * Bound by bindButton from the check result's button name and link. It is hidden in the
     * status-1 result, whose inline view gets its own bound button.
     */
    private TextView multiDetail;
    /**
     * Hidden by every call to showCheckResult, whatever the status.
     */
    private ImageView shieldImage;
    /**
     * Resized to 86dp high when the status-1 result view replaces the rows.
     */
    private RelativeLayout fakeLayout;
    /**
     * Target of loadMascot: the loading animation keeps its default looping, while the result
     * animation is limited to one loop.
     */
    private ImageView loadingWebpView;

    /*********************************** 新闻相关 ***********************************/
    private ViewGroup newsLayout;
    private ViewGroup newsTitleLayout;
    private TextView newsTitle;
    /**
     * Visible when the column has a link name or showArrow equals 1. Its text and its arrow are
     * then toggled independently.
     */
    private ViewGroup newsTitleMoreLayout;
    private TextView newsTitleMore;
    private View newsTitleMoreArrow;
    /**
     * Cleared and refilled with news cards on every bindData call that carries a column.
     */
    private GridLayout newsGridLayout;
    /**
     * Its visibility follows the tools section, not the news section, so it only separates the two
     * when tools are present.
     */
    private View newsDivider;
    /*********************************** 安全工具相关 ***********************************/
    private ViewGroup toolsLayout;
    private ViewGroup toolsTitleLayout;
    private TextView toolsTitle;
    private ViewGroup toolsTitleMoreLayout;
    private TextView toolsTitleMore;
    private View toolsTitleMoreArrow;
    /**
     * Gets a new four-column GridLayoutManager and a new adapter on every bindData call that
     * carries a tools column.
     */
    private RecyclerView toolsRecycler;
    private SafetyToolsAdapter toolsAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * data
     */
    private Context context;
    /**
     * Read when a click happens, not when the listener is attached, so a later bindData call
     * redirects clicks that were bound earlier.
     */
    private SafetyEventListener eventListener;
    /**
     * Base tracking params from bindData. getOmegaMap copies them, so per-click keys are never
     * written into this map.
     */
    private Map<String, Object> omegaParams;
    /**
     * Receives the button name when a bound check button is clicked. It may be null, in which case
     * only the web view is opened.
     */
    private OmegaClickListener omegaClickListener;
    /**
     * Result text from the check response. A part wrapped in braces is enlarged by
     * showCheckResult; when empty, showCheckResult leaves the state text as it is.
     */
    private String checkText = "";
    /**
     * Last non-null check result from bindData. The animation callbacks and the empty-list path
     * read this field rather than a parameter.
     */
    private SafetyDiCheckResult checkResult;
    /**
     * Animated rows still waiting for their turn, in check-list order. Each row polls the next one
     * when its own tick or cross appears.
     */
    private final Queue<View> pendingViews = new LinkedList<>();
    /**
     * Set once the last queued row shows its tick or cross. The scale-down end listener then shows
     * the result only when this is set and the queue is empty, and it clears the flag so that
     * happens once.
     */
    private boolean checkFinished = false;
    /**
     * Set by cancelAnimations so end callbacks delivered by the cancel do not start the next step.
     * Reset when a new animated sequence starts.
     */
    private boolean animCancelled = false;
    
    /**
     * anim
     */
    AnimatorSet scaleStartSet;

    /**
     * Latest set that shrinks the final row after the queue is empty.
     */
    AnimatorSet scaleEndSet;

    /**
     * Latest 500ms cross-fade of the first row.
     */
    AnimatorSet fadeSet;

    /**
     * Latest 100ms cross-fade of a later row.
     */
    AnimatorSet tickFadeSet;

    /**
     * Start delay in milliseconds for the scale-up and final scale-down sets.
     */
    private final long animDelay = 100;

    /**
     * All three constructors inflate and cache the same layout through initViews, whichever one
     * the framework uses.
     */
    public V3ContentBfOrderView(Context context) {
        super(context);

        initViews(context);
    }

    public V3ContentBfOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public V3ContentBfOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * 设置对外omega点击事件
     */
    public void setOmegaClick(OmegaClickListener listener) {
        // Only the click handler built in bindButton reads this. Passing null turns off that
        // callback.
        omegaClickListener = listener;
    }

    /**
     * Inflates the panel layout and caches its views. bindData and the animation code use these
     * fields without null checks, apart from the grid and recycler.
     */
    private void initViews(final Context context) {
        this.context = context;
        // Inflated with no parent, so the root's own XML layout params are ignored; addView then
        // gives it this LinearLayout's default params.
        View v = LayoutInflater.from(context).inflate(R.layout.v3_psg_panel_content_bf_order, null);
        addView(v);
        headerLayout = v.findViewById(R.id.v3_header_layout);
        animLayout = v.findViewById(R.id.ll_anim);
        multiDetail = v.findViewById(R.id.tv_multi_detail);
        shieldImage = v.findViewById(R.id.iv_shield);
        loadingWebpView = findViewById(R.id.iv_webp_loading);

        //新闻
        newsLayout = v.findViewById(R.id.news_layout);
        newsTitleLayout = v.findViewById(R.id.news_title_layout);
        newsTitle = v.findViewById(R.id.news_title);
        newsTitleMoreLayout = v.findViewById(R.id.news_title_more_layout);
        newsTitleMore = v.findViewById(R.id.news_title_more);
        newsTitleMoreArrow = v.findViewById(R.id.news_title_more_arrow);
        newsGridLayout = v.findViewById(R.id.news_grid_layout);
        newsDivider = v.findViewById(R.id.news_divider);
        //工具
        toolsLayout = v.findViewById(R.id.tools_layout);
        toolsTitleLayout = v.findViewById(R.id.tools_title_layout);
        toolsTitle = v.findViewById(R.id.tools_title);
        toolsTitleMoreLayout = v.findViewById(R.id.tools_title_more_layout);
        toolsTitleMore = v.findViewById(R.id.tools_title_more);
        toolsTitleMoreArrow = v.findViewById(R.id.tools_title_more_arrow);
        toolsRecycler = v.findViewById(R.id.tools_recycler_view);
        checkStateText = v.findViewById(R.id.tv_check_state);
        fakeLayout = v.findViewById(R.id.rl_fake);
    }

    /**
     * Stores the listener and params, then fills the header, the news section and the tools
     * section in that order, each from its part of the response. It returns this so calls can be
     * chained. When the response or the context is null, only the listener and params change.
     */
    public V3ContentBfOrderView bindData(final SafetyEventListener eventListener, final SafetyDashboardResponse response, Map<String, Object> itemMap) {
        this.eventListener = eventListener;
        this.omegaParams = itemMap;
        if (response == null) {
            return this;
        }
        if (context == null) {
            return this;
        }
        //展示安全边检模块
        SafetyDiCheckResult checkResultResp = response.safetyDiCheckResult;

        // Without a check result the header is hidden, and the checkResult field keeps any value
        // from an earlier bind.
        if (checkResultResp != null) {
            checkResult = checkResultResp;
            // firstStart decides below between the animated sequence (0) and showing the final
            // result straight away (any other value).
            int firstStart = response.firstStart;
            checkText = checkResultResp.checkResult;
            int status = checkResultResp.getStatus();
            bindButton(multiDetail, checkResultResp);

            // Status 0 needs a non-empty check list to show the header, while any other status
            // needs a check detail. For example, status 1 with a detail but no list still shows
            // the header.
            switch (status) {
                case 0:
                    if (CollectionUtils.isEmpty(checkResultResp.getCheckList())) {
                        headerLayout.setVisibility(GONE);
                    } else {
                        headerLayout.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    if (checkResultResp.getCheckDetail() == null) {
                        headerLayout.setVisibility(GONE);
                    } else {
                        headerLayout.setVisibility(VISIBLE);
                    }
                    break;
            }

            // On a first start, the processing text replaces the state text until the animation
            // ends and showCheckResult writes checkText. The rows are only built and animated when
            // the header is visible.
            if (firstStart == 0) {
                String checkProcessing = checkResultResp.checkProcessing;
                if (!TextUtils.isEmpty(checkProcessing)) {
                    checkStateText.setText(checkProcessing);
                }
                if (headerLayout.getVisibility() == VISIBLE) {
                    showCheckItems(true, checkResultResp);
                }
            } else {
                // Later opens skip the rows' animation and draw the result directly, with anim
                // false.
                if (headerLayout.getVisibility() == VISIBLE) {
                    showCheckResult(false, checkResultResp);
                }
            }
        } else {
            headerLayout.setVisibility(GONE);
        }


        //展示新闻模块
        if (response.safetyColumn == null || CollectionUtils.isEmpty(response.safetyColumn.safetyContent)) {
            newsLayout.setVisibility(View.GONE);
        } else {
            newsLayout.setVisibility(View.VISIBLE);
        }
        // The section is filled whenever the column exists, even when it was hidden above for
        // having no content. In that case the loop simply adds no cards.
        if (newsGridLayout != null && response.safetyColumn != null) {
            if (!StringUtils2.isEmpty(response.safetyColumn.title)) {
                newsTitle.setText(response.safetyColumn.title);
            }
            // The more link is hidden only when both conditions hold. For example, an empty
            // linkName with showArrow 1 shows the arrow alone, and a linkName with showArrow 0
            // shows the text alone.
            if (StringUtils2.isEmpty(response.safetyColumn.linkName) && response.safetyColumn.showArrow != 1) {
                newsTitleMoreLayout.setVisibility(View.GONE);
            } else {
                newsTitleMoreLayout.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(response.safetyColumn.linkName)) {
                    newsTitleMore.setVisibility(View.VISIBLE);
                    newsTitleMore.setText(response.safetyColumn.linkName);
                } else {
                    newsTitleMore.setVisibility(View.GONE);
                }
                if (response.safetyColumn.showArrow == 1) {
                    newsTitleMoreArrow.setVisibility(View.VISIBLE);
                } else {
                    newsTitleMoreArrow.setVisibility(View.GONE);
                }
                // The header click is attached only when the more link is visible. It opens the
                // column link with id -1 and tracks a click time.
                newsTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (V3ContentBfOrderView.this.eventListener != null) {
                            V3ContentBfOrderView.this.eventListener.onOpenWebView(response.safetyColumn.linkName, response.safetyColumn.link, -1);
                        }
                        // A fresh copy of the base params each click, so cktime and the other
                        // per-click keys never pile up in the shared map.
                        Map<String, Object> map = getOmegaMap();
                        map.put("cktime", System.currentTimeMillis());
                        EventTracker.trackEvent("security_center3.0_home_content_more_ck", map);
                    }
                });
            }
            // Removes cards from an earlier bind so that rebinding does not duplicate them.
            if (newsGridLayout.getChildCount() > 0) {
                newsGridLayout.removeAllViews();
            }

            final List<SafetyColumn.SafetyContentBean> contents = response.safetyColumn.safetyContent;
            for (int viewIndex = 0; viewIndex < contents.size(); viewIndex++) {

                // Inflated against the grid without attaching, so the card's XML layout params are
                // parsed as GridLayout params before addView below.
                ViewGroup newsView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.v3_news_card, newsGridLayout, false);
                ImageView newsPic = newsView.findViewById(R.id.news_pic);
                TextView newsName = newsView.findViewById(R.id.news_name);

                final SafetyColumn.SafetyContentBean titleItem = contents.get(viewIndex);
                // Index in the full content list. Skipped cards still count, so a card's tracked
                // position can be larger than its place in the grid.
                final int position = viewIndex;
                newsView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (V3ContentBfOrderView.this.eventListener != null) {
                            V3ContentBfOrderView.this.eventListener.onOpenWebView(titleItem.title, titleItem.link, titleItem.id);
                        }
                        Map<String, Object> map = getOmegaMap();
                        map.put("cktime", System.currentTimeMillis());
                        map.put("position", position);
                        map.put("title", contents.get(position).title);
                        EventTracker.trackEvent("security_center3.0_home_content_picture_ck", map);
                    }
                });
                // Cards without a title are never added. A titled card without an icon keeps the
                // image from its layout.
                if (!StringUtils2.isEmpty(contents.get(viewIndex).title)) {
                    if (!StringUtils2.isEmpty(contents.get(viewIndex).icon)) {

                        // The default news icon is passed as both of the extra drawables taken by
                        // the loader.
                        ColorParser.loadImage(context, newsPic, contents.get(viewIndex).icon
                                , ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon), ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon));
                    }
                    newsName.setText(contents.get(viewIndex).title);
                    newsGridLayout.addView(newsView);
                }
            }
        }

        //展示工具模块
        if (response.safetyTools == null || CollectionUtils.isEmpty(response.safetyTools.safetyContent)) {
            // The divider and the tools block are shown or hidden together, based on whether any
            // tool content exists.
            newsDivider.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.GONE);
        } else {
            newsDivider.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.VISIBLE);
        }
        // Like news, the tools title and list are filled whenever the column exists, even when it
        // is hidden.
        if (toolsRecycler != null && response.safetyTools != null) {
            if (!StringUtils2.isEmpty(response.safetyTools.title)) {
                toolsTitle.setText(response.safetyTools.title);
            }
            if (StringUtils2.isEmpty(response.safetyTools.linkName) && response.safetyTools.showArrow != 1) {
                toolsTitleMoreLayout.setVisibility(View.GONE);
            } else {
                toolsTitleMoreLayout.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(response.safetyTools.linkName)) {
                    toolsTitleMore.setVisibility(View.VISIBLE);
                    toolsTitleMore.setText(response.safetyTools.linkName);
                } else {
                    toolsTitleMore.setVisibility(View.GONE);
                }
                if (response.safetyTools.showArrow == 1) {
                    toolsTitleMoreArrow.setVisibility(View.VISIBLE);
                } else {
                    toolsTitleMoreArrow.setVisibility(View.GONE);
                }
                // Opens the tools link with id -1 and tracks the click with a click time.
                toolsTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (V3ContentBfOrderView.this.eventListener != null) {
                            V3ContentBfOrderView.this.eventListener.onOpenWebView(response.safetyTools.linkName, response.safetyTools.link, -1);
                        }
                        Map<String, Object> map = getOmegaMap();
                        map.put("cktime", System.currentTimeMillis());
                        EventTracker.trackEvent("security_center3.0_home_tool_more_ck", map);
                    }
                });
            }

            // Four tools per row, so for example six tools make two rows of four and two.
            gridLayoutManager = new GridLayoutManager(context, 4);
            toolsRecycler.setLayoutManager(gridLayoutManager);

            // The listener and params are handed to the adapter before its data, so the items are
            // bound with them in place.
            toolsAdapter = new ToolsAdapter();
            toolsAdapter.setEventListener(eventListener);
            toolsAdapter.setOmegaParams(this.omegaParams);
            toolsRecycler.setAdapter(toolsAdapter);
            toolsAdapter.setData(response.safetyTools.safetyContent);
        }
        return this;
    }

    /**
     * Draws the final state of the header: the state text from checkText, then either result icons
     * on the existing rows (status 0) or an inline exception view (status 1), and finally the
     * result mascot. The animated path calls it with anim true once the last row finishes. Other
     * statuses only update the text, the shield and the mascot.
     */
    private void showCheckResult(boolean anim, SafetyDiCheckResult checkResultResp) {
        if (checkResultResp == null) {
            return;
        }
        int status = checkResultResp.getStatus();

        if (!TextUtils.isEmpty(checkText)) {
            // Only the first brace pair matters. Braces are stripped from the whole text, and the
            // span covers what lay between the first pair.
            int firstBrace = checkText.indexOf("{");
            int nextBrace = checkText.indexOf("}");
            try {
                String stateText = checkText.replace("{", "").replace("}", "");
                SpannableString stateSpannable = new SpannableString(stateText);
                // Without a well-ordered pair, the raw checkText is shown, braces included.
                if (firstBrace >= 0 && nextBrace > 0 && firstBrace < nextBrace) {
                    AbsoluteSizeSpan boldSpan = new AbsoluteSizeSpan(30, true);
                    // For example, "ab{12}cd" gives firstBrace 2 and nextBrace 5. The stripped
                    // text is "ab12cd", and the span from 2 to 4 covers exactly "12", because
                    // removing "{" moved "}" one place left.
                    stateSpannable.setSpan(boldSpan, firstBrace, nextBrace - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    checkStateText.setText(stateSpannable);
                } else {
                    checkStateText.setText(checkText);
                }
            } catch (Exception e) {
                checkStateText.setText(checkText);
            }
        }
        shieldImage.setVisibility(View.GONE);
        switch (status) {
            case 0:
                multiDetail.setVisibility(View.VISIBLE);
                // The animated rows already exist, so each one only swaps its spinner for the icon
                // its tag selects. Rows without an Integer tag keep the layout's icon.
                if (anim) {
                    int itemCount = animLayout.getChildCount();
                    for (int i = 0; i < itemCount; i++) {
                        View view = animLayout.getChildAt(i);
                        ImageView status1ResultIV = view.findViewById(R.id.iv_status);
                        ProgressBar progress1PB = view.findViewById(R.id.pb_check);
                        progress1PB.setVisibility(View.GONE);
                        status1ResultIV.setVisibility(View.VISIBLE);
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            if ((Integer) tag == 1) {
                                status1ResultIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_success));
                            } else {
                                status1ResultIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_fail));
                            }
                        }
                    }
                } else {
                    // Without animation, the rows are rebuilt from the check list in their final
                    // form.
                    showCheckItems(false, checkResultResp);
                }
                break;
            // Status 1 replaces the rows with a single exception view and shrinks the bottom
            // background and the fake layout to fit it.
            case 1:
                animLayout.removeAllViews();
                findViewById(R.id.rl_bottom).setBackgroundResource(R.drawable.bg_anim_small);
                RelativeLayout.LayoutParams fakeLayoutParam = (RelativeLayout.LayoutParams) fakeLayout.getLayoutParams();
                fakeLayoutParam.height = (int) DensityUtil.dp2px(context, 86);
                fakeLayout.setLayoutParams(fakeLayoutParam);
                multiDetail.setVisibility(View.GONE);

                View exceptionView = View.inflate(context, R.layout.item_check_result, null);
                animLayout.addView(exceptionView);
                TextView exceptionTitleTV = exceptionView.findViewById(R.id.tv_exception_title);
                TextView exceptionContentTV = exceptionView.findViewById(R.id.tv_exception_content);
                TextView exceptionPurposeTV = exceptionView.findViewById(R.id.tv_exception_purpose);
                TextView gotoSettingTV = exceptionView.findViewById(R.id.tv_check_button);

                // A missing detail leaves the exception view with its layout's default texts and
                // an unbound button.
                if (checkResultResp != null && checkResultResp.safetyDiCheckDetail != null) {
                    SafetyDiCheckResult.CheckDetail detailResp = checkResultResp.safetyDiCheckDetail;
                    if (!TextUtils.isEmpty(detailResp.title) && exceptionTitleTV != null) {
                        exceptionTitleTV.setText(detailResp.title);
                    }
                    if (!TextUtils.isEmpty(detailResp.settings) && exceptionContentTV != null) {
                        exceptionContentTV.setText(detailResp.settings);
                    }
                    if (!TextUtils.isEmpty(detailResp.mean) && exceptionPurposeTV != null) {
                        exceptionPurposeTV.setText(detailResp.mean);
                    }
                    bindButton(gotoSettingTV, checkResultResp);
                }
        }

        // Every status ends with the one-shot result mascot, chosen by danger level.
        loadMascot(false, checkResultResp);
    }

    /**
     * Loads a mascot WebP into loadingWebpView: the looping loading animation while checks run,
     * otherwise the danger or no-danger result animation played once. An empty URL loads nothing
     * and leaves the current image.
     */
    private void loadMascot(boolean isLoading, SafetyDiCheckResult checkResultResp) {
        if (checkResultResp == null) {
            return;
        }

        String webpUrl = "";
        int webpMode = 0;
        // For example, danger level 2 or higher selects the danger animation, while 0 or 1 selects
        // the no-danger one.
        int status = checkResultResp.getDangerLevel();
        if (isLoading) {
            webpUrl = checkResultResp.loadingMv;
            webpMode = 0;
        } else {
            if (status > 1) {
                webpUrl = checkResultResp.hasSafetyDangerMv;
            } else {
                webpUrl = checkResultResp.noSafetyDangerMv;
            }
            // In onResourceReady, a mode of 1 becomes a loop count of 1, so the result animation
            // plays once and stops.
            webpMode = 1;
        }

        if (!TextUtils.isEmpty(webpUrl)) {
            // Copied into an effectively final local so the listener below can read it.
            int finalWebpMode = webpMode;
            o bitmapOptions = new o();
            Glide.with(context).load(webpUrl).b(bitmapOptions).b(true)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Only WebP drawables get a loop count. Any other drawable is shown as
                            // delivered, because both paths return false.
                            if (resource instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) resource;
                                // 0 表示保持默认循环，否则只播放指定次数
                                if (finalWebpMode != 0) {
                                    webpDrawable.setLoopCount(finalWebpMode);
                                }
                                return false;
                            }
                            return false;
                        }
                    }).a(WebpDrawable.class, new WebpDrawableTransformation(bitmapOptions))
                    .into(loadingWebpView);
        }

    }

    /**
     * Sets the button text only when a name is given and attaches a click only when a link is
     * given. Without a link, the button keeps any listener from before. A click opens the link
     * under the main title string with id 0 and reports the name to omegaClickListener.
     */
    private void bindButton(TextView button, SafetyDiCheckResult response) {
        if (response == null) {
            return;
        }
        final String goLink = response.buttonLink;
        final String goName = response.buttonName;
        if (button != null) {
            if (!StringUtils2.isEmpty(goName)) {
                button.setText(goName);
            }
            if (!TextUtils.isEmpty(goLink)) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onOpenWebView(context.getString(R.string.sg_main_title), goLink, 0);
                        }
                        if (omegaClickListener != null) {
                            omegaClickListener.onClick(goName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the check rows from at most the first four check items. With anim true, it queues
     * them and starts the chained animation on the first row; otherwise it draws them finished. An
     * empty list goes straight to showCheckResult with the stored result.
     */
    private void showCheckItems(boolean anim, SafetyDiCheckResult checkResultResp) {
        if (checkResultResp == null) {
            return;
        }
        if (context == null) {
            return;
        }
        List<SafetyDiCheckResult.CheckItem> checkList  = checkResultResp.getCheckList();

        if (!CollectionUtils.isEmpty(checkList)) {
            // For example, six items are cut to the first four. subList is a view of the
            // response's list, not a copy.
            if (checkList.size() > 4) {
                checkList = checkList.subList(0, 4);
            }
            if (anim) {

                for (int i = 0; i < checkList.size(); i++) {
                    View view = View.inflate(context, R.layout.item_check_loading, null);
                    TextView textTV = view.findViewById(R.id.tv_anim);
                    SafetyDiCheckResult.CheckItem item = checkList.get(i);
                    // Skipped items still advance i, so first and last styling follows the
                    // position in the cut list. If the first item is skipped, no row gets the
                    // large white style.
                    if (item == null || TextUtils.isEmpty(item.getTitle())) {
                        continue;
                    }
                    textTV.setText(checkList.get(i).title);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first row starts white at 16sp with a 3dp gap, the last row is
                    // translucent with no gap, and rows in between are translucent with an 8dp
                    // gap.
                    if (i == 0) {
                        textTV.setTextColor(ContextCompat.getColor(context, R.color.white));
                        params.bottomMargin = (int) DensityUtil.dp2px(context, 3);
                    } else if (i == checkList.size() - 1) {
                        textTV.setTextColor(ContextCompat.getColor(context, R.color.tran_white));
                        params.bottomMargin = (int) DensityUtil.dp2px(context, 0);
                    } else {
                        textTV.setTextColor(ContextCompat.getColor(context, R.color.tran_white));
                        params.bottomMargin = (int) DensityUtil.dp2px(context, 8);
                    }
                    // The tag is read later to choose the tick (1) or the cross for this row.
                    view.setTag(item.checkStatus);
                    if (i != 0) {
                        textTV.setTextSize(10);
                    } else {
                        textTV.setTextSize(16);
                    }
                    animLayout.addView(view, params);
                    // Rows are queued in display order, and the animation polls them front to
                    // back.
                    pendingViews.offer(view);
                }

                // Cleared before the first row starts, so a sequence started after
                // cancelAnimations can chain again.
                animCancelled = false;
                // The first row leaves the queue here, so the queue only ever holds rows not yet
                // started.
                View firstView = pendingViews.poll();
                if (firstView != null) {
                    TextView text = firstView.findViewById(R.id.tv_anim);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ImageView statusIcon = firstView.findViewById(R.id.iv_status);
                    LinearLayout.LayoutParams statusLayoutParams = (LinearLayout.LayoutParams) statusIcon.getLayoutParams();
                    // The first row's icon is 11dp with a 5dp left margin. Its end-of-fade
                    // listener later resizes it to 12dp.
                    statusLayoutParams.width = (int) DensityUtil.dp2px(context, 11);
                    statusLayoutParams.height = (int) DensityUtil.dp2px(context, 11);
                    statusLayoutParams.leftMargin = (int) DensityUtil.dp2px(context, 5);
                    statusIcon.setLayoutParams(statusLayoutParams);
                    // An empty list is passed because no earlier row needs to shrink alongside the
                    // first one.
                    animateCheckItem(firstView, true, new ArrayList<Animator>());
                    // The loading mascot loops while the rows animate. showCheckResult later
                    // replaces it with the result animation.
                    loadMascot(true, checkResultResp);
                }
            } else {
                if (animLayout.getChildCount() > 0) {
                    animLayout.removeAllViews();
                }
                for (int i = 0; i < checkList.size(); i++) {
                    View view = View.inflate(context, R.layout.item_check_loading, null);

                    // Null items are skipped. Items with an empty title get a tag but are never
                    // added.
                    if (checkList.get(i) != null) {
                        view.setTag(checkList.get(i).checkStatus);
                        TextView textTV = view.findViewById(R.id.tv_anim);
                        ImageView statusIcon = view.findViewById(R.id.iv_status);
                        statusIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(checkList.get(i).getTitle())) {
                            if (checkList.get(i).checkStatus == 1) {
                                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_success));
                            } else {
                                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_fail));
                            }
                            textTV.setText(checkList.get(i).title);


                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            textTV.setTextColor(ContextCompat.getColor(context, R.color.white));
                            // Rows are 6dp apart, with no gap under the last one.
                            if (i != checkList.size() - 1) {
                                params.bottomMargin = (int) DensityUtil.dp2px(context, 6);
                            } else {
                                params.bottomMargin = (int) DensityUtil.dp2px(context, 0);
                            }
                            view.setTag(checkList.get(i).checkStatus);
                            // 12sp matches the animated end state: later rows grow from 10sp to a
                            // scale of 1.2, which is 12, and the first row shrinks from 16sp to
                            // 0.8, which is 12.8.
                            textTV.setTextSize(12);
                            animLayout.addView(view, params);
                        }
                    }
                }
                // The static path goes straight to the result mascot with no loading phase.
                loadMascot(false, checkResultResp);
            }

        } else {
            //如果没有check_list，则直接展示异常视图
            showCheckResult(false, checkResult);

        }
    }

    /**
     * Animates one check row and chains to the next. The first row cross-fades its spinner into a
     * tick or cross over 500ms. Each later row plays its own grow from 1 to 1.5 together with the
     * animators passed in (the previous row's shrink), after a 100ms delay, then fades in its
     * icon. When a row's icon appears, it polls the next row and hands over its own shrink
     * animators; with no rows left, it shrinks itself and leads to showCheckResult.
     */
    private void animateCheckItem(final View item, boolean isFirstItem, List<Animator> animatorList) {
        final ProgressBar progress = item.findViewById(R.id.pb_check);
        final ImageView status = item.findViewById(R.id.iv_status);
        final TextView title = item.findViewById(R.id.tv_anim);
        // Every row turns white when its turn starts, replacing the translucent colour from
        // showCheckItems.
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        progress.setVisibility(View.VISIBLE);
        //灰-》等比变大1.5
        item.setPivotX(0);
        // Scaling around the left edge and 5.5dp down keeps each row's left edge in place while it
        // grows.
        item.setPivotY(DensityUtil.dp2px(context, 5.5f));
        ObjectAnimator scaleUpAnimX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1f, 1.5f});
        scaleUpAnimX.setDuration(600);
        ObjectAnimator scaleUpAnimY = ObjectAnimator.ofFloat(item, "scaleY",
                new float[]{1f, 1.5f});
        scaleUpAnimY.setDuration(600);
        //变大的过程中图标更换为转圈圈的，变大1.5-》1.2
        ObjectAnimator scaleDownAnimX = ObjectAnimator.ofFloat(item, "scaleX",
                new float[]{1.5f, 1.2f});
        scaleDownAnimX.setDuration(600);
        // Fires when this row's scale-down ends, which for most rows happens inside the next row's
        // start set.
        scaleDownAnimX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title.setTextColor(ContextCompat.getColor(context, R.color.white));
                // For example, if row 3 is last, row 2's scale-down ends about 700ms after row 3's
                // set starts, but row 3 sets checkFinished only after its 600ms grow plus 200ms of
                // fade. Row 2 therefore never shows the result; only row 3's final scale-down
                // does.
                if (pendingViews.isEmpty() && checkFinished) {
                    checkFinished = false;
                    showCheckResult(true, checkResult);
                }
            }
        });
        ObjectAnimator scaleDownAnimY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1.5f, 1.2f});
        scaleDownAnimY.setDuration(600);

        // Built for every row but started only for later rows. The first row uses the fade set
        // below instead.
        scaleStartSet = new AnimatorSet();

        animatorList.add(scaleUpAnimX);
        animatorList.add(scaleUpAnimY);
        scaleStartSet.setStartDelay(animDelay);

        // Plays this row's growth together with the previous row's scale-down, so one row shrinks
        // while the next grows.
        scaleStartSet.playTogether(animatorList);

        scaleUpAnimX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The typeface is still applied after a cancel, but nothing further is chained.
                if (animCancelled) {
                    return;
                }
                tickFadeSet = new AnimatorSet();
                if (progress == null || status == null) {
                    return;
                }
                // A 100ms cross-fade after a 100ms delay swaps the spinner for the icon.
                ObjectAnimator showStatusIVAnim = ObjectAnimator.ofFloat(status, "alpha", new float[]{alphaMin, alphaMax});
                showStatusIVAnim.setDuration(100);
                ObjectAnimator hideProgressBarAnim = ObjectAnimator.ofFloat(progress, "alpha", new float[]{alphaMax, alphaMin});
                hideProgressBarAnim.setDuration(100);
                tickFadeSet.playTogether(showStatusIVAnim, hideProgressBarAnim);
                tickFadeSet.setStartDelay(100);
                tickFadeSet.start();
                // Attached after start, while the 100ms start delay is still pending.
                showStatusIVAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (progress == null || status == null) {
                            return;
                        }
                        progress.setVisibility(GONE);
                        status.setVisibility(View.VISIBLE);
                        // The tag from showCheckItems picks the tick for 1 and the cross
                        // otherwise.
                        Object tag = item.getTag();
                        if (tag instanceof Integer) {
                            if ((Integer) tag == 1) {
                                status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_success));
                            } else {
                                status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_fail));
                            }
                        }
                        if (animCancelled) {
                            return;
                        }
                        // This row's scale-down from 1.5 to 1.2 is handed to the next row, which
                        // plays it alongside its own growth.
                        List<Animator> animations = new ArrayList<>();
                        animations.add(scaleDownAnimX);
                        animations.add(scaleDownAnimY);

                        View nextView = pendingViews.poll();
                        if (nextView != null) {
                            animateCheckItem(nextView, false, animations);
                        } else {
                            // Marks the last row as done, so its scale-down end listener shows the
                            // result.
                            checkFinished = true;
                            scaleEndSet = new AnimatorSet();
                            scaleEndSet.playTogether(scaleDownAnimX, scaleDownAnimY);
                            scaleEndSet.setStartDelay(animDelay);
                            scaleEndSet.start();
                        }
                    }
                });
            }
        });
        // Later rows start growing here. The first row skips scale-up and only cross-fades.
        if (!isFirstItem) {
            scaleStartSet.start();

        } else {
            // Spinner out and icon in over 500ms, running together.
            ObjectAnimator goneProgressBarAnim = ObjectAnimator.ofFloat(progress, "alpha", new float[]{alphaMax, alphaMin});
            goneProgressBarAnim.setDuration(500);
            ObjectAnimator showStatusIVAnim = ObjectAnimator.ofFloat(status, "alpha", new float[]{alphaMin, alphaMax});
            showStatusIVAnim.setDuration(500);
            // Chaining hangs off the spinner fade's end, which is the same moment the icon fade
            // ends.
            goneProgressBarAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (item == null || status == null || progress == null) {
                        return;
                    }
                    Object tag = item.getTag();
                    if (tag instanceof Integer) {
                        if ((Integer) tag == 1) {
                            status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_success));
                        } else {
                            status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_fail));
                        }
                    }
                    // Enlarges the first row's icon from 11dp to 12dp once it shows its result.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) status.getLayoutParams();
                    layoutParams.width = (int) DensityUtil.dp2px(context, 12);
                    layoutParams.height = (int) DensityUtil.dp2px(context, 12);
                    status.setLayoutParams(layoutParams);
                    status.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                    // The first row shrinks from 1 to 0.8, from its larger 16sp start. This runs
                    // with the next row's growth or, if it is alone, in scaleEndSet.
                    ObjectAnimator shrinkAnimY = ObjectAnimator.ofFloat(item, "scaleY",
                            new float[]{1f, 0.8f});
                    ObjectAnimator shrinkAnimX = ObjectAnimator.ofFloat(item, "scaleX",
                            new float[]{1f, 0.8f});
                    shrinkAnimX.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    });

                    // The icon swap above is still applied after a cancel, but no shrink or next
                    // row is started.
                    if (animCancelled) {
                        return;
                    }
                    List<Animator> animations = new ArrayList<>();
                    animations.add(shrinkAnimX);
                    animations.add(shrinkAnimY);

                    // With more rows waiting, the first row's shrink goes into the next row's
                    // start set.
                    if (!pendingViews.isEmpty()) {
                        View view = pendingViews.poll();
                        if (view != null) {
                            animateCheckItem(view, false, animations);
                        }
                    } else {
                        // A single-row list shrinks the row and shows the result at once, without
                        // waiting for the shrink or using checkFinished.
                        scaleEndSet = new AnimatorSet();
                        scaleEndSet.playTogether(animations);
                        scaleEndSet.start();
                        showCheckResult(true, checkResult);
                    }
                }
            });

            // Kept in a field so cancelAnimations can stop this cross-fade.
            fadeSet = new AnimatorSet();
            fadeSet.playTogether(showStatusIVAnim, goneProgressBarAnim);
            fadeSet.start();
        }
    }

    /**
     * Shared alpha ends for the spinner and icon cross-fades.
     */
    float alphaMin = 0F;
    float alphaMax = 1F;

    /**
     * Returns a new map holding the base params, or an empty map when none were bound, so callers
     * can add keys freely.
     */
    private Map<String, Object> getOmegaMap() {
        Map<String, Object> map = new HashMap<>();
        if (omegaParams != null) {
            map.putAll(omegaParams);
        }
        return map;
    }

    /**
     * 取消正在运行的动画
     */
    public void cancelAnimations() {
        // Each field holds only the latest set built, so sets made for earlier rows can't be
        // reached here. Android's cancel also delivers onAnimationEnd to listeners of animators
        // already running, so the chaining callbacks above can still fire while cancelling; the
        // cancelled flag keeps them from starting the next step.
        animCancelled = true;
        // Emptying the queue means no row that has not started yet will be polled.
        pendingViews.clear();
        // Clearing the flag keeps a scale-down end delivered during the cancel from calling
        // showCheckResult.
        checkFinished = false;
        // Each set is cancelled only if it was ever built, so calling this before any animation is
        // harmless.
        if (tickFadeSet != null) {
            tickFadeSet.cancel();
        }
        if (fadeSet != null) {
            fadeSet.cancel();
        }
        if (scaleStartSet != null) {
            scaleStartSet.cancel();
        }
        if (scaleEndSet != null) {
            scaleEndSet.cancel();
        }
    }

    /**
     * Supplies the base adapter with this panel's tool item layout and the view ids inside it. All
     * other adapter behaviour comes from SafetyToolsAdapter.
     */
    private final class ToolsAdapter extends SafetyToolsAdapter {

        @Override
        public int getLayoutId() {
            return R.layout.v3_safety_tools_item;
        }

        @Override
        public int getIconId() {
            return R.id.tools_icon;
        }

        @Override
        public int getTitleId() {
            return R.id.tools_title;
        }

        @Override
        public int getItemLayoutId() {
            return R.id.gride_item_layout;
        }

        @Override
        public int getTipId() {
            return R.id.tools_tip;
        }
    }
}
