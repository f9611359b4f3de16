/*
 * Same four accessors as BtsOpDataProvider, but not a subtype of it.
 */
package com.didi.theonebts.operation.base;

import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;

/**
 * 运营位条目
 */
public interface BtsOpItem {

    BtsOpThirdPartyBean getData();

    String getMkId();

    int getMkFlag();

    String getChannelId();
}
