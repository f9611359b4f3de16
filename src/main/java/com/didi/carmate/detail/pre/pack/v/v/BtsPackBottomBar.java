/*
 * A bottom bar that inflates a single button and binds it from a pack model's BottomTips. bindTips
 * sets the label and padding and then hands the button to bindButton. bindButton sets visibility,
 * the disabled look and the click routing. On click, a disabled action shows its disableMsg, an
 * enabled action with a url is dispatched, and otherwise the listener is called. getBarHeight
 * measures the bar at screen width so callers can get its height before layout.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

public class BtsPackBottomBar extends FrameLayout {
    /**
     * Set by initView, which every constructor reaches through the three-argument constructor.
     */
    private TextView bottomButton;

    public BtsPackBottomBar(Context context) {
        this(context, null);
    }

    public BtsPackBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPackBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), DetailResources.Layout.bts_pack_bottom_tips_view, this);
        bottomButton = findViewById(DetailResources.Id.bts_pack_bottom_btn);
    }

    public void bindTips(BtsPackDetailModel.BottomTips bottomTips, final OnBottomClickListener listener) {
        // With no tips or no button the bar is left exactly as it was, including any earlier label
        // and click listener.
        if (bottomTips == null || bottomTips.button == null) {
            return;
        }
        // Rich title takes precedence over plain text, and bindButton below applies the same
        // choice again on the same button.
        if (bottomTips.button.title != null) {
            bottomTips.button.title.bindView(bottomButton);
        } else if (!TextUtils.isEmpty(bottomTips.button.text)) {
            bottomButton.setText(bottomTips.button.text);
        }
        // The fixed padding is 8dp on the sides, 12dp on top and 4dp at the bottom.
        int paddingH = ViewUtils.dp2px(getContext(), 8.0F);
        this.setPadding(paddingH,
                ViewUtils.dp2px(getContext(), 12.0F),
                paddingH,
                ViewUtils.dp2px(getContext(), 4.0F));

        bindButton(bottomButton, bottomTips.button, listener);
    }

    private void bindButton(TextView button, final BtsUserAction action, final OnBottomClickListener listener) {
        // A null action hides the button instead of leaving stale content.
        if (action != null) {
            ViewUtils.setVisibility(button, View.VISIBLE);
            if (action.title != null) {
                action.title.bindView(button);
            } else {
                // Unlike bindTips, this sets the text even when it is empty.
                button.setText(action.text);
            }
            // The selected state marks a disabled action visually. The click listener is still
            // attached so that a disabled tap can show its message.
            button.setSelected(!action.enable);
            button.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Precedence: a non-empty url is dispatched and the listener is skipped. The
                    // listener runs only for enabled actions with no url.
                    if (action.enable) {
                        if (!TextUtils.isEmpty(action.url)) {
                            Logger.get().log(LogBuilder.create().append("btn.btnUrl->").append(action.url).toString());
                            Dispatcher.getInstance().dispatch(getContext(), action.url);
                        } else if (listener != null) {
                            listener.onBottomClick(action);
                        }
                    } else if (!TextUtils.isEmpty(action.disableMsg)) {
                        ToastUtils.show(getContext(), action.disableMsg);
                    }
                }
            });

        } else {
            ViewUtils.setVisibility(button, View.GONE);
        }
    }

    public int getBarHeight() {
        // Exact screen width with an unspecified height lets the content decide the height. This
        // overwrites any earlier measurement of the bar.
        int measureW = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY);
        int measureH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(measureW, measureH);
        return getMeasuredHeight();
    }

    /**
     * Called only for enabled actions that have no url.
     */
    public interface OnBottomClickListener {
        void onBottomClick(BtsUserAction btsUserAction);
    }
}
