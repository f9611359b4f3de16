/*
 * Network callback that turns list responses into store events: success and server-error results
 * are cast to L, stamped with this listener's type when they are a BtsListSimpleModel, and
 * forwarded to the BtsStoreCallback given at construction. Network failures carry no body, so
 * onRequestFailure builds one by reflection. setType must be called before the response arrives,
 * otherwise the stamped type stays 0.
 */
package com.didi.carmate.list.common.req;

import androidx.annotation.Keep;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListSimpleModel;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.microsys.services.net.BtsNetCallback;

import java.lang.reflect.ParameterizedType;

/**
 * FileName: BtsListResponseListener.java
 * Description: 列表详情请求列表
 */
public abstract class BtsListResponseListener<L extends BtsListBaseObject> extends BtsNetCallback {

    public int type;

    BtsListStore.BtsStoreCallback storeCallback;

    public BtsListResponseListener(BtsListStore.BtsStoreCallback storeCallback) {
        this.storeCallback = storeCallback;
    }

    @Override
    public void onRequestError(int code, String msg, Object object) {
        deliverFailure(code, msg, (L) object);
    }

    @Override
    public void onRequestSuccess(Object object) {
        deliverSuccess((L) object);
    }

    public void deliverSuccess(L t) {
        super.onRequestSuccess(t);
        if (t instanceof BtsListSimpleModel) {
            ((BtsListSimpleModel) t).type = type;
        }
        storeCallback.onResult(t);

    }

    /**
     * 缓存的结果（列表请求没有缓存，不会调用）
     */
    public void deliverCache(Object o) {
    }

    public void deliverFailure(int code, String msg, L object) {
        super.onRequestError(code, msg, object);
        if (object instanceof BtsListSimpleModel) {
            ((BtsListSimpleModel) object).type = type;
        }
        storeCallback.onError(object);
    }

    /**
     * 请求失败后，构造一个失败的对象，通知store
     */
    @Keep
    @Override
    public void onRequestFailure(int code, String msg, Exception ex) {
        super.onRequestFailure(code, msg, ex);
        // Reads L from the runtime class's generic superclass, which works only when a subclass
        // fixes L; for example, new BtsListResponseListener<Foo>(cb) {} yields Foo. With a raw or
        // still-generic subclass the cast fails, the exception is printed, and the store gets no
        // error.
        try {
            ParameterizedType mySuperClass = (ParameterizedType) getClass()
                    .getGenericSuperclass();

            if (mySuperClass != null) {
                Class<L> modelClazz = (Class<L>) mySuperClass.getActualTypeArguments()[0];
                // Requires L to have an accessible no-argument constructor.
                BtsListBaseObject l = modelClazz.newInstance();
                if (l instanceof BtsListSimpleModel) {
                    ((BtsListSimpleModel) l).type = type;
                }

                l.errNo = -2;
                l.errMsg = ResUtils.getString(ListResources.Strings.bts_webview_error_busy);
                storeCallback.onError(l);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
