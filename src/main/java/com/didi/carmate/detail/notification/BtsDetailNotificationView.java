/*
 * Renders one tip card, either as a wide image or as title and content text with an optional icon,
 * arrow or inline button, plus up to two action buttons below. setData chooses the variant from
 * which fields of the model are filled, and attaches click handlers. These handlers report url
 * clicks and hide requests through HideListener, which the parent bar implements. getCloseBar
 * exposes the drag handle so that the parent can attach its own gesture handling.
 */
package com.didi.carmate.detail.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * 详情顶部提醒栏内容：后台下发内容/半图+半文
 */
public class BtsDetailNotificationView extends FrameLayout {

    private View rootLayout;

    private View contentLayout;
    private TextView title, content;
    private ImageView icon;
    private View arrow;

    private ImageView image;

    private View buttonLayout;
    private TextView leftButton, rightButton;

    private View closeBar;
    private TextView button;

    /**
     * The card's only outward channel. Every call through it is null-checked, so a card with no
     * listener simply ignores clicks that need it.
     */
    private HideListener hideListener;

    /**
     * onUrlClick passes on a tapped url. onHide asks the owner to collapse the bar.
     */
    public interface HideListener {
        void onHide();

        void onUrlClick(String url);
    }

    public BtsDetailNotificationView(Context context) {
        super(context);
        initViews();
    }

