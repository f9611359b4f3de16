/*
 * Custom ConstraintLayout showing the first card's user: avatar, zhima badge, nickname, credit,
 * driver level, tags and an IM view. Child views are inflated and looked up once in the
 * constructor. bindModel fills them from model.cardList.get(0).userInfo and attaches
 * caller-supplied listeners. Optional parts are shown or hidden per bind, so a rebind with
 * different data updates visibility. getImView lets callers reach the IM view directly.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.drvlevel.view.BtsDriverLevelTipView;
import com.didi.carmate.common.pre.widget.BtsIMCircleView;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.BtsTagsLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.zhima.BtsZhimaView;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

/**
 * 乘客信息条
 */
public class BtsDetailPrePsgUserInfoBar extends ConstraintLayout {
    private BtsNetworkImageView avatarView;
    private BtsZhimaView zhimaView;
    private BtsTagsLayout tagsLayout;
    private BtsTextView nickView;
    private BtsTextView creditView;
    private BtsDriverLevelTipView levelView;
    private BtsIMCircleView imView;

    public BtsDetailPrePsgUserInfoBar(Context context) {
        this(context, null);
    }

    public BtsDetailPrePsgUserInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailPrePsgUserInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Horizontal padding of 16dp converted to pixels. Clipping is turned off so children can
        // draw outside the bounds and padding.
        int padding = ViewUtils.dp2px(getContext(), 16.0f);
        setPadding(padding, 0, padding, 0);
        setClipChildren(false);
        setClipToPadding(false);

        // Inflates into this layout, so the findViewById calls below search the new children.
        inflate(getContext(), DetailResources.Layout.bts_detail_pre_psg_user_info, this);

        avatarView = (BtsNetworkImageView) findViewById(DetailResources.Id.bts_detail_pre_psg_avatar);
        zhimaView = (BtsZhimaView) findViewById(DetailResources.Id.bts_detail_pre_psg_zhima);
        tagsLayout = (BtsTagsLayout) findViewById(DetailResources.Id.bts_detail_pre_psg_user_tag);
        nickView = (BtsTextView) findViewById(DetailResources.Id.bts_detail_pre_psg_nick);
        creditView = (BtsTextView) findViewById(DetailResources.Id.bts_detail_pre_psg_credit);
        levelView = (BtsDriverLevelTipView) findViewById(DetailResources.Id.bts_detail_pre_psg_level);

        imView = (BtsIMCircleView) findViewById(DetailResources.Id.bts_detail_pre_psg_im_view);
    }


    public void bindModel(BtsPrePsngerDetailModel model, UserInfoClickListener listener,
                          BtsDriverLevelTipView.LevelTipListener levelClickListener, SafeClickListener safeClickListener,
                          BtsIMCircleView.StatusChangedListener statusChangedListener) {
        // Returns without touching any view if the model, card list, first card or its userInfo is
        // missing. Earlier content stays, and the invalid-style check below is skipped too.
        if (model == null || model.cardList == null || model.cardList.isEmpty() || model.cardList.get(0) == null
                || model.cardList.get(0).userInfo == null) {
            return;
        }

        BtsUserInfoModel userInfo = model.cardList.get(0).userInfo;

        if (userInfo != null) {
            bindAvatar(model, userInfo, listener);
            bindBasicInfo(userInfo, levelClickListener);
            bindTags(userInfo.userTag);
            bindImButton(model, userInfo, safeClickListener, statusChangedListener);
        }
        // Runs after bindImButton has bound the IM view, so an invalid view style ends with IM
        // disabled.
        if (model.viewStyle == BtsPrePsngerDetailModel.VIEW_STYLE_INVALID) {
            imView.disableIm();
        }
    }

    /**
     * Public, and needs non-null model and userInfo because both are dereferenced. Order, route
     * and invite ids stay null when their parent objects are absent. The second-to-last constant
     * is 1 here, while BtsPreIMButton passes 2 in that position.
     */
    public void bindImButton(BtsPrePsngerDetailModel model, BtsUserInfoModel userInfo,
            SafeClickListener safeClickListener, BtsIMCircleView.StatusChangedListener statusChangedListener) {
        String orderId = null;
        if (model.orderInfo != null) {
            orderId = model.orderInfo.id;
        }

        String routeId = null;
        if (model.routeInfo != null) {
            routeId = model.routeInfo.id;
        }
        String inviteId = null;
        if (model.driverInviteInfo != null) {
            inviteId = model.driverInviteInfo.inviteId;
        }
        imView.bind(userInfo.imInfo, userInfo.id, orderId, routeId,
                inviteId, 0, 1, 4);
        imView.setClickListener(safeClickListener);
        imView.setIsDisableWhenClick(true);
        imView.setStatusChangedListener(statusChangedListener);
    }

    private void bindAvatar(BtsPrePsngerDetailModel model, final BtsUserInfoModel userInfo,
                            final UserInfoClickListener listener) {
        // Avatar taps pass this card's userInfo to the caller; nothing happens when no listener
        // was given.
        ListUtils.loadImage(userInfo.avatar, avatarView);
        avatarView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onUserInfoClick(userInfo);
                }
            }
        });
        // The zhima view is shown only with zhimaInfo. The authorised flag defaults to false
        // without userAliInfo. Taps go to the same listener as the avatar rather than showing an
        // alert.
        if (userInfo.zhimaInfo != null) {
            ViewUtils.show(zhimaView);
            boolean isZhimaAuthed = false;
            if (model.userAliInfo != null) {
                isZhimaAuthed = model.userAliInfo.isAuthorizedZhima();
            }
            zhimaView.updateInfo(userInfo.zhimaInfo, isZhimaAuthed, userInfo.id);
            zhimaView.setIsClickToShowAlert(false);
            zhimaView.setOnZhimaClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserInfoClick(userInfo);
                    }
                }
            });
        } else {
            ViewUtils.hide(zhimaView);
        }
    }

    private void bindBasicInfo(BtsUserInfoModel userInfo, BtsDriverLevelTipView.LevelTipListener levelClickListener) {
        TextViewUtils.setText(nickView, userInfo.nick);
        if (userInfo.creditInfo != null) {
            // Sets padding on the model's own creditInfo object. The values are fixed, so repeated
            // binds give the same result. setRichText is still called when creditInfo is null.
            userInfo.creditInfo.setPadding(new BtsRichInfo.BtsRichInfoPadding(6.0f, 2.0f, 6.0f, 2.0f));
        }
        TextViewUtils.setRichText(creditView, userInfo.creditInfo);

        // The level view is hidden when the user has no driverLevel, and shown and bound
        // otherwise.
        if (userInfo.driverLevel != null) {
            ViewUtils.show(levelView);
            levelView.bindData(userInfo.driverLevel, false, levelClickListener);
        } else {
            ViewUtils.hide(levelView);
        }
    }

    /**
     * Hidden when ListUtils.isEmpty reports no tags; otherwise tags are laid out in a row
     * separated by " · ".
     */
    private void bindTags(List<BtsRichInfo> tags) {
        if (ListUtils.isEmpty(tags)) {
            ViewUtils.hide(tagsLayout);
        } else {
            ViewUtils.show(tagsLayout);
            tagsLayout.setVerticalGravity(2);
            tagsLayout.setTagsWithCustomView(tags, 0, 12, DetailResources.Color.bts_palette_text_hint, true, " · ");
        }
    }

    public BtsIMCircleView getImView() {
        return imView;
    }

    /**
     * Callback shared by avatar and zhima taps, receiving the bound user.
     */
    public interface UserInfoClickListener {
        void onUserInfoClick(BtsUserInfoModel user);
    }
}
