/*
 * Wraps the server's numeric pay status and translates it to a BtsPayStatus each time getStatus is
 * called.
 */
package com.didi.carmate.common.pay.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

public class BtsPayResult extends BtsBaseObject {

    private static final long serialVersionUID = 1L;

    private int status;

    /**
     * Transient, so it stays out of Java serialization; it only caches the last mapping made by
     * getStatus.
     */
    private transient BtsPayStatus payStatus = BtsPayStatus.PAY_CREATE;

    public BtsPayStatus getStatus() {
        // Codes 0 to 4 map to CREATE, FAIL, SUCCESS, CLOSE and CALLBACK_FAIL. Any other code
        // leaves payStatus at its last value, which starts as PAY_CREATE, so code 7 on a fresh
        // object returns PAY_CREATE.
        switch (status) {
            case 0:
                payStatus = BtsPayStatus.PAY_CREATE;
                break;

            case 1:
                payStatus = BtsPayStatus.PAY_FAIL;
                break;

            case 2:
                payStatus = BtsPayStatus.PAY_SUCCESS;
                break;

            case 3:
                payStatus = BtsPayStatus.PAY_CLOSE;
                break;

            case 4:
                payStatus = BtsPayStatus.PAY_CALLBACK_FAIL;
                break;

            default:
                break;
        }
        return payStatus;
    }

    @Override
    public String toString() {
        return "BtsCheckOrderPayStatus [status=" + status + ", payStatus=" + payStatus + "]";
    }
}
