package com.didi.theonebts.operation.api;

import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;

/**
 * An operation item that a server model carries: its id, channel, flag and third-party data.
 */
public interface BtsOpDataProvider {

    BtsOpThirdPartyBean getData();

    String getMkId();

    String getChannelId();

    int getMkFlag();
}
