package com.didi.theonebts.operation.data;

import com.didi.theonebts.operation.api.BtsOpDataProvider;

/**
 * 给运营位提供三方数据的首页模型（getData、运营位id、渠道、标记）
 */
public interface OpDataProvider extends BtsOpDataProvider {
}
