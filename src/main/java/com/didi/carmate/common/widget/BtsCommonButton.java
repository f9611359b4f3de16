/*
 * A text button whose look is driven by a packed style code: bits 8–9 pick fill or border, bits
 * 4–7 pick the color and bits 0–3 pick the size, and these set the padding, text size, text color
 * and a ButtonStyleBuilder background. The style comes from XML in initAttributes or later from
 * setButtonType, and layoutHorizontal rebuilds the background whenever the builder changes. A
 * "selected" flag toggles between normal and disabled colors, and marks the button as activated
 * when unselected. While the button is disabled or activated, most setters show a toast and do
 * nothing. Compound-drawable icons are kept in iconDrawables so they can be hidden, re-tinted and
 * restored, and onLayout switches the corner radius between small and large by view height.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.hotpatch.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.didi.galrotra.common.widget.BtsIconTextView;

/**
 * The three masks split a style code into its fields. For TYPE_BORDER_ORANGE (0x0210), 0x0210 &
 * BG_TYPE_MASK gives BG_BORDER, & COLOR_MASK gives TYPE_ORANGE, and & SIZE_MASK gives 0, which
 * takes the default (small) branch in layoutVertical.
 */
public class BtsCommonButton extends BtsIconTextView {

    // 互斥
    private static final int BG_TYPE_MASK = 0x0300;//11_00000000b
    private static final int BG_FILL   = 0x0100;//1_00000000b
    private static final int BG_BORDER = 0x0200;//10_00000000b
    private static final int BG_NONE   = 0;

    // 橙色
    private static final int TYPE_ORANGE = 0x0010;//0001_0000b

    // 颜色
    private static final int COLOR_MASK        = 0x00F0;//0000_11110000b

    // 尺寸
    private static final int SIZE_MASK = 0x000F;//0000_00001111b
    private static final int SIZE_SMALL = 0;
    private static final int SIZE_MID = 1;
    private static final int SIZE_BIG = 2;

    @IntDef( {TYPE_NOTHING_SPECIAL
            , TYPE_FILL_BASE
            , TYPE_FILL_ORANGE
            , TYPE_BORDER_BASE
            , TYPE_BORDER_ORANGE
            , TYPE_FILL_SMALL
            , TYPE_BORDER_SMALL
            , TYPE_BORDER_MID
            , TYPE_FILL_MID
    })
    @Retention( RetentionPolicy.SOURCE )
    public @interface ButtonStyle {}

    /** 默认
     * 如果XML中type为 NOTHING_SPECIAL，不设置任何默认值 */
    public static final int TYPE_NOTHING_SPECIAL = 0;

    /** 填充 */
    public static final int TYPE_FILL_BASE = BG_FILL;//1_00000000b
    /** 填充,橙色 */
    public static final int TYPE_FILL_ORANGE = BG_FILL|TYPE_ORANGE;//1_00010000b

    /** 边框 */
    public static final int TYPE_BORDER_BASE = BG_BORDER;// 10_00000000b
    /** 边框,橙色 */
    public static final int TYPE_BORDER_ORANGE = BG_BORDER|TYPE_ORANGE;// 10_00010000b

    /**
     * Combines fill with SIZE_MID, so layoutVertical uses the mid padding with the big icon and
     * font sizes and no bold.
     */
    public static final int TYPE_FILL_SMALL = BG_FILL | SIZE_MID;// 1_00000001b

    public static final int TYPE_BORDER_SMALL = BG_BORDER | SIZE_MID;// 10_00000001b

    /**
     * Combines border with SIZE_BIG, which also turns on fake-bold text in layoutVertical.
     */
    public static final int TYPE_BORDER_MID = BG_BORDER | SIZE_BIG;// 10_00000010b
    public static final int TYPE_FILL_MID = BG_FILL | SIZE_BIG;// 1_00000010b

    private static final int CORNER_SMALL = 1;

    private static final int CORNER_LARGE = 2;

    private static final int CORNER_CUSTOM = 3;

    private int normalTxtColor;//字体的正常颜色
    protected int disabledTxtColor;
    protected int disabledIconColor;

