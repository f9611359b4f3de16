/*
 * Shared int constants for activity request and result codes.
 */
package com.didi.theonebts.business.order.publish.api;

public interface RequestCodes {
    /**
     * -1 is outside the positive request codes below and serves as a "no code" value.
     */
    int NO_CODE = -1;
    int REQUEST_CODE_A = 16;
    int REQUEST_CODE_B = 17;
    int REQUEST_CODE_C = 82;
    int REQUEST_CODE_D = 18;
    int REQUEST_CODE_E = 19;
    /**
     * Result codes 1 to 4 are a separate set from the request codes.
     */
    int RESULT_CODE_F = 1;
    int RESULT_CODE_G = 2;
    int RESULT_CODE_H = 3;
    int RESULT_CODE_I = 4;
    int REQUEST_CODE_J = 20;
    int REQUEST_CODE_K = 21;
    int REQUEST_CODE_L = 22;
    int REQUEST_CODE_N = 14;
}
