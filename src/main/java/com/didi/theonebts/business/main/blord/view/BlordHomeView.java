/*
 * Defines what a home screen view must offer to code that drives it. That code can show or hide
 * loading, push a typed list of item models with a flag saying whether more data exists, show
 * addresses, start face verification with a DiFaceParam, and query readiness and the current
 * address.
 */
package com.didi.theonebts.business.main.blord.view;

import android.content.Context;

import com.didi.carmate.common.map.model.Address;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didichuxing.diface.DiFaceParam;

import java.util.List;

public interface BlordHomeView {
    Context getContext();

    void showLoading();

    void hideLoading();

    void updateOrderList(int type, List<BtsBaseItemModel> modelList, boolean hasMoreData);

    void setPickupAddress(Address address);

    void setAddress(Address addressString, String str);

    void startFaceVerify(DiFaceParam faceParam);

    boolean isReady();

    void refresh();

    void showError(String msg);

    Address getAddress();

    Context onNetError();
}