    public BtsDetailNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsDetailNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_detail_notice_layout, this);
        setBackgroundResource(R.drawable.bts_list_corner_all_round_drawable);

        rootLayout = findViewById(R.id.bts_notice_root_layout);

        contentLayout = findViewById(R.id.bts_notice_content_layout);
        title = (TextView) findViewById(R.id.bts_notice_title);
        content = (TextView) findViewById(R.id.bts_notice_content);
        icon = (ImageView) findViewById(R.id.bts_notice_iv);
        arrow = findViewById(R.id.bts_notice_arrow);

        image = (ImageView) findViewById(R.id.bts_notice_img);

        buttonLayout = findViewById(R.id.bts_notice_btn_layout);
        leftButton = (TextView) findViewById(R.id.bts_notice_btn_left);
        rightButton = (TextView) findViewById(R.id.bts_notice_btn_right);

        closeBar = findViewById(R.id.bts_notice_close_bar);
        button = (TextView) findViewById(R.id.bts_notice_btn);
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * A null tip leaves the card unchanged. Each call re-decides the visibility of every part it
     * touches, because the same view is rebound with new tips.
     */
    public void setData(final BtsDetailModel.TipBar tipBar) {
        if (tipBar == null) {
            return;
        }
        setTag(tipBar.id);
        if (!TextUtils.isEmpty(tipBar.bgColor)) {
            try {
                // Accepts a color with or without a leading '#'. A string that cannot be parsed
                // throws IllegalArgumentException, which is logged, and the previous background
                // remains.
                int color = tipBar.bgColor.contains("#") ?
                        Color.parseColor(tipBar.bgColor.trim())
                        : Color.parseColor("#" + tipBar.bgColor.trim());
                PaintDrawable drawable = new PaintDrawable(color);
                drawable.setCornerRadius(ScreenUtils.dp2px(2.0F));
                rootLayout.setBackgroundDrawable(drawable);
            } catch (IllegalArgumentException e) {
                LogUtils2.error(e);
            }
        } else {
            // An empty color clears any background left from an earlier tip.
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // 半图
        if (!TextUtils.isEmpty(tipBar.imgUrl)) {
            // The image variant takes priority: once imgUrl is set, the text layout is hidden even
            // if title or content are filled.
            ViewUtils2.hide(contentLayout);
            ViewUtils2.show(image);

            // Height follows a 646:158 ratio of the screen width minus 22dp on each side
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(44.0F);
            // For example, on a 1080px screen at 3px per dp, the width is 1080-132 = 948 and the
            // height is 948*158/646 = 231 after integer division.
            int height = width * 158 / 646;
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = height;
            image.setLayoutParams(lp);

            ImageLoaderFactory.getLoader(getContext()).load(tipBar.imgUrl, image);

            // The tap acts only when a url is present. The url is reported first, then a hide is
            // requested if clickClose is set.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tipBar.url)) {
                        if (hideListener != null) {
                            hideListener.onUrlClick(tipBar.url);
                        }
                        if (tipBar.clickClose) {
                            if (hideListener != null) {
                                hideListener.onHide();
                            }
                        }
                    }
                }
            });
        } else if ((tipBar.content != null && !TextUtils.isEmpty(tipBar.content.message)) ||
                (tipBar.title != null && !TextUtils.isEmpty(tipBar.title.message))) {
            // The text variant is used when either the title or the content message is non-empty.
            // With neither image nor text, both views keep their earlier visibility.
            ViewUtils2.show(contentLayout);
            ViewUtils2.hide(image);

            if (tipBar.content != null && !TextUtils.isEmpty(tipBar.content.message)) {
                ViewUtils2.show(content);
                content.setText(new RichInfoText(tipBar.content));

                if (!TextUtils.isEmpty(tipBar.content.icon)) {
                    // An explicit iconSize in dp takes priority, then 14dp for miniIcon, and 40dp
                    // otherwise. The icon appears only when the content carries an icon url.
                    if (tipBar.iconSize > 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        lp.width = ScreenUtils.dp2px(tipBar.iconSize);
                        lp.height = ScreenUtils.dp2px(tipBar.iconSize);
                        icon.setLayoutParams(lp);
                    } else {
                        if (tipBar.miniIcon) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                            lp.width = ScreenUtils.dp2px(14.0F);
                            lp.height = ScreenUtils.dp2px(14.0F);
                            icon.setLayoutParams(lp);
                        } else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                            lp.width = ScreenUtils.dp2px(40.0F);
                            lp.height = ScreenUtils.dp2px(40.0F);
                            icon.setLayoutParams(lp);
                        }
                    }
                    ViewUtils2.show(icon);
                    ImageLoaderFactory.getLoader(getContext()).load(tipBar.content.icon, icon);
                } else {
                    ViewUtils2.hide(icon);
                }
            } else {
                ViewUtils2.hide(content);
                ViewUtils2.hide(icon);
            }
            if (tipBar.title != null && !TextUtils.isEmpty(tipBar.title.message)) {
                ViewUtils2.show(title);
                title.setText(new RichInfoText(tipBar.title));
            } else {
                ViewUtils2.hide(title);
            }

            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the inline button is shown, it handles the url, so a tap elsewhere on
                    // the text area does nothing.
                    if (button.getVisibility() == VISIBLE) {
                        // button 已被处理掉
                        return;
                    }
                    if (!TextUtils.isEmpty(tipBar.url)) {
                        if (hideListener != null) {
                            hideListener.onUrlClick(tipBar.url);
                        }
                        if (tipBar.clickClose) {
                            if (hideListener != null) {
                                hideListener.onHide();
                            }
                        }
                    }
                }
            });

            // 箭头按钮互斥显示
            if (!TextUtils.isEmpty(tipBar.url)) {
                // Both the arrow and the inline button require a url. The button appears only when
                // the model supplies its text; otherwise the arrow marks the card as tappable.
                if (tipBar.button != null) {
                    ViewUtils2.hide(arrow);
                    ViewUtils2.show(button);

                    button.setText(new RichInfoText(tipBar.button));
                } else {
                    ViewUtils2.show(arrow);
                    ViewUtils2.hide(button);
                }
            } else {
                ViewUtils2.hide(arrow);
                ViewUtils2.hide(button);
            }

            // Unlike taps on the image or text area, this button reports the url without
            // requesting a hide, even when clickClose is set.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tipBar.url)) {
                        if (hideListener != null) {
                            hideListener.onUrlClick(tipBar.url);
                        }
                    }
                }
            });
        }

        // With one entry, only the right button is used. With two or more entries, the first two
        // fill the left and right buttons and the rest are ignored.
        if (tipBar.btns != null && tipBar.btns.size() > 0) {
            ViewUtils2.show(buttonLayout);
            if (tipBar.btns.size() == 1) {
                ViewUtils2.show(rightButton);
                ViewUtils2.hide(leftButton);

                rightButton.setText(new RichInfoText(tipBar.btns.get(0).text));
                rightButton.setOnClickListener(new ButtonClickListener(tipBar.btns.get(0)));
            } else {
                ViewUtils2.show(rightButton);
                ViewUtils2.show(leftButton);

                leftButton.setText(new RichInfoText(tipBar.btns.get(0).text));
                rightButton.setText(new RichInfoText(tipBar.btns.get(1).text));

                leftButton.setOnClickListener(new ButtonClickListener(tipBar.btns.get(0)));
                rightButton.setOnClickListener(new ButtonClickListener(tipBar.btns.get(1)));
            }
        } else {
            ViewUtils2.hide(buttonLayout);
        }
    }

    /**
     * A button with an action url opens it through DispatchRouter directly rather than through
     * onUrlClick. A button without one asks the owner to hide the bar.
     */
    private class ButtonClickListener extends SafeClickListener {

        private BtsDetailModel.TipBar.Btn btn;

        public ButtonClickListener(BtsDetailModel.TipBar.Btn btn) {
            this.btn = btn;
        }

        @Override
        public void onSafeClick(View v) {
            if (btn == null) {
                return;
            }
            if (!TextUtils.isEmpty(btn.actionUrl)) {
                DispatchRouter.getInstance().openUrl(getContext(), btn.actionUrl);
            } else {
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        }
    }

    /**
     * This view is the drag and tap handle that the parent bar binds to its touch handler, and
     * hides when a tip is fixed.
     */
    public View getCloseBar() {
        return closeBar;
    }
}
