package com.didi.sdk.payment.newwallet.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One module of a wallet list: a header row (name, optional value and link) with its sub items.
 */
@Deprecated
public class WalletListItem implements Serializable {

    public String moduleName;//模块名字
    public String moduleDesc;//模块右侧描述
    public String moduleUrl;//模块跳转
    public String moduleEventId;//广播eventId
    public HashMap<String, Object> moduleEventParams;//广播参数

    public List<WalletListSubItem> moduleItems;
}
