/*
 * Describes the block-list request for RpcManager: a service name, the base URL, and a path chosen
 * by the add flag.
 */
package com.didi.theonebts.business.profile.user.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.theonebts.business.profile.route.request.IBtsProfileNetService;

/**
 * 加入或者移出黑名单的请求
 */
public class BtsBlockUserRequest implements ServiceSpec<IBtsProfileNetService> {
    public String uid;
    public boolean add;// 加入或者移出黑名单

    public BtsBlockUserRequest(boolean add, String uid) {
        this.uid = uid;
        this.add = add;
    }

    @Override
    public String getServiceName() {
        return "blockUser";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.API_BASE_URL;
    }

    @Override
    public String getPathParameter() {
        // true selects the add path and false the remove path; uid does not appear in either path.
        return add ? "userapi/block/user/add" : "userapi/block/user/remove";
    }
}
