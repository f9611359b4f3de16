/*
 * Names the keys and codes expected in response bodies, plus the map type value that CommonParams
 * sends as maptype.
 */
package com.didi.galrotra.common.net.anticheat;

/**
 * 约定返回包中key
 */
public interface ResponseKeys {

    /** 错误码 */
    String ERRNO = "errno";

    /** 错误信息 */
    String ERR_MSG = "errmsg";

    /** traceID */
    String TRACE_ID = "traceid";

    String ERROR = "error";

    int INVALID_VALUE = -1;

    int SUCCESS_CODE = 0;

    int ERROR_CODE_NEG_800 = -800;

    int ERROR_CODE_101 = 101;
    
    /**
     * 地图类型
     */
    String SOSO_TYPE = "soso";
}
