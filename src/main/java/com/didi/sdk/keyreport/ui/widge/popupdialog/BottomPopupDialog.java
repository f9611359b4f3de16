/*
 * Shows a full-screen dialog that hosts a BottomPopupView of report items and routes a chosen item
 * to one of four paths: a sub-type list menu, a screenshot before reporting, a more-info activity,
 * or a direct report. The constructor and populateData pass DialogInfo and FixInfo to the view.
 * The view calls back through onInnerItemClick and onClose, and onInnerItemClick stores the item
 * in mReportItem, which startReport, jumpMoreInfo and showBottomMenu then read. Showing and hiding
 * use slide animations on the view. While one is running, the mIsAnimating flag set by
 * SimpleAnimationListener blocks further show and animated-dismiss requests. When the popup type
 * is half-screen, the dialog slides away before it reports or moves to another screen.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.media.galleryimage.BottomListMenu;
import com.didi.sdk.keyreport.media.screenshot.ScreenShotCallback;
import com.didi.sdk.keyreport.media.screenshot.ScreenshotHelper;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.Iterator;
import java.util.Map;

/**
 * The dialog is its own cancel and dismiss listener, and it also receives item clicks and close
 * requests from the hosted view.
 */
public class BottomPopupDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, BottomPopupView.DialogListener {
    private Activity activity;
    private BottomPopupView mBottomPopupView;
    private Handler mHandler;
    /**
     * Holds the item currently being reported. It stays null until onInnerItemClick or showDetail
     * sets it, and the screenshot callback and jumpMoreInfo both read it without a null check.
     */
    private ReportItem mReportItem;
    private DialogInfo dialogInfo;
    private FixInfo mFixInfo;
    private RealTimeInfo mRealTimeInfo;
    /**
     * Only POPUP_TYPE_HALF_SCREEN makes the report paths slide the dialog away first; any other
     * type leaves it on screen underneath.
     */
    private BottomPopupView.PopupType mPopupType;

    /**
     * startReport implements this inline. It slides away a half-screen dialog and then calls
     * ReportUtil.tryReport with exactly the arguments it receives.
     */
    public interface UiScreenshotCallback {
        void onScreenshotToken(Activity activity, ReportItem reportItem, FixInfo fixInfo, RealTimeInfo realTimeInfo,
                RpcService.Callback<ReportResult> rpcCallback);
    }

