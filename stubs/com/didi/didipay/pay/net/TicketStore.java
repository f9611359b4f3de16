/*
 * Stand-in for the DiDi Pay cashier SDK's ticket store: the last ticket (token) a pay was opened
 * with.
 */
package com.didi.didipay.pay.net;

public final class TicketStore {

    private static final TicketStore INSTANCE = new TicketStore();
    private String ticket;

    private TicketStore() {
    }

    public static TicketStore getInstance() {
        return INSTANCE;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
