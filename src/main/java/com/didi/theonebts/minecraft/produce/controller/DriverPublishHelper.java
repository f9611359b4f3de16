/*
 * Groups the steps of the driver review flow, and each method builds its own store or upload
 * manager per call, so the helper keeps no state between calls. fetchPhotos and uploadPictures
 * prepare the images. sendDriverPublish and updateDriverPublish post the review through
 * McCommentsCarStore and relay the result to an optional callback. openDrivePublish loads the
 * series' publish config behind a progress dialog, caches it, and then, going by kbId and the
 * returned code, opens the review page, a detail-page prompt, an authentication prompt or a
 * notice. The Context given to openDrivePublish must be an Activity, because it is cast before
 * use.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.McCommentsCarActivity;
import com.didi.theonebts.minecraft.produce.fragment.CarSeriesHolder;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.store.McCommentsCarStore;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfCallback;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoCallback;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoListener;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;
import com.didi.theonebts.minecraft.produce.upload.McUploadListener;
import com.didi.theonebts.minecraft.produce.upload.McUploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 驾驶者点评发布相关的辅助方法
 */
public class DriverPublishHelper {

    public DriverPublishHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * 获取驾驶者发布凭证
     */
    public void fetchPhotos(Context context, ArrayList<String> selectedPics, PrePublishCallback callback) {
        // A new McProduceStore is built on every call and not kept, and the pre-publish data for
        // the selected picture paths comes back only through callback.
        McProduceStore produceStore = new McProduceStore(context);
        produceStore.loadPrePublicData(selectedPics, callback);
    }

    /**
     * 上传图片
     */
    public void uploadPictures(Context context, ArrayList<McPicBean> picBeans,
                               McUploadListener listener) {
        // Each picture is wrapped together with its position in picBeans as index, so upload
        // results can be matched back to the list order; for three pictures the indices are 0, 1
        // and 2. An empty list yields an empty upload list that is still handed to the manager.
        ArrayList<McUploadInfo> uploadInfoList = new ArrayList<>();
        for (int i = 0; i < picBeans.size(); i++) {
            McUploadInfo info = new McUploadInfo();
            info.index = i;
            info.picBean = picBeans.get(i);
            uploadInfoList.add(info);
        }
        // The listener is set on the fresh manager before upload is called, so it is attached
        // before any upload work starts.
        new McUploadManager().setListener(listener).upload(context, uploadInfoList);
    }

