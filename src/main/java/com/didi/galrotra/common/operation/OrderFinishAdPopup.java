/*
 * Displays an ad as a full-screen PopupWindow, with an image, an optional text button and a close
 * button inflated once per instance. One click handler sends image or text clicks to the caller's
 * listener and then dismisses; the close button only dismisses. show fills the views from the ad
 * model, creates the window on first use and shows it centered over the activity's content view.
 */
package com.didi.galrotra.common.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.operation.model.BtsOrderFinishAd;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;

/**
 * 订单完成广告popup
 */
class OrderFinishAdPopup {
    /**
     * With a null activity, no views are inflated or wired, so an instance is only usable with a
     * real activity.
     */
    private Activity activity;
    private View contentView;
    private View anchorView;

    private ImageView adImage;
    private Button closeButton;
    private TextView moreText;

    private View.OnClickListener clickListener;
    private PopupWindow popupWindow = null;

    private BtsOrderFinishAd adModel;

    public OrderFinishAdPopup(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            // The activity's content root is the anchor passed to showAtLocation.
            anchorView = activity.findViewById(android.R.id.content);
            initViews(activity);
            // One handler serves all three views, branching on view id.
            SafeClickListener clickHandler = new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    int id = v.getId();
                    if (id == R.id.close) {
                        dismiss();
                    } else if (id == R.id.bts_ad_img
                            || id == R.id.bts_more) {
                        // Image and text clicks are ignored until show has set a model; the
                        // caller's listener runs before the popup closes.
                        if (adModel != null) {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                            dismiss();
                        }
                    }
                }
            };

            moreText.setOnClickListener(clickHandler);
            closeButton.setOnClickListener(clickHandler);
            adImage.setOnClickListener(clickHandler);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated without a parent because the PopupWindow hosts it, hence the lint suppression.
        contentView = inflater.inflate(R.layout.bts_ad_popwindow, null);
        closeButton = (Button) contentView.findViewById(R.id.close);
        adImage = (ImageView) contentView.findViewById(R.id.bts_ad_img);
        moreText = (TextView) contentView.findViewById(R.id.bts_more);
        View contentLayout = contentView.findViewById(R.id.bts_ad_content);
        ViewUtils2.layoutImageAndCloseButton(contentLayout, closeButton);
    }

    private void fillData() {
        if (adModel != null) {
            if (!TextUtils.isEmpty(adModel.text)) {
                moreText.setText(adModel.text);
            } else {
                moreText.setVisibility(View.GONE);
            }
            if (adModel.hideClose) {
                ViewUtils2.hide(closeButton);
            }
            // The image is loaded without a callback, so load failures are not reported here.
            ImageLoaderFactory.getLoader(adImage.getContext()).loadImage(adModel.imgUrl, adImage);
        }
    }

    public void show(BtsOrderFinishAd orderFinishAd, View.OnClickListener clickListener) {
        this.adModel = orderFinishAd;
        fillData();
        this.clickListener = clickListener;
        if (popupWindow == null) {
            // Padding and window creation happen only on the first show, so the status-bar padding
            // is not added again on repeated calls.
            contentView.setPadding(0, contentView.getPaddingTop() + ScreenUtils.getStatusBarHeight(), 0, 0);
            // Created to fill the screen and focusable, so the popup takes input while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setAnimationStyle(R.style.BtsPopupAnimation);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null) {
            // Has effect only after show has created the window; a listener set earlier is
            // dropped.
            popupWindow.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        // Nothing is dismissed when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
