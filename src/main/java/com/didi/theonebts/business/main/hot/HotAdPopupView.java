/*
 * Shows a full-screen image announcement in a PopupWindow over the given activity, with an
 * optional action text and a close button, and reports user actions through ActionListener. The
 * constructor inflates the layout and wires the click handlers once. show() then fills the views
 * from a BtsWebModel, starts the image load, creates the window on first use and posts the actual
 * display 200 ms later. The image callbacks, the click handlers and the delayed runnable share
 * imageLoadFailed and popupWindow, so a load failure before the delay stops the show. With
 * popupType TYPE_DISMISS_EVENT, closing clears MainPopupHelper.popupShowing and posts
 * bts_home_op_dismiss.
 */
package com.didi.theonebts.business.main.hot;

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
import com.didi.carmate.common.model.BtsHotModel;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.main.MainPopupHelper;

import org.simple.eventbus.EventBus;

/**
 * 首页open页面展示的公告
 * 1.展示图文弹窗
 * 2.监听消失事件
 * 3.与接口无交互
 */
public class HotAdPopupView extends HotViewBase {

    /**
     * popupType value under which any close of the window clears MainPopupHelper.popupShowing and
     * posts bts_home_op_dismiss. The default of 0 does neither.
     */
    public final static int TYPE_DISMISS_EVENT = 1;

    private Activity activity = null;
    private ActionListener listener;

    private PopupWindow popupWindow = null;
    private ImageView adImage;
    private Button closeButton;
    private View closeLayout;
    private View contentView;
    private TextView moreText;
    private BtsWebModel webModel;
    private int popupType = 0;
    private int contentPaddingTop = 0;
    private boolean imageLoadFailed = false;

