/*
 * Base type for handlers that render a campaign bean. Callers provide the activity through
 * setActivity before calling parse, and each subclass decides how it uses the boolean flag and the
 * Class argument.
 */
package com.didi.theonebts.operation.parser;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.model.BtsOpBean;

/**
 * 活动名片解析器基类
 */
public abstract class BtsOpParser {

    public BtsOpParser() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 设置用于渲染的activity
     */
    public abstract void setActivity(Activity activity);

    /**
     * 负责在view上渲染活动名片（或者进行业务处理）
     * @param bean 活动名片数据实体
     * @param isPopAction 渲染动作标识，由具体解析器解释
     * @param res 传给具体渲染实现的Class
     */
    public abstract void parse(BtsOpBean bean, boolean isPopAction, Class res);
}
