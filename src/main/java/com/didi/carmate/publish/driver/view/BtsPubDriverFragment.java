/*
 * Fragment for the driver publish page that hands almost all work to a BtsPubDriverController.
 * Each lifecycle callback is logged and forwarded to that controller. Data loading starts in
 * onActivityCreated, after the controller is initialised with the activity and the chosen
 * arguments. Title changes come back through TitleCallback and are passed on to an optional
 * SugCallback. Address editing opens BtsPubDriverSugActivity with request code 131, and its result
 * is handed back to the controller through onActivityResult.
 */
package com.didi.carmate.publish.driver.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.view.BtsPubBaseFragment;
import com.didi.carmate.publish.driver.BtsPubDriverSugActivity;
import com.didi.carmate.publish.driver.controller.BtsPubDriverController;
import com.didi.carmate.publish.driver.model.RouteIntentHelper;
import com.didi.sdk.apm.DialogTracker;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;

/**
 * @desc 车主发布页面
 */
public class BtsPubDriverFragment extends BtsPubBaseFragment implements BtsPubDriverController.TitleCallback {
    private static final String TAG = "BtsPubDriverFragment";

    private SugCallback listener;

    /**
     * Built at field initialisation with this fragment as its TitleCallback; onCreate then calls
     * attachFragment on it.
     */
    private BtsPubDriverController controller = new BtsPubDriverController(this);
    /**
     * One-shot override for the fragment arguments, consumed and cleared in onActivityCreated.
     */
    private Bundle pendingArguments;

    public void setListener(SugCallback listener) {
        this.listener = listener;
    }

    public interface SugCallback {
        void onTitleChanged(String title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log().info(TAG, "onAttach: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log().info(TAG, "onCreate: ");
        controller.attachFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Operation data is requested for this page's key before onViewReady runs.
        loadOperation("op_pub_drv");
        onViewReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log().info(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.bts_fragment_pub_driver, container, false);
        // The controller binds its views to the inflated layout before it is returned, so they
        // exist by onViewCreated.
        controller.initView(view);
        return view;
    }

    public void setPendingArguments(Bundle bundle) {
        pendingArguments = bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log().info(TAG, "onStart: ");
        controller.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log().info(TAG, "onResume: ");
        controller.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // A pending bundle wins over getArguments() once. It is then cleared, so a later
        // onActivityCreated, for example after recreation, falls back to the real arguments.
        if (pendingArguments != null) {
            bundle = pendingArguments;
            pendingArguments = null;
        }
        // init must run before loadData so the controller has its activity and arguments when it
        // fetches.
        controller.init(getActivity(), bundle);
        controller.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log().info(TAG, "onPause: ");
        controller.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log().info(TAG, "onStop: ");
        controller.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log().info(TAG, "onDestroyView: ");
        controller.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log().info(TAG, "onDestroy: ");
        controller.onDestroy();
        // Cleared so a title change reported after destroy is dropped instead of reaching a stale
        // host.
        listener = null;
    }

    @Override
    public void onTitleChanged(String title) {
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }

    /**
     * 进入地址选择页面
     *
     * @param address     待填充的地址信息，可为null
     */
    @Override
    public void jumpToSug(BtsCommonAddress address) {
        // getContext() is null when the fragment is not attached, so no intent can be built.
        if (getContext() == null) {
            Logger.log().error(TAG, "@jumpToSug...getContext() is null!!!");
            return;
        }
        Intent intent = new Intent(getContext(), BtsPubDriverSugActivity.class);
        intent.putExtra("from_source", getFromSource());
        // The scene comes from the controller's current route type, so the sug page opens in the
        // same mode.
        intent.putExtra("publish_scene", controller.getRouteType());
        if (address != null) {
            // The address is added only when given, so a null address opens the sug page empty.
            RouteIntentHelper.putRoute(intent, address);
        }
        // Request code 131 marks this launch; the result comes to onActivityResult, which forwards
        // it unchanged to the controller.
        DialogTracker.startActivityForResult(this, intent, 131);
        if (getActivity() != null) {
            // The slide-up animation is applied only while an activity is still attached.
            getActivity().overridePendingTransition(R.anim.down_to_up_slide_in, R.anim.bts_cm_no_animation);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOpDataLoaded(List<BtsOpBean> list) {
        showOperation(list);
    }

    public TraceService getTraceService() {
        // controller is set at field initialisation and never reassigned here, so this returns the
        // controller's trace service.
        if (controller != null) {
            return controller.getTraceService();
        }
        return null;
    }

    @Override
    public String getFromSource() {
        // Fixed source code "300", also sent as "from_source" when the sug page is opened.
        return "300";
    }
}
