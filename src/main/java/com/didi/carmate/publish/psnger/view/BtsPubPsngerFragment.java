/*
 * Passenger order-publishing page that hands nearly all work to BtsPubPsngerController. Each
 * lifecycle callback logs and forwards to the matching controller method, and the fragment acts as
 * the controller's PsngerViewListener for page actions. Once the activity is created, arguments go
 * to the controller from pendingArguments if set, otherwise from getArguments(), and then
 * controller.proceed() runs. The result callback is registered with the PublishManager singleton
 * on attach and unregistered on destroy. State changes reach it as text for PsngerListener
 * implementations, or as a bare code for other callbacks, and the cached rich tip info goes along
 * with each error.
 */
package com.didi.carmate.publish.psnger.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.SugLauncher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.PublishManager;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.callback.PubResultCallback;
import com.didi.carmate.publish.base.view.BtsPubBaseFragment;
import com.didi.carmate.publish.psnger.controller.BtsPubPsngerController;
import com.didi.carmate.publish.psnger.model.PsngerArgsBuilder;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.List;
import java.util.Map;

/**
 * 乘客发单页面
 *
 */
public class BtsPubPsngerFragment extends BtsPubBaseFragment implements
        BtsPubPsngerController.PsngerViewListener {

    /**
     * Log tag shared by every lifecycle trace below.
     */
    private static final String TAG = BtsPubPsngerFragment.class.getSimpleName();

    // members
    private BtsPubPsngerController controller = new BtsPubPsngerController(this);
    /**
     * Takes precedence over getArguments() in onActivityCreated and is cleared there, so it is
     * used once.
     */
    private Bundle pendingArguments;  // 未Attach，接收参数时，暂时保存
    /**
     * Registered with PublishManager in onAttach or setResultCallback, and set to null in
     * onDestroy.
     */
    private PubResultCallback resultCallback;
    /**
     * Last BtsRichInfo pushed through onRichInfoUpdate; its message goes out with each error when
     * the callback is a PsngerListener.
     */
    private BtsRichInfo tipInfo;

    /**
     * Fragment生成参数
     *
     * @param fromAddress 出发地
     * @param toAddress   目的地
     * @param pubParams   自定义参数
     */
    public static Bundle createArguments(Address fromAddress, Address toAddress, Map<String, Object> pubParams) {
        // The returned Bundle is the one onActivityCreated later hands to controller.onInitParams.
        return PsngerArgsBuilder.build(fromAddress, toAddress, pubParams);
    }

    /**
     * 监听回调，<code>onAttach</code>时登记；已 attach（如重建后恢复）时在此登记
     *
     * @param cb 发单结果回调
     */
    public void setResultCallback(PubResultCallback cb) {
        // onAttach registers the callback with PublishManager. A fragment already attached (one
        // restored after recreation) registers the callback set later here.
        resultCallback = cb;
        if (isAdded()) {
            PublishManager.getInstance().register(cb);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.get().info(TAG, "onAttach: ");
        // resultCallback may still be null here if setResultCallback has not run yet; in that case
        // setResultCallback registers it itself, because isAdded() is then true.
        PublishManager.getInstance().register(resultCallback);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Logger.get().info(TAG, "onCreate: ");
        // The controller gets the fragment before any view exists; the view is bound separately in
        // onCreateView.
        controller.onFragmentCreated(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Logger.get().info(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(PublishR.Layout.bts_fragment_pub_psnger, container, false);
        controller.onViewCreated(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestOpData("op_pub_psg", new String[0]);
        initOperation();
    }

    public void setPendingArguments(Bundle bundle) {
        this.pendingArguments = bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.get().info(TAG, "onStart: ");
        controller.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.get().info(TAG, "onResume: ");
        // Page show is reported with the same path getPagePath returns, before the controller
        // resumes.
        Dispatcher.getInstance().onPageShow(getPagePath());
        controller.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // 1. 获取参数
        Bundle bundle = getArguments();
        // Pending arguments win over the fragment's own arguments and are nulled, so a later run
        // falls back to getArguments().
        if (pendingArguments != null) {
            bundle = pendingArguments;
            pendingArguments = null;
        }

        // 2. 初始化参数
        controller.onInitParams(getActivity(), bundle);

        // 3. 继续后续
        controller.proceed();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.get().info(TAG, "onPause: ");
        controller.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.get().info(TAG, "onStop: ");
        controller.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.get().info(TAG, "onDestroyView: ");
        controller.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.get().info(TAG, "onDestroy: ");
        controller.onDestroy();
        // Drops the registration made in onAttach or setResultCallback and clears the local
        // reference, so the callback is not held after destroy.
        PublishManager.getInstance().unregister();
        resultCallback = null;
    }

    // =========================================================================
    // ========================== page and UI methods ===========================
    // =========================================================================

    @Override
    public void startSug(SugLauncher launcher) {
        launcher.from(this).start();
    }

    @Override
    public void finishPage() {
        // getActivity() is null once the fragment is detached, and then nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the controller sees every result this fragment receives.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOpDataLoaded(List<BtsOpBean> data) {
        showOpData(data);
    }

    @Override
    public void onStateChanged(int state, String errMsg) {
        // A PsngerListener gets readable text: errMsg when non-empty, otherwise
        // ResUtils.getErrorMsg(state); for example, state 5 with a null errMsg sends
        // getErrorMsg(5).
        if (resultCallback instanceof PsngerListener) {
            // 当发单状态不正常的时候需要取回Msg来显示
            ((PsngerListener) resultCallback).onErrorText(
                    TextUtils.isEmpty(errMsg) ? ResUtils.getErrorMsg(state) : errMsg);
            // A tip with an empty message is sent as an empty string; with no tip, onMessageText
            // is not called.
            if (getTipInfo() != null) {
                ((PsngerListener) resultCallback).onMessageText(TextUtils.isEmpty(getTipInfo().message) ? "" : getTipInfo().message);
            }
        } else if (resultCallback != null) {
            // Other callbacks get only the numeric state, and with no callback at all the change
            // is dropped.
            resultCallback.onError(state);
        }
    }

    @Override
    public void onRichInfoUpdate(BtsRichInfo info) {
        tipInfo = info;
    }

    public BtsRichInfo getTipInfo() {
        return tipInfo;
    }

    /**
     * controller is assigned at construction and not reassigned here, so this normally forwards
     * the controller's trace service.
     */
    public TraceService getTraceService() {
        if (controller != null) {
            return controller.getTraceService();
        }
        return null;
    }

    // 乘客发单结果回调API
    public interface PsngerListener extends PubResultCallback {
        /**
         * Receives the error text resolved in onStateChanged.
         */
        void onErrorText(String errText);

        /**
         * Receives the cached tip message, or an empty string.
         */
        void onMessageText(String msgText);
    }

    @Override
    public String getFromSource() {
        return "200";
    }

    @Override
    public String getPagePath() {
        // The same path is also reported to Dispatcher.onPageShow in onResume.
        return "/beatles/passenger_createorder";
    }
}
