/*
 * Shows an operation H5 page full screen inside a focusable PopupWindow over the activity content.
 * show inflates the layout, stops on a finishing activity or a show already in progress, wires the
 * web view and close view in initWebView, then calls openPopup. openPopup displays the window,
 * loads the bean's h5Url and reports type 2. The close view, the page's finish call or closePopup
 * dismiss the window, and each dismissal destroys the web view and notifies the optional
 * DismissListener.
 */
package com.didi.theonebts.operation.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.theonebts.operation.R;
import com.didi.theonebts.operation.common.OpWindowUtil;
import com.didi.theonebts.operation.model.BtsOpBean;

import org.json.JSONObject;

public class FullWebViewDialog extends BaseOpPresenter {
    BtsOpBean opBean;
    private Activity activity;
    private BtsWebView webView;
    private final String url;
    private boolean isLoading = false;
    private View smallClose;
    private PopupWindow popupWindow;
    private boolean showCloseButton = true;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The bean and its data must be non-null because h5Url is read here; an empty URL is accepted,
     * but openPopup then returns without showing.
     */
    public FullWebViewDialog(Activity activity, BtsOpBean bean) {
        this.activity = activity;
        this.opBean = bean;
        url = bean.data.h5Url;
    }

    public void show() {
        View root = LayoutInflater.from(activity).inflate(R.layout.bts_op_web_view, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Before Android M a PopupWindow needs a background drawable before back presses and
        // outside touches can dismiss it, so one is set only there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !Build.VERSION.CODENAME.equals("MNC")) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (null == activity.getWindow()) {
            return;
        }

        // isLoading blocks a second show while one is under way; openPopup clears it in its
        // finally block whether or not the window opened.
        if (isLoading) {
            return;
        }

        isLoading = true;
        initWebView(root);

        openPopup();
        // If openPopup returned early or threw, the window never showed and the dismiss listener
        // set below cannot fire, so the web view started in initWebView is destroyed here.
        if (!popupWindow.isShowing()) webView.onDestroy();
        // Registered after showing, so it runs on any later dismissal, including closePopup and
        // the page's finish call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
           @Override
           public void onDismiss() {
               LogUtils2.info("BtsFullWebViewDialog onDismiss");
               if (webView != null) webView.onDestroy();
               if (null != FullWebViewDialog.this.dismissListener)
                   dismissListener.onDismiss();

           }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Sets the bridge callbacks before onCreate, positions and binds the close view, then gives
     * the web view a transparent background so only the loading background colour sits over the
     * activity while the page loads.
     */
    private void initWebView(View rootView) {
        webView = (BtsWebView) rootView.findViewById(R.id.web_view);
        smallClose = rootView.findViewById(R.id.btn_small_close);
        webView.setSpecialCallback(new WebSpecialCallback() {
            @Override
            public void onFinishCall(BridgeWebView bridgeWebView, int i, boolean b) {
                LogUtils2.info("BtsFullWebViewDialog onFinishCall");
                closePopup();
            }

            @Override
            public ShareItem[] getShareItems(BridgeWebView webView) {
                // The page can call the bridge item named hideCloseButton to hide the close view;
                // no data is returned to the page.
                ShareItem item = new ShareItem("hideCloseButton", new ShareItem.Callback() {
                    @Override
                    public JSONObject handle(JSONObject data) {
                        OpWindowUtil.hideView(smallClose);
                        return null;
                    }
                });
                return new ShareItem[] { item};
            }
        });

        webView.onCreate();

        if (showCloseButton) {
            webView.dispatchEvent(4, null);
        }

        setClosePosition(smallClose);

        smallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty closeInfo message a confirmation dialog appears: its positive
                // action only reports type 4 and its negative action closes the popup. Without a
                // message the tap reports type 4 and closes at once.
                if (null != opBean && null != opBean.data && null != opBean.data.closeInfo
                    && !TextUtils.isEmpty(opBean.data.closeInfo.message)) {
                    BtsDialogFactory.showTwoButtonDialog(activity, opBean.data.closeInfo.message, opBean.data.closeInfo.goText,
                        opBean.data.closeInfo.cancelText,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                reportOp(opBean, 4);
                            }

                            @Override
                            public void onNegative() {
                                closePopup();
                            }
                        }).show("op_web_view");
                } else {
                    reportOp(opBean, 4);
                    closePopup();
                }
            }
        });

        webView.getWebView().setBackgroundColor(0);

        webView.setLoadingText("");
        webView.setLoadingBgColor(activity.getResources().getColor(R.color.bts_transparent_50));
    }

    /**
     * Every early return and any exception still reach the finally block that clears isLoading; an
     * empty URL or a finishing activity leaves the window unshown, and show checks for that
     * afterwards.
     */
    private void openPopup() {
        try {
            if (null == activity) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (activity.isFinishing()) {
                return;
            }

            View rootView = activity.findViewById(android.R.id.content);
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

            webView.loadUrlAt(url, -1);
            reportOp(opBean, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isLoading = false;
        }
    }

    /**
     * Places the close view below a notional image that is 80% of the screen width, scaled by
     * 712/534 and centred at 47% of the content height. Example: with screen width 1080, content
     * height 1920 and 20dp converting to 60px, the image height is 1152 and the image top is 902.4
     * - 576 = 326.4. The gap is (1920 - 326.4 - 1152) * 0.47 - 30 = 177.552, so the top margin is
     * (int) 1655.952 = 1655.
     */
    private void setClosePosition(View smallClose) {
        int windowHeight = OpWindowUtil.getContentHeight(activity);  //使用ContentView的Windows高度

        double imageWidth = OpWindowUtil.getScreenWidth(activity) * 0.8;
        int imageHeight = (int) (imageWidth * 712.0 / 534);

        final double NOTICE_CLOSE_PER = 0.47;   //设置关闭按钮居中的比例
        final int NOTICE_CLOSE_BTN_W = 20; //20dp
        final int NOTICE_CLOSE_BTN_H = 20; //20dp
        double imageTopMargin = windowHeight * NOTICE_CLOSE_PER  - (imageHeight >> 1); //左移取代/2
        double closeTopMargin = (windowHeight - imageTopMargin - imageHeight) * NOTICE_CLOSE_PER - (OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_H) >> 1);  //（显示高度，减去 顶边距 与 imageHeight） * 百分比 - 高度的一半 = margin顶边距
        int imageTop = (int) (imageTopMargin + closeTopMargin + imageHeight);

        // The cast assumes the close view sits in a RelativeLayout; width and height both come
        // from the 20dp width constant.
        RelativeLayout.LayoutParams paramsCloseBtn = (RelativeLayout.LayoutParams) smallClose.getLayoutParams(); //使用smallClose参数,RelativeLayout.LayoutParams为父容器布局参数
        paramsCloseBtn.width = OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);
        paramsCloseBtn.height = OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);

        //设置上边距  保留其余边距
        paramsCloseBtn.setMargins(paramsCloseBtn.leftMargin , (int) (imageTop), paramsCloseBtn.rightMargin, paramsCloseBtn.bottomMargin);
        smallClose.setLayoutParams(paramsCloseBtn);
    }

    /**
     * Does nothing while the activity is finishing or the window is hidden. When it does dismiss,
     * the window's dismiss listener destroys the web view.
     */
    public void closePopup() {
        LogUtils2.info("BtsOp4h5PopPresenter dismiss");
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
