/*
 * Shows a full-screen ad popup built from a BtsWebModel over the activity's content view. The
 * constructor inflates the layout and wires the click handlers, and bindModel fills in the button
 * text, loads the image, creates the PopupWindow if there is none and schedules showing it 200 ms
 * later. Tapping the image or the more text opens the model's buttonUrl, notifies the callback and
 * dismisses. The close button may first ask for confirmation in a dialog. The dismissRequested
 * flag, set by dismiss and cleared by bindModel, lets a dismiss that comes before the delay stop
 * the popup from appearing at all. bindModel relies on views the constructor only builds for a
 * non-null activity.
 */
package com.didi.theonebts.business.list.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.view.dialog.AlertController;

import org.simple.eventbus.EventBus;

public class BtsAdPopWindow {

    private PopupWindow popupWindow = null;
    private View contentView;
    private BtsWebModel webModel;
    private Button closeButton;
    private ImageView adImage;
    private TextView moreText;
    private View closeLayout;
    private Activity activity;
    /**
     * Defaults to 0; only TYPE_DISMISS_EVENT makes closing the popup post an EventBus event.
     */
    private int sourceType = 0;
    private int baseTopPadding;
    /**
     * Set by dismiss, cleared by bindModel and read by the delayed show, so an image failure or
     * close during the 200 ms delay keeps the popup hidden.
     */
    private boolean dismissRequested;
    /**
     * When sourceType equals this value, the dismiss listener posts an empty string with the tag
     * "bts_home_op_dismiss".
     */
    public static final int TYPE_DISMISS_EVENT = 1;
    private AdActionCallback callback;

