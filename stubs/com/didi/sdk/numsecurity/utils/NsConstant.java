/*
 * Stand-in for the number-security (masked call) SDK's constants (com.didi.sdk.numsecurity.utils.NsConstant).
 */
package com.didi.sdk.numsecurity.utils;

public final class NsConstant {

    private NsConstant() {
    }

    /** Who binds the masked number. */
    public enum RoleIdentity {
        PASSENGER, DRIVER
    }

    /** The caller's and callee's role in a business. */
    public enum BizRoleIdentity {
        FREE_RIDE_PASSENGER, FREE_RIDE_DRIVER
    }
}
