package com.didi.carmate.publish.base.data;

import com.didi.carmate.common.map.model.Address;

/**
 * What the user fills in on a publish page: the start, the end, the time (seconds) and the seats;
 * a change asks the listener for a new price.
 */
public abstract class BasePubModel {

    public interface ModelListener {
        void refreshCost(boolean calculate);
    }

    protected ModelListener modelListener;
    protected Address startPoint;
    protected Address endPoint;
    protected long departTime;
    protected int seatCount = 1;

    public void setModelListener(ModelListener listener) {
        this.modelListener = listener;
    }

    public Address getStartPoint() {
        return startPoint;
    }

    public Address getEndPoint() {
        return endPoint;
    }

    public long getDepartTime() {
        return departTime;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setAddress(boolean start, Address address) {
        if (start) {
            startPoint = address;
        } else {
            endPoint = address;
        }
        onChanged();
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
        onChanged();
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
        onChanged();
    }

    private void onChanged() {
        if (modelListener != null) {
            modelListener.refreshCost(true);
        }
    }
}
