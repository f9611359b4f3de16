/*
 * Shows one blocked user's row. initViews inflates the layout into this RelativeLayout and keeps
 * its avatar, name, comment and take-info views, and the setters then fill those views from plain
 * strings. Both constructors run initViews first, so every setter can rely on the view fields
 * being set. Image loading is handed to ImageUtils.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.social.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;

public class BtsBlackUserInfoView extends RelativeLayout {
    private ImageView avatarView;
    private TextView commentView;
    private TextView nameView;
    private TextView takeInfoView;

    public BtsBlackUserInfoView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsBlackUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search the inflated children.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.bts_black_list_user_info_view, this);
        this.avatarView = (ImageView) mView.findViewById(R.id.bts_user_avatar_img);
        this.nameView = (TextView) mView.findViewById(R.id.bts_order_name_txt);
        this.commentView = (TextView) mView.findViewById(R.id.bts_user_comment_info);
        this.takeInfoView = (TextView) mView.findViewById(R.id.bts_user_take_info);
    }

    public void setAvatar(String avatarUrl) {
        ImageUtils.loadImage(avatarUrl, this.avatarView);
    }

    public void setNameAndGender(String name, String gender) {
        this.nameView.setText(name);
        this.nameView.setTextColor(ResourcesHelper.getColor(getContext(), R.color.bts_cm_333333));
        // Gender code "1" picks the man icon and "2" the woman icon; any other value, including
        // null, clears the drawables, so an icon set by an earlier call is removed.
        if ("1".equals(gender) || "2".equals(gender)) {
            Drawable genderIconDrawable;
            if ("1".equals(gender)) {
                genderIconDrawable = ResourcesHelper.getDrawable(getContext(), R.drawable.bts_gender_man);
            } else {
                genderIconDrawable = ResourcesHelper.getDrawable(getContext(), R.drawable.bts_gender_woman);
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to the drawable's minimum size.
            genderIconDrawable.setBounds(0, 0, genderIconDrawable.getMinimumWidth(),  genderIconDrawable.getMinimumHeight());
            this.nameView.setCompoundDrawables(null, null, genderIconDrawable, null);
            return;
        } else {
            this.nameView.setCompoundDrawables(null, null, null, null);
            return;
        }
    }

    public void setCommentAndTakeInfo(String commentInfo, String takeInfo) {
        // Empty or null text leaves the view unchanged, so a value from an earlier call stays
        // visible rather than being cleared.
        if (!TextUtil.isEmpty(commentInfo)) {
            this.commentView.setText(commentInfo);
        }
        if (!TextUtil.isEmpty(takeInfo)) {
            this.takeInfoView.setText(takeInfo);
        }
    }
}
