/*
 * Builds the title area of a half-screen dialog: a main title, an operation text, a separator line
 * and a subtitle row with an optional icon, all inflated from one layout. The setters decide which
 * of these are visible, and the getters hand the views out so callers can style or wire them
 * directly.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.widget.util.ViewBinder;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 半屏弹窗控件，用于标题区
 */
public class BtsHalfScreenTitleLayout extends FrameLayout {
    /**
     * Package-private, so classes in the same package can reach these views without the getters.
     */
    TextView titleView;
    TextView operationView;
    TextView subTitleView;

    View titleSeparator;

    private RelativeLayout subTitleLayout;
    private ImageView subTitleIcon;

    public BtsHalfScreenTitleLayout(Context context) {
        this(context, null);
    }

    public BtsHalfScreenTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHalfScreenTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        inflate(getContext(), WidgetRes.Layout.bts_widget_half_screen_title, this);

        titleView = (TextView) findViewById(WidgetRes.Id.bts_half_screen_title_main);
        operationView = (TextView) findViewById(WidgetRes.Id.bts_half_screen_title_operation);
        subTitleView = (TextView) findViewById(WidgetRes.Id.bts_half_screen_title_sub);

        titleSeparator = findViewById(WidgetRes.Id.bts_half_screen_title_line_separator);

        subTitleLayout = (RelativeLayout) findViewById(WidgetRes.Id.bts_half_screen_title_sub_layout);
        subTitleIcon = (ImageView) findViewById(WidgetRes.Id.bts_half_screen_title_sub_icon);
    }

    /**
     * 设置内容文案
     */
    public void setTitleOnly(CharSequence title, boolean showLineSeparator) {
        // Hides the whole subtitle row, so any subtitle or icon set earlier disappears; a hidden
        // separator uses GONE and so takes no space.
        titleView.setText(title);
        ViewUtils.hide(subTitleLayout);
        titleSeparator.setVisibility(showLineSeparator ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题和副标题
     */
    public void setTitleAndSubTitle(CharSequence title, CharSequence subTitle) {
        // Shows the row but always hides the icon, even one that setSubTitleOperation made
        // visible.
        ViewUtils.show(subTitleLayout);
        ViewUtils.hide(subTitleIcon);

        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    /**
     * 设置子标题
     */
    public void setSubTitle(CharSequence subTitle) {
        // A null subtitle hides the row; any other value, including empty text, shows the row
        // without the icon.
        if (subTitle != null) {
            ViewUtils.show(subTitleLayout);
            ViewUtils.hide(subTitleIcon);

            subTitleView.setText(subTitle);
        } else {
            ViewUtils.hide(subTitleLayout);
        }
    }

    /**
     * 设置子标题操作区
     */
    public void setSubTitleOperation(ViewBinder binder, View.OnClickListener listener) {
        if (binder != null) {
            ViewUtils.show(subTitleLayout);
            // Showing the icon is left to the binder; this method only makes the row visible and
            // passes the binder the subtitle text view, the icon view and the listener.
            binder.bindView(subTitleView, subTitleIcon, 0, listener, true);
        } else {
            ViewUtils.hide(subTitleIcon);
            ViewUtils.hide(subTitleLayout);
        }
    }

    public TextView getOperationView() {
        return operationView;
    }

    public View getTitleSeparator() {
        return titleSeparator;
    }

    public RelativeLayout getSubTitleLayout() {
        return subTitleLayout;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getSubTitleIcon() {
        return subTitleIcon;
    }

}
