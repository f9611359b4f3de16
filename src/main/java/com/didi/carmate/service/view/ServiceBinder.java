/*
 * Contract for views that render one service model item through bindItem.
 */
package com.didi.carmate.service.view;

import com.didi.carmate.service.model.ServiceItem;

/**
 * 服务相关view基础接口
 */
public interface ServiceBinder<D extends ServiceItem> {

    void bindItem(D item);

}