    /**
     * Tracks which radius onLayout last applied. CORNER_CUSTOM, set by setBorderStyle, stops
     * onLayout from changing the radius again.
     */
    protected int cornerState = CORNER_SMALL;

    private int buttonType;

    protected ButtonStyleBuilder backgroundDrawable;

    /**
     * Holds the last known icons (left, top, right, bottom) so that restoreIcons can put them back
     * after they have been cleared or re-tinted to the disabled color.
     */
    private Drawable[] iconDrawables = new Drawable[4];// 对应 drawableLeft Top Right Down
    private int iconColor = 0;// ICON的颜色
    /**
     * The tint currently on the shown icons. applyIconTint compares against it to skip repeat
     * work, while iconColor is the tint the stored icons carry.
     */
    private int appliedIconColor = 0;

    public BtsCommonButton(Context context) {
        this(context, null);
        // hotpatch class reference, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsCommonButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommonButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Snapshots the icons already set during super construction, so restoreIcons has something
        // to restore even before any setter runs. The compound drawables array always has four
        // slots.
        Drawable[] tmpDrawable = getCompoundDrawables();

        // arraycopy can be used for array of primitive types or objects.
        System.arraycopy(tmpDrawable, 0, iconDrawables, 0, tmpDrawable.length);
    }

    /**
     * Resets colors, the builder and the type to defaults. setButtonType also calls it to drop
     * every style when switching to TYPE_NOTHING_SPECIAL.
     */
    @Override
    protected void initIconSize() {
        super.initIconSize();
        disabledTxtColor = getResources().getColor(R.color.bts_cm_cccccc);
        disabledIconColor = getResources().getColor(R.color.bts_cm_cccccc);
        backgroundDrawable = new ButtonStyleBuilder(getContext(), 0);
        buttonType = TYPE_NOTHING_SPECIAL;
    }

    private int getBgColor() {
        int retColor ;
        // Only the orange bit is recognised; every other color value, including 0, falls back to
        // gray.
        switch ( buttonType & COLOR_MASK ) {
            case TYPE_ORANGE:
                retColor = R.color.bts_common_btn_orange;
                break;
            default:
                retColor = R.color.bts_common_btn_gray;
                break;
        }
        return getResources().getColor(retColor);
    }

