package com.didi.theonebts.operation.api;

/**
 * 提供三方运营数据的模型，与BtsOpDataProvider相同
 */
public interface ThirdPartyDataProvider extends BtsOpDataProvider {
}
