/*
 * Custom header that inflates its own layout, binds an author's avatar, name, gender, relation,
 * counts and drive text, and animates between expanded and collapsed forms. updateCollapse takes a
 * ratio from 1 (expanded) to 0 (collapsed) plus two pixel thresholds, then scales, moves and fades
 * the child views; the host computes these values from app bar scrolling. Getters expose the
 * avatar, name and relation views so the host can attach click handlers.
 */
package com.didi.theonebts.minecraft.profile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.profile.model.McStatuInfo;

/**
 * 个人中心的 HeaderView
 * 可以折叠展开
 */
public class McProfileHeaderView extends RelativeLayout {
    private BtsCircleImageView avatar;

    private ImageView sexIcon;

    private TextView nameView;

    private TextView relationView;

    private TextView fansView;

    private TextView followView;

    private TextView journeyView;

    private TextView driveView;

    private LinearLayout fansLayout;

    private View bottomLine;

    /**
     * Side length in pixels for the avatar image request, read once from a dimension resource.
     */
    private int avatarSize;

    public McProfileHeaderView(Context context) {
        super(context);
        initViews();
    }

    public McProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views directly to the header, so
        // the lookups below search that tree. Every constructor runs this method.
        View menuView = inflate(getContext(), R.layout.mc_profile_header_layout, this);

        avatar = menuView.findViewById(R.id.mc_profile_user_photo);
        sexIcon = menuView.findViewById(R.id.mc_profile_user_sex);
        nameView = menuView.findViewById(R.id.mc_profile_tv_name);
        relationView = menuView.findViewById(R.id.mc_profile_tv_relation);

        fansView = menuView.findViewById(R.id.mc_profile_tv_fans);
        followView = menuView.findViewById(R.id.mc_profile_tv_follow);
        journeyView = menuView.findViewById(R.id.mc_profile_tv_chuxing);

        fansLayout = menuView.findViewById(R.id.mc_profile_ll_fans);

        bottomLine = menuView.findViewById(R.id.mc_v_profile_line_bottom);

        driveView = menuView.findViewById(R.id.mc_tv_profile_user_drive);

        avatarSize = avatar.getResources().getDimensionPixelSize(R.dimen.mc_dimen_60_dip);
    }

    public void setAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            // A null or empty URL skips Glide and shows the default drawable. Otherwise the image
            // loads at an avatarSize square, with the same drawable as its placeholder.
            Glide.with(getContext()).load(CacheableGlideUrl.create(avatarUrl)).override(avatarSize, avatarSize)
                    .placeholder(R.drawable.mc_header_default).animate(android.R.anim.fade_in).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.mc_header_default);
        }
    }

    public BtsCircleImageView getCivPhoto() {
        return avatar;
    }

    public TextView getTvName() {
        return nameView;
    }

    public void updateCollapse(float ratio, double avatarThreshold, double nameThreshold) {
        // Scale goes from 1.0 at ratio 1 to 0.5 at ratio 0; at ratio 0.5 it is 0.75.
        avatar.setScaleX(0.5f + ratio * 0.5f);
        avatar.setScaleY(0.5f + ratio * 0.5f);

        // Every offset grows with (1 - ratio). Fully collapsed, the avatar drops by
        // avatarThreshold and moves 9 px right, the name drops by nameThreshold rounded up and
        // moves 50 px left, and the relation view follows the avatar threshold. Example: ratio 0.5
        // with thresholds 202.5 and 247.5 gives avatar Y 101.25, name Y ceil(123.75) = 124 and
        // relation Y ceil(101.25) = 102.
        avatar.setTranslationY((float) avatarThreshold * (1 - ratio));
        avatar.setTranslationX(9.0f * (1 - ratio));
        nameView.setTranslationY((float) Math.ceil((1 - ratio) * nameThreshold));
        nameView.setTranslationX(-50.0f * (1 - ratio));
        nameView.setScaleX(0.9f + ratio * 0.1f);
        nameView.setScaleY(0.9f + ratio * 0.1f);
        relationView.setTranslationY((float) Math.ceil((1 - ratio) * avatarThreshold));

        // These views fade out completely when collapsed.
        bottomLine.setAlpha(ratio);
        driveView.setAlpha(ratio);
        sexIcon.setAlpha(ratio);
    }

    public void bindAuthor(McAuthor author) {
        // A null author leaves everything as previously bound.
        if (author == null) {
            return;
        }

        setAvatar(author.photo);
        nameView.setText(author.nickName);
        // Gender code 2 selects the female icon; any other value shows the male icon.
        setGender(2 == author.gender);
        // Only the first relation is shown; a null or empty list leaves the relation view
        // unchanged.
        if (!CollectionUtils.isEmpty(author.relations)) {
            setRelation(author.relations.get(0));
        }
    }

    public void bindStatus(McStatuInfo featureInfo) {
        // Unlike bindAuthor, there is no null check here, so featureInfo must not be null.
        fansView.setText(featureInfo.fansCount);
        followView.setText(featureInfo.followCount);
        journeyView.setText(featureInfo.journeyCount);
    }

    public void setGender(boolean isFemale) {
        if (isFemale) {
            sexIcon.setImageResource(R.drawable.mc_usr_women);
        } else {
            sexIcon.setImageResource(R.drawable.mc_usr_man);
        }
    }

    public void setRelation(McRelation relation) {
        if (relationView == null || relation == null || relation.name == null) {
            return;
        }

        relationView.setText(relation.name);
        // The view is selected while the relation is not followed and unselected once it is.
        relationView.setSelected(!relation.hasFollowed());
    }

    /**
     * 资料加载中时头部半透明，加载完恢复
     */
    public void setLoading(boolean loading) {
        setAlpha(loading ? 0.5f : 1f);
    }

    public void setRelationVisible(boolean visible) {
        relationView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getTvRelation() {
        return relationView;
    }

    public void setDriveText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            // INVISIBLE rather than GONE keeps the view's space, so surrounding views do not shift
            // when the text is empty.
            driveView.setVisibility(INVISIBLE);
            return;
        }

        driveView.setVisibility(VISIBLE);
        driveView.setText(text);
    }
}
