/*
 * Dashboard response whose payload type is the class itself, so the tools list, the notice and the
 * sharing flag are read from the nested data object. Equality and hash are defined over those
 * nested fields, not over this object's own ones.
 */
package com.didi.sdk.safetyguard.net.driver.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.driver.bean.DrvNoticeBean;
import com.didi.sdk.safetyguard.net.driver.bean.DrvToolsBean;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;
import java.util.List;

@SuppressFBWarnings("UwF")
public class DrvDashboardResponse extends BaseResponse<DrvDashboardResponse> {
    public List<DrvToolsBean> tools;
    public DrvNoticeBean      notice;
    public boolean            showTravelSharing;//是否展示分享行程入口

    @Override
    public int hashCode() {
        // Requires data to be non-null. With null tools and notice and a false flag, the hash is
        // ((1*31+0)*31+0)*31 + 1237 = 31028.
        return Arrays.hashCode(new Object[] {data.tools, data.notice, data.showTravelSharing});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DrvDashboardResponse) {
            final DrvDashboardResponse other = (DrvDashboardResponse) obj;
            return Arrays.equals(new Object[] {data.tools, data.notice, data.showTravelSharing},
                    new Object[] {other.data.tools, other.data.notice, other.data.showTravelSharing});
        }
        return super.equals(obj);
    }

}
