package com.didi.carmate.framework.utils.json;

import com.google.gson.TypeAdapterFactory;

/**
 * 为公共的 JSON 解析提供类型适配器：实现类以 ServiceProvider 注册，由 JSON 初始化时装入 Gson。
 */
public interface JsonAdapterProvider {

    TypeAdapterFactory getTypeAdapterFactory();
}
