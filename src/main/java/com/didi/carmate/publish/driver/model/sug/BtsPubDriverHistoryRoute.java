package com.didi.carmate.publish.driver.model.sug;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * @desc 历史顺路中的一条
 */
public class BtsPubDriverHistoryRoute implements BtsGsonStruct {
}
