/*
 * Runs the address-selection screen. Each request method shows a loading state, asks the model for
 * data, and handles the reply in an anonymous ResultCallback that updates the view and logs
 * tracking events. Recommend replies can also refresh the home and company slots, either from the
 * reply or from the model's per-uid cache, and showCommonAddresses is what draws those slots. A
 * geocoded pick for address type 3 or 4 goes on to setCommonAddress, which saves it through the
 * model before handing it back to the view; other types are handed back at once. NetUtil separates
 * network failures from server faults so each gets its own message.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

public class AddressPresenter implements IAddressPresenter {

    /**
     * Receives every UI update, including the ones made later from the model's callbacks.
     */
    private IAddressView view;

    /**
     * Built in the constructor, so each presenter has its own model; it serves the per-uid common
     * address cache that the callbacks read and write.
     */
    private ISelectAddressModel model;

    public AddressPresenter(Context context, IAddressView view, boolean isAutoLoadingHomeCpapda) {
        this.model = new SelectAddressModel(context, isAutoLoadingHomeCpapda);
        this.view = view;
    }

    /**
     * Drops the cached common addresses for this uid. It then redraws with null, which still shows
     * the common address area but leaves both the home and company slots empty.
     */
    @Override
    public void onLogout(AddressParam param) {
        //清除地址缓存
        model.setCommonAddressCache(param.getUserInfoCallback.getUid(), null);
        //清除家和公司地址显示
        this.showCommonAddresses(null);
    }

    @Override
    public void getRecommendPoiList(final AddressParam param) {
        // Tips are cleared up front because the recommend path below never sets them.
        view.showProgressView();
        view.setSugTips(null);//清空所有提示信息
        // Taken before the request so the tracked cost covers the whole round trip. For example, a
        // start of 1000 and a reply at 1350 report "350".
        final long startTime = System.currentTimeMillis();
        model.getRecommendPoiList(param, new ResultCallback() {
            @Override
            public void success(Object obj) {
                // Helpers are called through this, so they resolve to the anonymous callback's own
                // methods.
                this.handleRecommendResult((RpcRecSug) obj);
            }

            @Override
            public void failure(IOException e) {
                // The boolean passed to tracking is false on this recommend path and true on the
                // suggest path.
                if (NetUtil.isNetException(e)) {
                    AddressTrack.trackError(param, false, AddressTrack.ErrorType.network_abnormal);
                    this.showErrorMessage(view.getString(R.string.poi_one_address_error_net));
                } else {
                    AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                    this.showErrorMessage(view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            public void handleRecommendResult(RpcRecSug rpcRecSug) {
                // Only errno 0 counts as success; a null reply or any other errno is tracked as a
                // service fault.
                if (rpcRecSug != null && rpcRecSug.errno == 0) {
                    long costTime = System.currentTimeMillis() - startTime;
                    AddressTrack.trackRecommendRequest(param, rpcRecSug, String.valueOf(costTime));
                    // The home and company slots are only touched when the caller asked for common
                    // addresses.
                    if (param.showCommonAddress) {
                        this.cacheCommonAddresses(rpcRecSug);
                    }
                    ArrayList<RpcPoi> poilist = rpcRecSug.rec_poi_list;
                    // The list goes to the view before the emptiness check. An empty or null list
                    // therefore still replaces the old content before the no-result error appears.
                    view.updateContentView(rpcRecSug.getTrackParameter(), poilist);
                    if (CollectionUtil.isEmpty(poilist)) {
                        AddressTrack.trackError(param, false, AddressTrack.ErrorType.no_result);
                        this.showErrorMessage(view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                } else {
                    AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                    this.showErrorMessage(view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            //缓存家和公司地址
            private void cacheCommonAddresses(RpcRecSug rpcRecSug) {
                // For example, addressType 1 with productid 259 shows the slots, addressType 1
                // with any other product does not, and addressType 2 always does.
                boolean shouldShowCommon = param.addressType == 2
                        || (param.addressType == 1 && param.productid == 259);
                if (shouldShowCommon) {
                    // If either home or company is missing from the reply, the whole pair falls
                    // back to the cached copy; a null cache leaves both slots empty.
                    if (rpcRecSug.company_poi == null || rpcRecSug.home_poi == null) {
                        RpcCommon common = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
                        showCommonAddresses(common);
                    } else {
                        // When both are present, the converted pair replaces this uid's cache
                        // entry before it is drawn.
                        RpcCommon common = AddressConvertUtil.convertToCommon(view, rpcRecSug);
                        //缓存家和公司地址
                        model.setCommonAddressCache(param.getUserInfoCallback.getUid(), common);
                        showCommonAddresses(common);
                    }
                }
            }

            //显示error信息
            private void showErrorMessage(String message) {
                view.showErrorView(false, message);
                // Only for addressType 2 with common addresses on are the cached slots redrawn
                // under the error, and the view is told common addresses exist despite it.
                if (param.addressType == 2 && param.showCommonAddress) {
                    RpcCommon common = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
                    showCommonAddresses(common);
                    view.showHasCommonAddressButError();
                }
            }

        });
    }

    @Override
    public void getSuggestPoiList(AddressParam param, final String key, final boolean continuous) {
        // The query and the continuous flag are written into the caller's own param object, with
        // continuous mapped to "1" and otherwise "0".
        param.query = key;
        param.mansearch = continuous ? "1" : "0";
        view.showProgressView();
        // The home and company slots are hidden while suggestions are shown.
        view.setCommonAddressViewShow(false);
        final long startTime = System.currentTimeMillis();
        this.model.getSuggestPoiList(param, new ResultCallback() {
            @Override
            public void success(Object obj) {
                this.handleSuggestResult((RpcRecSug) obj);
            }

            @Override
            public void failure(IOException e) {
                // On failure the provider logo is cleared and the wrong-report entry is hidden, so
                // neither is left over from an earlier result.
                view.updatePoweredByLogo("");

                view.addWrongReportView(false);

                if (NetUtil.isNetException(e)) {
                    AddressTrack.trackError(param, true, AddressTrack.ErrorType.network_abnormal);
                    this.showErrorMessage(view.getString(R.string.poi_one_address_error_net));
                } else {
                    AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                    this.showErrorMessage(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            public void handleSuggestResult(RpcRecSug rpcRecSug) {
                // The logo is updated even on a null reply, using an empty string in that case.
                String data_provider_logo = rpcRecSug == null ? "" : rpcRecSug.data_provider_logo;
                view.updatePoweredByLogo(data_provider_logo);

                // A null reply is tracked as a service fault and an empty result as no result.
                // Both end on the no-search view rather than an error view.
                if (rpcRecSug == null || CollectionUtil.isEmpty(rpcRecSug.result)) {
                    if (rpcRecSug == null) {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                    } else {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.no_result);
                    }
                    view.showNoSearchView();
                } else {
                    long costTime = System.currentTimeMillis() - startTime;
                    AddressTrack.trackSuggestRequest(param, rpcRecSug, key, String.valueOf(costTime));
                    view.showContentView();
                    // Tips are shown only when the reply carries them.
                    if (rpcRecSug.tips_info != null) {
                        view.setTipsLayoutViewShow(true);
                        view.setSugTips(rpcRecSug.tips_info);
                    }
                    view.addWrongReportView(true);
                    view.updateContentView(rpcRecSug.getTrackParameter(), rpcRecSug.result);
                }
            }

            private void showErrorMessage(String message) {
                view.showErrorView(false, message);
            }

        });
    }

    @Override
    public void getGeocodeResult(AddressParam param, final RpcPoi poi) {
        // No progress view is shown for geocoding. Server faults reuse the suggest error wording.
        model.getGeocodeResult(param, poi, new ResultCallback() {
            @Override
            public void success(Object obj) {
                this.handleGeocodeResult((RpcRecSug) obj);
            }

            @Override
            public void failure(IOException e) {

                if (NetUtil.isNetException(e)) {
                    this.showErrorMessage(view.getString(R.string.poi_one_address_error_net));
                } else {
                    this.showErrorMessage(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }

            }

            public void handleGeocodeResult(RpcRecSug rpcRecSug) {
                if (rpcRecSug != null && !CollectionUtil.isEmpty(rpcRecSug.result)) {
                    // Only the first result is used.
                    RpcPoi recPoi = rpcRecSug.result.get(0);
                    // Types 3 and 4 go through setCommonAddress, which saves the poi and hands it
                    // back only after the save. Other types hand it back at once with code 1.
                    boolean isCommonAddress = param.addressType == 3 || param.addressType == 4;
                    if (isCommonAddress) {
                        setCommonAddress(param, recPoi);
                    } else {
                        view.setResultBack(1, recPoi);
                    }
                } else {
                    view.showNoSearchView();
                }
            }

            private void showErrorMessage(String message) {
                view.showErrorView(false, message);
            }

        });
    }

    @Override
    public void uploadPoi(AddressParam param, RpcPoi poi) {
    }

    /**
     * Both slots are reset first, so a reply without home or company leaves them empty rather than
     * stale. Entries are matched by comparing their name with localized resource strings, and
     * unmatched entries are skipped. If two entries match the same slot, the later one wins. A
     * null reply, a nonzero errno or an empty list leaves both slots empty.
     */
    private void showCommonAddresses(RpcCommon rpcCommon) {
        view.showContentView();
        view.setCommonAddressViewShow(true);
        view.updateHomeAddress(null);
        view.updateCompanyAddress(null);
        if (rpcCommon != null && rpcCommon.errno == 0 && !CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            for (RpcCommonPoi commonPoi : rpcCommon.commonAddresses) {
                if (commonPoi != null && view.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    view.updateHomeAddress(commonPoi);
                } else if (commonPoi != null && view.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    view.updateCompanyAddress(commonPoi);
                }
            }
        }
    }

    @Override
    public void setCommonAddress(final AddressParam param, final RpcPoi poi) {
        // For any other addressType the call does nothing: no dialog appears and the view is never
        // called back.
        boolean isCommonAddress = param.addressType == 3 || param.addressType == 4;
        if (isCommonAddress) {
            view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
            model.setCommonAddress(param, poi, new ResultCallback() {
                @Override
                public void success(Object obj) {
                    handleCommonAddressSaved((RpcCommon) obj);
                }

                @Override
                public void failure(IOException e) {
                    // The dialog is dismissed on both the failure and the success paths before any
                    // toast.
                    view.dismissProgressDialog();
                    if (NetUtil.isNetException(e)) {
                        view.showToastError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        view.showToastError(view.getString(R.string.poi_one_address_error_message));
                    }
                }

                public void handleCommonAddressSaved(RpcCommon rpcCommon) {
                    view.dismissProgressDialog();
                    // A nonzero errno is shown as an error; otherwise the poi passed in is returned with code 1.
                    if (rpcCommon != null && rpcCommon.errno != 0) {
                        view.showToastError(view.getString(R.string.poi_one_address_error_message));
                        return;
                    }
                    view.setResultBack(1, poi);
                }
            });
        }
    }

}
