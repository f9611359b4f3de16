/*
 * Fills a reputation post detail page from either a rational or a sensible post model. The page
 * has a collapsing app bar header, a feed list and a bottom comment and praise bar. The
 * constructor looks up the views and wires one shared click listener. bindRational or bindSensible
 * then call bindCommon for the shared header fields and lazily inflate their stub cards. A delayed
 * check, plus an app bar offset listener, tracks whether the review card has been exposed, and
 * comment input goes through a dialog fragment whose dismissed text is kept as a draft. Cards copy
 * the FeedViewCallback when they are created, so setListener should run before the first bind.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.widget.McGridImageView;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.feed.adapter.McImageAdapter;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;

import java.util.List;

/**
 * Holds view references for one inflated page; every method touches views, so calls belong on the
 * UI thread.
 */
public class ReputationPageView {
    private AppCompatActivity activity;

    public View getRootView() {
        return rootView;
    }

    private View rootView;
    private McNetStateView netStateView;

    private AppBarLayout appBarLayout;
    private TextView titleText;
    private View titleMoreView;

    private ImageView authorHeadImg;
    private ImageView authorSexImg;
    private TextView authorNicknameText;
    private TextView authorTagText;
    private TextView authorFocusedText;

    private ViewStub carStub;
    private ViewStub rationalStub;
    private ViewStub sensibleStub;
    private CarInfoCard carInfoView;
    private McRationalReputationHolder rationalInfoView;
    private McSensibleReputationHolder sensibleInfoView;

    private ViewStub imageGridStub;
    private McGridImageView<McImg> imageGrid;

    private View addressView;
    private TextView addressText;
    private TextView accessTimeText;
    private TextView commentCountText;
    private FeedPageView pageList;

    private View commentInfoLayout;
    private TextView commentHintText;
    private TextView commentCountInfoText;
    private View praiseIconView;
    private ImageView praiseAnimView;
    private TextView praiseCountText;

    /**
     * Receives the x and y screen position of the comment bar from getLocationOnScreen; only index
     * 1, the y value, is read by the offset listener.
     */
    private int[] locationOnScreen = new int[2];

    /**
     * 卡片曝光后移除自身
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Text left in the comment dialog when it was last dismissed; it seeds the next dialog and is
     * cleared when the input is reset or dismissed empty.
     */
    private CharSequence draftText;

    private FeedViewCallback listener;
    /**
     * Replaced by a new instance on every showCommentDialog call, so dismiss and reset act only on
     * the most recent dialog.
     */
    private McCommentEditDialog commentDialog;
    /**
     * When true, showCommentDialog still builds the dialog but skips showing it.
     */
    private boolean commentDialogDisabled;

    /**
     * Dispatches all header and bottom bar clicks by view id; ids that match no branch are
     * ignored, and each branch does nothing while no callback is set.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (view.getId() == R.id.mc_reputation_titlebar_back_img) {
                if (listener != null) {
                    listener.showLoading();
                }
            } else if (view.getId() == R.id.mc_reputation_titlebar_more_view) {
                if (listener != null) {
                    listener.hideLoading();
                }
            } else if (view.getId() == R.id.mc_reputation_author_by_focused_text) {
                if (listener != null) {
                    listener.showEmpty();
                }
            } else if (view.getId() == R.id.mc_reputation_car_info_layout) {
                if (listener != null) {
                    listener.showError();
                }
            } else if (view.getId() == R.id.mc_reputation_praise_view) {
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (view.getId() == R.id.mc_reputation_comment_info_count_view) {
                // With zero comments the page also opens the comment input after collapsing, so an
                // empty thread leads straight to writing one.
                collapseAndScrollTop(commentCount == 0);
                if (listener != null) {
                    listener.onLoadMore();
                }
            } else if (view.getId() == R.id.mc_reputation_comment_info_hint_text) {
                showCommentDialog();
            }
        }
    };
    /**
     * Last count passed to bindCommentCount; the comment count click reads it to decide whether to
     * open the input.
     */
    private int commentCount;

    public ReputationPageView(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // All lookups cast without checks, so the layout must contain these ids with matching
        // widget types or construction fails.
        netStateView = (McNetStateView) rootView.findViewById(R.id.mc_reputation_statue_view);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.mc_reputation_app_bar);

        // 标题栏
        View titleBar = appBarLayout.findViewById(R.id.mc_reputation_titlebar);
        View titleBackImg = titleBar.findViewById(R.id.mc_reputation_titlebar_back_img);
        titleBackImg.setOnClickListener(clickListener);
        titleText = (TextView) titleBar.findViewById(R.id.mc_reputation_titlebar_content_text);
        titleMoreView = titleBar.findViewById(R.id.mc_reputation_titlebar_more_view);
        titleMoreView.setOnClickListener(clickListener);

