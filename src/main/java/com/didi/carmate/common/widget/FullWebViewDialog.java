/*
 * Shows a URL in a full-screen dialog that hosts a BtsWebView, at most once per instance. show()
 * checks the activity and URL, builds and shows the dialog, sizes its window to the screen, sets
 * up the web view and loads the URL. Dismissal destroys the web view and notifies the
 * DismissCallback, which is also called when setup throws. The page can close the dialog through
 * the finish callback or hide the close button through a hideCloseButton bridge handler. The close
 * button is placed at a computed offset and may ask for confirmation using popupModel's closeInfo.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.carmate.common.R;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.sdk.view.dialog.AlertController;

import org.json.JSONObject;

/**
 * 内嵌H5的 Dialog, 充满全屏
 */
public class FullWebViewDialog {

    /**
     * Set by markFinished and read only in initWebView to choose the loading background, so it
     * must be set before show().
     */
    private boolean transparentBackground;
    private BtsWebView webView;
    private View closeButton;
    private Dialog dialog;
    /**
     * Set before any setup, so a show that fails or stops early still blocks every later call.
     */
    private boolean shownOnce = false;
    private boolean showLoading = true;
    private Activity activity;
    private final String url;
    private BtsCommonPopupModel popupModel;

    public interface DismissCallback {
        void onDismiss3();
    }

    private DismissCallback dismissListener;

    public FullWebViewDialog(Activity context, String url) {
        activity = context;
        this.url = url;
    }

    public FullWebViewDialog setShowLoading(boolean show) {
        showLoading = show;
        return this;
    }

    public void markFinished() {
        transparentBackground = true;
    }

    public void setPopupModel(BtsCommonPopupModel model) {
        popupModel = model;
    }

    public void show() {
        // A null or finishing activity, an empty URL or an earlier call makes this a no-op, and
        // the dismiss listener is not called.
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(url) || shownOnce) {
            return;
        }
        shownOnce = true;

        // Activity.isDestroyed exists only from API 17, hence the version check before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        try {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.bts_web_view, null);
            dialog = new Dialog(activity, R.style.BtsFullDialogTheme);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // If the activity started finishing while the dialog was built, it is left unshown and
            // shownOnce stays true.
            if (activity.isFinishing()) {
                return;
            }
            dialog.show();

