/*
 * Declares what an address selection page must show: the recommend or search list with its
 * tracking parameter, home and company entries, tips, the city list and current city, error,
 * empty-search and progress views, a login step, a powered-by logo and a wrong-report entry. Every
 * method is abstract, so an implementer must provide all of them, unlike AddressView.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug.TrackParameterForChild;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 地址选择页：推荐/检索列表、家和公司、城市列表、出错与等待视图
 */
public interface IAddressView extends IView {

    void updateContentView(TrackParameterForChild param, ArrayList<RpcPoi> poiList);

    void showHasCommonAddressButError();

    void setCommonAddressViewShow(boolean isShow);

    void setTipsLayoutViewShow(boolean isShow);

    void setSugTips(TipsInfo tipsInfo);

    void updateHomeAddress(RpcCommonPoi home);

    void updateCompanyAddress(RpcCommonPoi company);

    void showCityContent();

    void hideCityContent();

    void showErrorView(boolean isNeedAdd, String msg);

    void showNoSearchView();

    void showProgressView();

    void setResultBack(int selectType, RpcPoi address);

    void toLogin();

    void setCurrentCity(RpcCity city);

    void updatePoweredByLogo(String url);

    void addWrongReportView(boolean needReport);
}
