/*
 * Defaults are no content and "utf-8" until a response fills them.
 */
package com.didi.map.graph;

/**
 * 导航网络请求结果：响应内容与字符集
 */
public class NetResult {
    public byte[] content = null;
    public String charset = "utf-8";
}
