/*
 * Shows a hot-zone announcement image as a full-screen PopupWindow over the current entrance
 * fragment's activity, with an optional button and close button, and reports shows and clicks.
 * bindView() must run before showBanner(): it inflates the layout, wires the close listener and
 * stores this object in the static activeInstance. showBanner() checks the business flag and the
 * entrance fragment, picks the image url, shows the window, then binds the text and loads the
 * image. Every way out, whether a click, a failed image or dismissActive(), goes through
 * onHotDismissed(), which tells HotPresenter and closes the window.
 */
package com.didi.theonebts.business.main.hot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsHotModel;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.sdk.util.ImageUtil;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;

/**
 * 公告链接Popup
 */
public class HotTipView extends HotViewBase {

    /**
     * 热区提示是否在展示
     */
    public static boolean isShowing() {
        // Reads the shown state from HotPresenter, not from this class's window.
        return HotPresenter.isTipShowing();
    }

    private String imageUrl;
    private String clickUrl;
    private View popupContent;
    private Button closeButton;
    private TextView moreView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private PopupWindow popupWindow = null;
    BtsHotModel hotModel;

    /**
     * Set by bindView. It is cleared only when onHotDismissed actually closes a showing window,
     * and dismissActive() uses it to close the tip without a reference to it.
     */
    static HotTipView activeInstance;

    @Override
    public boolean showBanner(BtsHotModel model) {
        // Returns false without changing any field when BtsStatusStore.getCurrentBts() is false or
        // no entrance fragment instance exists.
        if (!BtsStatusStore.getInstance().getCurrentBts()) {
            return false;
        }
        if (BtsEntranceFragment.sInstance == null) {
            return false;
        }
        hotModel = model;
        // pickFitUrl chooses the image url from the resource. The resource's own url becomes the
        // target for taps on the image.
        imageUrl = model.getResource().pickFitUrl(AppContext.getAppContext(), model.getResource());
        clickUrl = model.getResource().url;

        boolean flag = false;
        // Binds content and tracks a show (type 2) only when showPopup() returns true.
        if (showPopup()) {
            bindContent();
            trackAction(hotModel, 2);
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true whenever an instance is registered, even if its window is not showing. In that
     * case onHotDismissed still notifies HotPresenter.
     */
    public static boolean dismissActive() {
        if (activeInstance != null) {
            activeInstance.onHotDismissed(activeInstance.hotModel);
            return true;
        }
        return false;
    }

    @Override
    public void bindView(View view) {
        setupViews();
        activeInstance = this;
    }

    /**
     * The base call runs first, so HotPresenter learns of the dismissal even when no window is
     * showing. Any exception from dismiss is logged and swallowed.
     */
    @Override
    public void onHotDismissed(BtsHotModel model) {
        super.onHotDismissed(model);
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
                LogUtils2.error("", "BtsHomeForcePopupView dissmis error.", ex);
            }
            activeInstance = null;
        }
    }

    private void setupViews() {
        createPopupView();
        bindCloseListener();
    }

    private void createPopupView() {
        // Needs both the fragment instance and the current fragment. Otherwise popupContent stays
        // null, and showPopup() later returns false.
        if (BtsEntranceFragment.sInstance == null || BtsEntranceFragment.sCurrentFragment == null) {
            return;
        }
        popupContent = LayoutInflater
                .from(BtsEntranceFragment.sCurrentFragment.getActivity())
                .inflate(R.layout.bts_announcement_popup, null);

        rootLayout = (RelativeLayout)popupContent.findViewById(R.id.rl_popup_layout);
        closeButton = (Button) popupContent.findViewById(R.id.close);
        progressBar = (ProgressBar) popupContent.findViewById(R.id.wind_loading_view);
        imageView = (ImageView) popupContent.findViewById(R.id.imageViewAnnoun);
        imageView.setOnClickListener(imageClickListener);
        moreView = (TextView) popupContent.findViewById(R.id.review_more_announcement);
        popupContent.setFocusableInTouchMode(true);
        ViewUtils2.layoutImageAndCloseButton(rootLayout, closeButton);
    }

    private void bindCloseListener() {
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(closeListener);
    }


