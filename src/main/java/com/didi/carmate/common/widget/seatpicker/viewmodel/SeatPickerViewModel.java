package com.didi.carmate.common.widget.seatpicker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfoNew;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.common.widget.seatpicker.model.LoadStatus;
import com.didi.carmate.common.widget.seatpicker.repository.BtsSeatPickerInfo;
import com.didi.carmate.common.widget.seatpicker.repository.BtsSeatPickerRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.net.INetRequest;

/**
 * Loads the seat picker's cars and seats (BtsSeatPickerRequest) for the data the picker was opened with, and
 * hands out the load state and the answer. The answer carries the seat result to start from: the one the
 * picker was opened with, else one built from the car the server selects (its last seat count, its carpool
 * default).
 */
public class SeatPickerViewModel {

    private final MutableLiveData<LoadStatus> loadStatus = new MutableLiveData<>();
    private final MutableLiveData<BtsSeatPickerInfo> seatInfo = new MutableLiveData<>();

    private BtsSeatPickerData data;
    private INetRequest pending;

    public LiveData<LoadStatus> loadStatus() {
        return loadStatus;
    }

    public LiveData<BtsSeatPickerInfo> seatInfo() {
        return seatInfo;
    }

    public void setData(BtsSeatPickerData data) {
        this.data = data;
    }

    public void load() {
        if (pending != null) {
            pending.cancel();
        }
        loadStatus.setValue(LoadStatus.loading());
        pending = Logger.getNetService().send(new BtsSeatPickerRequest(data), new BtsNetCallback<BtsSeatPickerInfo>() {
            @Override
            public void onRequestSuccess(BtsSeatPickerInfo info) {
                if (info == null) {
                    loadStatus.setValue(LoadStatus.error());
                    return;
                }
                info.seatResult = startResult(info);
                loadStatus.setValue(LoadStatus.success());
                seatInfo.setValue(info);
            }

            @Override
            public void onRequestError(int errNo, String errMsg, BtsSeatPickerInfo info) {
                loadStatus.setValue(LoadStatus.error());
            }

            @Override
            public void onRequestFailure(int errNo, String errMsg, Exception e) {
                loadStatus.setValue(LoadStatus.error());
            }

            @Override
            public void onRequestFinish(INetRequest request) {
                pending = null;
            }
        });
    }

    private BtsSeatPickerData.SeatResult startResult(BtsSeatPickerInfo info) {
        if (data != null && data.seatResult != null) {
            return new BtsSeatPickerData.SeatResult(data.seatResult);
        }
        // the car the server selects, else the first one that can be chosen (add-car entries are no cars)
        BtsCarInfo selected = null;
        if (info.seatItemInfoList != null) {
            for (BtsCarInfoNew car : info.seatItemInfoList) {
                if (car == null || car.carAdd != null || car.isDisable()) {
                    continue;
                }
                if (car.isSelect()) {
                    selected = car;
                    break;
                }
                if (selected == null) {
                    selected = car;
                }
            }
        }
        if (selected == null) {
            return new BtsSeatPickerData.SeatResult();
        }
        BtsSeatPickerData.SeatResult result = new BtsSeatPickerData.SeatResult(selected, info.isCarpooling(), false);
        result.selectSeatNum = Math.min(info.lastSeatCount, selected.seatCount);
        return result;
    }

    /** Drops the request still in flight. */
    public void clear() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }
}
