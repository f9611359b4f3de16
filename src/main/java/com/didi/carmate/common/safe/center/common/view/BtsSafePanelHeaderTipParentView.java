/*
 * Abstract header bar showing a tip title and a row of action buttons. Subclasses supply the
 * layout through getContentViewId, and that layout must contain the title and button-container
 * ids. initView inflates it during construction, then sets the padding and background. bindData
 * sets the title and rebuilds one fixed-size button per BtsUserAction, reporting clicks through
 * ButtonClickListener.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.sdk.util.collection.CollectionUtils;

public abstract class BtsSafePanelHeaderTipParentView extends ConstraintLayout {
    private TextView titleView;
    private LinearLayout buttonContainer;

    public BtsSafePanelHeaderTipParentView(Context context) {
        this(context, null);
    }

    public BtsSafePanelHeaderTipParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelHeaderTipParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView runs inside the super constructor chain, before subclass fields are
        // initialised, so getContentViewId must not depend on subclass instance state.
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, getContentViewId(), this);
        setPadding(
                ViewUtils.dip2px(context, 12),
                ViewUtils.dip2px(context, 9),
                ViewUtils.dip2px(context, 12),
                ViewUtils.dip2px(context, 9)
        );
        titleView = findViewById(ResIds.id.bts_safe_header_tip_title);
        buttonContainer = findViewById(ResIds.id.bts_safe_header_btn_container);
        setBackgroundResource(ResIds.drawable.bts_safe_panel_action_bar);
    }

    protected abstract int getContentViewId();

    public void bindData(BtsSheroListModel.MsgTip tip, final ButtonClickListener listener) {
        // A null tip or empty title returns without clearing anything, so the old title and
        // buttons remain.
        if (tip == null || TextUtils.isEmpty(tip.title)) {
            return;
        }
        titleView.setText(tip.title);
        buttonContainer.removeAllViews();

        if (!CollectionUtils.isEmpty(tip.buttionList)) {
            int size = tip.buttionList.size();
            for (int i = 0; i < size; i++) {
                final BtsUserAction action = tip.buttionList.get(i);
                // The button is inflated with no parent; its real layout params come from the
                // addView call below.
                TextView button = (TextView) LayoutInflater.from(getContext()).inflate(ResIds.layout.bts_safe_panel_header_btn, null, true);
                button.setText(action.text);
                // A btnStyle of 1 puts the button in the selected state; any other value leaves it
                // unselected.
                button.setSelected(action.btnStyle == 1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewUtils.dip2px(getContext(), 68),
                        ViewUtils.dip2px(getContext(), 30)
                );
                // Every button except the last gets a 15dp right gap; for example, three buttons
                // get margins of 15, 15 and 0.
                if (i < size - 1) {
                    params.rightMargin = ViewUtils.dip2px(getContext(), 15);
                } else {
                    params.rightMargin = 0;
                }
                buttonContainer.addView(button, params);
                // Without a listener the buttons are still shown, but nothing handles taps on
                // them.
                if (listener != null) {
                    button.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            listener.onClick(action);
                        }
                    });
                }
            }
        }
    }

    public interface ButtonClickListener {
        void onClick(BtsUserAction action);
    }
}
