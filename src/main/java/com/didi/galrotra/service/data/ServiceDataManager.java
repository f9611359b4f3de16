/*
 * Keeps one ServiceData and one list store for the service page, and fills them from a main
 * service request and from third-party module requests. fetchService rebuilds the item list with a
 * card item and an optional operation item, and records the card keys. addLoadingItems then
 * appends a placeholder for each recognised key and publishes the list. fetchAll, fetchThirdParty
 * and the per-module fetches fill or remove those placeholders, so they expect fetchService and
 * addLoadingItems to have run first. All callbacks mutate the shared serviceData in place, and
 * every store update passes serviceData.getItems() itself.
 */
package com.didi.galrotra.service.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.DataStore;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.service.model.CardListItem;
import com.didi.carmate.service.model.GridEntity;
import com.didi.carmate.service.model.ServiceCardData;
import com.didi.carmate.service.model.ServiceCarInfo;
import com.didi.carmate.service.model.ServiceCarReserveItem;
import com.didi.carmate.service.model.ServiceCarSaveItem;
import com.didi.carmate.service.model.ServiceCarUpgradeItem;
import com.didi.carmate.service.model.ServiceData;
import com.didi.carmate.service.model.ServiceGridData;
import com.didi.carmate.service.model.ServiceItem;
import com.didi.carmate.service.model.ServiceResult;
import com.didi.carmate.service.model.ServiceThirdPartyResult;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.carmate.service.request.BtsReportActionRequest;
import com.didi.carmate.service.request.BtsServiceGetRequest;
import com.didi.carmate.service.request.BtsServiceGetThirdPartyRequest;
import com.didi.hotpatch.Hack;
import com.didi.sdk.store.FetchCallback;

import java.util.ArrayList;
import java.util.List;

public class ServiceDataManager {

    /**
     * One instance is reused for every request, and each successful FetchCallback receives this
     * same object, so callers all hold the same mutable data.
     */
    private ServiceData serviceData = new ServiceData();
    /**
     * Receives serviceData.getItems() on each update, so the store and serviceData point at one
     * list.
     */
    private ServiceListStore listStore = new ServiceListStore();

    public ServiceDataManager() {
        super();
        // Hotpatch stub: keeps a reference to Hack, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * Requests the main service data. A null result or a null callback changes nothing and reports
     * nothing. An unavailable result reports result.errNo. A failure or a transport error reports
     * 0. The store is not updated here, so the list shows the rebuilt items only after
     * addLoadingItems or a third-party fetch calls updateData.
     */
    public void fetchService(final FetchCallback<ServiceData> callback) {
        BtsServiceGetRequest request = new BtsServiceGetRequest();
        ResponseCallback<ServiceResult> rpcCallback = new ResponseCallback<ServiceResult>() {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onSuccess(@Nullable ServiceResult result) {
                super.onSuccess(result);
                if (result != null && callback != null) {
                    // Checked before any field is written, so an unavailable result leaves the
                    // previous data intact.
                    if (!result.isAvailable()) {
                        callback.onFail(result.errNo);
                        return;
                    }
                    serviceData.setResult(result);
                    serviceData.setType(result.serviceAction);
                    serviceData.setTitle(result.actionDesc);
                    serviceData.setStatus(result.carAdded);
                    serviceData.setDesc(result.url);
                    // addLoadingItems reads these card keys later to decide which placeholders to
                    // create and in what order.
                    serviceData.setCardList(result.cardKeyList);
                    // Replaces the whole item list, which drops any third-party items added by
                    // earlier calls.
                    fillServiceResult(result, serviceData);
                    callback.onSuccess(serviceData);
                }
            }

            @Override
            public void onFailure(@Nullable ServiceResult result) {
                super.onFailure(result);
                if (callback != null) {
                    callback.onFail(0);
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if (callback != null) {
                    callback.onFail(0);
                }
            }
        };

        ResponseCallbackAdapter<ServiceResult> v2 = new ResponseCallbackAdapter<ServiceResult>(rpcCallback) {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e2) {}
                }
            }

        };