    public HotAdPopupView(Activity activity) {
        this.activity = activity;
        // With a null activity no view is inflated and every view field stays null, so the other
        // methods depend on a non-null activity.
        if (activity != null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.bts_ad_popwindow, null);
            // Saves the layout's own top padding so that show() can add the status-bar height to
            // this base value rather than to padding that was already raised.
            contentPaddingTop = contentView.getPaddingTop();
            closeButton = (Button)contentView.findViewById(R.id.close);
            closeLayout = contentView.findViewById(R.id.closeLayout);
            adImage = (ImageView)contentView.findViewById(R.id.bts_ad_img);
            moreText = (TextView)contentView.findViewById(R.id.bts_more);

            moreText.setClickable(true);
            moreText.setOnClickListener(buttonClickListener);
            closeButton.setOnClickListener(closeClickListener);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拦截事件
                }
            });
            adImage.setClickable(true);
            adImage.setOnClickListener(imageClickListener);

            ViewUtils2.layoutImageAndCloseButton(contentView.findViewById(R.id.bts_ad_content), closeButton);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setPopupType(int type) {
        this.popupType = type;
    }

    public void show(BtsWebModel webModel) {
        if (webModel == null) {
            return;
        }
        // Kept in a field so the click handlers can still read buttonUrl and closeInfo after
        // show() returns.
        this.webModel = webModel;
        if (!TextUtils.isEmpty(webModel.button)) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(webModel.button);
        } else {
            moreText.setVisibility(View.GONE);
        }

        if (webModel.hideClose) {
            ViewUtils2.hide(closeButton);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        // Reset on each show, so a failed image from an earlier model does not block this one.
        imageLoadFailed = false;
        // A null or zero-height bitmap, or a failed load, sets imageLoadFailed and calls
        // dismiss(). dismiss() does nothing while the window is not yet showing, so before the
        // delayed show only the flag stops display. After the show, the same call closes the
        // window.
        ImageLoaderFactory.getLoader(activity).load(ImageUtils.getFitPicUrl(activity, webModel), adImage,
                new ImageLoadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // Rounds the corners with radius 10 before showing the bitmap.
                            adImage.setImageBitmap(ImageUtil.round(bitmap, 10, false));
                        } else {
                            LogUtils2.debug("BtsHomeForcePopupView adapterView bitMapError -->");
                            imageLoadFailed = true;
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure() {
                        imageLoadFailed = true;
                        dismiss();
                    }
                });

        // Builds a window only when none exists. dismiss() sets popupWindow to null, so each show
        // after a dismissal builds a new one.
        if (popupWindow == null) {
            // Padding comes from the saved contentPaddingTop, so new windows never stack the
            // status-bar height. For example, 20 px of layout padding and a 60 px bar give 80 px
            // every time.
            int statusBarPadding = contentPaddingTop;
            contentView.setPadding(contentView.getPaddingLeft(), statusBarPadding + ScreenUtils.getStatusBarHeight(),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
            // The final true makes the window focusable, so it takes key input while it is shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.BtsPopupAnimation);
        // Set again on every show, because a new window may have been created.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupType == TYPE_DISMISS_EVENT) {
                    MainPopupHelper.popupShowing = false;
                    EventBus.getDefault().post("", "bts_home_op_dismiss");
                }
            }
        });
        // The show is posted 200 ms later through the content view. It is skipped when the
        // activity is finishing, the root content view is missing, or the window is already
        // showing. An image that failed to load by then skips the show, and the dismissal is
        // reported as if the popup had closed.
        if (activity != null && !activity.isFinishing()) {
            final View content = activity.findViewById(android.R.id.content);
            if (!popupWindow.isShowing() && content != null) {
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!imageLoadFailed) {
                            popupWindow.showAtLocation(content, Gravity.CENTER, 0, 0);
                        } else if (popupType == TYPE_DISMISS_EVENT) {
                            MainPopupHelper.popupShowing = false;
                            EventBus.getDefault().post("", "bts_home_op_dismiss");
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Opens buttonUrl if present, then calls onAction, then dismisses. The dismissal fires the
     * onDismiss listener, so under TYPE_DISMISS_EVENT the dismiss event follows onAction.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && webModel != null && !TextUtils.isEmpty(webModel.buttonUrl)) {
                DispatchRouter.getInstance().openUrlWithFlag(activity, webModel.buttonUrl, false);
            }
            if (listener != null) {
                listener.onAction();
            }
            dismiss();
        }
    };

    /**
     * Same steps as the action-text handler: tapping the image also opens buttonUrl.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && webModel != null && !TextUtils.isEmpty(webModel.buttonUrl)) {
                DispatchRouter.getInstance().openUrlWithFlag(activity, webModel.buttonUrl, false);
            }
            if (listener != null) {
                listener.onAction();
            }
            dismiss();
        }
    };

    /**
     * When closeInfo has a message, a confirmation dialog appears instead of closing. Only its
     * negative choice calls onAction and closes the popup, while the positive choice leaves the
     * popup open. Without a message the popup closes right away.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webModel != null && webModel.closeInfo != null
                    && !TextUtils.isEmpty(webModel.closeInfo.message)) {
                BtsDialogFactory.showTypedIconDialog(BtsActivityCallback.getCurrentActivity(),
                        AlertController.IconType.INFO,
                        webModel.closeInfo.message,
                        webModel.closeInfo.cancelText,
                        webModel.closeInfo.goText,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {
                                if (listener != null) {
                                    listener.onAction();
                                }
                                dismiss();
                            }
                        }
                ).showWhenReady(null, ((FragmentActivity)activity).getSupportFragmentManager(), "list_web_view");
            } else {
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
            }
        }
    };

    /**
     * Returns without action when the activity is null or finishing, or the window is absent or
     * not showing. Setting the field to null afterwards makes the next show() build a fresh
     * window.
     */
    public void dismiss() {
        if (activity == null || activity.isFinishing() || popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Reports false, because this view shows no banner through HotViewBase. Display goes through
     * show(BtsWebModel).
     */
    @Override
    public boolean showBanner(BtsHotModel model) {
        return false;
    }

    /**
     * Nothing to bind here, since the constructor already set up the views.
     */
    @Override
    public void bindView(View view) {


    }

    /**
     * Called before the popup closes through a user action: the action text, the image, or close
     * (directly or through the dialog's negative choice). It is not called when the image fails to
     * load.
     */
    public interface ActionListener {
        void onAction();
    }
}
