package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listener.DidipayCardListener;
import com.didi.didipay.pay.page.PageView;

/**
 * 卡列表页: shows the cards of a pay info and tells the listener which one is chosen.
 */
public interface DidipayViewContract extends PageView {

    void setData(Object bean);

    void setListener(DidipayCardListener listener);
}