            int height = ScreenUtils.getScreenHeight();
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("mDialog height->")
                    .append(height)
                    .toString());
            // The window is resized to the full screen width and height after show().
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), height);

            initWebView(contentView);
            webView.markBackPressed();
            webView.loadUrlAt(url, -1);

            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append("open url in full webview->")
                    .append(url)
                    .toString());

            // Dismissing through this listener destroys the web view before the caller's callback
            // runs.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtils2.info("BtsFullWebViewDialog onDismiss");
                    if (webView != null) {
                        webView.onDestroy();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss3();
                    }
                }
            });

        } catch (Exception e) {
            // The dismiss listener is attached as the last step of the try block, so on failure it
            // is not yet set and the callback is called directly below.
            LogUtils2.error("BtsFullWebViewDialog", "show error", e);
            if (FwEnvironment.debugEnabled) {
                e.printStackTrace();
            }
            // The caller still hears that the dialog is gone.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (dismissListener != null) {
                dismissListener.onDismiss3();
            }
        }

    }

    public void setDismissListener(DismissCallback listener) {
        dismissListener = listener;
    }

    /**
     * Needs the inflated content view; it assigns webView and closeButton, which the callbacks and
     * positionCloseButton use.
     */
    private void initWebView(View parent) {
        webView = (BtsWebView) parent.findViewById(R.id.web_view);
        closeButton = parent.findViewById(R.id.btn_small_close);

        webView.setSpecialCallback(new WebSpecialCallback() {
            @Override
            public void onFinishCall(BridgeWebView bridgeWebView, int i, boolean b) {
                LogUtils2.info("BtsFullWebViewDialog onFinishCall");
                // The page's finish call closes the dialog, which then goes through the dismiss
                // listener.
                dismiss();
            }

            @Override
            public ShareItem[] getShareItems(BridgeWebView webView) {
                // The page can call the hideCloseButton handler to hide the close button; the
                // handler returns no data.
                return new ShareItem[]{new ShareItem("hideCloseButton", new ShareItem.ActionHandler() {
                    @Override
                    public JSONObject handle(JSONObject params) {
                        ViewUtils2.hide(closeButton);
                        return null;
                    }
                })
                };

            }
        });
        webView.onCreate();
        if (showLoading) {
            webView.dispatchEvent(4, (Object) null);
        }

        positionCloseButton(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a non-empty closeInfo message the button closes at once. Otherwise a
                // confirmation dialog appears, where negative closes and positive keeps the page.
                // This path needs the activity to be a FragmentActivity.
                if (popupModel == null || popupModel.webModel.closeInfo == null
                        || TextUtils.isEmpty(popupModel.webModel.closeInfo.message)) {
                    dismiss();
                    return;
                }
                BtsDialogFactory.showTypedIconDialog(activity, AlertController.IconType.INFO,
                        popupModel.webModel.closeInfo.message,
                        popupModel.webModel.closeInfo.cancelText,
                        popupModel.webModel.closeInfo.goText,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                                dismiss();
                            }
                        })
                        .showWhenReady(null, ((FragmentActivity) activity).getSupportFragmentManager(),
                                "list_web_view");
            }
        });

        // The web view itself is transparent so the dialog theme shows behind the page.
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);

        webView.setLoadingText("");
        // A finished dialog uses a fully transparent loading background; otherwise it uses
        // bts_transparent_50.
        webView.setLoadingBgColor(activity.getResources().getColor(transparentBackground
                ? R.color.bts_transparent : R.color.bts_transparent_50));
    }

    /**
     * Places the icon at 0.8 screen width with a 534:712 aspect, centred at 47% of the content
     * height, and centres the close button 47% of the way into the gap below the icon. With width
     * 1080, content height 1920 and a 60 px button, the icon is 1152 tall with its top at 326.4,
     * the gap is 441.6, and the top margin is (int)(326.4 + 177.552 + 1152) = 1655.
     */
    private void positionCloseButton(View button) {
        int visibleWindowHeight = ScreenUtils.getContentHeight();

        final double SMALL_ICON_WIDTH_RATIO = 0.8d;
        final double CLOSE_BTN_HEIGHT_RATIO = 0.47d;
        final int ICON_ORIGIN_WIDTH = 534;
        final int ICON_ORIGIN_HEIGHT = 712;
        // 小icon实际高度
        int smallIconActualHeight = (int) (ScreenUtils.getScreenWidth() * SMALL_ICON_WIDTH_RATIO * ICON_ORIGIN_HEIGHT / ICON_ORIGIN_WIDTH);
        //  关闭按钮非对齐坐标位置
        double unalignedYCoordinates = visibleWindowHeight * CLOSE_BTN_HEIGHT_RATIO - (smallIconActualHeight >> 1);
        // 小icon底部 与 webview 底部边缘距离
        double edgeDistance = visibleWindowHeight - unalignedYCoordinates - smallIconActualHeight;
        // 关闭按钮高度
        int closeBtnHeight = ScreenUtils.dp2px(20);
        // 关闭按钮顶部 与 小icon底部的距离
        double closeBtnBottomEdgeDistance = edgeDistance * CLOSE_BTN_HEIGHT_RATIO - (closeBtnHeight >> 1);
        // 关闭按钮坐标位置
        int marginTop = (int) (unalignedYCoordinates + closeBtnBottomEdgeDistance + smallIconActualHeight);

        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("setClosePos topMargin->")
                .append(marginTop)
                .append(" imageHeight->")
                .append(smallIconActualHeight)
                .append(" windowHeight->")
                .append(visibleWindowHeight)
                .toString()
        );

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        params.width = ScreenUtils.dp2px(20);
        params.height = ScreenUtils.dp2px(20);
        // Only the top margin is replaced; the other margins stay, and the size is fixed at 20 dp
        // square.
        params.setMargins(params.leftMargin, marginTop, params.rightMargin,
                params.bottomMargin);
        button.setLayoutParams(params);
    }

    public void dismiss() {
        LogUtils2.info("BtsFullWebViewDialog dismiss");
        // Does nothing if the dialog was never shown or is already closed.
        if (activity == null || !isShowing()) {
            return;
        }
        dialog.dismiss();
    }

    public boolean isShowing() {
        // False before show() has built a dialog and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }
}
