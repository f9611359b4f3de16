/*
 * Hosts the driver address-suggestion screen and hands nearly all of its work to
 * PubDriverSugController. onCreate inflates the layout, gives the root view and the launch intent
 * to the controller, then calls the controller's onCreate; onDestroy and onBackPressed also
 * forward to it. start turns the query parameters of a uri into intent extras, and adds route
 * extras only when from_source is "300". Results from other screens arrive in onActivityResult.
 * There, the request code and result code decide which extra to read, and a value of the expected
 * type goes to the matching controller callback.
 */
package com.didi.carmate.publish.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.UriParams;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.driver.controller.PubDriverSugController;
import com.didi.carmate.publish.driver.model.RouteIntentHelper;
import com.sdk.address.address.AddressResult;

import java.io.Serializable;

public class BtsPubDriverSugActivity extends BtsBaseActivity {
    PubDriverSugController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent so the same instance can be passed to setContentView
        // and then to controller.initView.
        View view = getLayoutInflater().inflate(R.layout.bts_activity_pub_driver_sug, null);
        setContentView(view);
        controller = new PubDriverSugController(this);
        controller.initView(view);
        // The controller gets its views first, then the intent, and only then its onCreate call.
        controller.handleIntent(getIntent());
        controller.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != controller) {
            controller.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (controller != null) {
            // The controller reacts to back first; super.onBackPressed then finishes the activity.
            controller.handleBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * 启动页面
     *
     * @param context 上下文
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, BtsPubDriverSugActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing parameter comes back null; the "1".equals checks below then give false. For
        // example, iscrosscity=1 gives true, while iscrosscity=true gives false.
        String fromSource = uri.getQueryParameter("from_source");
        String crossCity = uri.getQueryParameter("iscrosscity");
        String supportFlash = uri.getQueryParameter("is_support_flash");
        // publish_scene falls back to 0 when the uri lacks it.
        int publish_scene = UriParams.getParam("publish_scene", uri, 0);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("iscrosscity", "1".equals(crossCity));
        intent.putExtra("is_support_flash", "1".equals(supportFlash));
        intent.putExtra("publish_scene", publish_scene);
        // Route data is copied from the uri only when from_source is "300", the source value
        // BtsPubDriverActivity reports.
        if ("300".equals(fromSource)) {
            Bundle bundle = new Bundle();
            RouteIntentHelper.fillRouteExtras(bundle, uri);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts open the screen
        // with the default animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.down_to_up_slide_in, R.anim.bts_cm_no_animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with no data returns here for every request code, before any code is checked.
        if (intent == null) {
            Logger.get().error("BtsPubDriverSugActivity", "data is null");
            return;
        }
        // Request 103 expects result code 100 rather than RESULT_OK, and an Address under
        // "address_result".
        if (requestCode == 103 && resultCode == 100) {
            Serializable serializableExtra = intent.getSerializableExtra("address_result");
            // instanceof is false for null too, so a missing extra and a wrong type reach the same
            // log.
            if (!(serializableExtra instanceof Address)) {
                Logger.get().error("BtsPubDriverSugActivity", "result data is null or not Address Object");
                return;
            }
            if (null != controller) {
                controller.onCityRouteResult((Address) serializableExtra);
            }
        } else if (10002 == requestCode
                && Activity.RESULT_OK == resultCode) {
            Serializable serializableAddrInfo = intent.getSerializableExtra("ExtraAddressResult");
            if (!(serializableAddrInfo instanceof AddressResult)) {
                Logger.get().error("BtsPubDriverSugActivity",
                        "result data is null or not AddressResult Object");
                return;
            }
            AddressResult addressResult = (AddressResult) serializableAddrInfo;
            // The picker's AddressResult is converted into the module's Address before it reaches
            // the controller.
            Address address = new Address(addressResult.address);
            if (null != controller) {
                controller.onAddressResult(address);
            }
        } else if (10001 == requestCode
                && Activity.RESULT_OK == resultCode) {
            Serializable serializableAddrInfo = intent.getSerializableExtra("key_data");
            if (!(serializableAddrInfo instanceof BtsCommonAddress)) {
                Logger.get().error("BtsPubDriverSugActivity",
                        "result data is null or not BtsCommonAddress Object");
                return;
            }
            BtsCommonAddress commonAddress = (BtsCommonAddress) serializableAddrInfo;
            if (null != controller) {
                controller.onCommonAddressResult(commonAddress);
            }
        }
    }

    @Override
    public String getFromSource() {
        // The suggestion screen reports "343" as its source, unlike the "300" of the publish
        // screen.
        return "343";
    }
}
