/*
 * Carries the ticket to refresh. setTicket returns this, so construction and assignment fit in one
 * expression.
 */
package com.didi.one.login.model;

import android.content.Context;

/**
 * 刷新token.
 */
public class TicketRefreshParam extends BaseParam {
    public String ticket;

    public TicketRefreshParam(Context context) {
        buildCommonParam(context);
    }

    public TicketRefreshParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
