/*
 * Shows a web page in a full-screen PopupWindow, optionally under a title bar, and tears it down
 * again. showWebPopup first closes any popup still open, then builds a vertical layout with the
 * title bar from addTitleBar on top and a new BtsWebView below. It shows the window over the
 * activity's content view and then loads the url. dismissPopup both dismisses the window and calls
 * onDestroy on the web view; it runs on close, on the title bar's left button and whenever the
 * page calls a bridge function.
 */
package com.didi.theonebts.business.order.publish.view.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.carmate.publish.R;

public class BtsPubWebPopup {

    /**
     * Bit flags are combined with bitwise OR and tested with AND; for example, FLAG_TITLE_BAR |
     * FLAG_STATUS_BAR_OFFSET is 9, giving a title bar placed below the status bar.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_TITLE_BAR = 1;
    public static final int FLAG_RIGHT_BUTTON = 4;  // works when FLAG_TITLE_BAR specified
    public static final int FLAG_STATUS_BAR_OFFSET = 8;

    private static final String MODIFY_PRICE_TAG = "h5_modify_price";

    public BtsPubWebPopup() {
    }

    public BtsPubWebPopup(int flags, PopupCallback callback) {
        this.flags = flags;
        this.callback = callback;
    }

    BtsWebView webView;
    private PopupWindow popupWindow;
    private int flags = FLAG_NONE;
    private PopupCallback callback;

    /**
     * Only the window reference is cleared; the webView field stays set after onDestroy until the
     * next showWebPopup replaces it.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (webView != null) {
            webView.onDestroy();
        }
    }

    /*
        关掉对应的popup，同时置空回调
     */
    public void close() {
        // Clearing the callback stops the title bar's right button from forwarding results after
        // closing.
        dismissPopup();
        callback = null;
    }

    public void show(FragmentActivity activity, @NonNull String url) {
        // Opens with an empty share item array, which the web view's share callback returns as is.
        showWebPopup(activity, url, new ShareItem[]{});
    }

    private void addTitleBar(LinearLayout root, Activity activity) {
        if ((flags & FLAG_TITLE_BAR) != 0) {
            final BtsPublishTitleBar titleBar = new BtsPublishTitleBar(activity);
            // The right button is only configured here, inside the FLAG_TITLE_BAR branch, so
            // FLAG_RIGHT_BUTTON on its own has no effect.
            if ((flags & FLAG_RIGHT_BUTTON) != 0) {
                titleBar.setRightBtnVisibility(View.VISIBLE);
            } else {
                titleBar.setRightBtnVisibility(View.GONE);
            }
            titleBar.setLeftImg(R.drawable.bts_cm_icon_close);
            titleBar.setTitleClickListener(new BtsPublishTitleBar.TitleBarListener() {
                @Override
                public void onLeftClick() {
                    if (popupWindow != null) {
                        dismissPopup();
                        popupWindow = null;
                    }
                }

                @Override
                public void onRightClick(Object redpoint, Object number) {
                    // Only callbacks that implement PopupResultCallback receive the message view's
                    // state; a plain PopupCallback gets nothing.
                    if (callback instanceof PopupResultCallback) {
                        ((PopupResultCallback) callback).onResult(redpoint, number);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.addView(titleBar, lp);
        }
    }

    private void showWebPopup(final Activity activity, @NonNull String webUrl, final ShareItem[] shareItems) {
        if (popupWindow != null) {
            dismissPopup();
            popupWindow = null;
        }

        LinearLayout.LayoutParams lp;
        LinearLayout root = new LinearLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        addTitleBar(root, activity);

        webView = new BtsWebView(activity);
        webView.setSpecialCallback(new WebSpecialCallback() {
            @Override
            public
            @Nullable
            ShareItem[] getShareItems(BridgeWebView bridgeWebView) {
                return shareItems;
            }

            @Override
            public void onFunctionCalled(BridgeWebView webView, int function, boolean hasResult) {
                // Any bridge function the page calls closes the popup while it is showing,
                // whatever the function or its result.
                if (popupWindow != null && popupWindow.isShowing()) {
                    dismissPopup();
                }
            }
        });

        android.webkit.WebView aWebView = webView.getWebView();
        // A background colour of 0 is fully transparent, so whatever lies behind the page in the
        // window stays visible.
        aWebView.setBackgroundColor(0);
        webView.onCreate();

        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(webView, lp);

        popupWindow = new PopupWindow();
        popupWindow.setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(root);
        // Focusable, so the popup receives key events such as back while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BtsFullMenuAnim);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && !Build.VERSION.CODENAME.equals("")) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        try {
            View parentView = activity.findViewById(android.R.id.content);
            int stateBarHeight = (flags & FLAG_STATUS_BAR_OFFSET) != 0
                    ? ScreenUtils.getStatusBarHeight() : 0;
            // Gravity 0 with an x offset of 0 places the window at the top left; the y offset is
            // the status bar height only when FLAG_STATUS_BAR_OFFSET is set.
            popupWindow.showAtLocation(parentView, 0, 0, stateBarHeight);
            // The url is loaded only after the window is shown. Any exception from showing or
            // loading is printed and swallowed, leaving popupWindow set.
            webView.loadUrlAt(webUrl, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface PopupCallback {
        void onClose();

        void onDismiss();
    }

    /**
     * 带有返回数据的callback
     */
    public interface PopupResultCallback extends PopupCallback {
        void onResult(Object redpoint, Object number);
    }
}