    /**
     * Opens buttonUrl only when both activity and model exist and the URL is non-empty, but the
     * callback and dismiss always run.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && webModel != null) {
                if (!TextUtils.isEmpty(webModel.buttonUrl)) {
                    DispatchRouter.getInstance().openUrlWithFlag(activity, webModel.buttonUrl, false);
                }
            }
            if (callback != null) {
                callback.onAction();
            }
            dismiss();
        }
    };

    /**
     * When closeInfo carries a message, only the dialog's negative action closes the popup and the
     * positive action leaves it open; without a message the popup closes at once.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webModel != null && webModel.closeInfo != null && !TextUtils.isEmpty(webModel.closeInfo.message)) {
                BtsDialogFactory.showTypedIconDialog(BtsActivityCallback.getCurrentActivity(), AlertController.IconType.INFO,
                                webModel.closeInfo.message, webModel.closeInfo.cancelText, webModel.closeInfo.goText,
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {

                                    }

                                    @Override
                                    public void onNegative() {
                                        if (callback != null) {
                                            callback.onAction();
                                        }
                                        dismiss();
                                    }
                                }).showWhenReady(null,
                        ((FragmentActivity) activity).getSupportFragmentManager(), "list_web_view");
            }else {
                if (callback != null) {
                    callback.onAction();
                }
                dismiss();
            }
        }
    };

    /**
     * Same steps as the more text: open the URL if present, notify, then dismiss.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && webModel != null) {
                if (!TextUtils.isEmpty(webModel.buttonUrl)) {
                    DispatchRouter.getInstance().openUrlWithFlag(activity, webModel.buttonUrl, false);
                }
            }
            if (callback != null) {
                callback.onAction();
            }
            dismiss();

        }
    };

    /**
     * With a null activity no views are inflated and every field except activity stays null.
     */
    public BtsAdPopWindow(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.bts_ad_popwindow, null);
            // Captured before bindModel changes the padding, so rebuilding the popup never adds
            // the status bar height twice.
            baseTopPadding = contentView.getPaddingTop();
            closeButton = (Button) contentView.findViewById(R.id.close);
            closeLayout = contentView.findViewById(R.id.closeLayout);
            adImage = (ImageView) contentView.findViewById(R.id.bts_ad_img);
            moreText = (TextView) contentView.findViewById(R.id.bts_more);
            moreText.setClickable(true);
            moreText.setOnClickListener(moreClickListener);
            closeButton.setOnClickListener(closeClickListener);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击图片以外的区域无任何反应
                }
            });
            adImage.setClickable(true);
            adImage.setOnClickListener(imageClickListener);
            View adContent = contentView.findViewById(R.id.bts_ad_content);
            // Positioning of the image and close button is delegated to ViewUtils2.
            ViewUtils2.layoutImageAndCloseButton(adContent, closeButton);
        }
    }

    public void setCallback(AdActionCallback callback) {
        this.callback = callback;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A null model leaves the current content and any pending show untouched.
     */
    public void bindModel(BtsWebModel model) {
        if (model == null) {
            return;
        }


        this.webModel = model;
        // Clears a dismiss from an earlier showing so this bind can display again.
        dismissRequested = false;
        //text
        if (!TextUtils.isEmpty(webModel.button)) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(webModel.button);
        } else {
            moreText.setVisibility(View.GONE);
        }

        //close Button
        if (model.hideClose) {
            // Hides the close button only when hideClose is set; the else case leaves its
            // visibility as it is.
            ViewUtils2.hide(closeButton);
        }

        //image
        ImageLoaderFactory.getLoader(activity).load(ImageUtils.getFitPicUrl(activity,webModel),adImage,
                new ImageLoadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // A missing or zero-height bitmap counts as a failed load and closes the
                        // popup, which also cancels a show still waiting on the delay.
                        if (bitmap == null || bitmap.getHeight() <= 0) {
                            LogUtils2.debug("BtsHomeForcePopupView adapterView bitMapError -->");
                            dismiss();
                            return;
                        }
                        // The bitmap is rounded with a radius of 10 before display.
                        adImage.setImageBitmap(ImageUtil.round(bitmap, 10, false));
                    }

                    @Override
                    public void onFailure() {
                        // A failed load closes the popup the same way as a bad bitmap.
                        dismiss();
                    }
                });


        // The popup is built lazily and again after each dismiss, because dismiss drops it. The
        // status bar height is added to the layout's original top padding when it is built.
        if (popupWindow == null) {
            //顶部留出状态栏高度
            int topPadding = baseTopPadding;
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            // For example, a layout top padding of 20 px and a 60 px status bar push the content
            // down 80 px.
            contentView.setPadding(0, topPadding + statusBarHeight, 0, 0);
            // Full-screen and focusable, so the popup takes touch input while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.BtsPopupAnimation);
        // The dismiss listener is replaced on each bind and reads sourceType when the dismissal
        // happens, not when it was bound.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sourceType == TYPE_DISMISS_EVENT) {
                    EventBus.getDefault().post("", "bts_home_op_dismiss");
                }
            }
        });
        // For a finishing activity the popup is prepared but never shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final View parent = activity.findViewById(android.R.id.content);
        // If the popup is already showing, the new model's content is applied to its views without
        // scheduling another show.
        if (popupWindow.isShowing() || parent == null) {
            return;
        }
        // The runnable rechecks dismissRequested and popupWindow, because a dismiss or image
        // failure can occur during the 200 ms wait.
        parent.postDelayed(new Runnable() {
            public void run() {
                if (!dismissRequested && popupWindow != null) {
                    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            }
        }, 200);
    }

    /**
     * This does nothing unless the popup is showing. It also clears the
     * popup so the next bindModel builds a fresh one.
     */
    public void dismiss() {
        // The flag is set before the showing check, so calling dismiss before the delayed show
        // fires still cancels that show.
        dismissRequested = true;
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        popupWindow.dismiss();
        // Dropping the window makes the next bindModel create a new PopupWindow around the same
        // contentView.
        popupWindow = null;
    }

    /**
     * Invoked on image and more taps and on close, each time just before the popup is dismissed.
     */
    public interface AdActionCallback {
        void onAction();
    }


}
