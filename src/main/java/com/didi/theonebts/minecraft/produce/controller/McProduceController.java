/*
 * Drives the page where a driver starts a car-series review. attachView must be called first: it
 * reads cached recommendation data from the store and then fetches fresh data over the network,
 * filling the attached panel's topic list, scene grid, car info and ride history. The listener it
 * registers asks for the series' publish configuration, or shows a driver-verification prompt when
 * only a URL is known. The configuration's response code chooses a dialog or the review screen and
 * records in preferences whether the user counts as a driver. The loads fill seriesId, car and
 * driverUrl, and the listener reads them when it fires.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.produce.McCommentsCarActivity;
import com.didi.theonebts.minecraft.produce.adapter.McGuidersInfoAdapter;
import com.didi.theonebts.minecraft.produce.adapter.McTopicAdapter;
import com.didi.theonebts.minecraft.produce.fragment.CarSeriesHolder;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;
import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfCallback;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicCallback;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicListener;
import com.didi.theonebts.minecraft.produce.ui.adapter.GuiderInfoAdapter;
import com.didi.theonebts.minecraft.produce.ui.adapter.TopicAdapter;
import com.didi.theonebts.minecraft.produce.ui.passenger.ProduceCarPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：经验新建页的Controller, 实现页面View和Model的交互
 */
public class McProduceController implements LifecycleCallback {
    /**
     * Set by attachView; every load callback dereferences it, so no load may start before a panel
     * is attached.
     */
    private ProduceCarPanel view;
    /**
     * Taken from the car in the last loaded data; it stays null until a load supplies a car, and
     * that decides which branch the action listener takes.
     */
    private String seriesId;
    private Context context;
    /**
     * Reassigned by each load, so a callback dismisses whichever progress dialog is stored when it
     * runs.
     */
    private BtsDialog loadingDialog;
    /**
     * Car from the last loaded data; jumpToCommentsCar does nothing while this is null.
     */
    private McCarSeriesInfo car;
    /**
     * Only overwritten with non-empty values, so a URL from the cached data survives a network
     * load that omits it.
     */
    private String driverUrl;
    /**
     * Built on the first non-empty topic list; later lists go to its addItems.
     */
    private McTopicAdapter topicAdapter;
    /**
     * Built on the first non-empty scene list; later lists go to its addItems.
     */
    private McGuidersInfoAdapter sceneAdapter;
    /**
     * Forwarded in the McPageFrom used to launch the review screen.
     */
    private int fromSource;

    private McProduceStore store;

    /**
     * The context is cast to Activity whenever a dialog is shown, so it must be an Activity.
     */
    public McProduceController(Context context, int fromSource) {
        this.context = context;
        this.fromSource = fromSource;
        store = new McProduceStore(context);
    }

