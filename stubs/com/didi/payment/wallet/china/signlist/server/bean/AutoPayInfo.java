/*
 * Stand-in for the wallet's sign-list auto-pay switch (id "1" travel card, "2" cash back): its
 * title, description and whether it is on (status 1).
 */
package com.didi.payment.wallet.china.signlist.server.bean;

import java.io.Serializable;

public class AutoPayInfo implements Serializable {
    public String id;
    public String title;
    public String desc;
    public int status;
}