        // 作者信息
        View authorLayout = appBarLayout.findViewById(R.id.mc_reputation_author_layout);
        authorHeadImg = (ImageView) authorLayout.findViewById(R.id.mc_reputation_author_head_img);
        authorSexImg = (ImageView) authorLayout.findViewById(R.id.mc_reputation_author_sex_img);
        authorNicknameText = (TextView) authorLayout.findViewById(R.id.mc_reputation_author_nickname_text);
        authorTagText = (TextView) authorLayout.findViewById(R.id.mc_comment_author_tag_text);
        authorFocusedText = (TextView) authorLayout.findViewById(R.id.mc_reputation_author_by_focused_text);
        authorFocusedText.setOnClickListener(clickListener);

        carStub = (ViewStub) appBarLayout.findViewById(R.id.mc_reputation_car_stub);
        rationalStub = (ViewStub) appBarLayout.findViewById(R.id.mc_reputation_rational_stub);
        sensibleStub = (ViewStub) appBarLayout.findViewById(R.id.mc_reputation_sensible_stub);
        imageGridStub = (ViewStub) appBarLayout.findViewById(R.id.mc_reputation_grid_imageview_stub);
        addressView = appBarLayout.findViewById(R.id.mc_reputation_address_view);
        addressText = (TextView) addressView.findViewById(R.id.mc_reputation_sensible_address_text);
        accessTimeText = (TextView) appBarLayout.findViewById(R.id.mc_reputation_time_access_text);
        commentCountText = (TextView) rootView.findViewById(R.id.mc_reputation_comment_count_text);

        // The list view gets its own state view, painted white here so its empty and error states
        // match the page background.
        pageList = new FeedPageView(rootView.findViewById(R.id.mc_page_list_view));
        int backgroundColor = activity.getResources().getColor(R.color.mc_white);
        pageList.getNetStateView().setViewBackgroundColor(backgroundColor);

        commentInfoLayout = rootView.findViewById(R.id.mc_reputation_comment_info_layout);
        commentHintText = (TextView) commentInfoLayout.findViewById(R.id.mc_reputation_comment_info_hint_text);
        commentHintText.setOnClickListener(clickListener);
        commentCountInfoText = (TextView) commentInfoLayout.findViewById(R.id.mc_reputation_comment_info_count_text);
        // This click target is searched from rootView, not from commentInfoLayout like its
        // siblings.
        rootView.findViewById(R.id.mc_reputation_comment_info_count_view).setOnClickListener(clickListener);
        View praiseLayout = commentInfoLayout.findViewById(R.id.mc_reputation_praise_view);
        praiseLayout.setOnClickListener(clickListener);
        praiseIconView = praiseLayout.findViewById(R.id.mc_reputation_praise_icon);
        praiseAnimView = (ImageView) praiseLayout.findViewById(R.id.mc_reputation_praise_anim);
        praiseCountText = (TextView) praiseLayout.findViewById(R.id.mc_reputation_comment_info_praise_count_text);

