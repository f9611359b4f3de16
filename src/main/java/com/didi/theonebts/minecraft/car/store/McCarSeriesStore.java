/*
 * Fetches the detail of one car series and reports success or failure to the listener passed into
 * each loadDetail call. The raw callback receives BtsBaseObject and casts it to McCarSeriesData
 * before routing it to the local helpers handleSuccess and handleFailure. The adapter is typed for
 * McCarSeriesData. The last delivered detail is kept in seriesData.
 */
package com.didi.theonebts.minecraft.car.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.request.McCarSeriesDetailRequest;
import com.didi.theonebts.minecraft.common.store.McBaseStore;

public class McCarSeriesStore extends McBaseStore {

    /**
     * Set only when a non-null response arrives and a listener was supplied.
     */
    private McCarSeriesData seriesData;

    public McCarSeriesStore(Context context) {
        super("McCarSeriesStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Each call builds its own callback and request. The listener may be null; in that case nobody
     * is told the outcome.
     */
    public void loadDetail(String seriesId, final DetailListener listener) {
        ResponseCallback callback = new ResponseCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(BtsBaseObject response) {
                // This cast assumes the adapter delivers McCarSeriesData. Any other subtype here
                // would throw ClassCastException.
                handleSuccess((McCarSeriesData) response);
            }

            // A response that carries an error reports its errNo and errMsg. A null response
            // reports code 0 with the shared network failure text.
            public void handleFailure(@Nullable McCarSeriesData response) {
                super.onFailure(response);
                if (listener != null) {
                    if (response != null) {
                        listener.onDetailFailed(response.errNo, response.errMsg);
                    } else {
                        listener.onDetailFailed(0,
                                ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Transport errors are logged, and their code and message pass to the listener
                // unchanged.
                LogUtils2.info("MC CarSeries onFail:" + code + "," + msg);
                super.onError(code, msg);
                if (listener != null) {
                    listener.onDetailFailed(code, msg);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject baseObj) {
                handleFailure((McCarSeriesData) baseObj);
            }

            public void handleSuccess(McCarSeriesData response) {
                LogUtils2.debug("MC CarSeries onSuccess");
                // A null success body is only logged. Neither super.onSuccess nor the listener is
                // called, so the listener hears nothing for this request.
                if (response == null) {
                    LogUtils2.error("", "loadDetail onSuccess,but get null response object!");
                } else {
                    super.onSuccess(response);
                    if (listener != null) {
                        // The detail is cached only when a listener is present.
                        seriesData = response;
                        listener.onDetailLoaded(response);
                    }
                }
            }
        };
        McCarSeriesDetailRequest request = new McCarSeriesDetailRequest(seriesId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McCarSeriesData>(callback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        });
    }


    public interface DetailListener {
        /**
         * 详情信息加载成功
         */
        void onDetailLoaded(McCarSeriesData data);

        /**
         * 详情信息加载失败
         */
        void onDetailFailed(int errorCode, String errorMsg);
    }

}
