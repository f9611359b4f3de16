package com.didi.carmate.common.addr.presenter;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.didi.carmate.microsys.net.CommonGeneratedRpcService;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of an address page. The page hands it its content view, its intent and its
 * lifecycle; the presenter binds the views and makes the requests.
 */
public abstract class AddressPresenter {

    protected final FragmentActivity activity;

    /** "from_source" of the intent, sent with every request. */
    protected String fromSource;

    /** Backend paths of the common address requests (CommonGeneratedRpcService takes the path). */
    protected static final String PATH_GET_LIST = "routeapi/base/user/getlist";
    protected static final String PATH_ADD_INIT = "routeapi/base/user/addinit";
    protected static final String PATH_ADD = "routeapi/base/user/add";
    protected static final String PATH_UPDATE = "routeapi/base/user/edit";
    protected static final String PATH_DELETE = "routeapi/base/user/delete";

    private CommonGeneratedRpcService rpcService;

    public AddressPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract void initView(View contentView);

    public void parseIntent(Intent intent) {
        if (intent != null) {
            fromSource = intent.getStringExtra("from_source");
        }
    }

    public abstract void onCreate();

    public void onDestroy() {
    }

    protected Context getContext() {
        return activity;
    }

    /**
     * A page that is finishing or destroyed takes no more answers.
     */
    protected boolean isPageValid() {
        return activity != null && !activity.isFinishing();
    }

    protected CommonGeneratedRpcService getRpcService() {
        if (rpcService == null) {
            rpcService = new RpcServiceFactory(activity.getApplicationContext())
                    .newRpcService(CommonGeneratedRpcService.class, FwEnvironment.apiBaseUrl);
        }
        return rpcService;
    }

    /**
     * Params that every request carries.
     */
    protected Map<String, Object> newParams() {
        Map<String, Object> params = new HashMap<>();
        if (fromSource != null) {
            params.put("from_source", fromSource);
        }
        return params;
    }
}
