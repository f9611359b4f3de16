/*
 * Shows an operation H5 page in a full-width AlertDialog. show checks that the activity is alive
 * and the URL non-empty, opens the dialog, sets the web view layout, wires it in initWebView,
 * loads the bean's h5Url and reports type 2. The close view, the page's finish call or closeDialog
 * end the dialog. Its dismiss listener destroys the web view and notifies the optional
 * DismissListener.
 */
package com.didi.theonebts.operation.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.theonebts.operation.R;
import com.didi.theonebts.operation.common.OpWindowUtil;
import com.didi.theonebts.operation.model.BtsOpBean;

import org.json.JSONObject;

public class Op4h5Presenter extends BaseOpPresenter {
    BtsOpBean opBean;
    private Activity activity;
    private BtsWebView webView;
    private final String url;
    private boolean isLoading = false;
    private View smallClose;
    private AlertDialog dialog;
    private boolean showCloseButton = true;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The bean and its data must be non-null; the URL is fixed for the life of the presenter.
     */
    public Op4h5Presenter(Activity activity, BtsOpBean bean) {
        this.activity = activity;
        this.opBean = bean;
        url = bean.data.h5Url;
    }
    /**
     * isDestroyed exists only from API 17, so it is called only on those versions; the annotation
     * tells lint about that guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url) || isLoading) {
            return;
        }

        isLoading = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (activity.isFinishing()) {
            return;
        }

        View root = LayoutInflater.from(activity).inflate(R.layout.bts_op_web_view, null);
        // Cancelable, so the back key dismisses it, but touches outside do not.
        dialog = new AlertDialog.Builder(activity, R.style.BtsFullDialogTheme).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its width and content are set. setContentView after show
        // replaces the layout AlertDialog installs while it is being created.
        dialog.show();

        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // Only the width is forced to the screen width in pixels; the height stays as the theme
        // sets it.
        params.width = d.widthPixels; //宽度设置为屏幕
        dialog.getWindow().setAttributes(params);

        dialog.setContentView(root);

        initWebView(root);

        webView.markBackPressed();
        webView.loadUrlAt(url, -1);
        reportOp(opBean, 2);

        LogUtils2.info(ReusableStringBuilder.getInstance()
            .append("open url in full webview->")
            .append(url).toString());

        // Registered after loading. Any later dismissal, whether by back key, closeDialog or the
        // page's finish call, destroys the web view and then calls the DismissListener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialogInterface) {
               LogUtils2.info("BtsOp4h5Presenter onDismiss");
               if (webView != null) webView.onDestroy();
               if (null != Op4h5Presenter.this.dismissListener)
                   dismissListener.onDismiss();
           }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Same wiring as FullWebViewDialog: bridge callbacks are set before onCreate, and the
     * hideCloseButton bridge item hides the close view. The web view gets a transparent background
     * over the loading colour.
     */
    private void initWebView(View rootView) {
        webView = (BtsWebView) rootView.findViewById(R.id.web_view);
        smallClose = rootView.findViewById(R.id.btn_small_close);
        webView.setSpecialCallback(new WebSpecialCallback() {
            @Override
            public void onFinishCall(BridgeWebView bridgeWebView, int i, boolean b) {
                LogUtils2.info("BtsOp4h5Presenter onFinishCall");
                closeDialog();
            }

            @Override
            public ShareItem[] getShareItems(BridgeWebView webView) {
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
                // A non-empty closeInfo message brings up a confirmation dialog whose positive
                // action only reports type 4 and whose negative action closes. Without a message,
                // the tap reports type 4 and closes at once.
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
                                closeDialog();
                            }
                        }).show("op_web_view");
                } else {
                    reportOp(opBean, 4);
                    closeDialog();
                }
            }
        });

        webView.getWebView().setBackgroundColor(0);

        webView.setLoadingText("");
        webView.setLoadingBgColor(activity.getResources().getColor(R.color.bts_transparent_50));
    }

    /**
     * Same placement as in FullWebViewDialog: below a notional image 80% of the screen wide,
     * scaled by 712/534 and centred at 47% of the content height. For width 1080, height 1920 and
     * 20dp converting to 60px, the top margin is (int)(326.4 + 177.552 + 1152) = 1655.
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

        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("setClosePos topMargin->")
                .append(imageTop)
                .append(" imageHeight->")
                .append(imageHeight)
                .append(" windowHeight->")
                .append(windowHeight)
                .toString());

        RelativeLayout.LayoutParams paramsCloseBtn = (RelativeLayout.LayoutParams) smallClose.getLayoutParams(); //使用smallClose参数,RelativeLayout.LayoutParams为父容器布局参数
        paramsCloseBtn.width = OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);
        paramsCloseBtn.height = OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);

        //设置上边距  保留其余边距
        paramsCloseBtn.setMargins(paramsCloseBtn.leftMargin , (int) (imageTop), paramsCloseBtn.rightMargin, paramsCloseBtn.bottomMargin);
        smallClose.setLayoutParams(paramsCloseBtn);
    }

    /**
     * Skips dismissal while the activity is finishing or the dialog is not showing.
     */
    public void closeDialog() {
        LogUtils2.info("BtsOp4h5Presenter dismiss");
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
