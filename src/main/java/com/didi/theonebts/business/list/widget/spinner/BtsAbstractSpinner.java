/*
 * Base for the title-and-dropdown filter widgets. Subclasses inflate a title row holding text and
 * an arrow image, then attach a PopupWindow below it. When the popup opens or closes, they rotate
 * the arrow with the two animations built here. The fields are left for subclasses to fill, and
 * hideDivider reads titleLayout, so a subclass must inflate its views first. The items list is
 * final, so an adapter built over it sees every entry a subclass adds later.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsAbstractSpinner extends RelativeLayout {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    protected PopupWindow popupWindow;
    protected RotateAnimation openAnimation;
    protected RotateAnimation closeAnimation;
    protected RelativeLayout titleLayout;
    protected TextView titleText;
    protected ImageView arrowImage;
    protected SpinnerCallbacks.DisplayCallback tagListener;
    protected SpinnerCallbacks.ItemSelectListener sortListener;
    /**
     * Final, so an adapter handed this list keeps seeing later additions; subclasses add to it
     * rather than replace it.
     */
    protected final List<BaseModel2> items = new ArrayList<>();

    public BtsAbstractSpinner(Context context) {
        super(context);
    }

    public BtsAbstractSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsAbstractSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the divider inside the title row and replaces all four paddings with a single right
     * padding of 8dp; titleLayout must already be assigned.
     */
    public void hideDivider(){
        ViewUtils2.hide(titleLayout.findViewById(R.id.bts_spinner_v_divider));
        setPadding(0,0, ScreenUtils.dp2px(8.0F),0);
    }

    protected void initAnimations(){
        // Both rotations pivot on the centre of the arrow image (0.5 of its own width and height),
        // so the arrow turns in place.
        openAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Opening turns 0 to 180 degrees and closing 180 to 360, which ends where opening began.
        // setFillAfter keeps the final angle after the 300 ms run, so the arrow stays flipped
        // while the popup is open instead of snapping back.
        openAnimation.setDuration(300L);
        openAnimation.setFillAfter(true);

        closeAnimation = new RotateAnimation(180.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimation.setDuration(300L);
        closeAnimation.setFillAfter(true);
    }
}
