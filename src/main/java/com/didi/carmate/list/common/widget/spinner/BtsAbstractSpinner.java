/*
 * Base for a title-row filter control laid out as a RelativeLayout. It holds the title views, the
 * popup and the sort-update listener for subclasses to fill in, plus a pair of arrow rotations.
 * Subclasses call initAnimations before starting either rotation and report the chosen filter
 * through getCurrentSelectType.
 */
package com.didi.carmate.list.common.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsGsonStruct;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsAbstractSpinner extends RelativeLayout {

    //////////////////////////////// QUERY DATA ///////////////////////////////////////////////
    /**
     * 详细数据
     */
    protected final List<BtsGsonStruct> dataList = new ArrayList<>();

    public BtsAbstractSpinner(Context context) {
        super(context);
    }

    public BtsAbstractSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsAbstractSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // region ------------------- 组件变量 ----------------------------------------

    protected RelativeLayout titleLayout;
    protected TextView titleText;
    protected ImageView titleImg;
    protected ImageView leftImg;

    /**
     * Left null here; subclasses create and show it.
     */
    protected PopupWindow popupWindow;
    protected SortCallbacks.UpdateSortListener updateSortListener;

    // endregion

    // region ------------------- 动画变量 ----------------------------------------

    protected RotateAnimation showArrowAnim; //向上箭头动画
    protected RotateAnimation hideArrowAnim; //向下箭头动画
    // endregion

    protected void initAnimations() {

        // Turns the arrow half a turn about its own centre over 300 ms, and fill-after keeps it
        // pointing up once the rotation ends.
        showArrowAnim = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        showArrowAnim.setDuration(300);
        showArrowAnim.setFillAfter(true);

        // Starts at 180 degrees, where the show rotation left the arrow, and ends at 360, which
        // looks the same as the original downward pose.
        hideArrowAnim = new RotateAnimation(180, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        hideArrowAnim.setDuration(300);
        hideArrowAnim.setFillAfter(true);
    }

    /**
     * 获取当前筛选条件的类型
     */
    public abstract long getCurrentSelectType();
}