        // The request runs with the adapter built around rpcCallback; the callbacks above act on
        // its outcome.
        RpcManager.getInstance().executeRequest(request, v2);
    }

    /**
     * Appends one new item for each card key equal to "car_save", "car_reserve" or "car_upgrade",
     * ignoring case, titled from the card, in card-key order; other keys are skipped. For example,
     * keys ["car_reserve", "x", "CAR_SAVE"] after fetchService give [card, operation if present,
     * reserve, save]. Calling it again appends duplicates, and findItem then sees only the first
     * of each type. A null card list adds nothing and skips the store update.
     */
    public void addLoadingItems(boolean isAddLoading) {
        List<CardListItem> cardList = serviceData.getCardList();
        if (cardList != null) {
            List<ServiceItem> itemList = serviceData.getItems();
            for (CardListItem item : cardList) {
                if (item.getItem().equalsIgnoreCase("car_save")) {
                    ServiceCarSaveItem carSaveItem = new ServiceCarSaveItem();
                    carSaveItem.setTitle(item.getTitle());
                    // Without the flag the item keeps its default loading status.
                    if (isAddLoading) {
                        carSaveItem.setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
                    }
                    itemList.add(carSaveItem);
                } else if (item.getItem().equalsIgnoreCase("car_reserve")) {
                    ServiceCarReserveItem carReserveItem = new ServiceCarReserveItem();
                    carReserveItem.setTitle(item.getTitle());
                    if (isAddLoading) {
                        carReserveItem.setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
                    }
                    itemList.add(carReserveItem);
                } else if (item.getItem().equalsIgnoreCase("car_upgrade")) {
                    ServiceCarUpgradeItem carUpgradeItem = new ServiceCarUpgradeItem();
                    carUpgradeItem.setTitle(item.getTitle());
                    if (isAddLoading) {
                        carUpgradeItem.setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
                    }
                    itemList.add(carUpgradeItem);
                }
            }
            // One store update after all appends, not one per item.
            listStore.updateData(serviceData.getItems());
        }
    }

    /**
     * A single request for every module at once.
     */
    public void fetchAll(FetchCallback<ServiceData> callback) {
        fetchThirdParty(callback, "all");
    }

    /**
     * Sends one third-party request. A null or empty module leaves request.modules at its default.
     * On an available result it saves the raw result, merges it into the existing placeholders and
     * publishes the list. Null, failure and error handling match fetchService.
     */
    public void fetchThirdParty(final FetchCallback<ServiceData> callback, String module) {
        BtsServiceGetThirdPartyRequest request = new BtsServiceGetThirdPartyRequest();
        if (!TextUtils.isEmpty(module)) {
            request.modules = module;
        }

        ResponseCallback<ServiceThirdPartyResult> rpcCallback = new ResponseCallback<ServiceThirdPartyResult>() {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onSuccess(@Nullable ServiceThirdPartyResult result) {
                super.onSuccess(result);
                if (result != null && callback != null) {
                    if (!result.isAvailable()) {
                        // This result type carries its error code in errno, not errNo.
                        callback.onFail(result.errno);
                        return;
                    }

                    serviceData.setThirdPartyResult(result);
                    applyThirdPartyResult(result, serviceData);
                    // The store is updated before the callback, so list observers already see the
                    // merged items when the caller is notified.
                    listStore.updateData(serviceData.getItems());
                    callback.onSuccess(serviceData);
                }
            }

            @Override
            public void onFailure(@Nullable ServiceThirdPartyResult result) {
                super.onFailure(result);
                if (callback != null) {
                    callback.onFail(0);
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if (callback != null) {
                    callback.onFail(0);
                }
            }
        };

        ResponseCallbackAdapter<ServiceThirdPartyResult> v2
                = new ResponseCallbackAdapter<ServiceThirdPartyResult>(rpcCallback) {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e2) {}
                }
            }

        };

        RpcManager.getInstance().executeRequest(request, v2);
    }

    /**
     * Marks an existing car-save placeholder as loading and publishes it so the list shows the
     * loading state while the request runs. The request is sent even when no placeholder exists,
     * and in that case applyThirdPartyResult ignores the car-save section.
     */
    public void fetchCarSave(FetchCallback<ServiceData> callback) {
        ServiceItem item = findItem(serviceData.getItems(), ServiceCarSaveItem.class);
        if (item != null) {
            ((ServiceCarSaveItem) item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
            listStore.updateData(serviceData.getItems());
        }
        fetchThirdParty(callback, "car_save");
    }

    /**
     * Same pattern as fetchCarSave, for the reserve placeholder and the "car_reserve" module.
     */
    public void fetchCarReserve(FetchCallback<ServiceData> callback) {
        ServiceItem item = findItem(serviceData.getItems(), ServiceCarReserveItem.class);
        if (item != null) {
            ((ServiceCarReserveItem) item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
            listStore.updateData(serviceData.getItems());
        }
        fetchThirdParty(callback, "car_reserve");
    }

    /**
     * Same pattern as fetchCarSave, for the upgrade placeholder and the "car_upgrade" module.
     */
    public void fetchCarUpgrade(FetchCallback<ServiceData> callback) {
        ServiceItem item = findItem(serviceData.getItems(), ServiceCarUpgradeItem.class);
        if (item != null) {
            ((ServiceCarUpgradeItem) item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING);
            listStore.updateData(serviceData.getItems());
        }
        fetchThirdParty(callback, "car_upgrade");
    }

    /**
     * Sends an action report with a fixed action value. The callback hears only about problems: it
     * never gets onSuccess, and neither serviceData nor the store changes.
     */
    public void reportAction(final FetchCallback<ServiceData> callback) {
        BtsReportActionRequest request = new BtsReportActionRequest();
        request.action = 1;
        ResponseCallback<BtsBaseObject> rpcCallback = new ResponseCallback<BtsBaseObject>() {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onSuccess(@Nullable BtsBaseObject btsBaseObject) {
                super.onSuccess(btsBaseObject);
                // A null body or an available body counts as success and triggers no callback.
                // Only an unavailable body reports failure, with code 0.
                if (btsBaseObject != null && !btsBaseObject.isAvailable() && callback != null) {
                    callback.onFail(0);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject btsBaseObject) {
                super.onFailure(btsBaseObject);
                if (callback != null) {
                    callback.onFail(0);
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if (callback != null) {
                    callback.onFail(0);
                }
            }
        };

        ResponseCallbackAdapter<BtsBaseObject> v2
                = new ResponseCallbackAdapter<BtsBaseObject>(rpcCallback) {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e2) {}
                }
            }

        };

        RpcManager.getInstance().executeRequest(request, v2);
    }

    /**
     * Builds a new item list with the card item first and, when present, the operation item
     * second. The new list is set on serviceData before it is filled, so both refer to the same
     * filled list.
     */
    private void fillServiceResult(ServiceResult result, ServiceData serviceData) {
        List<ServiceItem> items = new ArrayList<>();
        serviceData.setItems(items);
        ServiceCardData cardData = new ServiceCardData();
        ServiceCarInfo carInfo = new ServiceCarInfo();
        carInfo.setTitleInfo(result.carInfoTitle);
        carInfo.setDescInfo(result.carInfoDesc);
        carInfo.setButtonText(result.carManage);
        // carAdded serves twice: as the car info action here, and as the grid switch below.
        carInfo.setAction(result.carAdded);
        cardData.setCarInfo(carInfo);

        // Without a notify value the card keeps its default notify.
        if (result.carNotify != null) {
            cardData.setNotify(result.carNotify);
        }

        ServiceGridData gridData = new ServiceGridData();
        List<GridEntity> gridEntityList = new ArrayList<>();
        // Grid entities are copied by reference into a new list, so the entities themselves stay
        // shared with the result.
        if (result.serviceGridList != null) {
            for (GridEntity entity : result.serviceGridList) {
                gridEntityList.add(entity);
            }
        }
        // Any positive carAdded enables the grid; for example, 0 disables it and 3 enables it.
        gridData.setEnabled(result.carAdded > 0);
        gridData.setGridEntities(gridEntityList);
        cardData.setGridData(gridData);

        items.add(cardData);
        if (result.operation != null) {
            items.add(result.operation);
        }
    }

    /**
     * Handles each of the three sections present in the result. The first placeholder of the
     * matching type is filled and marked complete for any action except 2, and action 2 removes it
     * instead. A section that is absent, or one with no placeholder, leaves the list unchanged for
     * that type, so that placeholder keeps its current loading status.
     */
    private void applyThirdPartyResult(ServiceThirdPartyResult result, ServiceData serviceData) {
        List<ServiceItem> items = serviceData.getItems();

        if (result.carSave != null) {
            ServiceItem item = findItem(items, ServiceCarSaveItem.class);
            if (item != null) {
                // The car-added flag comes from serviceData's status, which fetchService set from
                // carAdded; a positive status gives true.
                if (result.carSave.getAction() != 2) {
                    ((ServiceCarSaveItem)item).setCarAdded(serviceData.getStatus() > 0);
                    ((ServiceCarSaveItem)item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING_COMPLETE);
                    ((ServiceCarSaveItem)item).setAction(result.carSave.getAction());
                    ((ServiceCarSaveItem)item).setSaveMore(result.carSave.getSaveMore());
                    ((ServiceCarSaveItem)item).setSaveList(result.carSave.getSaveList());
                } else {
                    // Removes the item from the list the store also holds; observers see the
                    // removal at the next updateData.
                    items.remove(item);
                }
            }
        }

        if (result.carReserve != null) {
            ServiceItem item = findItem(items, ServiceCarReserveItem.class);
            if (item != null) {
                if (result.carReserve.getAction() != 2) {
                    ((ServiceCarReserveItem)item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING_COMPLETE);
                    ((ServiceCarReserveItem)item).setAction(result.carReserve.getAction());
                    ((ServiceCarReserveItem)item).setCarModel(result.carReserve.getCarModel());
                    ((ServiceCarReserveItem)item).setCarImage(result.carReserve.getCarImage());
                    ((ServiceCarReserveItem)item).setUrl(result.carReserve.getUrl());
                    ((ServiceCarReserveItem)item).setPriceTitle(result.carReserve.getPriceTitle());
                    ((ServiceCarReserveItem)item).setPriceDesc(result.carReserve.getPriceDesc());
                    ((ServiceCarReserveItem)item).setPriceLink(result.carReserve.getPriceLink());
                    ((ServiceCarReserveItem)item).setPriceUrl(result.carReserve.getPriceUrl());
                } else {
                    items.remove(item);
                }
            }
        }

        if (result.carUpgrade != null) {
            ServiceItem item = findItem(items, ServiceCarUpgradeItem.class);
            if (item != null) {
                if (result.carUpgrade.getAction() != 2) {
                    ((ServiceCarUpgradeItem)item).setLoadingStatus(ThirdServiceItem.STATUS_LOADING_COMPLETE);
                    ((ServiceCarUpgradeItem)item).setAction(result.carUpgrade.getAction());
                    ((ServiceCarUpgradeItem)item).setUpgradeMore(result.carUpgrade.getUpgradeMore());
                    ((ServiceCarUpgradeItem)item).setCarList(result.carUpgrade.getCarList());
                } else {
                    items.remove(item);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first item that is an instance of clazz, subclasses included,
     * or null when none match.
     */
    private ServiceItem findItem(List<ServiceItem> items, Class clazz) {
        for (ServiceItem item : items) {
            if (clazz.isInstance(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Before the first update this store holds the empty list set in its constructor.
     */
    public DataStore<List<ServiceItem>> getStore() {
        return listStore;
    }

    /**
     * Returns the live shared instance, not a copy.
     */
    public ServiceData getServiceData() {
        return serviceData;
    }

    /**
     * Inner store that starts with an empty list and exposes DataStore's setters to the outer
     * class.
     */
    private class ServiceListStore extends DataStore<List<ServiceItem>> {

        public ServiceListStore() {
            super();
            data = new ArrayList<>();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        /**
         * Hands the given list to setData; the outer class always passes serviceData's own list.
         */
        public void updateData(List<ServiceItem> list) {
            super.setData(list);
        }

        /**
         * Passes the list and listener to DataStore's deep-clone setter.
         */
        public void updateDataWithClone(List<ServiceItem> list, OnDataCloneListener listener) {
            super.setDataWithDeepClone(list, listener);
        }
    }

}
