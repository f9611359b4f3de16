/*
 * Lets a FlexBox page stand in for a BridgeWebView. Lifecycle, back and result calls go to the
 * wrapped FlexBox, and outgoing calls are rewritten as a FlexBoxMessage and written back. The
 * order id and title are simply kept in fields. Getters for WebView-only parts return null, and
 * the listener and share setters do nothing. Callers must therefore handle null from getWebView,
 * getMoreView and the handler getters.
 */
package com.didi.carmate.common.h5.communicate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.carmate.framework.web.BridgeAdapter;
import com.didi.carmate.framework.web.WebCallback;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一个不是 WebView 的 {@link FlexBox}（Weex / Chameleon 页面）当作 {@link BridgeWebView} 交给
 * {@link BtsH5Communicate}：发给页面的消息（header.event_key + body）经 {@link FlexBox#getWriter()} 回写，
 * 关闭、结果等交给 FlexBox；没有标题栏、更多按钮等 WebView 才有的东西。
 */
public class FlexBoxBridgeWebView implements BridgeWebView {

    private final FlexBox flexBox;
    /**
     * orderId and title live only in this object and are not passed on to the FlexBox.
     */
    private String orderId;
    private String title;

    public FlexBoxBridgeWebView(FlexBox flexBox) {
        this.flexBox = flexBox;
    }

    public FlexBox getFlexBox() {
        return flexBox;
    }

    @Override
    public Context getContext() {
        return flexBox.getContext();
    }

    @Override
    public WebView getWebView() {
        // There is no real WebView, so code that needs one gets null.
        return null;
    }

    @Nullable
    @Override
    public String getURL() {
        return flexBox.getCurrentURL();
    }

    @Nullable
    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setOrderId(String id) {
        this.orderId = id;
    }

    @Override
    public String getWebTitle() {
        return title;
    }

    @Override
    public void setWebTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public WebCallback getSpecialCallback() {
        return null;
    }

    @Nullable
    @Override
    public AlertHandler getAlertImpl() {
        return null;
    }

    @Nullable
    @Override
    public BridgeAdapter getBtsBridge() {
        return null;
    }

    @Nullable
    @Override
    public BtsLifecycleHandler.ResumeGate getController() {
        return null;
    }

    @Nullable
    @Override
    public FragmentManager getFragmentMgr() {
        Context context = getContext();
        // Only a FragmentActivity context yields a FragmentManager; any other context gives null.
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }

    @Override
    public ImageView getMoreView() {
        return null;
    }

    /**
     * This call and the three that follow are accepted and ignored.
     */
    @Override
    public void addBridgeFunction(ShareItem item) {
    }

    @Override
    public void setBackClickListener(View.OnClickListener listener) {
    }

    @Override
    public void setCloseClickListener(View.OnClickListener listener) {
    }

    @Override
    public void hideEntrance() {
    }

    @Override
    public void onBackPressed() {
        // Back closes the page outright, the same as closeActivity.
        flexBox.finishSelf();
    }

    @Override
    public void callJavascript(@NonNull String funName, @Nullable String params) {
        // The default message keeps funName and the raw params. It is replaced only when params
        // parses as a JSON object that has a header object.
        FlexBoxMessage message = new FlexBoxMessage(funName, params);
        if (params != null) {
            try {
                JSONObject json = new JSONObject(params);
                // For example, {"header":{"event_key":"pay"},"body":{"ok":1}} becomes a message
                // with key "pay" and body {"ok":1}; funName is dropped.
                JSONObject header = json.optJSONObject("header");
                if (header != null) {
                    // A header without event_key gives an empty key through optString, and a
                    // missing body gives null through opt.
                    message = new FlexBoxMessage(header.optString("event_key"), json.opt("body"));
                }
            } catch (JSONException ignored) {
                // 不是消息格式，原样回写
            }
        }
        // Each call ends in exactly one writeBack, whether the params parsed, failed to parse or
        // were null.
        flexBox.getWriter().writeBack(message);
    }

    @Override
    public boolean isActivePage() {
        return flexBox.isActivity();
    }

    @Override
    public boolean isAlive() {
        return flexBox.isValid();
    }

    @Override
    public void closeActivity() {
        flexBox.finishSelf();
    }

    @Override
    public void setActivityResult(int resultCode, android.content.Intent data) {
        flexBox.setPageResult(resultCode, data);
    }

    @Override
    public void setTransition(int enterAnim, int exitAnim) {
        flexBox.overrideAnim(enterAnim, exitAnim);
    }
}
