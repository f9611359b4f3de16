/*
 * Shows a rich-info label in one of two states. State 1 renders the message in an icon text view
 * with an optional left icon and default box styling. State 2 shows only an image loaded from the
 * icon URL. bindInfo keeps the last info so that showStriveStyle can switch to state 2 and redraw
 * from it; nothing here sets the state back to 1.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;

/**
 * 自动抢单视图
 */
public class BtsAutoStriveView extends FrameLayout {

    private ImageView iconView;
    private BtsIconTextView iconText;
    private BtsRichInfo richInfo;
    /**
     * 1 is the text style, and 2 is the image-only style set by showStriveStyle.
     */
    private int state = 1;

    public BtsAutoStriveView(Context context) {
        this(context, null);
    }

    public BtsAutoStriveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsAutoStriveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), ResIds.Layout.bts_auto_strive_view, this);
        iconView = (ImageView) findViewById(ResIds.Id.bts_auto_strive_icon);
        iconText = (BtsIconTextView) findViewById(ResIds.Id.bts_auto_strive_icon_tv);
    }

    public void bindInfo(BtsRichInfo richInfo) {
        if (richInfo == null) {
            return;
        }
        this.richInfo = richInfo;
        // Hidden only when the message is empty and the icon is exactly the empty string; a null
        // icon still shows the view, because state 1 then uses the default icon.
        if (TextUtils.isEmpty(richInfo.message) && "".equals(richInfo.icon)) {
            ViewUtils.hide(this);
            return;
        } else {
            ViewUtils.show(this);
        }
        if (state == 1) {
            ViewUtils.show(iconText);
            ViewUtils.hide(iconView);

            // Defaults are written into the passed info object itself, so they stay on it after
            // this call.
            if (TextUtils.isEmpty(richInfo.background)) {
                richInfo.background = "#1A0ABD8D";
            }
            if (TextUtils.isEmpty(richInfo.borderWidth)) {
                richInfo.borderWidth = "0.5";
            }
            if (TextUtils.isEmpty(richInfo.borderCorner)) {
                richInfo.borderCorner = "10";
            }
            if (TextUtils.isEmpty(richInfo.borderColor)) {
                richInfo.borderColor = "#ffffffff";
            }

            // icon为空串时不显示图标，为null时使用默认图标
            if (null != richInfo.icon && TextUtils.isEmpty(richInfo.icon)) {
                iconText.setCompoundDrawables(null, null, null, null);
            } else if (!TextUtils.isEmpty(richInfo.icon)) {
                iconText.setCompoundDrawableUrls(richInfo.icon, null, null, null);
            } else {
                Drawable drawable = getContext().getResources().getDrawable(ResIds.Drawable.bts_auto_strive_icon_big);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                iconText.setCompoundDrawables(drawable, null, null, null);
            }
            richInfo.bindView(iconText);
        } else {
            ViewUtils.hide(iconText);
            ViewUtils.show(iconView);
            // With a null icon the image view stays visible and keeps whatever it showed before.
            if (null != richInfo.icon && TextUtils.isEmpty(richInfo.icon)) {
                ViewUtils.hide(iconView);
            } else if (!TextUtils.isEmpty(richInfo.icon)) {
                ImageLoader2.with(getContext()).load(richInfo.icon, iconView);
            }
        }
    }

    public void showStriveStyle() {
        state = 2;
        // Reuses the info from the last bindInfo; if none was bound, bindInfo returns at its null
        // check.
        bindInfo(richInfo);
    }

}
