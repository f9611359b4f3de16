package com.sdk.poibase;

import android.content.Context;

/**
 * @Brief 搜索框文字变化时告知业务方
 */
public interface SearchTextCallback {
    /**
     * 输入的文字（不为 null）、所在页面和地址类型
     */
    void a(String query, Context context, int addressType);
}
