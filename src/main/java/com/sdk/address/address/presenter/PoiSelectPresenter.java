/*
 * Drives the POI select list by sending address-model requests and passing each outcome to the
 * AddressView. Every call first converts the PoiSelectParam to an AddressParam through
 * PoiParamConverter. fetchRecommend and fetchSug share the requestSeq counter: each one increments
 * it and captures the new value, and its callbacks drop any response whose captured value no
 * longer matches, so a slow older reply cannot overwrite a newer list. loadCommonAddress,
 * saveCommonAddress, confirmPoi and saveSelectedAddress do not touch the counter. Saving and
 * confirming end by handing a POI to view.selectAddress with type 1.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.AddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;

/**
 * 选点页（PoiSelectActivity）的 presenter：通过地址模型取推荐、sug，补全、保存地点，结果交给 AddressView。
 * 只有最后一次列表请求的结果会被展示。
 */
public class PoiSelectPresenter implements AddressListPresenter {

    private final Context context;
    private final AddressView view;
    private final ISelectAddressModel model;
    private int hostHashCode;
    // 每次列表请求加一，回来的结果不是最后一次请求的就丢掉
    private int requestSeq = 0;

    public PoiSelectPresenter(boolean isGlobalRequest, Context context, AddressView view) {
        this.context = context;
        this.view = view;
        // The model is built here rather than passed in, so isGlobalRequest stays fixed for the
        // presenter's lifetime.
        this.model = new SelectAddressModel(context, isGlobalRequest);
    }

    /**
     * 宿主页面的 hashCode（AddressViewManager 里登记的键）
     */
    public void setHostHashCode(int hostHashCode) {
        this.hostHashCode = hostHashCode;
    }

    /**
     * 取家和公司（推荐接口一并返回），显示在常用地址行
     */
    public void loadCommonAddress(PoiSelectParam<?, ?> param) {
        // Uses the recommend request only for home_poi and company_poi and ignores rec_poi_list.
        // It leaves requestSeq alone, so it neither drops nor is dropped by a list request.
        model.getRecommendPoiList(PoiParamConverter.toAddressParam(param), new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug result) {
                // A null result or non-zero errno leaves the common-address row unchanged, and
                // failure below is silent too.
                if (result == null || result.errno != 0) {
                    return;
                }
                view.setCommonAddressShow(true);
                // A missing home_poi or company_poi is passed on as null instead of being skipped.
                view.updateHomeAddress(result.home_poi == null ? null : AddressConvertUtil.recsugToCommon(result.home_poi));
                view.updateCompanyAddress(result.company_poi == null ? null : AddressConvertUtil.recsugToCommon(result.company_poi));
            }

            @Override
            public void failure(IOException e) {
            }
        });
    }

    @Override
    public void fetchRecommend(PoiSelectParam<?, ?> param) {
        // Increments, then captures. After fetchRecommend and then fetchSug, requestSeq is 2, so
        // the recommend callback holding seq 1 returns early.
        final int seq = ++requestSeq;
        view.showLoadingPage();
        view.setSugTips(null);
        model.getRecommendPoiList(PoiParamConverter.toAddressParam(param), new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug result) {
                if (seq != requestSeq) {
                    return;
                }
                // Checks run in this order: a bad response shows the server-error text, an empty
                // rec_poi_list shows the empty view, and anything else shows the list with isRec
                // true.
                if (result == null || result.errno != 0) {
                    view.showErrorMessage(context.getString(R.string.poi_one_address_fastframe_server_error_rec));
                } else if (CollectionUtil.isEmpty(result.rec_poi_list)) {
                    view.showEmptyView();
                } else {
                    view.showAddressList(true, result.getTrackParameter(), result.rec_poi_list);
                }
            }

            @Override
            public void failure(IOException e) {
                // Exceptions that NetUtil.isNetException accepts get the network message. Other
                // IOExceptions get the same server-error text as a bad response.
                if (seq == requestSeq) {
                    view.showErrorMessage(context.getString(NetUtil.isNetException(e)
                            ? R.string.poi_one_address_error_net : R.string.poi_one_address_fastframe_server_error_rec));
                }
            }
        });
    }

    @Override
    public void fetchSug(PoiSelectParam<?, ?> param, String query, boolean isFromAddress) {
        final int seq = ++requestSeq;
        AddressParam addressParam = PoiParamConverter.toAddressParam(param);
        addressParam.query = query;
        // mansearch is sent as the string "1" when isFromAddress is true and "0" otherwise.
        addressParam.mansearch = isFromAddress ? "1" : "0";
        view.showLoadingPage();
        model.getSuggestPoiList(addressParam, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug result) {
                if (seq != requestSeq) {
                    return;
                }
                // There is no errno check on this path. A null result or empty result list shows
                // the empty view, and tips change only when a list is shown.
                if (result == null || CollectionUtil.isEmpty(result.result)) {
                    view.showEmptyView();
                } else {
                    view.setSugTips(result.tips_info);
                    view.showAddressList(false, result.getTrackParameter(), result.result);
                }
            }

            @Override
            public void failure(IOException e) {
                if (seq == requestSeq) {
                    // Any IOException, network or not, shows the failure page.
                    view.showFailurePage();
                }
            }
        });
    }

    /**
     * 家（addressType 3）或公司（4）保存到后台后，作为选中的地点返回
     */
    @Override
    public void saveCommonAddress(final PoiSelectParam<?, ?> param, final RpcPoi poi) {
        view.setProgressShow(true);
        model.setCommonAddress(PoiParamConverter.toAddressParam(param), poi, new ResultCallback<Object>() {
            @Override
            public void success(Object result) {
                view.setProgressShow(false);
                // The poi passed in, not the server result, is handed on as the selection.
                view.selectAddress(1, poi);
            }

            @Override
            public void failure(IOException e) {
                view.setProgressShow(false);
                // Every save failure shows the network error text, whatever the exception.
                view.showErrorMessage(context.getString(R.string.poi_one_address_error_net));
            }
        });
    }

    /**
     * 不完整的地点先补全（geocode），补全后作为选中的地点返回；补全不到时用原地点
     */
    @Override
    public void confirmPoi(PoiSelectParam<?, ?> param, final RpcPoi poi) {
        model.getGeocodeResult(PoiParamConverter.toAddressParam(param), poi, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug result) {
                // Takes the first entry of result.result when there is one. A null result or empty
                // list falls back to the poi passed in, and failure does the same, so both
                // callbacks deliver a selection.
                RpcPoi done = result != null && !CollectionUtil.isEmpty(result.result) ? result.result.get(0) : poi;
                view.selectAddress(1, done);
            }

            @Override
            public void failure(IOException e) {
                view.selectAddress(1, poi);
            }
        });
    }

    /**
     * 选中的地点记入历史（后台 addhistory）
     */
    public void saveSelectedAddress(PoiSelectParam<?, ?> param, RpcPoi poi) {
        // Without base_info there is nothing to send, so the call returns without a request.
        if (poi == null || poi.base_info == null) {
            return;
        }
        // Goes straight to the poibase API instead of the model, with a null callback, so the
        // outcome is not reported back.
        com.sdk.poibase.PoiBaseApiFactory.createDidiApi(context)
                .sendHistory(PoiParamConverter.toAddressParam(param), poi.base_info, null);
    }
}
