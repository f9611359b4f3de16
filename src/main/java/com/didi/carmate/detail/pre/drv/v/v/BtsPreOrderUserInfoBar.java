/*
 * Renders a user's summary row on a driver-side pre-order page: nickname, avatar, an optional
 * zhima view, behavior tags, detail items and an IM entry with an unread badge. Each constructor
 * inflates the layout and caches its child views in initView. After that, bind fills those views
 * from a Card and the zhima and ali info. Click handling is split in two. bind installs the
 * built-in behavior, while the two setters store hooks that are read when a click happens, so they
 * can be set before or after bind. setIMUnReadCount only has an effect after bind has recorded
 * that the IM entry is enabled.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.common.widget.UserProfileLauncher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.common.widget.zhima.BtsZhimaInfo;
import com.didi.carmate.common.widget.zhima.BtsZhimaView;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.util.BtsImHelper;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.widget.ui.badge.BadgeUtils;
import com.didi.carmate.widget.ui.badge.BadgeView;

/**
 * 预约订单-司机端用户信息栏
 */
public class BtsPreOrderUserInfoBar extends ConstraintLayout {
    private TextView phoneNumView;
    private BtsSingleLineLayout userDetailLayout;
    private BtsFlowLayout behaviorTagsLayout;
    private ImageView imView;
    private BadgeView imBadge;
    private BtsCircleImageView avatarView;
    private BtsZhimaView zhimaView;
    private View.OnClickListener avatarClickListener;
    private BtsImHelper.OnImClickListener imClickListener;
    /**
     * Set from the boolean that BtsImHelper.bindImEntry returns on each bind. It is false until
     * the first bind, so unread updates are ignored until then.
     */
    private boolean imBadgeEnabled;

    public BtsPreOrderUserInfoBar(Context context) {
        super(context);
        initView();
    }

    public BtsPreOrderUserInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only this three-argument constructor turns off clip-to-padding. The one- and two-argument
     * constructors call super directly and keep the default.
     */
    public BtsPreOrderUserInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setClipToPadding(false);
    }

    private void initView() {
        // Inflates into this view itself, so each findViewById below searches the inflated
        // children, and every id must exist in that layout.
        inflate(getContext(), DetailResources.Layout.bts_order_user_info_bar, this);
        phoneNumView = findViewById(DetailResources.Id.phone_end_num_tv);
        userDetailLayout = findViewById(DetailResources.Id.user_detail_layout);
        behaviorTagsLayout = findViewById(DetailResources.Id.user_behavior_tags);
        imView = findViewById(DetailResources.Id.im_view);
        // The badge is created once per view and attached to the IM icon. Later binds and unread
        // updates reuse this same instance.
        imBadge = BadgeUtils.create(imView);
        avatarView = findViewById(DetailResources.Id.user_avatar);
        zhimaView = findViewById(DetailResources.Id.zhima_icon);
    }

    public void bind(final BtsDetailModelV2.Card card, BtsZhimaInfo zhimaInfo, BtsUserAliInfo aliInfo) {
        // A null card hides the whole bar and returns, leaving earlier contents in place. Any
        // non-null card shows the bar again.
        if (card == null) {
            ViewUtils.hide(this);
            return;
        } else {
            ViewUtils.show(this);
        }

        // When userInfo is null, the nickname, avatar, zhima view and avatar click handler stay as
        // a previous bind left them rather than being cleared.
        if (card.userInfo != null) {
            TextViewUtils.setText(phoneNumView, card.userInfo.nick);
            ListUtils.loadAvatar(card.userInfo.avatar, avatarView);

            if (zhimaInfo != null) {
                ViewUtils.show(zhimaView);
                // The authorization flag is true only for a non-null aliInfo whose isAuthZhima is
                // 1. The user's id is passed along with it.
                zhimaView.updateInfo(zhimaInfo, isZhimaAuthorized(aliInfo), card.userInfo.id);
            } else {
                ViewUtils.hide(zhimaView);
            }
            // Each bind replaces the previous click listener, and the new one captures this card,
            // so a click always uses the most recently bound card's ids.
            avatarView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The profile page opens only when both the card id and the user id are
                    // non-empty and the context is a BtsBaseActivity before it is cast to
                    // Activity. The external avatar listener below runs in either case.
                    if (card.cardInfo != null && !TextUtils.isEmpty(card.cardInfo.id)
                            && !TextUtils.isEmpty(card.userInfo.id)
                            && getContext() instanceof BtsBaseActivity) {
                        new UserProfileLauncher((Activity) getContext(),
                                card.cardInfo.id, card.userInfo.id).launch();
                    }
                    // The listener is read at click time, so one set through
                    // setOnAvatarClickListener after bind still receives the click.
                    if (avatarClickListener != null) {
                        avatarClickListener.onClick(view);
                    }
                }
            });
        }

        // A null or empty tag list hides the layout, so tags from an earlier card do not stay
        // visible.
        if (card.behaviorTags != null && !card.behaviorTags.isEmpty()) {
            ViewUtils.show(behaviorTagsLayout);
            behaviorTagsLayout.setTags(card.behaviorTags, 4, 12, DetailResources.Color.bts_palette_text_brand, true);
        } else {
            ViewUtils.hide(behaviorTagsLayout);
        }
        if (card.userDisplay != null && !card.userDisplay.isEmpty()) {
            ViewUtils.show(userDetailLayout);
            userDetailLayout.setItems(
                    card.userDisplay, 8, 12, null, false, DetailResources.Color.bts_palette_text_major
            );
        } else {
            ViewUtils.hide(userDetailLayout);
        }
        // userInfo is passed even when it is null, and the boolean result decides whether later
        // unread counts are shown. The wrapper looks up imClickListener at click time and returns
        // false when none is set.
        imBadgeEnabled = BtsImHelper.bindImEntry(
                card.userInfo, imView, imBadge,
                DetailResources.Drawable.bts_cm_order_im_enable,
                new BtsImHelper.OnImClickListener() {
                    @Override
                    public boolean onImClick(View view, BtsUserInfoModel model) {
                        if (imClickListener != null) {
                            return imClickListener.onImClick(view, model);
                        }
                        return false;
                    }
                }
        );
    }

    private boolean isZhimaAuthorized(BtsUserAliInfo aliInfo) {
        // Any value other than 1, for example 0 or 2, counts as not authorized.
        return aliInfo != null && aliInfo.isAuthZhima == 1;
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        this.avatarClickListener = listener;
    }

    public void setIMClickListener(BtsImHelper.OnImClickListener listener) {
        imClickListener = listener;
    }

    public void setIMUnReadCount(int count) {
        // Counts that arrive while the flag is false are dropped, not stored, so a count sent
        // before bind must be sent again afterwards.
        if (imBadgeEnabled) {
            BtsImHelper.updateUnreadCount(imBadge, count);
        }
    }

}