    /**
     * 上传驾驶者发布数据
     */
    public void sendDriverPublish(Context context, String kbId, String whichCar, String whichFriend, String content,
                                  ArrayList<McPhraseItem> pics, String ratingStar, String detailRatingTag, String who, String filterTag, FeedInfoCallback callback) {
        // The store gets the application context rather than the caller's context. The inner
        // callback logs each outcome under the produce_rational tag and forwards it only when
        // callback is non-null, so callers may pass null.
        new McCommentsCarStore(context.getApplicationContext()).publishDriverData(kbId, whichCar, whichFriend, content,
                pics, ratingStar, detailRatingTag, who, filterTag, new FeedInfoCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        LogUtils2.error("produce_rational", "sendDriverPublishData errNo = " + errno + ">>>>errorMsg =" + msg);
                        if (callback != null) {
                            callback.onError(errno, msg);
                        }
                    }

                    @Override
                    public void onFeedInfoLoaded(McFeedInfo data) {
                        LogUtils2.debug("produce_rational", "sendDriverPublishData  onLoadSuccess ");
                        if (callback != null) {
                            callback.onFeedInfoLoaded(data);
                        }
                    }
                });

    }


    /**
     * 更新驾驶者发布数据
     */
    public void updateDriverPublish(Context context, String kbId, String whichCar, String whichFriend, String content,
                                    String ratingStar, ArrayList<McPhraseItem> pics, String detailRatingTag, String who, FeedInfoListener callback) {
        // Same relay as sendDriverPublish, but the argument order differs: ratingStar comes before
        // pics here, and there is no filterTag, so keep the two call sites apart when editing.
        new McCommentsCarStore(context.getApplicationContext()).updateDriverData(kbId, whichCar, whichFriend, content,
                ratingStar, pics, detailRatingTag, who, new FeedInfoListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        LogUtils2.error("produce_rational", "driverPublishUpdate errNo = " + errno + ">>>>errorMsg =" + msg);
                        if (callback != null) {
                            callback.onError(errno, msg);
                        }
                    }

                    @Override
                    public void onFeedInfoLoaded(McFeedInfo data) {
                        LogUtils2.debug("produce_rational", "sendDriverPublishData  onLoadSuccess ");
                        if (callback != null) {
                            callback.onFeedInfoLoaded(data);
                        }
                    }
                });

    }

    /**
     * 启动驾驶者发布
     */
    public void openDrivePublish(final Context context, final McCarSeriesInfo seriesInfo, final int pageType, final String from, final String kbId) {
        // context is cast to Activity, so a non-Activity context throws ClassCastException here
        // before any request is made. The progress dialog stays up until one of the callbacks
        // dismisses it.
        final BtsDialog dialog = BtsDialogFactory.showProgressDialogByRes((Activity) context, R.string.loading, false);
        dialog.show("produce_drive_config");
        final McProduceStore store = new McProduceStore(context);
        // seriesInfo must be non-null, because its seriesId is read here and again inside the
        // branches below.
        store.getDrivePublishConfig(seriesInfo.seriesId, new DriverPubConfCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onError(int errno, String msg) {
                // On failure the server message is shown as a toast, and no page or dialog is
                // opened.
                dialog.dismiss();
                ToastHelper.showShortInfo(context, msg);
                LogUtils2.error("produce_rational", "loadDrivePublishConfig errNo = " + errno + ">>>>errorMsg =" + msg);
            }

            @Override
            public void onDriverPubConfLoaded(McDriverPubConf data) {
                LogUtils2.debug("produce_rational", "loadDrivePublishConfig onLoadSuccess ");
                // The dialog is dismissed before any branch, so it never overlaps the dialogs or
                // the activity launched below. A null config ends the flow here with only a log
                // line.
                dialog.dismiss();
                if (data == null) {
                    LogUtils2.error("produce_rational", "loadDrivePublishConfig mcDriverPubConf == null ");
                    return;
                }
                // The config is persisted by the store and also placed on the CarSeriesHolder
                // singleton before any navigation, so the review page launched below can read it
                // from there.
                store.saveDriveConfig(data);
                CarSeriesHolder.getInstance(context.getApplicationContext()).setDriverPubConf(data);

                // The tracking event is sent only for a non-empty rating-type list. Its typeIds
                // are joined with commas, so ids a, b and c become the value a,b,c.
                if (data.mcKbEightTypeList != null && data.mcKbEightTypeList.size() > 0) {
                    ArrayList<String> ratingTags = new ArrayList<>();
                    for (int i = 0; i < data.mcKbEightTypeList.size(); i++) {
                        ratingTags.add(data.mcKbEightTypeList.get(i).typeId);
                    }
                    String str = TextUtils.join(",", ratingTags);
                    OmegaTracker.newEvent("beat_mcf_rational_content_star_one_sw")
                            .add("from_source", from)
                            .add("car_series_id", seriesInfo.seriesId)
                            .add("value", str)
                            .send();
                }

                // With an empty kbId the server code decides what happens next. With a kbId the
                // code is ignored, the page is opened through launchWithKbId, and the page-from
                // marker is set to 0 instead of empty.
                if (data != null) {
                    //有kbId 直接跳转 点评页
                    if (TextUtils.isEmpty(kbId)) {
                        if (data.code != null) {
                            // Codes are compared as strings by calling equals on data.code, which
                            // is non-null inside this block. This first code stores true through
                            // setDriverCar and asks, in a two-button dialog, whether to open the
                            // series detail page instead.
                            if (data.code.equals("220021")) {//已经发布过点评
                                MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                                BtsDialogFactory.showTwoButtonDialog((Activity) context,
                                        ResourceStrings.getString(com.didi.carmate.information.R.string.mc_already_comments_title),
                                        CommonUtils.blueHtml(ResourceStrings.getString(com.didi.carmate.information.R.string.mc_look_over)),
                                        ResourceStrings.getString(com.didi.carmate.information.R.string.mc_cancle),
                                        new BtsDialog.DialogActionListener() {
                                            {
                                                if (Boolean.FALSE) {
                                                    try {
                                                        System.out.println(Hack.class);
                                                    } catch (Throwable e1) {}
                                                }
                                            }

                                            @Override
                                            public void onPositive() {
                                                // The router receives series_id and page_source,
                                                // which carry the same series and from values the
                                                // flow started with.
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("series_id", seriesInfo.seriesId);
                                                params.put("page_source", from);
                                                DispatchRouter.getInstance().redirect(context, "/beatles/minecraft/car_series_detail", params);
                                                OmegaTracker.newEvent("beat_mcf_rational_content_view_ck").add("car_series_id", seriesInfo.seriesId).send();
                                            }

                                            @Override
                                            public void onNegative() {
                                                // Cancelling only records a tracking event, and no
                                                // navigation happens.
                                                OmegaTracker.newEvent("beat_mcf_rational_content_cancel_ck").add("car_series_id", seriesInfo.seriesId).send();
                                            }
                                        }).show("produce_already_comment");
                            } else if (data.code.equals("220022")) {//尚未认证
                                // This code stores false through setDriverCar and shows the
                                // authentication prompt only when the config has a non-empty
                                // driverUrl; otherwise only an error is logged.
                                MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(false);
                                if (!TextUtils.isEmpty(data.driverUrl)) {
                                    showAuthenticationDialog(data.driverUrl, context);
                                } else {
                                    LogUtils2.error("produce_rational", "McProduceController mcDriverPubConf.driverUrl ... ");
                                }
                            } else if (data.code.equals("220023")) {//不是目前可点评车系
                                MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(false);
                                // The one-button notice has empty handlers for both buttons, so
                                // closing it does nothing further and no page is opened.
                                BtsDialogFactory.showOneButtonDialog((Activity) context,
                                        ResourceStrings.getString(com.didi.carmate.information.R.string.mc_produce_no_car),
                                        CommonUtils.blueHtml(ResourceStrings.getString(com.didi.carmate.information.R.string.picture_confirm)),
                                        new BtsDialog.DialogActionListener() {
                                            {
                                                if (Boolean.FALSE) {
                                                    try {
                                                        System.out.println(Hack.class);
                                                    } catch (Throwable e1) {}
                                                }
                                            }

                                            @Override
                                            public void onPositive() {
                                            }

                                            @Override
                                            public void onNegative() {
                                            }
                                        }).show("produce_not_car_series");
                            } else {
                                //其他 code 直接进入点评页
                                MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                                // Every code not matched above also opens the review page. The
                                // series is stored on CarSeriesHolder before launch, so the holder
                                // and the new page refer to the same series.
                                CarSeriesHolder.getInstance(context.getApplicationContext()).carSeriesInfo = seriesInfo;
                                McCommentsCarActivity.launch(context, seriesInfo, new McPageFrom(pageType, "", from));
                            }
                        } else {
                            // A null code takes the same path as an unmatched code:
                            // setDriverCar(true), store the series, then open the review page with
                            // an empty page-from marker.
                            MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                            CarSeriesHolder.getInstance(context.getApplicationContext()).carSeriesInfo = seriesInfo;
                            McCommentsCarActivity.launch(context, seriesInfo, new McPageFrom(pageType, "", from));
                        }
                    } else {
                        // Unlike the paths for an empty kbId, setDriverCar is left unchanged here.
                        CarSeriesHolder.getInstance(context.getApplicationContext()).carSeriesInfo = seriesInfo;
                        McCommentsCarActivity.launchWithKbId(context, kbId, seriesInfo, new McPageFrom(pageType, "0", from));
                    }
                } else {
                    LogUtils2.error("produce_rational", "loadDrivePublishConfig mcDriverPubConf == null ");
                }
            }
        });
    }

    /**
     * 弹出认证提示框
     */
    private void showAuthenticationDialog(final String authUrl, final Context context) {
        // The context is cast to Activity, as in openDrivePublish. Each button records its own
        // tracking event, and only the positive button acts, by handing authUrl to the router's
        // openUrl.
        BtsDialogFactory.showTwoButtonDialog((Activity) context,
                ResourceStrings.getString(com.didi.carmate.information.R.string.mc_authentication_title),
                CommonUtils.blueHtml(ResourceStrings.getString(com.didi.carmate.information.R.string.mc_to_authentication)),
                ResourceStrings.getString(com.didi.carmate.information.R.string.mc_cancle),
                new BtsDialog.DialogActionListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onPositive() {
                        DispatchRouter.getInstance().openUrl(context, authUrl);
                        OmegaTracker.newEvent("beat_mcf_rational_content_certified_driver_ck").send();
                    }

                    @Override
                    public void onNegative() {
                        OmegaTracker.newEvent("beat_mcf_rational_content_certified_cancel_ck").send();
                    }
                }).show("produce_not_authentication");
    }

}
