/*
 * Integer helpers that map raw order statuses and codes onto fixed sets and pick out terminal
 * statuses; OrderMsgFilter uses normalizeStatus to compare region and order messages.
 */
package com.didi.galrotra.common.utils.login;

public final class OrderStatusUtils {

    private OrderStatusUtils() {
    }

    /**
     * Listed statuses map to themselves, 6 by keeping the initial value. 3, 4 and 5 collapse to 3,
     * except 4 with role 0 and 5 with role 1, which stay 6. Any other value gives -1, for example
     * status 7.
     */
    public static int normalizeStatus(int status, int role) {
        int ret = 6;
        switch (status) {
            case 0:
                ret = 0;
                break;
            case 6:
                break;
            case 10:
                ret = 10;
                break;
            case 11:
                ret = 11;
                break;
            case 12:
                ret = 12;
                break;
            case 21:
                ret = 21;
                break;
            case 22:
                ret = 22;
                break;
            case 23:
                ret = 23;
                break;
            case 99:
                ret = 99;
                break;
            default:
                // 状态4/5在对应角色下按6处理
                if ((status == 4 && role == 0) || (status == 5 && role == 1)) {
                    break;
                }
                if (status == 3 || status == 4 || status == 5) {
                    ret = 3;
                } else {
                    ret = -1;
                }
                break;
        }

        return ret;
    }

    /**
     * Shifts code by 255, so codes 0 to 5 map to 255 to 260 (code 2 gives 257); any other code,
     * including one whose sum overflows int, gives -1.
     */
    public static int normalizeCode(int code) {
        int ret = -1;
        switch (code + 255) {
            case 255:
                ret = 255;
                break;
            case 256:
                ret = 256;
                break;
            case 257:
                ret = 257;
                break;
            case 258:
                ret = 258;
                break;
            case 259:
                ret = 259;
                break;
            case 260:
                ret = 260;
                break;
        }

        return ret;
    }

    /**
     * Includes 3, the value normalizeStatus gives for 3, 4 and 5.
     */
    public static boolean isTerminalStatus(int orderStatus) {
        return orderStatus == 12
                || orderStatus == 21
                || orderStatus == 22
                || orderStatus == 23
                || orderStatus == 3;
    }
}
