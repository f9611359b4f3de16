/*
 * Offers an alternative guide rendered by a DreamBox view, switched by remote configuration.
 * Construction registers this object as a lifecycle observer of the activity. On ON_CREATE, unless
 * the degrade switch is on, it fills a GuideExt with the same tip and item texts the native page
 * uses plus the query parameters of the entry scheme, loads the template, and subscribes to the
 * event bus. A posted CarFaceDetectEvent then starts detection through the shared
 * BtsCarFaceGuideController, and ON_DESTROY drops the subscription.
 */
package com.didi.carmate.common.safe.face.controller;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.dispatcher.PageDispatcher;
import com.didi.carmate.common.dreambox.container.BtsDreamBoxView;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.utils.ResUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsCarFaceGuideDmbController implements LifecycleObserver {

    private FragmentActivity activity;
    private BtsCarFaceGuideController controller;
    private String carNumber;
    private String uriString;

    /**
     * Data for the template. Each field is serialized under its SerializedName key, so the
     * template reads those keys, not the Java names.
     */
    public static class GuideExt implements BtsGsonStruct, Serializable {
        @SerializedName("head_title")
        public String headTitle;

        @SerializedName("first_line")
        public String firstLine;

        @SerializedName("second_line")
        public String secondLine;

        @SerializedName("thrid_line")
        public String thirdLine;

        @SerializedName("flash_text")
        public String flashText;

        @SerializedName("light_text")
        public String lightText;

        @SerializedName("car_text")
        public String carText;

        @SerializedName("photo_button")
        public String photoButton;

        @SerializedName("target_url")
        public String targetUrl;

        @SerializedName("dbd")
        public JsonObject dbd;
    }

    /**
     * Empty marker event; posting it on the event bus starts detection through startCarFaceDetect.
     */
    public static final class CarFaceDetectEvent {
    }

    public BtsCarFaceGuideDmbController(FragmentActivity activity, String carNumber, String scheme, BtsCarFaceGuideController controller) {
        this.activity = activity;
        this.carNumber = carNumber;
        this.uriString = scheme;
        this.controller = controller;
        this.activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // degrade 为 1 时降级，不显示 DreamBox 视图
        if ("1".equals(ApolloConfig.getInstance().get("beatles_ab_client_db_template_cardetect_guide",
                "degrade", "1"))) {
            // The default value is "1", so when the config holds no value the DreamBox view stays
            // hidden and no event bus subscription is made.
            return;
        }
        final BtsDreamBoxView dreamBoxView =
                this.activity.findViewById(ResIds.Id.bts_dreambox_view);

        // The view is made visible before loading and is hidden again by the render-fail listener
        // if the template cannot be drawn.
        dreamBoxView.setVisibility(View.VISIBLE);

        GuideExt guideExt = new GuideExt();
        String dot = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_db_dot);

        guideExt.headTitle = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_ins);
        // Each tip line is prefixed with a dot string instead of the span image used by the native
        // tips; only the first line takes the car number.
        guideExt.firstLine = dot + String.format(
                ResUtils.getString(ResIds.StringRes.bts_car_face_guide_tip_frst), carNumber);
        guideExt.secondLine = dot + ResUtils.getString(ResIds.StringRes.bts_car_face_guide_tip_sec);
        guideExt.thirdLine = dot + ResUtils.getString(ResIds.StringRes.bts_car_face_guide_tip_thrd);

        guideExt.flashText = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_item_frst);
        guideExt.lightText = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_item_sec);
        guideExt.carText = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_item_thrd);

        guideExt.photoButton = ResUtils.getString(ResIds.StringRes.bts_car_face_guide_confirm);
        guideExt.targetUrl = PageDispatcher.open("/beatles/passenger/cardetectstart", null);

        // Copies every query parameter of the scheme into dbd. For example, a scheme ending in
        // ?a=1&b=2 gives {"a":"1","b":"2"}, and a name repeated in the query keeps only its first
        // value. An empty scheme yields an empty object.
        Uri uri = Uri.parse(uriString);
        JsonObject dbdParams = new JsonObject();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            dbdParams.addProperty(name, value);
        }

        guideExt.dbd = dbdParams;

        dreamBoxView.load("beatles_ab_client_db_template_cardetect_guide", guideExt,
                new BtsDreamBoxView.RenderFailListener() {
                    @Override
                    public void onRenderFail() {
                        dreamBoxView.setVisibility(View.GONE);
                    }
                });

        // Registration happens last and only on the non-degraded path, which is why onDestroy
        // checks isRegistered before unregistering.
        EventBusHelper.getInstance().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so detection starts from the UI thread just as a tap on the
     * confirm button would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void startCarFaceDetect(CarFaceDetectEvent event) {
        this.controller.startFaceDetect();
    }
}
