package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * 发布页底部的富文本
 */
public class BtsPubRichInfo extends BtsRichInfo {
}
