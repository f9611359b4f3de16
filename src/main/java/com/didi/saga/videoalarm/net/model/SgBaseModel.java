/*
 * Gson-mapped response envelope holding errno, errmsg and typed data. isSuccess checks that errno
 * is 0, which is also the value when errno is missing from the JSON.
 */
package com.didi.saga.videoalarm.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的外层模型：errno 为 0 表示成功，data 为业务数据
 */
public class SgBaseModel<T> implements Serializable {

    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("data")
    public T data;

    public boolean isSuccess() {
        return errno == 0;
    }
}
