/*
 * Stand-in for the face SDK's guide request (com.didichuxing.diface.biz.guide.M.GuideParam).
 */
package com.didichuxing.diface.biz.guide.M;

import com.didichuxing.diface.utils.http.BaseParam;

public class GuideParam extends BaseParam {
    public int bizCode;
    public String userInfo;
    public double lat;
    public double lng;
    public String a3;
    public String data;
    public String sdkVersion;
}
