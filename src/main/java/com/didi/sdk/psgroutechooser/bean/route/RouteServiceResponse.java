package com.didi.sdk.psgroutechooser.bean.route;

import java.io.Serializable;

/**
 * 多路线服务的应答：errno 为 0 时 data 为路线结果
 */
public class RouteServiceResponse implements Serializable {

    public int errno;
    public String errmsg;
    public MultiRouteResponse data;
}
