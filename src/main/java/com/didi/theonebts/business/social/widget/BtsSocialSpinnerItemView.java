/*
 * Renders one entry of a filter popup from a BtsSocialFilterSnapshot: a time, a from name, an
 * arrow and a to name. setHighlighted and setTitleShortFormat must be called before bindItem,
 * since bindItem reads both flags. Highlighted entries are centred, coloured by the item's flag
 * and given half the width. Plain entries are left-aligned and coloured with a tinted arrow when
 * the item's key equals the chosen key.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.social.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.social.entity.BtsSocialFilterSnapshot;

public class BtsSocialSpinnerItemView extends RelativeLayout {

    // 状态
    boolean highlighted = false; // 是否高亮显示
    boolean shortTitle = false; // 是否显示短标题格式
    boolean enabled = false;
    // 里面的子视图
    TextView titleView;
    TextView subtitleView;
    ImageView arrowView;
    TextView valueView;

    View dividerView;

    LinearLayout contentLayout;

    /**
     * Set on each bindItem to the screen width minus 80 px, halved when highlighted; a 1080 px
     * screen gives 1000, or 500 when highlighted.
     */
    int contentWidth; // 文本容器宽度

    public BtsSocialSpinnerItemView(Context context) {
        super(context);
        initViews();
    }

    public BtsSocialSpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The flag can only be set; nothing in this view clears it again.
     */
    public void setHighlighted() {
        highlighted = true;
    }

    public void setTitleShortFormat(boolean shortTitle) {
        this.shortTitle = shortTitle;
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bts_cr_spinner_popup_item_view, this);
        titleView = (TextView) rootView.findViewById(R.id.bts_spinner_t1);
        subtitleView = (TextView) rootView.findViewById(R.id.bts_spinner_t2);
        arrowView = (ImageView) rootView.findViewById(R.id.bts_spinner_t3);
        valueView = (TextView) rootView.findViewById(R.id.bts_spinner_t4);
        dividerView = findViewById(R.id.line);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.spinner_item_txt);
    }

    public void bindItem(BtsSocialFilterSnapshot item, int chosen) {
        int color;
        if (highlighted) {
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Flag 0 uses the grey color; any other flag uses the accent color.
            if (item.flag == 0) {
                color = getResources().getColor(R.color.bts_cm_666666);
            } else {
                color = getResources().getColor(R.color.bts_cm_fc9153);
            }
            titleView.setTextColor(color);
            subtitleView.setTextColor(color);
            arrowView.setVisibility(GONE);
            valueView.setTextColor(color);
            dividerView.setVisibility(GONE);
        } else {
            contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            boolean selected = item.key == chosen;
            if (selected) {
                color = getResources().getColor(R.color.bts_cm_fc9153);
            } else {
                color = getResources().getColor(R.color.bts_cm_666666);
            }
            titleView.setTextColor(color);
            subtitleView.setTextColor(color);
            Drawable drawable;
            // The selected arrow is the normal arrow tinted with the highlight color; both are set
            // as the background, not the image.
            if (selected) {
                drawable = BtsUtils.getTintedDrawable(getContext(), R.drawable.bts_cm_route_arrow_n, R.color.bts_cm_route_arrow_y);
            } else {
                drawable = ResourcesHelper.getDrawable(getContext(), R.drawable.bts_cm_route_arrow_n);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                arrowView.setBackground(drawable);
            } else {
                arrowView.setBackgroundDrawable(drawable);
            }
            valueView.setTextColor(color);
        }

        // The short format applies only to highlighted items with a time. The time replaces the
        // title, the subtitle and arrow are hidden, and the value shows a prefix plus the to name.
        // That value is capped at half the screen minus 80 dp minus 10 dp per time character.
        // Example: a 1080 px screen at density 3 with a 5-character time gives 540 - 240 - 150 =
        // 150 px.
        if (highlighted && shortTitle && !TextUtils.isEmpty(item.time)) {
            ViewUtils2.setTextOrHide(titleView, item.time);
            ViewUtils2.setTextOrHide(subtitleView, "");
            arrowView.setVisibility(GONE);
            valueView.setMaxWidth(ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dp2px(80) - item.time.length() * ScreenUtils.dp2px(10));
            ViewUtils2.setTextOrHide(valueView, ResourceStrings.getStringFromContext(getContext(), R.string.bts_social_match_filter_to) + item.toName);
        } else {
            ViewUtils2.setTextOrHide(titleView, item.time);
            ViewUtils2.setTextOrHide(subtitleView, item.fromName);
            if (!TextUtils.isEmpty(item.toName)) {
                arrowView.setVisibility(VISIBLE);
            } else {
                arrowView.setVisibility(GONE);
            }
            ViewUtils2.setTextOrHide(valueView, item.toName);
        }

        // Computed after the texts are set, so limitChildTextWidths works on the final content.
        contentWidth = getResources().getDisplayMetrics().widthPixels - 80;
        if (highlighted) {
            contentWidth /= 2;
        }

        ViewUtils2.limitChildTextWidths(contentLayout, contentWidth);
    }
}
