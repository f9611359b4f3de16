/*
 * Manages the list of saved common addresses: it loads them from the server, reads them from the
 * per-uid cache, and deletes one by its address string, all through its own SelectAddressModel.
 * Each network call shows a progress dialog and dismisses it in both callback outcomes, and the
 * toast text tells network failures apart from other failures.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.ICommonAddressView;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.common.RpcCommon;

import java.io.IOException;

public class CommonAddressPresenter implements ICommonAddressPresenter {

    private ICommonAddressView view;

    private ISelectAddressModel model = null;

    public CommonAddressPresenter(Context context, ICommonAddressView view, boolean isAutoLoadingHomeCpapda) {
        this.model = new SelectAddressModel(context, isAutoLoadingHomeCpapda);
        this.view = view;
    }

    @Override
    public void getCommonAdderss(final AddressParam param) {
        // Without a param there is nothing to request, so the empty view is shown at once and no
        // dialog opens.
        if (param == null) {
            view.showEmptyView();
            return;
        }
        view.showProgressDialog(true);
        model.getCommonAddress(param, new ResultCallback() {
            @Override
            public void success(Object obj) {
                handleCommonAddressLoaded((RpcCommon) obj);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                // A failed load shows the empty view as well as the toast, while a failed delete
                // leaves the current list in place.
                view.showEmptyView();
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }

            public void handleCommonAddressLoaded(RpcCommon rpcCommon) {
                view.dismissProgressDialog();
                view.showContentView();
                // A null reply passes a null list to the view.
                view.updateCommonAddress(rpcCommon == null ? null : rpcCommon.commonAddresses);
                // The fetched reply, even null, replaces the cached entry for this uid, which
                // getCommonAdderssCache later reads.
                model.setCommonAddressCache(param.getUserInfoCallback.getUid(), rpcCommon);
            }
        });
    }

    @Override
    public void getCommonAdderssCache(AddressParam param) {
        // This read is synchronous: it takes the model's cache for the user's uid and shows no
        // progress dialog.
        final RpcCommon rpcCommon = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        view.updateCommonAddress(rpcCommon == null ? null : rpcCommon.commonAddresses);
    }

    @Override
    public void deleteCommonAdderss(AddressParam param, String address) {
        // A null param returns silently, with no change to the view.
        if (param == null) {
            return;
        }
        view.showProgressDialog(true);
        model.deleteCommonAddress(param, address, new ResultCallback() {
            @Override
            public void success(Object obj) {
                handleCommonAddressDeleted((RpcCommon) obj);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }


            public void handleCommonAddressDeleted(RpcCommon rpcCommon) {
                view.dismissProgressDialog();
                view.showContentView();
                view.updateCommonAddress(rpcCommon == null ? null : rpcCommon.commonAddresses);
            }
        });
    }

}
