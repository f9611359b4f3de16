/*
 * A status card that shows a title with an optional image, a rich-text description with an
 * optional icon, and an action button from a BtsPreStatusModel. Button clicks and push-driven
 * refreshes both go to a single CardListener. While attached to a window, the card is registered
 * with the PushManager singleton as a "widget" component with a fixed page id, and detaching
 * unregisters it. Both event paths read the listener that bind stores, so a refresh that arrives
 * before any bind notifies no one.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.handle.PushManager;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsPreStatusModel;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.Map;

/**
 * 司机端状态卡片
 */
public class BtsPreStatusCard extends FrameLayout implements BtsPushComponent {

    private ImageView loadIcon;
    private BtsTextView titleView;
    private ImageView titleImg;
    private BtsTextView descView;
    private BtsPreStatusButton button;

    /**
     * Read by both the button click handler and the push refresh action. It is replaced on each
     * non-null bind and may be null.
     */
    private CardListener listener;

    /**
     * onRefresh fires when a push refresh action reaches this card. onButtonClick fires when the
     * bound button is tapped and receives the model's btn action.
     */
    public interface CardListener {
        void onRefresh();

        void onButtonClick(BtsUserAction action);
    }

    public BtsPreStatusCard(Context context) {
        this(context, null);
    }

    public BtsPreStatusCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPreStatusCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), DetailResources.Layout.bts_pre_status_card, this);
        // Sets 20dp of padding on the left and right only, with none at the top or bottom.
        setPadding(ViewUtils.dp2px(getContext(), 20.0F), 0, ViewUtils.dp2px(getContext(), 20.0F), 0);
        loadIcon = findViewById(DetailResources.Id.pre_status_load_icon);
        titleView = findViewById(DetailResources.Id.pre_status_title);
        descView = findViewById(DetailResources.Id.pre_status_desc);
        button = findViewById(DetailResources.Id.pre_status_btn);
        titleImg = findViewById(DetailResources.Id.pre_status_title_img);
    }

    public void bind(final BtsPreStatusModel model, CardListener listener) {
        // A null model leaves the card and its previous listener untouched. Unlike the bar and the
        // button, the card does not hide itself here.
        if (null == model) {
            return;
        }

        this.listener = listener;

        if (null != model.title) {
            TextViewUtils.setTitleWithImage(titleView, titleImg, model.title);
            ViewUtils.show(titleView);
        } else {
            ViewUtils.hide(titleView);
        }

        if (null != model.desc) {
            TextViewUtils.setRichText(descView, model.desc, false);
            ViewUtils.show(descView);
            // The icon is only updated inside the desc branch, so a model without a desc leaves
            // the icon as it was.
            if (null != model.desc.icon) {
                ImageLoader2.getInstance(getContext()).load(model.desc.icon, loadIcon);
                ViewUtils.show(loadIcon);
            } else {
                ViewUtils.hide(loadIcon);
            }
        } else {
            ViewUtils.hide(descView);
        }

        if (null != model.btn) {
            button.bind(model.btn, new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Reads the field through the outer instance at click time rather than using
                    // the bind parameter.
                    if (null != BtsPreStatusCard.this.listener) {
                        BtsPreStatusCard.this.listener.onButtonClick(model.btn);
                    }
                }
            });
            // Shown here because BtsPreStatusButton.bind hides itself on a null action but never
            // shows itself.
            ViewUtils.show(button);
        } else {
            ViewUtils.hide(button);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, and each new attachment registers the
        // card again.
        PushManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.getInstance().unregister(this);
    }

    @Override
    public boolean isResume() {
        // On API 19 and above, the card counts as resumed only when it is attached and its own
        // visibility is VISIBLE. isAttachedToWindow does not exist below 19, so there only
        // visibility is checked.
        if (Build.VERSION.SDK_INT >= 19) {
            return isAttachedToWindow() && getVisibility() == VISIBLE;
        } else {
            return getVisibility() == VISIBLE;
        }
    }

    @Override
    public ComponentAction getComponentAction() {
        // Creates a new ComponentAction on every call. Its refresh runs the base handling first
        // and then notifies the listener, if one is set.
        return new ComponentAction() {
            @Override
            public void onRefresh(BtsRefreshAction action) {
                super.onRefresh(action);
                if (null != BtsPreStatusCard.this.listener) {
                    BtsPreStatusCard.this.listener.onRefresh();
                }
            }
        };
    }

    @Override
    public Map<String, Object> getAttrs() {
        // This component supplies no attributes.
        return null;
    }

    @Override
    public String getComponentType() {
        // Together with the page id below, this fixed string identifies this component to the push
        // framework.
        return "widget";
    }

    @Override
    public String getPageId() {
        return "drv_invite_status_bar";
    }
}
