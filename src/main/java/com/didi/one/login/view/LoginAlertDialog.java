/*
 * Shows a legal-terms dialog with a title, a scrollable message and a tappable link row, then
 * sends an analytics event. The short overload fills the texts from string resources and the URL
 * from LoginAPI.getLawUrl(), then delegates to the full overload. Tapping the link row hands the
 * URL to the web view listener held by WebViewListenerHolder; if none is registered or the
 * activity is gone, the tap does nothing. The positive and negative buttons call the listeners the
 * caller passes in.
 */
package com.didi.one.login.view;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.webview.WebViewListener;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.lang.ref.WeakReference;

public class LoginAlertDialog {

    public LoginAlertDialog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void showLawDialog(FragmentActivity activity,
                              AlertDialogFragment.OnClickListener lPositiveListener,
                              AlertDialogFragment.OnClickListener lNegativeListener) {
        showLawDialog(activity, lPositiveListener, lNegativeListener,
                activity.getString(R.string.one_login_str_law_title),
                activity.getString(R.string.one_login_str_law_msg),
                activity.getString(R.string.one_login_str_law_link),
                LoginAPI.getLawUrl());
    }

    public void showLawDialog(FragmentActivity activity,
                              AlertDialogFragment.OnClickListener lPositiveListener,
                              AlertDialogFragment.OnClickListener lNegativeListener, String title, String msg,
                              String linkDesc, String linkUrl) {
        // Inflated without a parent because the dialog fragment receives it through
        // setContentView.
        View view = LayoutInflater.from(activity).inflate(R.layout.one_login_law_view, null);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textMsg = (TextView) view.findViewById(R.id.text_message);
        TextView textLinkDesc = (TextView) view.findViewById(R.id.text_link_hint);
        // Lets a long message scroll inside its TextView instead of being cut off.
        textMsg.setMovementMethod(new ScrollingMovementMethod());
        textTitle.setText(title);
        textMsg.setText(msg);
        textLinkDesc.setText(linkDesc);
        View linkLayout = view.findViewById(R.id.link_layout);
        linkLayout.setOnClickListener(new LawLinkClickListener(activity, linkUrl));

        // The builder gets the application context, while the dialog is shown through the
        // activity's support fragment manager; it is built as not cancelable, so the caller's
        // listeners are meant to decide the outcome.
        new AlertDialogFragment.Builder(activity.getApplicationContext())
                .setPositiveButton(activity.getString(R.string.one_login_str_law_positive),
                        lPositiveListener)
                .setNegativeButton(activity.getString(R.string.one_login_str_law_negative),
                        lNegativeListener)
                .setContentView(view)
                .setCancelable(false)
                .setPositiveButtonDefault()
                .setLinkIconVisible(false)
                .create()
                .show(activity.getSupportFragmentManager(), null);
        // Sent after every show, with user_type "new" or "old" according to
        // LoginFacade.isNewUser().
        new OmegaUtil("login_law_sw").add("user_type", LoginFacade.isNewUser() ? "new" : "old")
                .send();
    }

    /**
     * Holds the activity weakly so a listener kept by the view does not keep a finished activity
     * in memory; get() returns null once it is collected.
     */
    class LawLinkClickListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;
        private String linkUrl;

        public LawLinkClickListener(Activity activity, String url) {
            activityRef = new WeakReference<Activity>(activity);
            linkUrl = url;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            WebViewListener webViewListener = WebViewListenerHolder.getListener();
            // Both checks are needed: a missing listener means no host can open web pages, and a
            // null activity means the screen is already gone.
            if (webViewListener != null && activity != null) {
                WebViewModelProxy alertWebModel = new WebViewModelProxy();
                alertWebModel.setActivity(activity);
                alertWebModel.setTitle(
                        activity.getResources().getString(R.string.one_login_str_law_web_title));
                alertWebModel.setUrl(linkUrl);
                webViewListener.callWebView(alertWebModel);
            }
        }
    }
}
