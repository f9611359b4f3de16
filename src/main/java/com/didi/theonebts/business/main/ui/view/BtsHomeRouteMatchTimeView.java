/*
 * Status card for a route match. setMessage fills a rich-text headline. setTripInfo chooses
 * between a borderless text button and a bordered button container based on the trip's button
 * info. When that info is present, its color string sets the text color and the border stroke of
 * the container background; when it is absent, built-in invite texts are used.
 */
package com.didi.theonebts.business.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;

public class BtsHomeRouteMatchTimeView extends RelativeLayout{
    private TextView statusDesc;//主标题描述

    private LinearLayout btnContainer;//底部按钮区域容器
    private ImageView btnIcon;//底部按钮区域Icon
    private TextView sureText;//底部按钮区域主标题描述

    private TextView invitedBtn;//无边框按钮(类似"已发动")

    public BtsHomeRouteMatchTimeView(Context context) {
        super(context);
        initViews();
    }

    public BtsHomeRouteMatchTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsHomeRouteMatchTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bts_home_route_match_time_view, this);

        sureText = (TextView) view.findViewById(R.id.bts_home_route_match_sure_txt);
        btnContainer = (LinearLayout) view.findViewById(R.id.bts_home_route_match_btn_container);
        btnIcon = (ImageView) view.findViewById(R.id.home_route_match_btn_icon);
        invitedBtn = (TextView) view.findViewById(R.id.bts_home_invited_btn);
        statusDesc = (TextView) view.findViewById(R.id.bts_route_status_desc);
    }

    public void setMessage(BtsRichInfo richInfo) {
        if (richInfo == null || TextUtils.isEmpty(richInfo.message)) {
            statusDesc.setText("");
        } else {
            statusDesc.setText(new RichInfoText(richInfo));
        }
    }

    public void setTripInfo(BtsHomeTripInfo tripInfo) {
        // The borderless style is used only when btnInfo is non-null and isNeedBorder is 0. Any
        // other value, or a null btnInfo, takes the bordered branch.
        if (tripInfo.btnInfo != null && tripInfo.btnInfo.isNeedBorder == 0) {//气泡按钮
            invitedBtn.setText(tripInfo.btnInfo.text);
            // Color.parseColor throws IllegalArgumentException when the color string is not in a
            // format it recognizes.
            invitedBtn.setTextColor(Color.parseColor(tripInfo.btnInfo.color));
            invitedBtn.setVisibility(VISIBLE);
            btnContainer.setVisibility(GONE);
        } else {//边框按钮
            invitedBtn.setVisibility(GONE);
            btnContainer.setVisibility(VISIBLE);

            // Without button info, only the label is set, chosen by whether the route can still be
            // invited. Text color, icon and border are left as they are.
            if (tripInfo.btnInfo == null) {
                if (tripInfo.isCanInvitedRoute()) {
                    sureText.setText(ResourceStrings.getString2(R.string.bts_home_route_can_invite_txt));
                } else {
                    sureText.setText(ResourceStrings.getString2(R.string.bts_home_route_invited_txt));
                }
            } else {
                int btnBgColor = Color.parseColor(tripInfo.btnInfo.color);
                sureText.setTextColor(btnBgColor);
                sureText.setText(tripInfo.btnInfo.text);

                // The icon is loaded only for a non-empty URL.
                if (!TextUtils.isEmpty(tripInfo.btnInfo.icon)) {
                    ImageLoaderFactory.getLoader(getContext()).loadImage(tripInfo.btnInfo.icon, btnIcon);
                }

                Drawable btndrawable = btnContainer.getBackground();
                if (btndrawable != null) {
                    // mutate gives this view its own drawable state, so the stroke change does not
                    // alter other views that use the same background resource.
                    btndrawable = btndrawable.mutate();
                    if (btndrawable instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = ((GradientDrawable) btndrawable);
                        gradientDrawable.setStroke(1, btnBgColor);
                    } else if (btndrawable instanceof StateListDrawable) {
                        // For a selector background, the first two state drawables get the 1 px
                        // stroke. This requires the selector to hold at least two children, both
                        // GradientDrawables; otherwise the index or the casts fail.
                        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) btndrawable).getConstantState();
                        if (drawableContainerState != null) {
                            Drawable[] drawableItems = drawableContainerState.getChildren();
                            ((GradientDrawable) drawableItems[0]).setStroke(1, btnBgColor);
                            ((GradientDrawable) drawableItems[1]).setStroke(1, btnBgColor);
                        }
                    }
                }
            }


        }
    }
}
