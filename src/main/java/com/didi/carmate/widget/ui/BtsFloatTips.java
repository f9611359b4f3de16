/*
 * Shows a floating tip bar made of an optional icon, a text and an optional right-hand operation
 * image over a slightly see-through background. It starts hidden, and showTips and hideTips toggle
 * its visibility, optionally attaching an enter or exit animation first. Each icon and operation
 * setter shows its image when given a drawable or a positive resource id and hides it otherwise.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 可换背景的浮层tips控件
 */
public class BtsFloatTips extends FrameLayout {

    private View container;
    private ImageView icon;
    private TextView text;
    private ImageView operation;

    public BtsFloatTips(Context context) {
        this(context, null);
    }

    public BtsFloatTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsFloatTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 加载布局
        inflate(getContext(), WidgetRes.Layout.bts_widget_float_tips_layout, this);
        // 绑定
        container = findViewById(WidgetRes.Id.bts_float_tips_container);
        icon = (ImageView) findViewById(WidgetRes.Id.bts_float_tips_icon);
        text = (TextView) findViewById(WidgetRes.Id.bts_float_tips_text);
        operation = (ImageView) findViewById(WidgetRes.Id.bts_float_tips_operation);
        // 背景alpha
        container.getBackground().setAlpha(246);
        // 默认隐藏
        ViewUtils.hide(this);
    }

    /**
     * 显示提示
     * @param hasAnim 是否以动画进行
     */
    public void showTips(boolean hasAnim) {
        if (hasAnim) {
            Animation showAnim = AnimationUtils.loadAnimation(getContext(), WidgetRes.AnimRes.bts_float_tips_show_anim);
            // The animation is attached rather than started, so it runs on the next draw after the
            // view is shown below.
            setAnimation(showAnim);
        }
        ViewUtils.show(this);
    }

    /**
     * 隐藏提示
     * @param hasAnim 是否以动画进行
     */
    public void hideTips(boolean hasAnim) {
        // Same as showTips, but the exit animation is attached before hiding.
        if (hasAnim) {
            Animation hideAnim = AnimationUtils.loadAnimation(getContext(), WidgetRes.AnimRes.bts_float_tips_hide_anim);
            setAnimation(hideAnim);
        }
        ViewUtils.hide(this);
    }

    /**
     * 设置内容文案
     */
    public void setText(String tipText) {
        this.text.setText(tipText);
    }

    /**
     * 设置图标
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            ViewUtils.show(icon);
            icon.setImageDrawable(drawable);
        } else {
            ViewUtils.hide(icon);
        }
    }

    /**
     * 设置图标
     */
    public void setIcon(int drawableId) {
        if (drawableId > 0) {
            ViewUtils.show(icon);
            // The id is applied as the background, not the image, unlike the Drawable overload; an
            // id of 0 or below hides the icon.
            icon.setBackgroundResource(drawableId);
        } else {
            ViewUtils.hide(icon);
        }
    }

    /**
     * 设置右侧操作按钮
     */
    public void setOperation(Drawable drawable) {
        if (drawable != null) {
            ViewUtils.show(operation);
            operation.setImageDrawable(drawable);
        } else {
            ViewUtils.hide(operation);
        }
    }

    /**
     * 设置右侧操作按钮
     */
    public void setOperation(int drawableId) {
        if (drawableId > 0) {
            ViewUtils.show(operation);
            operation.setBackgroundResource(drawableId);
        } else {
            ViewUtils.hide(operation);
        }
    }

    /**
     * 设置背景
     */
    public void setBackground(int backId) {
        // An id of 0 or below is ignored, and the current background and alpha stay.
        if (backId > 0) {
            container.setBackgroundResource(backId);
            container.getBackground().setAlpha(246);
        }
    }

}
