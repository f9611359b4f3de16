/*
 * Opens this feature's hybrid web pages in BtsWebActivity and handles the commands those pages
 * send back through the JS bridge. The static launchers build a URL and pass it to
 * BtsWebActivity.LaunchBuilder. JsCommandHandler takes a command name and a JSON payload and turns
 * it into an activity result, an EventBus post or a DispatchRouter redirect. The handler keeps no
 * state of its own, so each command is handled independently.
 */
package com.didi.theonebts.minecraft.produce.launcher;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;
import com.didi.theonebts.minecraft.feed.callback.FeedTextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class McWebLauncher {

    public static void openReportPage(Activity context, String kbid) {
        // The report id goes in under the query key reportId, and addCommonParams adds the shared
        // parameters to the same map before buildUrl appends them all to the fixed page address.
        HashMap<String, Object> cusParams = new HashMap<String, Object>();
        CommonParams.putParam(cusParams, "reportId", kbid);

        String url = CommonParams.buildUrl("https://static.carpool.example/pinche/fe-minecraft-hybrid/page/report.html",
                CommonParams.addCommonParams(cusParams));

        new BtsWebActivity.LaunchBuilder(context, url).start();
    }

    public static void openAssociateCarPage(Activity fragment, int reqCode) {
        String url = "https://static.carpool.example/pinche/fe-minecraft-hybrid/page/associate_car.html";
        // Uses startForResult, so any result the page sets comes back to the caller with reqCode.
        new BtsWebActivity.LaunchBuilder(fragment, url).startForResult(reqCode);
    }

    public static void openUrl(Activity activity, String url) {
        // The url is opened unchanged, without the common parameters that openReportPage adds.
        new BtsWebActivity.LaunchBuilder(activity, url).start();
    }

    public static class JsCommandHandler implements H5CommunicateListener {
        public void handleCommand(BridgeWebView bridgeWebView, String command, @Nullable JSONObject param, View webLayout) {
            // A null payload drops every command, including jumpToKb, which does not read it. A
            // command name with no matching case is ignored.
            if (param != null) {
                switch (command) {
                    case "carModelPick":{
                        try {
                            Intent intent = new Intent();
                            McCarSeriesInfo carSeriesInfo = new McCarSeriesInfo();
                            // If brand or type is absent, optJSONObject returns null and the next
                            // access throws. The catch swallows that and no result is set. Missing
                            // fields inside either object become empty strings.
                            JSONObject brand = param .optJSONObject("brand");
                            JSONObject car = param.optJSONObject("type");
                            carSeriesInfo.brandId = brand.optString("id","");
                            carSeriesInfo.brandName = brand.optString("name","");
                            carSeriesInfo.brandLogo = brand.optString("imgUrl","");
                            carSeriesInfo.seriesId = car.optString("id","");
                            carSeriesInfo.name = car.optString("name","");
                            // Callers read the picked car from the extra key car, returned with
                            // RESULT_OK.
                            intent.putExtra("car", carSeriesInfo);
                            bridgeWebView.setResult(Activity.RESULT_OK, intent);
                        } catch (Throwable ignore) {
                            //ignore
                        }
                        break;
                    }
                    case "jumpToKb": {
                        // Posts a new FeedFactory object on the default EventBus under the tag
                        // mc_iknow, so only subscribers registered for that tag receive it.
                        EventBus.getDefault().post(FeedFactory.create(), "mc_iknow");
                        break;
                    }
                    case "jumpToSeries": {
                        try {
                            String url = param.optString("url", "");
                            // An absent or empty url posts nothing.
                            if (!TextUtils.isEmpty(url)) {
                                EventBus.getDefault().post(new FeedTextHolder(url), "mc_open_url");
                            }
                        } catch (Throwable ignore) {
                            //ignore
                        }
                        break;
                    }
                    case "carSeriesPick": {
                        //选择了车系
                        try {
                            String seriesId = param.optString("id", "");
                            String pageSource = param.optString("pageSource", "");
                            // Without a series id nothing happens. pageSource falls back to an
                            // empty string and is passed on as page_source.
                            if (!TextUtils.isEmpty(seriesId)) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("series_id", seriesId);
                                data.put("page_source", pageSource);
                                DispatchRouter.getInstance().redirect(bridgeWebView.getWebView().getContext(), "/beatles/minecraft/car_series_detail", data);
                            }
                        } catch (Throwable ignore) {

                        }
                        break;
                    }
                }
            }
        }


        @Override
        public void handle(BridgeWebView webView, String key, @Nullable JSONObject json, View view) {
            // Bridge entry point; all the work happens in handleCommand.
            handleCommand(webView, key, json, view);
        }

        @Override
        public void onClose() {

        }
    }
}
