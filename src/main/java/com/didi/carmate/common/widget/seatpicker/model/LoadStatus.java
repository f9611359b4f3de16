/*
 * Immutable load state of the seat picker, created only through its three factories and tested
 * with isLoading and isError.
 */
package com.didi.carmate.common.widget.seatpicker.model;

/**
 * The state of one load of the seat picker: loading, failed (error) or done.
 */
public final class LoadStatus {
    public static final int LOADING = 0;
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;

    public final int status;

    /**
     * The constructor is private, so status is always one of LOADING, ERROR or SUCCESS.
     */
    private LoadStatus(int status) {
        this.status = status;
    }

    /**
     * Each factory returns a new instance, so compare states by status, never by identity.
     */
    public static LoadStatus loading() {
        return new LoadStatus(LOADING);
    }

    public static LoadStatus error() {
        return new LoadStatus(ERROR);
    }

    public static LoadStatus success() {
        return new LoadStatus(SUCCESS);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isError() {
        return status == ERROR;
    }
}
