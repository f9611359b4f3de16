/*
 * Stand-in for the payment SDK's sign answer: the channel's sign page (newSginUrl, with the
 * parameters it is posted and the url it returns to) or, without a page, how often and how many
 * times to poll for the sign status.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class SignResult extends RpcBase {
    public String newSginUrl;
    public String signParam;
    public String backUrl;
    /** Seconds between two polls. */
    public int pollingFrequency;
    public int pollingTimes;
}
