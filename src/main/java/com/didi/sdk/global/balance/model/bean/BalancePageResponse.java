/*
 * Gson model of the balance page response. BalanceDetailAdapter reads only data.allEntries, treats
 * a null data or list as no accounts, and does not check errno.
 */
package com.didi.sdk.global.balance.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 全局余额页的返回：errno 为 0 时 data 里是页标题和各币种的余额账户
 */
@Deprecated
public class BalancePageResponse implements Serializable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("data")
    public PageData data;

    /**
     * Payload under the data key.
     */
    public static class PageData implements Serializable {
        /** 页标题 */
        @SerializedName("title")
        public String title;

        /** 所有余额账户，一个币种一个 */
        @SerializedName("all_entries")
        public List<BalanceAccount> allEntries;
    }
}
