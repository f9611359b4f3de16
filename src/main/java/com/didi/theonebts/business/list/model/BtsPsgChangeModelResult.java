/*
 * A result for switching model that carries only a scheme string.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * 所有单页，列表页切切型结果数据模型
 */
public class BtsPsgChangeModelResult extends BtsBaseObject {
    public String scheme;
}
