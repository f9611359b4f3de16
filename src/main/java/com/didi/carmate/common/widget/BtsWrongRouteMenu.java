/*
 * Popup set up with setClickOutsideDismiss(false) and no header that shows a BtsSafeModeMsg's
 * title and subtitle with a help button and a confirm button. Help opens the order alarm route and
 * calls onHelpClick. Confirm posts a confirmSafe request for the message's order, calls
 * onConfirmClick and records Omega view attributes. show starts a once-per-second task on the UI
 * thread handler that updates countDownView and dismisses the dialog at zero, and dismiss removes
 * any pending tick.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.carmate.common.push.model.BtsSafeModeMsg;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didi.galrotra.common.widget.BasePopupDialog;

public class BtsWrongRouteMenu extends BasePopupDialog {

    private static final String TAG3 = "BtsSafeModeFullScreenMenu";
    private BtsSafeModeMsg safeModeMsg;
    private TextView countDownView;
    private WrongRouteListener listener;

    public interface WrongRouteListener {
        void onHelpClick();
        void onConfirmClick();
    }

    public BtsWrongRouteMenu(@NonNull Activity activity, @NonNull BtsSafeModeMsg msg, WrongRouteListener listener){
        super(activity);
        setClickOutsideDismiss(false);
        setHeaderEnabled(false);
        safeModeMsg = msg;
        this.listener = listener;
        // Field initializers run before this body, so the default of 60 on countDown is always
        // replaced by the message's countdown.
        countDown = safeModeMsg.countdown;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.bts_wrong_way_warnning_menu;
    }

    @Override protected boolean bindContent(View parent) {
        countDownView = (TextView) findViewById2(R.id.safe_count_down);
        BtsRichView safeTilte = (BtsRichView) findViewById2(R.id.safe_title);
        // A null title hides its view with GONE and frees the space, while a null subtitle uses
        // INVISIBLE and keeps its space. Both set sizeUseDefault on the message's own objects
        // before binding.
        if (safeModeMsg.title != null) {
            safeModeMsg.title.sizeUseDefault = true;
            safeModeMsg.title.bindView(safeTilte);
        } else {
            safeTilte.setVisibility(View.GONE);
        }

        BtsRichView subSafeTilte = (BtsRichView) findViewById2(R.id.safe_sub_tile);
        if (safeModeMsg.subTitle != null) {
            safeModeMsg.subTitle.sizeUseDefault = true;
            safeModeMsg.subTitle.bindView(subSafeTilte);
        } else {
            subSafeTilte.setVisibility(View.INVISIBLE);
        }

        TextView help = (TextView) findViewById2(R.id.safe_help);
        help.setText(ResourceStrings.getString2(R.string.bts_safe_help));
        help.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onClick(View v) {
                // If no activity handles the route, a toast is shown, and the listener and dismiss
                // still run.
                try {
                    DispatchRouter.getInstance()
                            .redirect(getActivity(), "/beatles/orderalarm", null);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showLongInfo(getActivity(), ResourceStrings.getString2(R.string.bts_onealarm_not_find));
                }

                if (listener != null) {
                    listener.onHelpClick();
                }
                dismiss();
            }
        });

        TextView safeConfirm = (TextView) findViewById2(R.id.safe_confirm);
        safeConfirm.setText(ResourceStrings.getString2(R.string.bts_safe_confirm));
        safeConfirm.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onClick(View v) {
                // The request is sent before the listener and dismiss, and nothing waits for its
                // reply.
                setupDismissListener();
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dismiss();
                // The attributes are put on the clicked view after dismiss, with the same "safe"
                // text as the "show" attributes set below.
                OmegaSDK.putViewAttr(v, "text", "safe");
                OmegaSDK.putViewAttr(v, "action", "click");
            }
        });
        OmegaSDK.putViewAttr(safeConfirm, "action", "show");
        OmegaSDK.putViewAttr(safeConfirm, "text", "safe");

        return true;
    }

    public static class BtsConfirmSafeRequest implements ServiceSpec<ICommonService> {

        @ParamName(name = "order_id") public String orderId;
        @ParamName(name = "is_safe") public int isSafe;

        public  BtsConfirmSafeRequest(boolean isSafe, String orderId){
            this.orderId = orderId;
            this.isSafe =  isSafe ? 1 : 0;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override public String getServiceName() {
            return "confirmSafe";
        }

        @Override public String getBaseUrl() {
            return FwEnvironment.apiBaseUrl;
        }

        @Override public String getPathParameter() {
            return null;
        }
    }

    /**
     * Sends confirmSafe with is_safe 1 for the message's order. Success and errors are only logged
     * under TAG3.
     */
    private void setupDismissListener() {
        BtsConfirmSafeRequest request = new BtsConfirmSafeRequest(true, safeModeMsg.orderId);
        ResponseCallback callback = new ResponseCallback<BtsBaseObject>(){
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onSuccess(@Nullable BtsBaseObject response) {
                LogUtils2.info(TAG3, "I am safe onSuccess");
            }

            @Override public void onError(int errorCode, String message) {
                LogUtils2.info(TAG3, "I am safe onFail");
            }

            // A failure response is turned into onError with its errNo and errMsg, or with -1 and
            // null when there is no response.
            @Override public void onFailure(BtsBaseObject response) {
                if (response != null) {
                    onError(response.errNo, response.errMsg);
                } else {
                    onError(-1, null);
                }
            }
        };

       // The callback is wrapped in a ResponseCallbackAdapter, and the request runs through the
       // RpcManager singleton.
       RpcManager.getInstance()
               .executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {
                   {
                       if (Boolean.FALSE) {
                           try {
                               System.out.println(Hack.class);
                           } catch (Throwable e) {
                           }
                       }
                   }
               });
    }

    private int countDown = 60;
    private Runnable countDownTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void run() {
            // The count drops before it is shown, so the first tick already reads one less.
            // Example: a countdown of 3 shows 2s at once, 1s a second later, then 0s and a dismiss
            // after about two seconds in all.
            countDownView.setText((--countDown) + "s");
            if (countDown > 0) {
                UiThreadHandler.postDelayed(countDownTask, 1000);
            } else {
                dismiss();
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // A countdown of zero or less starts no timer, so the dialog stays open until a button
        // closes it.
        if (countDown > 0) {
            UiThreadHandler.post(countDownTask);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the callback stops a queued tick from running after the dialog is gone.
        // countDown is not reset, so showing the same dialog again resumes from the remaining
        // count.
        UiThreadHandler.removeCallbacks(countDownTask);
    }
}
