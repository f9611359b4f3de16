/*
 * Shield-status response carrying a list of DrvShieldInfoBean entries, alongside the errno, errmsg
 * and data fields from BaseResponse.
 */
package com.didi.sdk.safetyguard.net.driver.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.driver.bean.DrvShieldInfoBean;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

@SuppressFBWarnings("UwF")
public class DrvShieldStatusResponse extends BaseResponse<DrvShieldStatusResponse> {
    public List<DrvShieldInfoBean> shieldInfo;
}
