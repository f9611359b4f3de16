package com.didi.carmate.microsys.services.net;

/**
 * A request sent through the carpool net service; {@link #getRequest()} is the request
 * description (a ServiceSpec) that was sent.
 */
public interface INetRequest {

    Object getRequest();

    void cancel();

    boolean isCanceled();
}
