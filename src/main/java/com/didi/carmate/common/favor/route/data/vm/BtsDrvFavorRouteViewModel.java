/*
 * Holds the favorite-route screen's data as LiveData, which the observing page reads. fetchRoutes
 * and deleteRoutes each run one request through RpcManager and write what comes back into their
 * own LiveData. On success and on business failure the response object is passed on, while a
 * network error posts null. Observers therefore have to handle null and must tell a failed
 * response from a good one themselves.
 */
package com.didi.carmate.common.favor.route.data.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.support.annotation.Nullable;

import com.didi.carmate.common.favor.route.data.request.BtsDrvFavorRouteDeleteRequest;
import com.didi.carmate.common.favor.route.data.request.BtsDrvFavorRouteListRequest;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;

/**
 * 车主常用路线页的数据：路线列表与删除结果。请求失败时对应的 LiveData 收到 null 或失败的结果。
 */
public class BtsDrvFavorRouteViewModel extends ViewModel {

    /**
     * Holds the latest route list. It is null after a network error; otherwise it is the response,
     * even when the server reported failure.
     */
    public final MutableLiveData<BtsDrvFavorRouteListInfo> routeListLiveData = new MutableLiveData<>();

    /**
     * Holds the result of the last delete call, with the same null and failure rules as
     * routeListLiveData.
     */
    public final MutableLiveData<BtsBaseObject> deleteLiveData = new MutableLiveData<>();

    public MutableLiveData<BtsDrvFavorRouteListInfo> getRouteListLiveData() {
        return routeListLiveData;
    }

    public MutableLiveData<BtsBaseObject> getDeleteLiveData() {
        return deleteLiveData;
    }

    public void fetchRoutes() {
        RpcManager.getInstance().executeRequest(new BtsDrvFavorRouteListRequest(),
                new ResponseCallbackAdapter<BtsDrvFavorRouteListInfo>(new ResponseCallback<BtsDrvFavorRouteListInfo>() {
                    @Override
                    public void onSuccess(BtsDrvFavorRouteListInfo response) {
                        // setValue must run on the main thread; the RPC service declares its
                        // callbacks there.
                        routeListLiveData.setValue(response);
                    }

                    @Override
                    public void onFailure(@Nullable BtsDrvFavorRouteListInfo response) {
                        routeListLiveData.setValue(response);
                    }

                    @Override
                    public void onError(int networkError, String errorMsg) {
                        // A network error carries no response object, so observers see null here.
                        routeListLiveData.setValue(null);
                    }
                }) {
                });
    }

    /**
     * Passes routeIds straight into BtsDrvFavorRouteDeleteRequest. It does not touch
     * routeListLiveData, so showing the new list needs a separate fetchRoutes call.
     */
    public void deleteRoutes(String routeIds) {
        RpcManager.getInstance().executeRequest(new BtsDrvFavorRouteDeleteRequest(routeIds),
                new ResponseCallbackAdapter<BtsBaseObject>(new ResponseCallback<BtsBaseObject>() {
                    @Override
                    public void onSuccess(BtsBaseObject response) {
                        deleteLiveData.setValue(response);
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseObject response) {
                        deleteLiveData.setValue(response);
                    }

                    @Override
                    public void onError(int networkError, String errorMsg) {
                        deleteLiveData.setValue(null);
                    }
                }) {
                });
    }
}
