/*
 * Feature controller base built from a DetailContext, which supplies the activity, container and
 * timer. On create it registers with ImAccess as a MapCallbackProvider, and on destroy it
 * unregisters. dispatchEvent calls observeModel, and each data update is passed to bindModel; both
 * are empty hooks. getVmClass2 delegates to getVmClass, which returns null by default, and refresh
 * delegates to updateState.
 */
package com.didi.carmate.detail.base.v.c;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.access.callback.MapCallbackProvider;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.framework.page.PageTimer;

/**
 * 详情页特征Controller
 * <p>
 * 1.IM部分
 */
public abstract class BtsBaseFeatC<Model extends BtsDetailBaseModel, Store extends BtsDetailStore<Model>,
        Vm extends BtsBaseVm<Model, Store>>
        extends BtsBaseVmC<Model, Store, Vm> implements MapCallbackProvider {

    /**
     * getContainer reads params.container on each call, while the container field copies it once
     * at construction, so a later change to params.container shows up only through getContainer.
     */
    private final DetailContext params;

    /** 另一版本的写法: 日志 tag (即 getTag2()). */
    protected String tag2;

    /** 另一版本的写法: 视图挂载的容器 (即 getContainer()). */
    protected final ViewGroup container;

    public BtsBaseFeatC(@NonNull DetailContext params) {
        super(params.activity);
        this.params = params;
        this.container = params.container;
    }

    public DetailContext getDetailContext() {
        return params;
    }

    @Override
    protected ViewGroup getContainer() {
        return params.container;
    }

    protected PageTimer initViewModel() {
        return params.timer;
    }

    @CallSuper
    @Override
    public void onCreate2() {
        super.onCreate2();
        // Set only after the superclass create has run; tag2 is null before that.
        tag2 = getTag2();
        // Paired with the unregister call in onDestroy2; both use getActivity2.
        ImAccess.getInstance(getActivity2()).register(this);
    }

    @CallSuper
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        ImAccess.getInstance(getActivity2()).unregister(this);
    }

    @CallSuper
    @Override
    public void dispatchEvent() {
        observeModel();
    }

    protected void observeModel() {

    }

    /**
     * 另一版本的名字: 每次数据更新时绑定视图.
     */
    protected void bindModel(Model model, boolean fromCache) {
    }

    @Override
    protected void onDataUpdated(Model newData, boolean isFirst) {
        super.onDataUpdated(newData, isFirst);
        // The superclass handles the update first, and then the subclass binding runs, with
        // isFirst passed as its second argument.
        bindModel(newData, isFirst);
    }

    /** 另一版本的名字: VM 的类型, 子类覆写其一. */
    protected Class<Vm> getVmClass() {
        // Returns null unless a subclass overrides this or getVmClass2.
        return null;
    }

    @Override
    public Class<Vm> getVmClass2() {
        return getVmClass();
    }

    /** 另一版本的名字: 刷新页面 (state 见 updateState). */
    protected void refresh(int state) {
        updateState(state);
    }

}
