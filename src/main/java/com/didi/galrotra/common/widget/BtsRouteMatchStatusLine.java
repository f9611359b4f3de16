/*
 * A horizontal row that shows a label icon and a match status text, followed by an action button
 * or a result text. The constructor reads sizes and colours from resources and lets XML attributes
 * override them. It then inflates bts_route_match_status into the row and applies the icon size
 * and status text style. setInvitedResult and setButton each show their own view and hide the
 * other, so the last one called decides how the row ends.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.carmate.common.widget.BtsCommonButton;

/**
 * 普通常见的布局layout,一行只有两到三个view,高度不确定
 * <p>
 * 匹配状态 +（提供各种图标样式）+按钮，或者就纯（匹配结果）
 */
public class BtsRouteMatchStatusLine extends LinearLayout {

    //标签图标
    ImageView labelIcon;

    //匹配状态
    TextView statusDesc;

    //匹配结果
    TextView invitedResult;

    BtsCommonButton matchButton;

    public BtsRouteMatchStatusLine(Context context) {
        this(context, null);
    }

    public BtsRouteMatchStatusLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRouteMatchStatusLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        applyAttributes(attrs, defStyleAttr);
    }

    /**
     * Defaults come from resources. When attrs are present, each XML attribute that is set
     * replaces its default. The icon's width and height both start from the same dimen.
     */
    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        int iconWidth = ResourcesHelper.getDimensionPixelSize(getContext(),
                R.dimen.bts_route_matched_icon_size);
        int iconHeight = ResourcesHelper.getDimensionPixelSize(getContext(),
                R.dimen.bts_route_matched_icon_size);

        int statusSize = ResourcesHelper.getDimensionPixelSize(getContext(),
                R.dimen.bts_route_matched_status_size);

        int color = ResourcesHelper.getColor(getContext(), R.color.bts_cm_999999);

        if (null != attrs) {
            final TypedArray array = getContext().obtainStyledAttributes(
                    attrs, R.styleable.BtsRouteMatchStatus, defStyleAttr, 0);

            iconWidth = array
                    .getDimensionPixelSize(R.styleable.BtsRouteMatchStatus_labelWidth, iconWidth);

            iconHeight = array.getDimensionPixelSize(R.styleable.BtsRouteMatchStatus_labelHeight,
                    iconHeight);

            statusSize = array
                    .getDimensionPixelSize(R.styleable.BtsRouteMatchStatus_statusSize, statusSize);

            color = array.getColor(R.styleable.BtsRouteMatchStatus_statusColor, color);

            array.recycle();
        }

        // Inflation happens only after the attributes are read. The views found below are used
        // without null checks, so the layout has to provide each of these ids.
        inflate(getContext(), R.layout.bts_route_match_status, this);

        labelIcon = (ImageView) findViewById(R.id.bts_order_label_icon);
        statusDesc = (TextView) findViewById(R.id.bts_route_status_desc);
        invitedResult = (TextView) findViewById(R.id.bts_invited_result);

        matchButton = (BtsCommonButton) findViewById(R.id.bts_route_match_btn);

        // The icon's layout params from the layout are reused and only their size is replaced; the
        // cast needs the icon to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams) labelIcon.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        labelIcon.setLayoutParams(params);

        // statusSize is a pixel value, hence COMPLEX_UNIT_PX.
        statusDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize);
        statusDesc.setTextColor(color);

    }

    /**
     * Any non-null source is passed to the image loader as is. Null hides the icon with GONE, so
     * it takes no space.
     */
    public void setLabelIcon(Object route) {
        if (route != null) {
            labelIcon.setVisibility(VISIBLE);
            ImageLoaderFactory.getLoader(getContext()).load(route, labelIcon);
        } else {
            labelIcon.setVisibility(GONE);
        }
    }

    /**
     * This colour replaces the one set from attributes.
     */
    public void setStatusText(String status, int color) {
        statusDesc.setText(status);
        statusDesc.setTextColor(color);
    }

    public void setInvitedResult(String result, int resultColor) {

        invitedResult.setText(result);
        invitedResult.setTextColor(resultColor);

        matchButton.setVisibility(GONE);
        invitedResult.setVisibility(VISIBLE);

    }

    /**
     * icon is passed as the first of the four setIcons arguments, and the other three are null.
     */
    public void setButton(String icon, int borderColor, String text, int textColor) {
        matchButton.setText(text);
        matchButton.setTextColor(textColor);
        matchButton.setBorderColor(borderColor);
        matchButton.setIcons(icon, null, null, null);

        matchButton.setVisibility(VISIBLE);
        invitedResult.setVisibility(GONE);
    }

}