        // Created last because both nested runnables remove this same instance, and it is only
        // added from the delayed exposure checks in the bind methods.
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Each offset change re-tests exposure against the stored comment bar y position;
                // once a card reports exposure, removal is posted to a later message instead of
                // happening inside the running callback.
                if (null != rationalInfoView && rationalInfoView.checkExposure(locationOnScreen[1])) {
                    ReputationPageView.this.appBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ReputationPageView.this.appBarLayout.removeOnOffsetChangedListener(offsetListener);
                        }
                    });
                }

                if (null != sensibleInfoView && sensibleInfoView.checkExposure(locationOnScreen[1])) {
                    ReputationPageView.this.appBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ReputationPageView.this.appBarLayout.removeOnOffsetChangedListener(offsetListener);
                        }
                    });
                }
            }
        };
    }

    /** 页面可见性变化时无需处理 */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * The argument is passed through as given to the state view.
     */
    public void showLoading() {
        netStateView.showLoadingState(1);
    }

    /**
     * A null message shows the state view's default empty state, while any non-null text, even
     * empty, is shown as the empty text.
     */
    public void showErrorMessage(String msg) {
        if (msg != null) {
            netStateView.showEmptyText(msg);
        } else {
            netStateView.showEmpty();
        }
    }

    /**
     * Shows the message and sets the retry callback on the same page-level state view.
     */
    public void showErrorWithRetry(String msg, View.OnClickListener retryListener) {
        netStateView.showErrorMessage(msg);
        netStateView.setRetryListener(retryListener);
    }

    public FeedPageView getPageList() {
        return pageList;
    }

    public void setListener(FeedViewCallback callback) {
        this.listener = callback;
    }

    /**
     * A null post shows the empty state; otherwise shared fields are bound first, then the
     * optional car card and the rational card.
     */
    public void bindRational(final McRationalKb commonKb) {
        if (commonKb != null) {
            bindCommon(commonKb);

            if (commonKb.car != null) {
                if (carInfoView == null) {
                    // A ViewStub can be inflated only once, so the card is created on the first
                    // bind and reused on later binds.
                    carInfoView = new CarInfoCard(activity, carStub.inflate());
                    carInfoView.setCallback(listener);
                }
                // Only the title depends on the post source; the car data itself is bound the same
                // way.
                if (commonKb.isFromAppSource()) {
                    carInfoView.setTitle(ResourceStrings.getString2(R.string.mc_reputation_car_passenger));
                } else {
                    carInfoView.setTitle(ResourceStrings.getString2(R.string.mc_reputation_car_comment));
                }
                carInfoView.bindCarInfo(commonKb.car);
            }

            if (rationalInfoView == null) {
                // Inflated once and kept; later binds only rebind data into the existing holder.
                rationalInfoView = new McRationalReputationHolder(activity, rationalStub.inflate());
                rationalInfoView.setListener(listener);
            }
            rationalInfoView.bind(commonKb);
            // clipToScreen runs only when the post has images, letting the holder trim its text to
            // leave room for the grid.
            if (!CollectionUtil.isEmpty(commonKb.images)) {
                rationalInfoView.clipToScreen();
            }

            // After one second, if the card is not yet exposed relative to the comment bar top,
            // the bar's screen position is recorded and the offset listener starts watching
            // scrolling. rationalInfoView is already non-null here because it is assigned above
            // before posting.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!rationalInfoView.checkExposure(commentInfoLayout.getTop())) {
                        commentInfoLayout.getLocationOnScreen(locationOnScreen);
                        appBarLayout.addOnOffsetChangedListener(offsetListener);
                    }
                }
            }, 1000);
        } else {
            showErrorMessage(null);
        }
    }

    /**
     * Same flow as bindRational, plus an address row; the car card title is fixed and uses the
     * first car only.
     */
    public void bindSensible(final McSensibleKb commonKb) {
        if (commonKb != null) {
            bindCommon(commonKb);

            if (commonKb.getFirstCar() != null) {
                if (carInfoView == null) {
                    carInfoView = new CarInfoCard(activity, carStub.inflate());
                    carInfoView.setCallback(listener);
                }
                carInfoView.setTitle(ResourceStrings.getString2(R.string.mc_reputation_car_relative));
                carInfoView.bindCarInfo(commonKb.getFirstCar());
            }

            // The address row is shown only for a valid location. Its click handler is replaced on
            // each bind, so it always passes the latest post's location.
            if (!commonKb.getLocation().isInvalid()) {
                addressText.setText(commonKb.getLocation().localName);
                addressView.setVisibility(View.VISIBLE);
                addressView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        if (listener != null) {
                            listener.onCardClicked(commonKb.getLocation());
                        }
                    }
                });
            } else {
                addressView.setVisibility(View.GONE);
            }

            if (sensibleInfoView == null) {
                // Same once-only stub inflation as the rational card; this holder does not take
                // the activity.
                sensibleInfoView = new McSensibleReputationHolder(sensibleStub.inflate());
                sensibleInfoView.setListener(listener);
            }
            sensibleInfoView.bind(commonKb);
            if (!CollectionUtil.isEmpty(commonKb.images)) {
                sensibleInfoView.clipToScreen();
            }

            // Same delayed exposure check as bindRational, measured with the sensible card.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!sensibleInfoView.checkExposure(commentInfoLayout.getTop())) {
                        commentInfoLayout.getLocationOnScreen(locationOnScreen);
                        appBarLayout.addOnOffsetChangedListener(offsetListener);
                    }
                }
            }, 1000);
        } else {
            showErrorMessage(null);
        }
    }

    /**
     * Hides the page state view and reveals the title bar items, since content is now present; the
     * count and praise setters it ends with are public so later updates can reuse them.
     */
    private void bindCommon(final McKb commonKb) {
        netStateView.hide();

        titleText.setVisibility(View.VISIBLE);
        titleMoreView.setVisibility(View.VISIBLE);

        if (commonKb.author != null) {
            bindAuthor(commonKb.author);
        }

        if (!CollectionUtil.isEmpty(commonKb.images)) {
            bindImages(commonKb.images);
        }

        // time holds seconds as a decimal string and is multiplied to milliseconds, for example
        // "120" becomes 120000. A non-numeric string makes parseLong throw. The view count is
        // always appended, after eight spaces when a time is present.
        if (accessTimeText != null) {
            StringBuilder builder = new StringBuilder();
            if (commonKb.time != null) {
                builder.append(CommonUtils.formatTime(Long.parseLong(commonKb.time) * 1000)).append("        ");
            }
            builder.append("浏览").append(CommonUtils.formatCount(commonKb.accessCount));
            accessTimeText.setText(builder.toString());
        }

        bindCommentCount(commonKb.commentNum);
        bindPraiseCount(commonKb.praiseNum);
        setPraiseState(commonKb.praiseStatus, false);
    }

    /**
     * Waits 100 ms, then collapses the app bar with animation and smooth-scrolls the list to its
     * first item, optionally opening the comment dialog afterwards.
     */
    public void collapseAndScrollTop(final boolean showCommentInput) {
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(false, true);
                pageList.getRecyclerView().smoothScrollToPosition(0);
                if (showCommentInput) {
                    showCommentDialog();
                }
            }
        }, 100);
    }

    /**
     * Each author field is set only when its view and data exist; a missing photo keeps whatever
     * the head image already shows.
     */
    private void bindAuthor(final McAuthor author) {
        if (authorHeadImg != null) {
            String header = author.getPhoto();
            if (!TextUtils.isEmpty(header)) {
                Glide.with(activity).load(header).crossFade().animate(android.R.anim.fade_in).placeholder(R.drawable.mc_header_default).into(authorHeadImg);
            }
            authorHeadImg.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (listener != null) {
                        listener.onAuthorClicked(author);
                    }
                }
            });
        }

        if (authorSexImg != null) {
            // Gender 2 selects the women icon; every other value, including unset, selects the man
            // icon.
            authorSexImg.setImageResource(author.gender == 2 ? R.drawable.mc_usr_women : R.drawable.mc_usr_man);
        }

        if (authorNicknameText != null && author.nickName != null) {
            authorNicknameText.setText(author.nickName);
        }

        if (authorTagText != null) {
            // Both ages give "carAge | driverAge". If only one is present it is shown alone, and
            // if neither is present the previous text stays.
            if (!TextUtils.isEmpty(author.carAge) && !TextUtils.isEmpty(author.driverAge)) {
                authorTagText.setText(author.carAge + " | " + author.driverAge);
            } else {
                if (!TextUtils.isEmpty(author.carAge)) {

                    authorTagText.setText(author.carAge);
                }
                if (!TextUtils.isEmpty(author.driverAge)) {
                    authorTagText.setText(author.driverAge);
                }
            }
        }

        // Only the first relation drives the follow button.
        bindRelation(author.getFirstRelation());
    }

    /**
     * Does nothing unless a relation with a name is given. The button is selected while the author
     * is not yet followed, so the selected state marks the follow action.
     */
    public void bindRelation(McRelation relation) {
        if (authorFocusedText != null && relation != null && relation.name != null) {
            authorFocusedText.setText(relation.name);
            authorFocusedText.setSelected(!relation.hasFollowed());
        }
    }

    private void bindImages(List<McImg> images) {
        if (imageGrid == null) {
            // The stub is inflated on first use only. The adapter is rebuilt on every call, so it
            // always holds the current callback.
            imageGrid = (McGridImageView<McImg>) imageGridStub.inflate();
        }
        imageGrid.setAdapter(new McImageAdapter(activity, listener));
        imageGrid.setImages(images, 0);
    }

    /**
     * Stores the count before updating views so a later click sees the latest value. A count of
     * zero or below hides both count labels rather than showing "(0)".
     */
    public void bindCommentCount(int count) {
        commentCount = count;

        if (commentCountText != null) {
            if (count > 0) {
                commentCountText.setVisibility(View.VISIBLE);
                String fmt = CommonUtils.formatCount(count);
                commentCountText.setText("(" + fmt + ")");
            } else {
                commentCountText.setVisibility(View.GONE);
            }
        }

        if (commentCountInfoText != null) {
            if (count > 0) {
                commentCountInfoText.setVisibility(View.VISIBLE);
                String fmt = CommonUtils.formatCount(count);
                commentCountInfoText.setText(fmt);
            } else {
                commentCountInfoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zero or a negative count hides the label, so an unpraised post shows only the icon.
     */
    public void bindPraiseCount(int count) {
        if (praiseCountText != null) {
            if (count > 0) {
                praiseCountText.setVisibility(View.VISIBLE);
                String fmt = CommonUtils.formatCount(count);
                praiseCountText.setText(fmt);
            } else {
                praiseCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status 1 means praised and any other value un-praised. With animate, the frame animation
     * replaces the icon for one second, then the icon returns in its selected state. Without
     * animate, the selected states flip at once.
     */
    public void setPraiseState(int status, boolean animate) {
        if (praiseCountText != null && praiseIconView != null) {
            if (status == 1) {
                if (animate) {
                    praiseAnimView.setVisibility(View.VISIBLE);
                    praiseIconView.setVisibility(View.GONE);
                    Drawable d = praiseAnimView.getDrawable();
                    if (d instanceof AnimationDrawable) {
                        ((AnimationDrawable) d).start();
                    }

                    praiseIconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            praiseCountText.setSelected(true);
                            praiseIconView.setSelected(true);
                            praiseIconView.setVisibility(View.VISIBLE);
                            praiseAnimView.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    praiseCountText.setSelected(true);
                    praiseIconView.setSelected(true);
                }

            } else {
                praiseCountText.setSelected(false);
                praiseIconView.setSelected(false);
            }
        }
    }

    /**
     * Builds a fresh dialog, seeded with the saved draft when there is one, and attaches the post
     * and dismiss handlers before any show.
     */
    private void showCommentDialog() {
        Bundle bundle = null;
        if (draftText != null) {
            bundle = new Bundle();
            bundle.putString("bundle_key_input_chars", draftText.toString());
        }
        commentDialog = (McCommentEditDialog) McCommentEditDialog.instantiate(activity,
                McCommentEditDialog.class.getName(), bundle);
        McCommentEditDialog.CommentListener commentListener = new McCommentEditDialog.CommentListener() {
            @Override
            public void onPostClick(CharSequence inputChars) {
                // Empty input is not forwarded; non-empty text goes to the callback as a plain
                // string.
                if (ReputationPageView.this.listener != null && !TextUtils.isEmpty(inputChars)) {
                    ReputationPageView.this.listener.showMessage(inputChars.toString());
                }
            }

            @Override
            public void onDialogDismiss(CharSequence inputChars) {
                // Non-empty text is kept as the draft and shown in the hint with a red prefix. The
                // user text is HTML-escaped first so Html.fromHtml treats it as plain characters,
                // not markup.
                if (!TextUtils.isEmpty(inputChars)) {
                    draftText = inputChars;
                    String cgStr = "<font color='#f54f46'>[草稿]</font>";
                    Spanned spanned = Html.fromHtml(cgStr + TextUtils.htmlEncode(inputChars.toString()));
                    if (spanned != null) {
                        commentHintText.setText(spanned);
                    }
                } else {
                    draftText = null;
                    commentHintText.setText("");
                }
            }
        };
        commentDialog.setListener(commentListener);

        if (!commentDialogDisabled) {
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            // On API 26 and above the show is skipped once the fragment manager has saved state,
            // because committing a transaction after state is saved raises an
            // IllegalStateException. Older versions lack isStateSaved and always show.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!fm.isStateSaved()) {
                    commentDialog.show(ft, "df");
                }
            } else {
                commentDialog.show(ft, "df");
            }
        }
    }

    /**
     * Clears the hint first. Input is cleared and the dialog dismissed only while it is attached,
     * but the draft is dropped whenever a dialog has ever been created.
     */
    public void resetCommentInput() {
        commentHintText.setText("");
        if (commentDialog != null) {
            if (commentDialog.isAdded()) {
                commentDialog.clearInput();
            }
            draftText = null;
            if (commentDialog.isAdded()) {
                commentDialog.dismiss();
            }
        }
    }

    /**
     * Re-enables showing; dialogs skipped while disabled are not replayed.
     */
    public void enableCommentDialog() {
        commentDialogDisabled = false;
    }

    /**
     * Safe to call when no dialog was ever shown, or after it has detached; it then does nothing.
     */
    public void dismissCommentDialog() {
        if (null != commentDialog && commentDialog.isAdded()) {
            commentDialog.dismiss();
        }
    }

    /**
     * Only blocks future shows; a dialog already on screen stays until dismissed.
     */
    public void disableCommentDialog() {
        commentDialogDisabled = true;
    }

}
