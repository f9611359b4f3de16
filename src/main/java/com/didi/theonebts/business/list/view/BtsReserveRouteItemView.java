/*
 * Draws one route row of the reservation card: an icon, a main text, and on the right either a
 * distance or a single line of tags. The row type and the icons come from XML attributes read once
 * in the constructor. After that, only the matching setter fills the right side, and calling the
 * other one only sets the main text. setDisabledState recolors the texts and swaps in the gray
 * icon.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;

import java.util.List;

public class BtsReserveRouteItemView extends LinearLayout {

    /**
     * contentType holds one of these values. It decides which right-side view is looked up and
     * shown.
     */
    private static final int TYPE_NONE     = 0;
    private static final int TYPE_DISTANCE = 1;
    private static final int TYPE_TAGS     = 2;

    private int contentType = TYPE_NONE;
    /**
     * A value of 0 means no icon was given. leftImageRes is set once in the constructor, and
     * leftGrayImageRes is used by setDisabledState.
     */
    @DrawableRes int leftImageRes = 0;
    @DrawableRes int leftGrayImageRes = 0;

    private TextView mainText;
    private TextView distanceText;
    private BtsSingleLineLayout tagsLayout;
    private ImageView leftIcon;

    public BtsReserveRouteItemView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsReserveRouteItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsReserveRouteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attrs the row stays TYPE_NONE with no icons, so both setters only set the main
        // text.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BtsReserveRouteItem,
                    defStyleAttr, 0);
            contentType = ta.getColor(R.styleable.BtsReserveRouteItem_bts_desc, contentType);
            leftImageRes = ta.getResourceId(R.styleable.BtsReserveRouteItem_bts_leftImg, 0);
            leftGrayImageRes = ta.getResourceId(R.styleable.BtsReserveRouteItem_bts_leftGrayImg, 0);
            ta.recycle();
        }

        inflate(getContext(), R.layout.bts_reserve_route_item, this);
        mainText = (TextView) findViewById(R.id.bts_reserve_route_item_main);
        // Only the view for the row's type is kept. The other of distanceText and tagsLayout stays
        // null, which is why the setters check contentType first.
        if (TYPE_DISTANCE == contentType) {
            distanceText = (TextView) findViewById(R.id.bts_reserve_route_item_distance);
            distanceText.setVisibility(VISIBLE);
            findViewById(R.id.bts_reserve_route_item_desc).setVisibility(GONE);
        } else if (TYPE_TAGS == contentType) {
            tagsLayout = (BtsSingleLineLayout) findViewById(R.id.bts_reserve_route_item_desc);
            tagsLayout.setVisibility(VISIBLE);
            findViewById(R.id.bts_reserve_route_item_distance).setVisibility(GONE);
        }
        leftIcon = (ImageView) findViewById(R.id.bts_reserve_route_item_icon);
        if (leftImageRes != 0) {
            leftIcon.setImageResource(leftImageRes);
        }
    }

    /**
     * Shows a toast only while FwEnvironment.isDebug is true; otherwise a wrong call does nothing
     * visible.
     */
    private void showErrorToast(String info) {
        if (FwEnvironment.isDebug) {
            ToastHelper.showShortInfo(getContext(), info);
        }
    }

    /**
     * In distance mode, distance must be non-null because it is measured with toString().
     */
    public void setDistanceData(CharSequence tips, CharSequence distance, int pos) {
        mainText.setText(tips);
        if (TYPE_DISTANCE != contentType) {
            showErrorToast("@BtsReserveRouteItemView set error data: not distance type");
        } else {
            distanceText.setText(distance);

            // Reserves 46dp plus the measured distance text (at 12dp size), plus 45dp for the
            // status state or 113dp for the icon state. Example at density 2: 92px + 40px + 226px
            // = 358px, so on a 1080px screen the main text is capped at 722px.
            Paint paint = new Paint();
            paint.setTextSize(ViewUtils2.dp2px(getContext(), 12));
            int distanceWidth = ViewUtils2.dp2px(getContext(), 46) + (int) paint.measureText(distance.toString());
            if (BtsReserveItemCardView.STATE_ORDER_STATUS == pos) {
                distanceWidth += ViewUtils2.dp2px(getContext(), 45);
            } else if (BtsReserveItemCardView.STATE_DETAIL_ICON == pos) {
                distanceWidth += ViewUtils2.dp2px(getContext(), 113);
            }
            mainText.setMaxWidth(ScreenUtils.getScreenWidth() - distanceWidth);
        }
    }

    /**
     * tips is always shown, and the tags are set only on a TYPE_TAGS row.
     */
    public void setTagsData(CharSequence tips, List<BtsRichInfo> richInfos) {
        mainText.setText(tips);
        if (TYPE_TAGS != contentType) {
            showErrorToast("@BtsReserveRouteItemView set error data: not tags type");
        } else {
            tagsLayout.setTags(richInfos);
        }
    }

    /**
     * tagsLayout is not recolored. The icon changes only when a gray image was given.
     */
    public void setDisabledState() {
        int color = getContext().getResources().getColor(R.color.bts_disable_color);
        mainText.setTextColor(color);
        // distanceText exists only on TYPE_DISTANCE rows.
        if (distanceText != null) {
            distanceText.setTextColor(color);
        }
        if (leftGrayImageRes != 0) {
            leftIcon.setImageResource(leftGrayImageRes);
        }
    }
}
