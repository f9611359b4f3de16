/*
 * Fragment for passenger publishing that forwards its lifecycle and activity results to a
 * BtsPubPsgController, which it creates with itself as the TitleCallback. The controller is bound
 * to the inflated view in onCreateView. It is then initialized in onActivityCreated, using pending
 * arguments from the host activity when set, otherwise the fragment's own arguments. Title changes
 * come back by two paths: setTitleResId registers a click listener through the BusinessUiBridge
 * service, and setTitleResIdLater forwards to the TitleListener the host bound.
 */
package com.didi.theonebts.business.order.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.api.app.BusinessUiBridge;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.controller.BtsPubPsgController;

public class BtsPubPsgFragment extends BtsBaseFragment implements BtsPubPsgController.TitleCallback {
    public static final String TAG = BtsPubPsgFragment.class.getSimpleName();


    /**
     * Built at field initialization so it exists before any lifecycle callback reaches it.
     */
    private BtsPubPsgController controller = new BtsPubPsgController(this);
    private TitleListener listener;

    /**
     * Set by the host when the fragment is already added, and read once in onActivityCreated, then
     * cleared.
     */
    Bundle pendingArgs;


    public static Bundle buildArguments(boolean fromCache, boolean checkRecoverable, int originReqCode, int beatlesSixId
            , boolean animOff, boolean bypassingConflictDialog) {
        return BtsPubPsgController.createArguments(fromCache, checkRecoverable, originReqCode, beatlesSixId, animOff, bypassingConflictDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {
        LogUtils2.debug(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.bts_pub_psg_fragment, rootContainer, false);
        controller.bindView(view);
        return view;
    }

    public void setPendingArgs(Bundle args) {
        pendingArgs = args;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Pending arguments take precedence over getArguments. For example, a relaunch that set
        // them gets its new bundle, while a normal first creation uses the bundle given in
        // setArguments.
        if (pendingArgs != null) {
            args = pendingArgs;
            pendingArgs = null;
        }
        controller.init(getActivity(), args);
        controller.onCreate2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the dialogs are released with the view, and the rest of the controller teardown
        // waits for onDestroy.
        controller.releaseDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy3();
        // Drops the host's listener so it is not called after destruction.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as the dispatcher's current page on every resume.
        DispatchRouter.getInstance().setCurrentPage(getPageTag());
        controller.onResume3();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause3();
    }

    @Override
    public void onLaunch(@NonNull BtsSugLauncher launcher) {
        // The picker is bound to this fragment, so its result comes through onActivityResult,
        // which passes it to the controller.
        launcher.setFragment(this).launch();
    }

    @Override
    public void setTitleResId(int resId) {
        BusinessUiBridge uiBridge = FrameworkServiceCache.loadImpl(BusinessUiBridge.class);
        // When no BusinessUiBridge implementation is loaded, the call does nothing.
        if (uiBridge != null) {
            uiBridge.setTitleBarListenerAt(resId, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The click fires onHide on every registered lifecycle listener. In the
                    // passenger activity that ends in finishOrder.
                    PublishListenerHub.getInstance().dispatchFinish();
                }
            });
        }

    }

    @Override
    public void setTitleResIdLater(int resId) {
        // Before bindTo or after onDestroy the listener is null and the title change is dropped.
        if (listener != null) {
            listener.applyTitleRes(resId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageTag() {
        return "/beatles/passenger_createorder";
    }

    public void bindTo(TitleListener listener) {
        this.listener = listener;
    }

    public interface TitleListener {
        void applyTitleRes(@StringRes int res);
    }
}
