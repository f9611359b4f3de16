/*
 * Holds the outcome of a network call as one of three states plus a message; each is-method tests
 * one state.
 */
package com.didi.carmate.detail.net.model;

public final class BtsNetStatusModel {

    public enum Status {
        SUCCESS, ERROR, FAILED
    }

    // 返回网络状态
    public Status status;
    // response message
    public String message;

    /**
     * A null status makes all three checks return false.
     */
    public boolean isSuccess() {
        return (status != null && status == Status.SUCCESS);
    }

    public boolean isError() {
        return (status != null && status == Status.ERROR);
    }

    public boolean isFailed() {
        return (status != null && status == Status.FAILED);
    }

}
