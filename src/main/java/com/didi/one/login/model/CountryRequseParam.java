package com.didi.one.login.model;

import android.content.Context;

/**
 * 获取国家列表, in the app's language.
 */
public class CountryRequseParam extends BaseParam {

    public CountryRequseParam(Context context) {
        buildCommonParam(context);
    }
}
