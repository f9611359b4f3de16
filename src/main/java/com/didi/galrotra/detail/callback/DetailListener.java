/*
 * Service interface of the detail module. It binds an activity, passes region info and order
 * lists, registers and removes four kinds of callbacks, and creates a DialogBuilder from a
 * Fragment or a Context. In DialogBuilder, only the abstract setters and show form the contract an
 * implementation must fill. Every default method is a rename: it passes its argument unchanged to
 * one abstract method and returns that result, or returns this and drops the argument. Callers
 * from other places can therefore use their own names while reaching the same few setters.
 */
package com.didi.galrotra.detail.callback;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.service.BtsService;

import java.util.List;

public interface DetailListener extends BtsService {

    // 绑定Activity
    void attachActivity(Activity activity);

    // 绑定Activity，附带一个标志
    void attachActivityWithFlag(Activity activity, boolean isOnStop);

    void setRegionInfo(RegionInfo data);

    /**
     * Each register method has an unregister method below that takes the same callback type, just
     * as setOrderList pairs with removeOrderList.
     */
    void registerStringCallback(@NonNull ExtraKeys.StringCallback callback);

    void registerConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback);

    void registerResultCallback(@NonNull ExtraKeys.ResultCallback callback);

    void registerErrorCallback(@NonNull ExtraKeys.ErrorCallback callback);

    void setOrderList(List<BtsOrderInfo> list);

    void unregisterStringCallback(@NonNull ExtraKeys.StringCallback callback);

    void unregisterConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback);

    void unregisterResultCallback(@NonNull ExtraKeys.ResultCallback callback);

    void unregisterErrorCallback(@NonNull ExtraKeys.ErrorCallback callback);

    void removeOrderList(List<BtsOrderInfo> list);

    DialogBuilder createFragmentBuilder(Fragment activity);

    DialogBuilder createBuilder(Context activity);


    interface DialogBuilder {

        /**
         * Each abstract setter returns a DialogBuilder so calls can chain. The default aliases
         * return whatever these return, so chaining through an alias works only as far as the
         * implementation returns a builder.
         */
        DialogBuilder setTitle(String msg);

        DialogBuilder setTitleRes(int resId);

        DialogBuilder setMessage(String msg);

        DialogBuilder setMessageRes(int resId);

        DialogBuilder setDismissOnTouchOutside();

        DialogBuilder setConfirmText(String msg);

        DialogBuilder setConfirmRes(int resId);

        DialogBuilder setCancelText(String msg);

        DialogBuilder setCancelRes(int resId);

        DialogBuilder setCancelable();

        DialogBuilder setTag(String tag);

        DialogBuilder setIconRes(int resId);

        DialogBuilder setIconUrl(String url);

        DialogBuilder setLink(String link);

        DialogBuilder setNote(String note);

        DialogBuilder setFooter(String footer);

        DialogBuilder setExtra(String extra);

        DialogBuilder setInputText(String inputText);

        DialogBuilder setStyle(String style);

        DialogBuilder setButtonColor(String style);

        DialogBuilder setHint(String hint);

        DialogBuilder setPlaceholder(String placeholder);

        DialogBuilder setSubtitle(String msg);

        DialogBuilder setAnalyticsTag(String tag);

        DialogBuilder setPriority(String priority);


        void show();

        // 以下为另一版本调用方用的名字，按DetailServiceImpl的对应关系转给上面的方法。

        /** 角色（1乘客，2车主），即setTitleRes。 */
        default DialogBuilder setRole(int role) {
            // setRole, setEntranceType, setType and setOrderType all end in setTitleRes. A caller
            // using more than one of them sends several values into that single setter.
            return setTitleRes(role);
        }

        /** 同setRole。 */
        default DialogBuilder setEntranceType(int role) {
            return setTitleRes(role);
        }

        /** 订单id，即setTitle。 */
        default DialogBuilder setOrderId(String orderId) {
            return setTitle(orderId);
        }

        /** 来源页，即setMessageRes。 */
        default DialogBuilder setSource(int from) {
            // setSource, setPageSource, setFromSource and setFrom all reach setMessageRes, so they
            // share one target just like the title aliases.
            return setMessageRes(from);
        }

        /** 同setSource。 */
        default DialogBuilder setPageSource(int from) {
            return setMessageRes(from);
        }

        /** 同setSource。 */
        default DialogBuilder setFromSource(int from) {
            return setMessageRes(from);
        }

        /** 订单模式（1普通，2站点），即setIconRes。 */
        default DialogBuilder setModelType(int mode) {
            // setModelType, setOrderMode, setDetailType, setMode and setMatchMode(int) all reach
            // setIconRes.
            return setIconRes(mode);
        }

        /** 同setModelType。 */
        default DialogBuilder setOrderMode(int mode) {
            return setIconRes(mode);
        }

        /** 同setModelType。 */
        default DialogBuilder setDetailType(int mode) {
            return setIconRes(mode);
        }

        /** 国家码，即setPriority。 */
        default DialogBuilder setIsoCode(String isoCode) {
            return setPriority(isoCode);
        }

        /** 透传给详情页的参数（json），即setExtra。 */
        default DialogBuilder setExtraParams(String extraParams) {
            return setExtra(extraParams);
        }

        /** 同show。 */
        default void start() {
            // start and launch return void like show, so either one ends a chain.
            show();
        }

        /** 同show。 */
        default void launch() {
            show();
        }

        // 以下为车主/乘客列表（business.list）用的名字，同样按DetailServiceImpl的对应关系转给上面的方法。

        /** 详情页类型，即setTitleRes。 */
        default DialogBuilder setType(int type) {
            return setTitleRes(type);
        }

        /** 同setType。 */
        default DialogBuilder setOrderType(int type) {
            return setTitleRes(type);
        }

        /** 来源页，即setMessageRes。 */
        default DialogBuilder setFrom(int from) {
            return setMessageRes(from);
        }

        /** 路线id，即setMessage。 */
        default DialogBuilder setRouteId(String routeId) {
            // Route ids are spread over three setters: the plain route id to setMessage, the
            // driver's to setHint and the passenger's to setSubtitle. They can be set together
            // without colliding.
            return setMessage(routeId);
        }

        /** 车主路线id，即setHint。 */
        default DialogBuilder setDriverRouteId(String routeId) {
            return setHint(routeId);
        }

        /** 乘客路线id，即setSubtitle。 */
        default DialogBuilder setPassengerRouteId(String routeId) {
            return setSubtitle(routeId);
        }

        /** 拼单id，即setConfirmText。 */
        default DialogBuilder setCarpoolId(String carpoolId) {
            return setConfirmText(carpoolId);
        }

        /** 同setMatchMode(String)。 */
        default DialogBuilder setMatchType(String matchType) {
            // setMatchType and setMatchMode(String) both reach setIconUrl.
            return setIconUrl(matchType);
        }

        /** 邀请id，即setButtonColor。 */
        default DialogBuilder setInviteId(String inviteId) {
            return setButtonColor(inviteId);
        }

        /** 订单模式，即setIconRes。 */
        default DialogBuilder setMode(int mode) {
            return setIconRes(mode);
        }

        /** 同setMode。 */
        default DialogBuilder setMatchMode(int mode) {
            // Overloading decides the target: setMatchMode(2) resolves here and goes to
            // setIconRes, while setMatchMode with a String argument resolves to the overload below
            // and goes to setIconUrl.
            return setIconRes(mode);
        }

        /** 匹配类型，即setIconUrl。 */
        default DialogBuilder setMatchMode(String matchType) {
            return setIconUrl(matchType);
        }

        /** 卡片在列表中的位置，即setConfirmRes。 */
        default DialogBuilder setPosition(int position) {
            return setConfirmRes(position);
        }

        /** 顺路度，即setTag。 */
        default DialogBuilder setBywayDegree(String degree) {
            return setTag(degree);
        }

        /** IM场景文案，即setPlaceholder。 */
        default DialogBuilder setSceneMsg(String sceneMsg) {
            return setPlaceholder(sceneMsg);
        }

        /** 日期id，即setNote。 */
        default DialogBuilder setDateId(String dateId) {
            return setNote(dateId);
        }

        /** 打包单id的后段，即setStyle。 */
        default DialogBuilder setPackageSuffix(String suffix) {
            return setStyle(suffix);
        }

        /** 打包单，即setDismissOnTouchOutside。 */
        default DialogBuilder markAsPackage() {
            // markAsPackage carries no value; calling it is only a call to
            // setDismissOnTouchOutside.
            return setDismissOnTouchOutside();
        }

        /** 页面名、起终点城市：详情页不读，保持不变。 */
        default DialogBuilder setPageName(String pageName) {
            return this;
        }

        default DialogBuilder setToCity(String city) {
            return this;
        }

        default DialogBuilder setFromCity(String city) {
            return this;
        }
    }
}
