/*
 * Defines what a detail page view gives its presenters: the shared StoreHolder, an EventBus and a
 * host activity that may be null. It also takes their callbacks for loading, page state, data
 * updates (silent or not), models coming from cache or network, face-detection results and
 * finishing with an error code and an optional message.
 */
package com.didi.galrotra.detail.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didichuxing.diface.core.DiFaceResult;

import org.simple.eventbus.EventBus;

/**
 * 详情页基础View接口
 */
public interface DetailView<D> {

    StoreHolder getDetailStore();

    void finishPage();

    void refresh();

    void setLoading(boolean isLoading);

    void onFinished(boolean success, int error, @Nullable String msg);

    boolean checkUser(BtsUserInfoModel userInfo);

    void setPageState(int type);

    void onDataUpdated(@NonNull D data, boolean isSilentUpdate);

    void onModelReceived(@NonNull Object data, boolean fromCache);

    @Nullable
    BtsDetailPageActivity getHostActivity();

    void onFaceResult(@Nullable DiFaceResult.ResultCode resultCode);

    int getStatusCode();

    void handleIntent(Intent intent);

    EventBus getEventBus();
}
