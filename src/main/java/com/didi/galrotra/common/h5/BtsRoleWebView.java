/*
 * Hosts a web page as a popup layer over the current screen and gives the host a way to show,
 * close and signal that page. Setup is asynchronous: the constructor asks an ActivityHook to
 * verify the host activity, and only a positive result inflates the layout and creates the web
 * view. A negative result records an error state and sends a tracker event instead. Until setup
 * succeeds, webView is null, so every show or signal method does nothing. All close paths hide
 * this layout and then notify the registered dismiss listener.
 */
package com.didi.galrotra.common.h5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.R;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.activity.ActivityHook;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.sdk.view.dialog.AlertController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BtsRoleWebView extends RelativeLayout {
    /**
     * Lifecycle states: IDLE until verification answers, then READY or ERROR for good, since only
     * the verification callback writes the state.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_ERROR = -1;

    private int state = STATE_IDLE;
    private FragmentActivity activity;
    private BtsWebView webView;
    private PopupWindow.OnDismissListener dismissListener;
    private View closeButton;

    public BtsRoleWebView(Context context) {
        this(context, null, 0);
    }

    public BtsRoleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity, because it is cast before verification and again in
     * initView; any other context throws ClassCastException here.
     */
    public BtsRoleWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FrameworkServiceCache.loadImpl(ActivityHook.class).verify((FragmentActivity) context, new ActivityHook.ResultCallback() {
            @Override
            public void onResult(boolean verified) {
                // Returning here leaves the state IDLE, so a stored ready callback is never
                // invoked.
                if (context == null) {
                    return;
                }

                if (verified) {
                    initView(context);
                    state = STATE_READY;
                } else {
                    OmegaTracker.createEventBuilder("WebviewExceptionEvent").send();
                    state = STATE_ERROR;
                }

                // The pending callback fires at most once and is then cleared, so it is not kept
                // after use.
                if (readyCallback != null) {
                    readyCallback.onReady(verified);
                    readyCallback = null;
                }
            }
        });
    }

    /**
     * Holds one pending callback while the state is IDLE; a second setReadyCallback before
     * verification replaces the first.
     */
    private ReadyCallback readyCallback;

    /**
     * If verification has already finished, the callback runs at once on the caller's thread with
     * true only for READY; otherwise it waits for the verification result.
     */
    public void setReadyCallback(@NonNull ReadyCallback callback) {
        if (state != STATE_IDLE) {
            callback.onReady(state == STATE_READY);
        } else {
            readyCallback = callback;
        }
    }

    private void initView(Context context) {
        this.activity = (FragmentActivity) context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.bts_role_web_view, this);
        // Setting a null click listener still makes this layout clickable, so taps on the popup
        // area are consumed instead of reaching views behind it.
        rootView.setOnClickListener(null);

        webView = (BtsWebView) findViewById(R.id.web_view);
        closeButton = rootView.findViewById(R.id.close_btn_top);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the configured close info has a non-empty message, closing needs
                // confirmation; otherwise the view closes at once.
                if (BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.closeInfo != null
                        && !TextUtils.isEmpty(BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.closeInfo.message)) {
                    BtsDialog dialog = BtsDialogFactory.showTypedIconDialog
                            (activity,
                                    AlertController.IconType.INFO,
                                    BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.closeInfo.message,
                                    BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.closeInfo.cancelText,
                                    BtsConfiguration.getInstance().roleOperationInfo.passengerPopupModel.closeInfo.goText,
                                    new BtsDialog.DialogActionListener() {
                                        // The positive button leaves the popup open; only the
                                        // negative button closes it.
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {
                                            setVisibility(GONE);
                                            if (dismissListener != null) {
                                                dismissListener.onDismiss();
                                            }
                                        }
                                    });
                    dialog.show("home_route_optimise_dlg");
                } else {
                    setVisibility(GONE);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
        });

        // Lets the page close itself through the same hide-and-notify path as the close button.
        webView.setSpecialCallback(new WebSpecialCallback() {
            @Override
            public void onCloseWebView(BridgeWebView bridgeWebView, int code, boolean isGestureDown) {
                setVisibility(GONE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Nullable
            @Override
            public ShareItem[] getShareItems(BridgeWebView bridgeWebView) {
                // Exposes a "hideCloseButton" handler the page can call to hide the native close
                // button; it returns no data to the page.
                ShareItem shareItem = new ShareItem("hideCloseButton", new ShareItem.Handler() {
                    @Override
                    public JSONObject handle(JSONObject jsonObject) {
                        ViewUtils2.hide(closeButton);
                        return null;
                    }
                });
                return new ShareItem[] { shareItem };
            }
        });

        // Called after the special callback is set, so the handlers are in place when the web view
        // starts.
        webView.init();
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Does nothing before a successful initView, because webView is still null.
     */
    public void showRoleWebView(String url, boolean needMaskBg) {
        if (webView != null && webView.getWebView() != null) {
            try {
                // A transparent page background lets the screen behind show through wherever the
                // page draws nothing.
                webView.getWebView().setBackgroundColor(0x00000000);
            } catch (Exception e) { // webview setBackgroundColor NPE
                LogUtils2.error("", "showRoleWebView setBackgroundColor catch NPE-->");
            }
            webView.setLoadingText("");
            // needMaskBg true shows the close button and uses a half-transparent loading
            // background; false hides the button and uses a fully transparent one.
            closeButton.setVisibility(needMaskBg ? VISIBLE : GONE);
            webView.setLoadingBgColor(
                    AppServiceProvider.getAppContext().getResources().getColor(
                            needMaskBg ?
                                    R.color.bts_transparent_50 :
                                    R.color.bts_transparent
                    )
            );

            webView.loadUrlIfChanged(url, 1, true);
        }
    }

    /**
     * When a provider is given, sends a display event with the device id, mk_id and type 2; chat
     * picks which of the two event names is used.
     */
    public void showAndReport(String url, boolean chat, BtsConfiguration.MkProvider provider) {
        if (provider != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
            map.put("mk_id", provider.getMkId());
            map.put("type", 2);

            if (chat) {
                OmegaTracker.forwardEvent("beat_p_x_yung_webview_sw", map);
            } else {
                OmegaTracker.forwardEvent("beat_d_x_yung_webview_sw", map);
            }
        }

        //打点上报给后台
        BtsMisReportRequest.tryReportMisData(provider, 2);

        LogUtils2.info("", "showRoleWebView -->" + url);
        // Always shows with the mask, so the close button is visible.
        showRoleWebView(url, true);
    }


    /**
     * 发送事件给h5，传入参数type
     *
     * @param type 传给h5的参数
     */
    public void callWebMethod(String type) {
        // Passes type to the page through showError with code 3; it is ignored before
        // initialization.
        if (webView != null) {
            webView.showError(3, type);
        }
    }

    /**
     * 发送事件给h5，参数固定为1，eventType未使用
     */
    public void sendWebEvent(int eventType) {
        if (webView != null) {
            webView.dispatchEvent(1, null);
        }
    }

    /**
     * Delegates to the web view's onDestroy; like the other page methods, it does nothing before
     * initView has run.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.onDestroy();
        }
    }

    /**
     * 通知h5异常
     */
    public void sendWebErrorEvent() {
        if (webView != null) {
            // Signals the page through notifyError with code -1 and no data.
            webView.notifyError(-1, null);
        }
    }

    /**
     * verified is true only when the layout was inflated and the web view created.
     */
    public interface ReadyCallback {
        void onReady(boolean verified);
    }
}
