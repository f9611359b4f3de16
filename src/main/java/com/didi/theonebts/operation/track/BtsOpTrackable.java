package com.didi.theonebts.operation.track;

import com.didi.theonebts.operation.api.BtsOpDataProvider;

/**
 * 可埋点的运营位：三方数据(getData)与运营位id、标记、渠道
 */
public interface BtsOpTrackable extends BtsOpDataProvider {
}
