/*
 * Service contract through which callers add sets of string ids to the home page, or remove them.
 */
package com.didi.theonebts.business.main.api;

import java.util.Set;

import com.didi.galrotra.framework.service.BtsService;

/**
 * 主页面参数回调接口
 */
public interface BtsHomeIdsCallback extends BtsService {

    void addIds(Set<String> ids);

    void removeIds(Set<String> ids);

}
