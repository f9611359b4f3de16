/*
 * Shows one tab of the home publish area: a label, an optional top operation icon, a red point for
 * new content and an optional right icon. setData binds a tab model and applies the selection
 * style, and updateSelectedState switches between bold brand-colored text and normal major-colored
 * text. The red point compares the tab's update time with the last time stored in local storage
 * under a key built from the tab type. Selecting the tab with updateTime set to true hides the red
 * point and stores the tab's time, so that time stops showing the dot on later binds.
 */
package com.didi.carmate.homepage.psnger.view.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePubAreaTab;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.framework.utils.StringUtils2;

public class BtsHpPubAreaTabView extends FrameLayout {

    private BtsTextView textView;
    private ImageView rightIcon;
    private ImageView topIcon;
    private ImageView redPointIcon;
    /**
     * Last bound model; null until setData gets a non-null tab.
     */
    private BtsHomePubAreaTab tab;
    //如果tab已被选中，则为true
    private boolean selected;
    /**
     * Both colors hold color resource ids, resolved through getColor when styling.
     */
    private int selectedTextColor = AppResources.ColorIds.bts_palette_text_brand;
    private int unselectedTextColor = AppResources.ColorIds.bts_text_major_color;
    /**
     * Gradient shading on selection is used only when both dimensions are positive.
     */
    private int gradientWidth = 0;
    private int gradientHeight = 0;


    public BtsHpPubAreaTabView(Context context) {
        this(context, null);
    }

    public BtsHpPubAreaTabView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the tab layout into this frame and caches its child views; the lookups assume every
     * id exists in that layout.
     */
    public BtsHpPubAreaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, AppResources.LayoutIds.bts_home_top_pub_tab_layout, this);

        textView = findViewById(AppResources.IdRes.bts_home_pub_area_tab_text);
        rightIcon = findViewById(AppResources.IdRes.bts_home_pub_area_tab_right_icon);
        topIcon = findViewById(AppResources.IdRes.bts_home_pub_area_tab_top_icon);
        redPointIcon = findViewById(AppResources.IdRes.bts_home_pub_area_tab_red_point);
    }

    public void setData(BtsHomePubAreaTab tab, boolean isSelect) {
        // A null tab is ignored and leaves the previous binding on screen.
        if (tab == null) {
            return;
        }
        this.tab = tab;
        // Without a name, type 1 shows the inner-city label and type 2 the cross-city label; other
        // types keep whatever text was there before.
        if (!StringUtils2.isEmpty(tab.name)) {
            textView.setText(tab.name);
        } else {
            if (tab.type == 1) {
                textView.setText(ResUtils.getString(AppResources.StringIds.bts_home_pub_inner_city));
            } else if (tab.type == 2) {
                textView.setText(ResUtils.getString(AppResources.StringIds.bts_home_pub_cross_city));
            }
        }

        // Passing false means binding never clears the red point or writes the stored time; only a
        // user-driven selection with true does that.
        updateSelectedState(isSelect, false);

        if (tab.topOp != null && !StringUtils2.isEmpty(tab.topOp.url)) {
            ViewUtils.show(topIcon);
            ImageLoader2.from(getContext()).load(tab.topOp.url, topIcon);
        } else {
            ViewUtils.hide(topIcon);
        }

        if (!StringUtils2.isEmpty(tab.updateTime)) {
            // The last seen time is read under the key update_time_<type> and defaults to 0; for
            // example, stored 100 and tab time 150 shows the dot, while stored 150 and tab time
            // 150 hides it.
            long preShowTime = ColorUtils.toLong(Logger.storage().getString(getContext(), com.didi.carmate.framework.text.StringUtils2.concat("update_time", "_", tab.type), "0"));
            long currentShowTime = ColorUtils.toLong(tab.updateTime);
            boolean needShow = currentShowTime > preShowTime;
            if (needShow) {
                ViewUtils.show(redPointIcon);
            } else {
                ViewUtils.hide(redPointIcon);
            }
        } else {
            ViewUtils.hide(redPointIcon);
        }


        // A right operation URL takes priority over the plain right icon URL; with neither, the
        // icon is removed from layout.
        if (tab.rightOp != null && !StringUtils2.isEmpty(tab.rightOp.url)) {
            rightIcon.setVisibility(VISIBLE);
            ImageLoader2.from(getContext()).load(tab.rightOp.url, rightIcon);
        } else if (!StringUtils2.isEmpty(tab.rightIcon)) {
            rightIcon.setVisibility(VISIBLE);
            ImageLoader2.from(getContext()).load(tab.rightIcon, rightIcon);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean isSelected() {
        // Reports the tab's own selection flag rather than the framework's view selected state.
        return selected;
    }

    public void updateSelectedState(Boolean isSelecte, boolean updateTime) {
        selected = isSelecte;
        // The dot is consumed only when all of these hold: the call asks for it, the tab is being
        // selected, a tab is bound and the dot is visible.
        if (updateTime && isSelecte && tab != null && redPointIcon.getVisibility() == VISIBLE) {
            ViewUtils.hide(redPointIcon);
            Logger.storage().putString(getContext(), com.didi.carmate.framework.text.StringUtils2.concat("update_time", "_", tab.type), tab.updateTime);
        }
        if (isSelecte) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (gradientWidth > 0 && gradientHeight > 0) {
                // Start and end use the same color, so the shader fills the label in one solid
                // color across its measured width.
                LinearGradient linearGradient = new LinearGradient(0, 0, textView.getMeasuredWidth(), 0,
                        getContext().getResources().getColor(selectedTextColor), getContext().getResources().getColor(selectedTextColor), Shader.TileMode.CLAMP);
                textView.getPaint().setShader(linearGradient);
                textView.invalidate();
            } else {
                textView.setTextColor(getContext().getResources().getColor(selectedTextColor));
            }

        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Unselected tabs always use plain text color in normal weight.
            textView.setTextColor(getContext().getResources().getColor(unselectedTextColor));
        }

    }

    /**
     * 当前tab是否有徽标
     */
    public boolean hasBadge() {
        // A visible top icon or red point both count as a badge.
        return topIcon.getVisibility() == VISIBLE || redPointIcon.getVisibility() == VISIBLE;
    }

    /**
     * tab类型
     */
    public int getType() {
        // Returns -1 when no tab has been bound yet.
        if (tab != null) {
            return tab.type;
        } else {
            return -1;
        }
    }

    public void setTextSize(int textSize) {
        // The size is interpreted in dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Takes a color resource id; it resets both gradient dimensions, and the new color shows only
     * on the next updateSelectedState call.
     */
    public void setTextSelectedColor(int color) {
        selectedTextColor = color;
        gradientWidth = 0;
        gradientHeight = 0;
    }

    public void setTextUnSelectedColor(int color) {
        // Takes a color resource id that applies on the next unselected styling.
        unselectedTextColor = color;
    }


}