    public void attachView(@NonNull ProduceCarPanel view) {
        this.view = view;
        LogUtils2.debug("produce_rational", "McProduceController onViewCreated ...... ");
        // Loading starts before the listener is set; the listener reads seriesId and driverUrl
        // only when it fires, so it sees whatever the loads have stored by then.
        loadLocalData();
        this.view.setController(new ActionListener() {
            @Override
            public void onEvent() {
                LogUtils2.debug("produce_rational", "McProduceController onViewCreated mSeriesID =" + seriesId);
                // A known series takes precedence; the verification prompt appears only when there
                // is no series and the URL is non-empty, and otherwise the event does nothing.
                if (seriesId != null) {
                    // 加载网络详细需要的配置信息
                    loadDrivePublishConfig(seriesId);

                } else if (!TextUtils.isEmpty(driverUrl)) {
                    showAuthenticationDialog(driverUrl);
                }
            }
        });
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onDestroy3() {
        // Drops the configuration saved by loadDrivePublishConfig so a later page does not reuse
        // it.
        store.clearDriveConfig();
    }

    private void jumpToCommentsCar() {
        if (car != null) {
            // The car is published to the shared CarSeriesHolder before launch, alongside the
            // configuration stored there by loadDrivePublishConfig.
            CarSeriesHolder.getInstance(context.getApplicationContext()).carSeriesInfo = car;
            McCommentsCarActivity.launch(context, car, new McPageFrom(fromSource, "", "507"));
        }
    }

    /**
     * load车系所有的发布相关配置
     *
     * @param seriesId 车系
     */
    private void loadDrivePublishConfig(String seriesId) {
        // Shown before the request and dismissed in both onDriverPubConfLoaded and onError.
        loadingDialog = BtsDialogFactory.showProgressDialogByRes((Activity) context, R.string.loading, false);
        loadingDialog.show("produce_drive_config");
        store.getDrivePublishConfig(seriesId, new DriverPubConfCallback() {
            @Override
            public void onDriverPubConfLoaded(McDriverPubConf mcDriverPubConf) {
                LogUtils2.debug("produce_rational", "McProduceController loadDrivePublishConfig onLoadSuccess ");
                loadingDialog.dismiss();
                // The configuration is stored in both the store and the holder before its content
                // is checked, so a null result is stored too.
                store.saveDriveConfig(mcDriverPubConf);
                CarSeriesHolder.getInstance(context.getApplicationContext()).setDriverPubConf(mcDriverPubConf);
                // 统计点亮的内容项
                if (null != mcDriverPubConf && mcDriverPubConf.mcKbEightTypeList != null
                        && mcDriverPubConf.mcKbEightTypeList.size() > 0) {
                    // Collects the type id of every item; ids "1" and "3" give keywords "1,3",
                    // reported as the event's value.
                    List<String> typeIds = new ArrayList<String>();
                    for (int i = 0; i < mcDriverPubConf.mcKbEightTypeList.size(); i++) {
                        typeIds.add(mcDriverPubConf.mcKbEightTypeList.get(i).typeId);
                    }
                    // 使用逗号拼接
                    String keywords = TextUtils.join(",", typeIds);
                    OmegaTracker.newEvent("beat_mcf_rational_content_star_one_sw").add("from_source", "507").add("car_series_id", McProduceController.this.seriesId).add("value", keywords).report();
                }
                // 返回码为220021 弹出另一个弹窗（已发布）选择查看还是取消
                if (null != mcDriverPubConf) {
                    // Code "220021" marks the user as a driver and offers to view the existing
                    // review, "220022" marks them as not a driver and asks for verification,
                    // "220023" marks them as not a driver and shows a one-button notice, and any
                    // other code or a null code marks them as a driver and opens the review
                    // screen.
                    if (null != mcDriverPubConf.code) {
                        // 已经点评了,显示alreadycomment的提示框
                        if (mcDriverPubConf.code.equals("220021")) {
                            MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                            BtsDialogFactory.showTwoButtonDialog((Activity) context,
                                    ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_already_comments_title),
                                    CommonUtils.blueHtml(ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_look_over)),
                                    ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_cancle),
                                    new BtsDialog.DialogActionListener() {

                                        @Override
                                        public void onPositive() {
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            // Carries the series id and page source "515" to the
                                            // series detail route opened by the router.
                                            params.put("series_id", seriesId);
                                            params.put("page_source", "515");
                                            DispatchRouter.getInstance().redirect(context, "/beatles/minecraft/car_series_detail", params);
                                            OmegaTracker.newEvent("beat_mcf_rational_content_view_ck").add("car_series_id", seriesId).report();
                                        }

                                        @Override
                                        public void onNegative() {
                                            OmegaTracker.newEvent("beat_mcf_rational_content_cancel_ck").add("car_series_id", seriesId).report();
                                        }
                                    }).show("produce_already_comment");

                        } else if (mcDriverPubConf.code.equals("220022")) {
                            MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(false);
                            // The verification prompt uses the URL from this configuration, not
                            // the driverUrl field; an empty URL only logs.
                            if (!TextUtils.isEmpty(mcDriverPubConf.driverUrl)) {
                                showAuthenticationDialog(mcDriverPubConf.driverUrl);
                            } else {
                                LogUtils2.error("produce_rational", "McProduceController mcDriverPubConf.driverUrl ... ");
                            }
                        } else if (mcDriverPubConf.code.equals("220023")) {
                            MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(false);
                            BtsDialogFactory.showOneButtonDialog((Activity) context,
                                    ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_produce_no_car),
                                    CommonUtils.blueHtml(ResourceStrings.getString2(com.didi.carmate.information.R.string.picture_confirm)),
                                    new BtsDialog.DialogActionListener() {

                                        // Both buttons of this notice only close it; nothing else
                                        // happens.
                                        @Override
                                        public void onPositive() {
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    }).show("produce_not_car_series");
                        } else {
                            MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                            // 默认是可以填写的页面
                            jumpToCommentsCar();
                        }
                    } else {
                        MinecraftPrefs.getInstance(context.getApplicationContext()).setDriverCar(true);
                        //默认是可以填写的页面
                        jumpToCommentsCar();
                    }

                } else {
                    LogUtils2.error("produce_rational", "loadDrivePublishConfig mcDriverPubConf == null ");
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                // On failure the user sees the server message and no dialog flow runs; the driver
                // flag in preferences is left unchanged.
                loadingDialog.dismiss();
                ToastHelper.showShortInfo(context, errorMsg);
                LogUtils2.error("produce_rational", "McProduceController loadDrivePublishConfig errNo = "
                        + errNo + ">>>>errorMsg =" + errorMsg);
            }
        });
    }

    /**
     * Positive opens the given URL through the router, negative only reports the cancel event;
     * both buttons report a tracking event.
     */
    private void showAuthenticationDialog(final String url) {
        BtsDialogFactory.showTwoButtonDialog((Activity) context,
                ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_authentication_title),
                CommonUtils.blueHtml(ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_to_authentication)),
                ResourceStrings.getString2(com.didi.carmate.information.R.string.mc_cancle),
                new BtsDialog.DialogActionListener() {

                    @Override
                    public void onPositive() {
                        DispatchRouter.getInstance().openUrl(context, url);
                        OmegaTracker.newEvent("beat_mcf_rational_content_certified_driver_ck").report();
                    }

                    @Override
                    public void onNegative() {
                        OmegaTracker.newEvent("beat_mcf_rational_content_certified_cancel_ck").report();
                    }
                }).show("produce_not_authentication");
    }


    /**
     * 从本地读取车系数据
     */
    private void loadLocalData() {
        // Cached data is applied just like network data, except that the ride history is not
        // bound; loadDataFromNet runs whether or not cached data exists.
        store.readRecommendTopic(new RecommendTopicListener() {

            @Override
            public void onRecommendTopicLoaded(McRecommendTopicData mcRecommendTopicData) {
                if (mcRecommendTopicData != null) {
                    LogUtils2.debug("produce_rational", "McProduceController  getDataFromLocal recommentTopic =" + mcRecommendTopicData.recommendTopicInfoList);

                    // The data just read is written back through the store unchanged.
                    store.saveRecommendTopic(mcRecommendTopicData);
                    initTopicData(mcRecommendTopicData.recommendTopicInfoList, true);
                    initSceneData(mcRecommendTopicData.mcGuidersInfoList, true);

                    // Sets car, seriesId and driverUrl here so the action listener works even
                    // before the network load returns.
                    car = mcRecommendTopicData.mcCar;
                    view.bindCarInfo(mcRecommendTopicData.mcCar);
                    if (mcRecommendTopicData.mcCar != null) {
                        seriesId = mcRecommendTopicData.mcCar.seriesId;
                    } else {
                        LogUtils2.error("produce_rational", "getDataFromLocal recommentTopic.mcCar == null ");
                    }

                    if (!TextUtils.isEmpty(mcRecommendTopicData.driverUrl)) {
                        driverUrl = mcRecommendTopicData.driverUrl;
                    } else {
                        LogUtils2.error("produce_rational", "getDataFromLocal recommentTopic.driverUrl == null ");
                    }
                } else {
                    LogUtils2.error("produce_rational", "getDataFromLocal recommentTopic == null ");
                }

                // 加载网络数据
                loadDataFromNet();
            }

            @Override
            public void onEmpty() {
                // 加载网络数据
                loadDataFromNet();
                LogUtils2.debug("produce_rational", "McProduceController  getDataFromLocal onNoData ");
            }
        });
    }

    /**
     * 加载网络数据信息
     */
    private void loadDataFromNet() {
        LogUtils2.debug("produce_rational", "McProduceController loadDataFromNet ...... ");
        // Replaces loadingDialog, so a dialog created by an earlier load is no longer reachable
        // through the field.
        loadingDialog = BtsDialogFactory.showProgressDialogByRes((Activity) context, R.string.loading, false);
        loadingDialog.show("produce_page");
        store.loadRecommendTopic(new RecommendTopicCallback() {

            @Override
            public void onRecommendTopicLoaded(McRecommendTopicData mcRecommendTopicData) {
                // After a cached load both adapters exist, so clearing their lists first makes
                // initTopicData and initSceneData append into empty lists, leaving only the
                // network items; if the response is null the lists stay cleared.
                clearSceneData();
                clearTopicData();
                if (mcRecommendTopicData != null) {
                    LogUtils2.debug("produce_rational", "McProduceController onLoadSuccess loadDataFromNet recommentTopic =" + mcRecommendTopicData.recommendTopicInfoList);

                    store.saveRecommendTopic(mcRecommendTopicData);
                    initTopicData(mcRecommendTopicData.recommendTopicInfoList, true);
                    initSceneData(mcRecommendTopicData.mcGuidersInfoList, true);

                    car = mcRecommendTopicData.mcCar;
                    view.bindCarInfo(mcRecommendTopicData.mcCar);
                    if (mcRecommendTopicData.mcCar != null) {
                        seriesId = mcRecommendTopicData.mcCar.seriesId;
                    } else {
                        LogUtils2.error("produce_rational", "recommentTopic.mcCar == null ");
                    }

                    if (!TextUtils.isEmpty(mcRecommendTopicData.driverUrl)) {
                        driverUrl = mcRecommendTopicData.driverUrl;
                    } else {
                        LogUtils2.error("produce_rational", "recommentTopic.driverUrl == null ");
                    }
                    // The ride history is bound only from network data.
                    view.bindRideExperience(mcRecommendTopicData.ridedCarInfoList);
                } else {
                    LogUtils2.error("produce_rational", "recommentTopic == null ");
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                LogUtils2.error("produce_rational", "McProduceController loadDataFromNet onLoadFail  reason ..."
                        + "errNo = " + errNo + ">>>errorMsg =" + errorMsg);
                loadingDialog.dismiss();
                ToastHelper.showShortInfo(context, errorMsg);


                // On failure the panel gets an empty ride list and a blank car, replacing any
                // cached car shown; the car, seriesId and driverUrl fields keep their cached
                // values.
                ArrayList<McCarSeriesInfo> carSeries = new ArrayList<>();
                view.bindRideExperience(carSeries);

                McCarSeriesInfo mcCarSeriesInfo = new McCarSeriesInfo();
                view.bindCarInfo(mcCarSeriesInfo);
            }
        });
    }

    /**
     * A null or empty list only logs; the first non-empty list builds the adapter, layout and
     * decoration, so the decoration is added once; later lists go to addItems with the append
     * flag.
     */
    private void initTopicData(final List<McTopic> list, boolean append) {
        if (list != null && list.size() > 0) {
            if (topicAdapter == null) {
                topicAdapter = new McTopicAdapter(context, list);
                topicAdapter.addItemViewDelegate(new TopicAdapter());
                view.getTopicRecycler().setLayoutManager(new LinearLayoutManager(context));
                // The 1dp resource spacing becomes left, right and bottom padding of every topic
                // item, with no top padding.
                final int spacing = context.getResources().getDimensionPixelSize(com.didi.carmate.information.R.dimen.im_1_dp);
                view.getTopicRecycler().addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom = spacing;
                        outRect.top = 0;
                    }
                });
                view.getTopicRecycler().setAdapter(topicAdapter);

            } else {
                topicAdapter.addItems(list, append);
            }
        } else {
            LogUtils2.error("produce_rational", "initToicData topics == null ");
        }
    }


    /**
     * A null or empty list only logs; the first non-empty list builds a two-column grid with its
     * decoration once, and later lists go to addItems.
     */
    private void initSceneData(final List<McGuidersInfo> list, boolean append) {
        if (list != null && list.size() > 0) {
            if (sceneAdapter == null) {
                sceneAdapter = new McGuidersInfoAdapter(context, list);
                sceneAdapter.addItemViewDelegate(new GuiderInfoAdapter());
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                view.getRecycler().setLayoutManager(layoutManager);
                view.getRecycler().setAdapter(sceneAdapter);
                // Only the top offset uses this resource spacing; the side offsets are raw pixel
                // values.
                final int spacing = context.getResources().getDimensionPixelSize(com.didi.carmate.information.R.dimen.im_8_dp);
                view.getRecycler().addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                        // Even positions sit in the left column and odd ones in the right:
                        // position 0 gets right=12 and left=0, position 1 gets left=12 and
                        // right=0, position 2 is again left.
                        int itemPosition = parent.getChildLayoutPosition(view);

                        // 两列网格：左列靠右留白，右列靠左留白
                        if (itemPosition % 2 == 0) {
                            outRect.right = 12;
                            outRect.left = 0;
                        } else {
                            outRect.right = 0;
                            outRect.left = 12;
                        }
                        outRect.bottom = 0;
                        if (itemPosition < 2)
                            outRect.top = spacing;
                        else
                            outRect.top =   spacing;
                    }
                });
            } else {
                sceneAdapter.addItems(list, append);
            }
        } else {
            LogUtils2.error("produce_rational", "initProduceScene list == null ");
        }
    }

    private void clearSceneData() {
        // Clears the adapter's own item list in place; before the adapter exists it only logs.
        if (sceneAdapter != null && sceneAdapter.getItems() != null) {
            sceneAdapter.getItems().clear();
        } else {
            LogUtils2.error("produce_rational", "clearSceneData mcProduceSceneAdapter.getItems() == null ");
        }
    }

    private void clearTopicData() {
        // Clears the adapter's own item list in place; before the adapter exists it only logs.
        if (topicAdapter != null && topicAdapter.getItems() != null) {
            topicAdapter.getItems().clear();
        } else {
            LogUtils2.error("produce_rational", "clearTopicData mcProduceTopicAdapter.getItems() == null ");
        }
    }
}