    private ScreenShotCallback mScreenShotCallback = new ScreenShotCallback() {
        @Override
        public boolean onFinish(Uri uri) {
            // Runs when a screenshot finishes. If the item needs more info, it opens the more-info
            // screen, sliding away a half-screen dialog first; the uri is not read here.
            ItemExtraInfo extra = mReportItem.extraInfo;
            if (extra != null && extra.needMoreInfo) {
                if (mPopupType == BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            }

            return false;
        }
    };

    public BottomPopupDialog(Activity context, DialogInfo dialogInfo, FixInfo fixInfo, RealTimeInfo realTimeInfo,
            BottomPopupView.PopupType popupType) {
        super(context, R.style.report_style_popup_dialog_activity);

        mBottomPopupView = new BottomPopupView(context, popupType);
        activity = context;
        this.dialogInfo = dialogInfo;
        mFixInfo = fixInfo;
        mRealTimeInfo = realTimeInfo;
        mHandler = new Handler(context.getMainLooper());
        mPopupType = popupType;

        // The view is filled at construction time, before onCreate runs, so its items exist before
        // the dialog is first shown.
        mBottomPopupView.setItemsData(dialogInfo,mFixInfo,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnCancelListener(this);
        setOnDismissListener(this);

        // Both the content view and the window (in initDialogParams) are MATCH_PARENT, so the
        // dialog covers the whole screen instead of wrapping its content.
        setContentView(mBottomPopupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initDialogParams();
    }

    private void initDialogParams() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.report_style_dialog_animation);

        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Left empty because Dialog.cancel goes on to dismiss, which onDismiss handles. A cancel from
     * a touch outside therefore closes the dialog without the slide-down animation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back event (repeat count 0) is consumed and turned into an animated
        // dismiss; repeats of a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            result = true;
            dismissImplement();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void populateData(DialogInfo dialogInfo) {
        LogUtils.d("ReportDialog", "populateData with dialog info:%s.", dialogInfo);
        // Replaces the stored DialogInfo and rebuilds the view's items, keeping the FixInfo given
        // at construction.
        this.dialogInfo = dialogInfo;
        mBottomPopupView.setItemsData(this.dialogInfo,mFixInfo,this);
    }

    /**
     * 广播通知more info界面结束自身，并关闭当前弹框
     */
    public void forceFinish(Context context) {
        LogUtils.d("ReportDialog", "forceFinish.");
        // The broadcast tells the more-info screen to finish itself. The dialog then closes at
        // once, with no slide-down animation.
        Intent intent = new Intent(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST);
        context.sendBroadcast(intent);
        this.dismiss();
    }

    /**
     * May be null. When set, it is told about every dismissal, whether animated or direct.
     */
    private ReportEntry.DialogCallback dialogCallback;
    public void setCallback(ReportEntry.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private boolean mIsAnimating;
    /**
     * Set in show and cleared both when the animated dismiss starts and in onDismiss, so it no
     * longer points to a dialog that is on its way out.
     */
    public static BottomPopupDialog self;

    @Override
    public void show() {
        // A show request is ignored while any slide animation is running, for example during a
        // slide-down that has not finished.
        if (!mIsAnimating) {
            self = BottomPopupDialog.this;

            super.show();
            LogUtils.d("ReportDialog", "show report dialog.");
            // When the slide-in ends, the position check for the bottom message is posted to the
            // view's queue, so it runs after the animation has completed.
            mBottomPopupView.upAnimation(new SimpleAnimationListener(new Runnable() {
                @Override
                public void run() {
                    if(mBottomPopupView != null){
                        mBottomPopupView.checkBottomMsgShowPostion();
                    }
                }
            }));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the caller and clears the static reference on every dismissal path, including
        // cancel and forceFinish.
        if(null != dialogCallback) {
            dialogCallback.onDialogDismiss();
        }
        BottomPopupDialog.self = null;
        super.dismiss();
    }

    private void dismissImplement() {
        // Requests made during an animation are dropped; a back press during slide-in, for
        // instance, does nothing. Otherwise self is cleared immediately, and the real dismiss is
        // posted only once the slide-down ends.
        if (!mIsAnimating) {
            BottomPopupDialog.self = null;
            mBottomPopupView.downAnimation(new SimpleAnimationListener(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }));
        }
    }

    @Override
    public void onInnerItemClick(ReportItem reportItem) {
        // If the network check fails, nothing happens: no report and no tracking event.
        if (CommonUtil.networkCheckWithToast(activity)) {

            ReportUtil.resetEnvironment();

            mReportItem = reportItem;
            // startReport touches views and starts screens, so it must run on the main thread.
            // From another thread it is queued and runs later, while the tracking event below
            // fires straight away. mReportItem is assigned first so the queued run can see it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startReport();
                    }
                });
            } else {
                startReport();
            }

            CommonUtil.trackEvent("map_report_selectissuetype_ck", CommonUtil.getUserType(mFixInfo), "",
                    mReportItem.showInfo.report_type, null, null);
        }
    }

    /**
     * Raises the shared flag when an animation starts and clears it when it ends. Because the
     * runnable is posted rather than run directly, it executes after the flag is already false.
     */
    private class SimpleAnimationListener implements Animation.AnimationListener {
        private Runnable mRunnable;

        private SimpleAnimationListener(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRunnable != null) {
                mBottomPopupView.post(mRunnable);
            }
            mIsAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void jumpMoreInfo() {
        LogUtils.d("ReportDialog", "Jump to more activity");
        // The finish receiver is registered before the activity starts so that the more-info
        // screen's finish broadcast is caught. Each call registers one more receiver. Both
        // mFixInfo and mReportItem must be non-null here.
        registerReportReceiver(activity, mFixInfo, mRealTimeInfo, dialogInfo, mReportItem);
        // The item's map parameters get the product id and user type from FixInfo; a MapParameter
        // is created if the item has none.
        if (mReportItem.mapParameter != null) {
            mReportItem.mapParameter.bussinessId = mFixInfo.getProductid();
            mReportItem.mapParameter.userType = mFixInfo.getUsertype();
        } else {
            MapParameter parameter = new MapParameter(mFixInfo.getProductid(), mFixInfo.getUsertype());
            mReportItem.mapParameter = parameter;
        }
        MoreInfoActivity.jumpToThis(activity, mReportItem, dialogInfo.moreInfo, CommonUtil.getUserType(mFixInfo));
    }

    private void registerReportReceiver(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo,
            DialogInfo dialogInfo, ReportItem reportItem) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        activity.registerReceiver(
                CommonUtil.getMoreInfoActivityFinishReceiver(activity, fixInfo, realTimeInfo, dialogInfo, reportItem),
                intentFilter);
    }

    private void startReport() {
        // The item is always passed to the map router first. The branches are then tried in
        // priority order: sub-type menu, screenshot, more info, direct report. For example, an
        // item with both needInnerPopup and needMoreInfo shows the menu, and reaches the more-info
        // screen only after the user picks an entry. If extraInfo is null, the method stops after
        // the router call.
        if (!CommonUtil.invalidActivity(activity)) {
            CommonUtil.reportToMapRouter(activity, null, mReportItem);
            if (mReportItem == null || mReportItem.extraInfo == null) {
                return;
            }
            if (mReportItem.extraInfo.needInnerPopup) {
                showBottomMenu(activity);
            } else if (ScreenshotHelper.shouldTakeScreenShot(mReportItem)) {
                // On this path the half-screen dismiss waits for the screenshot token callback.
                // The more-info jump, if the item needs one, comes from mScreenShotCallback.
                ScreenshotHelper.takeScreenShot(activity, mReportItem,mScreenShotCallback, mFixInfo,mRealTimeInfo, CommonUtil.getReportCallback(activity, mFixInfo,dialogInfo,mReportItem,mRealTimeInfo),new UiScreenshotCallback() {
                    @Override
                    public void onScreenshotToken(Activity activity, ReportItem reportItem, FixInfo fixInfo,
                            RealTimeInfo realTimeInfo, RpcService.Callback<ReportResult> rpcCallback) {
                        if (mPopupType == BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                            dismissImplement();
                        }
                        ReportUtil.tryReport(activity, reportItem, fixInfo, realTimeInfo, rpcCallback);
                    }
                });
            } else if (mReportItem.extraInfo.needMoreInfo) {
                if (mPopupType == BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            } else {
                // This is the plain path: slide away a half-screen dialog, then report directly
                // with the standard report callback.
                if (mPopupType == BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                ReportUtil.tryReport(activity, mReportItem, mFixInfo, mRealTimeInfo, CommonUtil
                        .getReportCallback(activity, mFixInfo,dialogInfo,mReportItem,mRealTimeInfo));
            }
        }
	}

    @Override
    public void onClose() {
        dismissImplement();
    }

    /**
     * 以底部列表菜单展示子问题类型
     */
    private void showBottomMenu(Activity activity) {
        // When the parallel list is null or empty, no menu is shown and the click ends here.
        int i = 0;
        if (mReportItem.showInfo.parallel_list == null || mReportItem.showInfo.parallel_list.isEmpty()) {
            return;
        }
        // Titles come only from the first parallel list, in iteration order. Title index i
        // therefore matches report_list index i, which onItemSelected relies on.
        String[] titles = new String[mReportItem.showInfo.parallel_list.get(0).report_list.size()];
        Iterator<ItemShowInfo.EventItemInfo> it = mReportItem.showInfo.parallel_list.get(0).report_list.iterator();
        while (it.hasNext()) {
            ItemShowInfo.EventItemInfo eventItemInfo = it.next();
            titles[i] = eventItemInfo.sub_report_title;
            i++;
        }
        BottomListMenu menu = new BottomListMenu(activity, mBottomPopupView, titles);
        menu.setListMenuListener(new BottomListMenu.ListMenuListener() {
            @Override
            public void onItemSelected(int bottomPopMenuSelectedIndex) {
                // The choice is recorded twice, as an index on extraInfo and as the is_selected
                // flag on that list entry, before the more-info screen opens.
                mReportItem.extraInfo.bottomPopMenuSelectedIndex = bottomPopMenuSelectedIndex;
                mReportItem.showInfo.parallel_list.get(0).report_list.get(bottomPopMenuSelectedIndex).is_selected =
                        true;
                if (mPopupType == BottomPopupView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            }
        });
        menu.showDialog();
    }

    public void showDetail(ReportEntry.DetailPageType type, ReportEntry.ExtraPoiParams extra) {
        // Each detail type picks the item view stored under a fixed key and takes the ReportItem
        // from that view's tag. The item then replaces mReportItem.
        if (mBottomPopupView != null) {
            Map<String ,ItemView> bmap = mBottomPopupView.getItemViewMap();
            switch (type) {
                case TYPE_OTHERS:
                    ItemView o = bmap.get("19000");
                    mReportItem = (ReportItem) o.getTag();
                    break;
                case TYPE_ADD_NEW:
                    ItemView n = bmap.get("50000");
                    mReportItem = (ReportItem) n.getTag();
                    break;
                case TYPE_REPORT_ERROR:
                    ItemView e = bmap.get("51000");
                    mReportItem = (ReportItem) e.getTag();

                    // Only for error reports that have extra POI data and a FixInfo. Empty or null
                    // address, display name and POI id become empty strings. Coordinates are
                    // copied as strings only when latlng is present, and isFromSug is always set.
                    if(null != extra && mFixInfo != null){
                        if(mReportItem.mapParameter == null){
                            mReportItem.mapParameter = new MapParameter(mFixInfo.getProductid(), mFixInfo.getUsertype());
                        }
                        mReportItem.mapParameter.address = TextUtils.isEmpty(extra.address) ? "":extra.address;
                        mReportItem.mapParameter.addressAmend = TextUtils.isEmpty(extra.displayname) ? "":extra.displayname;
                        mReportItem.mapParameter.poiid = TextUtils.isEmpty(extra.poiid) ? "":extra.poiid;
                        if(null != extra.latlng) {
                            mReportItem.mapParameter.latitude = String.valueOf(extra.latlng.latitude);
                            mReportItem.mapParameter.longitude = String.valueOf(extra.latlng.longitude);
                        }

                        mReportItem.mapParameter.isFromSug = true;
                    }

                    break;
            }

            // Unlike a click, this path never slides the dialog away. An item that needs the
            // sub-type menu gets the first sub-type (index 0) chosen automatically, with no menu
            // shown. An item with neither flag does nothing further.
            if (mReportItem.extraInfo.needInnerPopup) {
                mReportItem.extraInfo.bottomPopMenuSelectedIndex = 0;
                mReportItem.showInfo.parallel_list.get(0).report_list.get(0).is_selected =
                        true;
                jumpMoreInfo();
            }else if(mReportItem.extraInfo.needMoreInfo){
                jumpMoreInfo();
            }
        }
	}
}