    /**
     * Returns false when no content was created, the entrance fragment is gone, the activity is
     * missing or finishing, or showAtLocation throws.
     */
    private boolean showPopup() {
        if (BtsEntranceFragment.sInstance == null || popupContent == null) {
            return false;
        }
        if (popupWindow == null) {
            int paddingTop = popupContent.getPaddingTop();
            // Runs only when the window is first created. Left, right and bottom padding are set
            // to 0, and the status-bar height is added to the current top padding.
            popupContent.setPadding(0, paddingTop + ScreenUtils.getStatusBarHeight(), 0, 0);
            // The final false leaves the window non-focusable, so it does not take key focus.
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        popupContent.setFocusable(true);
        // The spinner stays visible until a valid bitmap arrives in bindContent().
        progressBar.setVisibility(View.VISIBLE);

        popupWindow.setAnimationStyle(R.style.BtsPopupAnimation);

        if (BtsEntranceFragment.sCurrentFragment == null) {
            return false;
        }
        Activity activity = BtsEntranceFragment.sCurrentFragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Anchors the window to the activity's decor view.
        View contentView = activity.getWindow().getDecorView();
        boolean flag = false;
        if (contentView != null && !popupWindow.isShowing()) {
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            try {
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                LogUtils2.error("BtsHomeForcePopupView", "showAtLocation Exception", e);
                return false;
            }
        }
        // Reports true even if the window was already showing. Callers then bind content and
        // report a show anyway.
        flag = true;
        return flag;
    }

    /**
     * Needs hotModel, imageView and progressBar to be set, so it runs after bindView() and inside
     * showBanner(). The button is hidden unless its text is non-empty. A null or zero-height
     * bitmap, or a failed load, closes the tip through onHotDismissed.
     */
    public void bindContent() {
        if (moreView != null) {
            if ((hotModel.getBtn() != null) && !TextUtils.isEmpty(hotModel.getBtn().text)) {
                moreView.setText(hotModel.getBtn().text);
                moreView.setOnClickListener(moreClickListener);
            } else {
                ViewUtils2.hide(moreView);
            }
        }
        if (hotModel.hideClose) {
            ViewUtils2.hide(closeButton);
        }
        ImageLoaderFactory.getLoader(imageView.getContext()).load(imageUrl, imageView,
            new ImageLoadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null && bitmap.getHeight() > 0) {
                        // The corner radius is 2 dp, converted to pixels for the device.
                        imageView.setImageBitmap(ImageUtil.round(bitmap,
                                ViewUtils2.dp2px(AppServiceProvider.getAppContext(), 2.0F), false));
                        progressBar.setVisibility(View.GONE);
                    } else {
                        LogUtils2.debug("BtsHomeForcePopupView adapterView bitMapError -->");
                        onHotDismissed(hotModel);
                    }
                }

                @Override
                public void onFailure() {
                    onHotDismissed(hotModel);
                }
            });
    }

    /**
     * Closes the tip, then reports to mis with type 3. Unlike the click handlers, it sends no
     * Omega event.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHotDismissed(hotModel);
            if (hotModel != null) {
                BtsMisReportRequest.tryReportMisData(hotModel, 3);
            }
        }
    };

    /**
     * Closes the tip first. Only when clickUrl is present does it track a click (type 1) and open
     * the url with the app context.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHotDismissed(hotModel);
            if (!TextUtils.isEmpty(clickUrl)) {
                trackAction(hotModel, 1);
                DispatchRouter.getInstance().openUrl(
                    AppServiceProvider.getAppContext(), clickUrl);
            }
        }
    };

    /**
     * Closes the tip, then opens the button url if present and tracks a click. With no model, no
     * button or no entrance fragment, it only closes.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHotDismissed(hotModel);
            if (hotModel == null || hotModel.getBtn() == null || BtsEntranceFragment.sInstance == null) {
                return;
            }
            String url = hotModel.getBtn().url;
            if (!TextUtils.isEmpty(url)) {
                trackAction(hotModel, 1);
                DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), url);
            }
        }
    };

    /**
     * Reports to mis and sends an Omega event. trackType 1 maps to beat_p_home_window_ck and any
     * other value maps to beat_p_home_window_sw, so showBanner's 2 gives _sw. The op field is 1
     * when model.type is 1 and 2 otherwise.
     */
    private void trackAction(@NonNull BtsHotModel model, int trackType) {
        if (model == null) {
            return;
        }
        BtsMisReportRequest.tryReportMisData(model, trackType);
        OmegaTracker.createEventBuilder(trackType == 1 ? "beat_p_home_window_ck" : "beat_p_home_window_sw")
                .add("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()))
                .add("mk_id", model.mkId)
                .add("type", trackType)
                .add("op", model.type == 1 ? 1 : 2)
                .report();
    }
}
