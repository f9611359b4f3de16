/*
 * Serializable parameter object that carries a login ticket together with the user role captured
 * when that ticket is set.
 */
package com.didi.one.login.model;

import com.didi.hotpatch.Hack;
import com.didi.one.login.store.LoginStore;

import java.io.Serializable;

public class WanderParam implements Serializable {

    private String ticket;

    protected int role;

    public WanderParam() {
        // Never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public WanderParam setTicket(String ticket) {
        this.ticket = ticket;
        // The role is copied from the LoginStore singleton at call time, so later role changes are
        // not reflected unless setTicket runs again.
        role = LoginStore.getInstance().getRole();
        return this;

    }

}