    /**
     * Sets the icon size, bold, text size and vertical padding from the size bits. Top and bottom
     * padding are always forced to the size's value p, while left and right keep any positive
     * padding already set and use p only when it is 0.
     */
    private void layoutVertical() {
        int p;
        switch (buttonType & SIZE_MASK) {
            case SIZE_MID:
                p = getResources().getDimensionPixelSize(R.dimen.bts_mid_btn_padding);
                iconHeight = iconWidth = getResources().getDimensionPixelSize(R.dimen.bts_big_btn_icon_size);
                getPaint().setFakeBoldText(false);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bts_big_btn_font_size));
                break;
            case SIZE_BIG:
                p = getResources().getDimensionPixelSize(R.dimen.bts_big_btn_padding);
                iconHeight = iconWidth = getResources().getDimensionPixelSize(R.dimen.bts_big_btn_icon_size);
                getPaint().setFakeBoldText(true);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bts_big_btn_font_size));
                break;
            default:
                p = getResources().getDimensionPixelSize(R.dimen.bts_small_btn_padding);
                iconHeight = iconWidth = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_icon_size);
                getPaint().setFakeBoldText(false);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bts_small_btn_font_size));
                break;
        }

        int paddingLeft = getPaddingLeft();
        paddingLeft = paddingLeft > 0 ? paddingLeft : p;

        int paddingRight = getPaddingRight();
        paddingRight = paddingRight > 0 ? paddingRight : p;

        setPadding(paddingLeft, p, paddingRight, p);
    }

    private void applyTypeColors() {
        // Border styles draw a stroke and use the same color for the text. Every other value,
        // including a code whose background bits are 0, is treated as fill: a solid background
        // with white text, and white disabled colors so that the text stays readable on the fill.
        switch ( buttonType & BG_TYPE_MASK ) {
            case BG_BORDER:
                backgroundDrawable.setType(2);
                int bgColor = getBgColor();
                backgroundDrawable.setStrokeColor(bgColor);
                setTextColor( bgColor );
                break;
            default:
                disabledIconColor = getResources().getColor(R.color.bts_cm_white);
                setTextColor( getResources().getColor(R.color.bts_cm_white) );
                disabledTxtColor = getResources().getColor(R.color.bts_cm_white);
                backgroundDrawable.setType(1);
                backgroundDrawable.setSolidColor(getBgColor());
                break;
        }
    }

    /**
     * Colors must come before layoutVertical because applyTypeColors changes text color and
     * background type, which layoutVertical does not touch. For TYPE_NOTHING_SPECIAL the current
     * look is left unchanged.
     */
    private void applyType() {
         if ( buttonType != TYPE_NOTHING_SPECIAL ){
            applyTypeColors();
            layoutVertical();
            setGravity( Gravity.CENTER );
        }
    }

    @Override
    protected void initAttributes( AttributeSet attrs, int defStyleAttr ) {
        if ( attrs != null ) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BtsCommonButton, defStyleAttr, 0);

            // The type is applied before the other attributes are read, so explicit XML values for
            // disabled colors, background type, border width and colors override the defaults that
            // the type just set.
            buttonType = typedArray.getColor( R.styleable.BtsCommonButton_buttonType, buttonType );
            applyType();

            //  disabled color
            disabledTxtColor = typedArray.getColor( R.styleable.BtsCommonButton_disabledTxtColor, disabledTxtColor );
            disabledIconColor = typedArray.getColor( R.styleable.BtsCommonButton_disabledIconColor, disabledIconColor );

            //  background view
            backgroundDrawable.setType( typedArray.getInt( R.styleable.BtsCommonButton_bgType, backgroundDrawable.type ) )
                    .setBorderWidth( typedArray.getDimensionPixelSize( R.styleable.BtsCommonButton_borderWidth,
                            backgroundDrawable.borderWidth ) )
                    .setSelectedColor( typedArray.getColor( R.styleable.BtsCommonButton_disabledBgColor,
                            backgroundDrawable.selectedColor ) )
                    .setFillColor( typedArray.getColor( R.styleable.BtsCommonButton_pressCoverColor,
                            backgroundDrawable.fillColor ) );

            // Only the color attribute matching the final background type is read: the border
            // color for type 2 and the fill color for type 1.
            if ( 2 == backgroundDrawable.type ) {
                backgroundDrawable.setStrokeColor( typedArray.getColor( R.styleable.BtsCommonButton_borderColor,
                        backgroundDrawable.strokeColor ) );
            } else if ( 1 == backgroundDrawable.type ) {
                backgroundDrawable.setSolidColor( typedArray.getColor( R.styleable.BtsCommonButton_fillColor,
                        backgroundDrawable.solidColor ) );
            }

            typedArray.recycle();
        }

        // Recorded after the type has set the text color, so setSelectedState(true) returns to the
        // styled color rather than the theme default.
        normalTxtColor = getCurrentTextColor();

        layoutHorizontal();
        super.initAttributes(attrs, defStyleAttr);
    }

    /**
     * request the button become to target type
     * @param type target type
     */
    public void setButtonType(@ButtonStyle int type) {
        // An activated button is in the greyed state set by setSelectedState(false), so changing
        // its type there would overwrite the disabled look.
        if ( !isEnabled() || isActivated() ) {
            showToast("置灰态不能更改按钮的类型！！！");
            return;
        }

        if ( type != buttonType ) {
            if ( buttonType != TYPE_NOTHING_SPECIAL && type == TYPE_NOTHING_SPECIAL ){
                showToast( "按钮类型改为NOTHING_SPECIAL后将失去按钮的样式！！！" );
            }

            buttonType = type;

            // initIconSize replaces the builder and resets the colors. layoutVertical then applies
            // the default small sizing, and layoutHorizontal sets no background because the new
            // builder's type is not rebuilt into a drawable while it is 0.
            if ( buttonType == TYPE_NOTHING_SPECIAL ) {
                initIconSize();
                layoutVertical();
            } else
                applyType();

            layoutHorizontal();
            normalTxtColor = getCurrentTextColor();
        }
    }

    /**
     * 固化样式 -- 水平方向
     */
    protected void layoutHorizontal() {
        // Type 0 means no builder background, so the current background is left as is. Setting a
        // background may reset padding from the drawable's own padding, so the four values are
        // saved first and written back afterwards.
        if ( backgroundDrawable.type != 0 ) {

            int p_b = getPaddingBottom();
            int p_t = getPaddingTop();
            int p_r = getPaddingRight();
            int p_l = getPaddingLeft();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(backgroundDrawable.build());

            } else
                setBackgroundDrawable(backgroundDrawable.build());

            setPadding(p_l, p_t, p_r, p_b);
        }
    }

    /**
     * 显示icon
     */
    private void restoreIcons() {
        boolean needSetIcons = false;
        // Nothing is restored when every stored slot is null; this keeps the existing drawables in
        // place.
        for (Drawable drawable : iconDrawables) {
            if (drawable != null) {
                needSetIcons = true;
                break;
            }
        }

        if (needSetIcons) {

            // The stored icons were captured after tinting with iconColor, so putting them back
            // makes that the applied tint again.
            appliedIconColor = iconColor;

            setCompoundDrawables(iconDrawables[0], iconDrawables[1], iconDrawables[2], iconDrawables[3]);
        }

    }

    /**
     * icon着色
     * @param color target icon color
     */
    public void setIconColor(int color) {
           if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法修改icon的颜色！！！" );
            return;
        }

        // 0 is rejected here; it is also the initial value of appliedIconColor and iconColor,
        // meaning "no tint applied".
        if ( color == 0 ){
            showToast( "不支持值为 0 的icon颜色参数！！！" );
        }else if ( applyIconTint( color )) {
            // The stored icons are updated only when the tint succeeded, so later restores bring
            // back the tinted versions.
            iconColor = color;

            Drawable[] tempDrawables = getCompoundDrawables();
            System.arraycopy( tempDrawables, 0, iconDrawables, 0, tempDrawables.length );
        }
    }

    private boolean applyIconTint( @ColorInt int color ) {
        boolean needRetint = false;
        // Tints each non-null icon in place in a fresh array from getCompoundDrawables. A slot
        // whose tint returns null keeps its old drawable. The result is applied, and
        // appliedIconColor updated, only if at least one slot changed, so the method returns false
        // when the color is already applied or no icon could be tinted.
        if ( appliedIconColor != color ) {
            Drawable[] tempDrawables = getCompoundDrawables();
            for ( int i = 0; i < tempDrawables.length; ++i ) {
                if ( tempDrawables[i] != null ) {
                    Drawable bufferTempDrawable = BtsUtils.tintDrawable(getContext(), tempDrawables[i], color);
                    if ( bufferTempDrawable != null ) {
                        tempDrawables[i] = bufferTempDrawable;
                        needRetint = true;
                    }
                }
            }
            if ( needRetint ) {

                appliedIconColor = color;

                setCompoundDrawables(tempDrawables[0], tempDrawables[1], tempDrawables[2], tempDrawables[3] );
            }
        }
        return needRetint;
    }

    /**
     * confirm the state of button
     * @param selected dictate whether the button is in the selected state
     */
    public void setSelectedState( boolean selected ){
        if ( !isEnabled() ){
            showToast( "disable状态无法切换按钮的外观样式！！！" );
            return;
        }
        // Unselected means greyed: the disabled text color is used and activated is set to true,
        // which the other setters check to refuse changes. Selected reverses both and puts the
        // stored icons back.
        setTextColor(selected ? normalTxtColor : disabledTxtColor);
        setActivated( !selected );
        if ( 0 != drawableFlags ){
            if (selected) {
                restoreIcons();
            } else {
              applyIconTint( disabledIconColor );
            }
        }
    }

    /**
     * change the icons' visibility
     * @param visible visibility of icon
     */
    public void setIconVisible(boolean visible) {
        if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法设置icon可见性！！！" );
            return;
        }

        if ( 0 == drawableFlags ){
            showToast( "按钮没有icon需要展示，切换icon可见性的操作无效！！！" );
        } else if (!visible) {
            // Only the shown drawables are cleared; iconDrawables is untouched, so a later call
            // with visible set to true restores them.
            setCompoundDrawables( null, null, null, null );
        } else {
            restoreIcons();
        }
    }

    @Override
    protected void setIconBitmap(Bitmap bitmap, int courIconIndex) {
        super.setIconBitmap(bitmap, courIconIndex);
        // Refreshes the stored icons after the superclass replaces one with a bitmap, so a restore
        // does not bring back the old icon.
        Drawable[] tmpDrawable = getCompoundDrawables();
        System.arraycopy(tmpDrawable, 0, iconDrawables, 0, tmpDrawable.length);
    }

    /**
     * @param type type of background, available at {@link ButtonStyleBuilder#type} {@link ButtonStyleBuilder#setType(int)}
     */
    public void setBgType( int type ){
        // Only updates the builder; the background on screen changes at the next layoutHorizontal
        // call.
        backgroundDrawable.setType( type );
    }

    /**
     * set the color of fill, only when the button is filled
     */
    public void setFillColor(int color) {

        if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法设置填充背景色！！！" );
            return;
        }

        if (1 != backgroundDrawable.type) {
            showToast( "按钮不是填充背景，无法设置填充背景色！！！" );
            return;
        }
        backgroundDrawable.setSolidColor(color);
        layoutHorizontal();
    }

    /**
     * set the color of stroke, only when the button is border
     */
    public void setBorderColor(int color) {

        if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法设置边框色！！！" );
            return;
        }

        if (2 != backgroundDrawable.type) {
            showToast( "按钮不是边框背景，无法设置边框背景色！！！" );
            return;
        }
        backgroundDrawable.setStrokeColor(color);
        layoutHorizontal();
    }

    /**
     * set the style of border, only effection when button is border
     * @param color     color of border
     * @param radius    radius of corner
     * @param width     width of border
     */
    public void setBorderStyle( int color, float radius, int width ){
        if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法设置边框色！！！" );
            return;
        }

        if ( 2 != backgroundDrawable.type ) {
            showToast( "按钮不是边框背景，无法设置边框背景属性！！！" );
            return;
        }
        // A positive radius fixes the corner for good, because onLayout skips CORNER_CUSTOM. A
        // radius or width of zero or less leaves the current value unchanged, but the stroke color
        // is always applied.
        if ( radius > 0 ){
            cornerState = CORNER_CUSTOM;

            backgroundDrawable.setCornerRadius( radius );
        }

        if ( width > 0 )
            backgroundDrawable.setBorderWidth( width );

        backgroundDrawable.setStrokeColor( color );
        layoutHorizontal();
    }

    /**
     * set the visibility of border
     */
    public void setBorderVisible(boolean visibe) {

        if ( !isEnabled() || isActivated() ){
            showToast( "置灰态无法切换边框的可见性！！！" );
            return;
        }

        // Showing the border only switches from no background to a border; a fill background is
        // left alone. Hiding the border only acts on type 2 and clears the view's background
        // directly, since layoutHorizontal does nothing once the type is 0.
        if ( visibe && backgroundDrawable.type == 0 ) {
            backgroundDrawable.setType( 2 );
            layoutHorizontal();
        } else if ( !visibe && 2 == backgroundDrawable.type ) {
            backgroundDrawable.setType( 0 );
            setBackgroundDrawable( null );
            layoutHorizontal();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int i;

        // The corner radius follows the height: at or below the boundary dimension it is small,
        // and above it large. The radius is changed and the background rebuilt only on a state
        // transition, so repeated layouts at the same height cost nothing. The variable w holds
        // the height, not the width.
        if (backgroundDrawable.type != 0 && cornerState != CORNER_CUSTOM) {
            int w = getHeight();
            int c = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_corner_boundary);

            if (w <= c && cornerState == CORNER_LARGE) {
                i = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_small_corner);
                backgroundDrawable.setCornerRadius(i);
                layoutHorizontal();
                cornerState = CORNER_SMALL;
            } else if (w > c && cornerState == CORNER_SMALL) {
                i = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_large_corner);
                backgroundDrawable.setCornerRadius(i);
                layoutHorizontal();
                cornerState = CORNER_LARGE;
            }
        }
    }
}
