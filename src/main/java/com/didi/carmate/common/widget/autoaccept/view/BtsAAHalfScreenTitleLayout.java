/*
 * Title block for a half-screen dialog, inflated into this FrameLayout when it is constructed. It
 * has a main title, a label, an icon, a subtitle row with its own icon, and a separator. The
 * setters control only the main title and the subtitle row; the label, icon and separator are
 * handed out through getters for callers to configure.
 */
package com.didi.carmate.common.widget.autoaccept.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.utils.ViewUtils;

/**
 *  半屏弹框的标题
 */
public class BtsAAHalfScreenTitleLayout extends FrameLayout {

    /*-----Views-----*/
    private TextView mainTitleView;
    private BtsIconTextView labelView;
    private ImageView iconView;
    private RelativeLayout subTitleLayout;
    private ImageView subTitleIconView;
    private TextView subTitleView;
    private View separatorView;

    public BtsAAHalfScreenTitleLayout(Context context) {
        this(context, null);
    }

    public BtsAAHalfScreenTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated once, whichever
     * constructor is used.
     */
    public BtsAAHalfScreenTitleLayout(Context context,
                                      AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), ResIds.Layout.bts_aa_half_screen_title, this);
        // find view
        mainTitleView = findViewById(ResIds.Id.bts_half_screen_title_main);
        labelView = findViewById(ResIds.Id.bts_half_screen_title_label);
        iconView = findViewById(ResIds.Id.bts_half_screen_title_icon);
        subTitleView = findViewById(ResIds.Id.bts_half_screen_title_sub);
        separatorView = findViewById(ResIds.Id.bts_half_screen_title_line_separator);
        subTitleLayout = findViewById(ResIds.Id.bts_half_screen_title_sub_layout);
        subTitleIconView = findViewById(ResIds.Id.bts_half_screen_title_sub_icon);
    }

    /**
     * Always shows the subtitle row and hides its icon, even when subTitleText is null or empty.
     */
    public void setTitle(CharSequence mainTitleText,
                         CharSequence subTitleText) {
        ViewUtils.show(subTitleLayout);
        ViewUtils.hide(subTitleIconView);
        mainTitleView.setText(mainTitleText);
        subTitleView.setText(subTitleText);
    }

    /**
     * Only null hides the row. An empty string "" leaves the row shown with no text.
     */
    public void setSubTitle(CharSequence subTitleText) {
        if(subTitleText != null) {
            ViewUtils.show(subTitleLayout);
            ViewUtils.hide(subTitleIconView);
            subTitleView.setText(subTitleText);
        } else{
            ViewUtils.hide(subTitleLayout);
        }
    }

    /**
     * With rich info, the text view, icon view and click listener are all passed to bindView, and
     * the icon is not hidden here, unlike in setSubTitle. With null, both the icon and the row are
     * hidden.
     */
    public void setSubTitleRich(BtsRichInfo richInfo,
                                View.OnClickListener clickListener) {

        if(richInfo != null){
            ViewUtils.show(subTitleLayout);
            richInfo.bindView(subTitleView, subTitleIconView, 0, clickListener, true);
        } else {
            ViewUtils.hide(subTitleIconView);
            ViewUtils.hide(subTitleLayout);
        }
    }

    /**
     * These getters return the inner views themselves, so any change made through them affects the
     * displayed title.
     */
    public View getTitleSeparator() {
        return separatorView;
    }

    public RelativeLayout getSubTitleLayout() {
        return subTitleLayout;
    }

    /**
     * 获取副标题
     */
    public TextView getSubTitleView() {
        return subTitleView;
    }

    /**
     * 拿到标签
     */
    public BtsIconTextView getTitleLabelView() {
        return labelView;
    }

    /**
     * 获取标题小图标
     */
    public ImageView getTitleIconView() {
        return iconView;
    }

}
