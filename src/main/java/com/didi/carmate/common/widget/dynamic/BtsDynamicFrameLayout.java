/*
 * A frame layout that renders a url through loaders found by service lookup, tried from the
 * highest priority down. The first loader that accepts the url creates a renderer. When that
 * renderer reports a downgrade, the scan resumes after it, so one load walks the list at most
 * once. The renderer's view is added as the child when it signals init, and the previous child and
 * renderer are removed and released before a new one is made. The lifecycle comes either from the
 * host through load or from a registry built by bindLifecycle, which the caller drives through the
 * returned handle.
 */
package com.didi.carmate.common.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.gear.tracker.ComponentTracker;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.service.ServiceFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 动态控件。按优先级依次选择能够响应 url 的 loader 进行渲染，降级时切换到下一个 loader。
 * <p>
 * 对于外部进行使用需要手动驱动生命周期
 *
 * @see #bindLifecycle(String)
 */
public class BtsDynamicFrameLayout extends FrameLayout implements LifecycleOwner {

    /**
     * Shared by all instances; the soft reference lets the sorted list be dropped under memory
     * pressure and rebuilt on the next call.
     */
    private static SoftReference<List<DynamicLoader>> cachedLoaders;

    /**
     * 获取当前支持的 loader 列表，已排序
     *
     * @return 返回服务列表
     */
    private static List<DynamicLoader> getLoaders() {
        if (cachedLoaders != null) {
            List<DynamicLoader> cache = cachedLoaders.get();
            if (cache != null) {
                return cache;
            }
        }
        List<DynamicLoader> loaders = new ArrayList<>(2);
        for (Iterator<?> iterator = ServiceFactory.load(DynamicLoader.class).iterator(); iterator.hasNext(); ) {
            loaders.add((DynamicLoader) iterator.next());
        }

        // 按优先级降序
        Collections.sort(loaders, new Comparator<DynamicLoader>() {
            @Override
            public int compare(DynamicLoader o1, DynamicLoader o2) {
                return o2.priority() - o1.priority();
            }
        });

        Logger.instance().info("BtsDynamicFrameLayout", "load size " + loaders.size());
        if (GearConfig.isDebug) {
            StringBuilder builder = new StringBuilder();
            for (DynamicLoader loader : loaders) {
                builder.append(loader.getClass().getSimpleName());
                builder.append("-");
                builder.append(loader.priority());
            }
            Logger.instance().info("BtsDynamicFrameLayout", builder.toString());
        }
        // Cached only after sorting, so every caller gets the list in priority order.
        cachedLoaders = new SoftReference<>(loaders);
        return loaders;
    }

    /**
     * 已加载的 url
     */
    private String url;
    /**
     * 生命周期
     */
    private Lifecycle lifecycle;
    /**
     * 当前 loader 指针
     */
    private int loaderIndex = 0;
    /**
     * 当前 renderer
     */
    private DynamicView renderer;
    /**
     * 当前控件
     */
    private View childView;

    public BtsDynamicFrameLayout(Context context) {
        this(context, null);
    }

    public BtsDynamicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDynamicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Lifecycle getLifecycle() {
        // Null until load or bindLifecycle has run.
        return lifecycle;
    }

    public LifecycleRegistry getLifecycleRegistry() {
        // Returns the registry made by bindLifecycle. A lifecycle passed to load that is not a
        // registry gives null, and so does no load at all.
        if (lifecycle instanceof LifecycleRegistry) {
            return (LifecycleRegistry) lifecycle;
        }
        return null;
    }

    /**
     * 外部使用时您可以调用该方法进行绑定
     *
     * @param url url
     * @return 回调
     */
    public LifecycleHandle bindLifecycle(String url) {
        // The registry is owned by this view and starts in the INITIALIZED state, so nothing is
        // created until the handle moves it on.
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        load(url, registry);

        return new LifecycleHandle() {
            @Override
            public void resume() {
                // The guard checks this view's current lifecycle, but the event always goes to the
                // registry made by this call, even if a later load has set another one.
                if (lifecycle == null) {
                    return;
                }
                // The registry steps through the states in between, so observers also get
                // ON_CREATE and ON_START before ON_RESUME. For the web renderer, this is what
                // creates and attaches its view.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void destroy() {
                if (lifecycle == null) {
                    return;
                }
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        };
    }

    public void load(String url, Lifecycle lifecycle) {
        this.url = url;
        this.lifecycle = lifecycle;
        // Resetting the index makes a new url start again from the highest-priority loader, even
        // after an earlier downgrade.
        loaderIndex = 0;
        renderLoader();
    }

    /**
     * 从第 {@link #loaderIndex} 个 loader 起拉起第一个能响应的 loader 进行渲染
     */
    private void renderLoader() {
        List<DynamicLoader> loaders = getLoaders();
        DynamicLoader loader;
        for (int i = loaderIndex; i < loaders.size(); i++) {
            loader = loaders.get(i);
            if (loader.response(url)) {
                // Storing the next index makes a later downgrade resume after this loader.
                // Example: with three loaders where only the first and third accept the url, the
                // first runs, a downgrade skips the second and runs the third, and a further
                // downgrade ends the scan.
                loaderIndex = i + 1;
                createRenderer(loader);
                return;
            }
        }
        // Also reached when the last accepting loader downgrades; the current renderer and child
        // are then left in place.
        Logger.instance().warn("render but no loader can response!");
    }

    /**
     * 生成对应 Renderer
     *
     * @param loader 通过 loader 生成渲染器
     */
    private void createRenderer(DynamicLoader loader) {
        ComponentTracker.getInstance().track(AppContext.get(), "WEB_COMPONENT");
        Logger.instance().info("BtsDynamicFrameLayout", "render " + loader.getClass().getSimpleName());
        // The old child and renderer go first, so the new renderer's view replaces the previous
        // one rather than joining it.
        if (this.childView != null) {
            this.removeView(childView);
            this.childView = null;
        }

        if (this.renderer != null) {
            renderer.release();
            renderer = null;
        }

        // Listeners are set after creation, so a renderer must wait for them before reporting;
        // BtsWebViewDynamic does this by acting only once both are present.
        renderer = loader.create(this, lifecycle);
        renderer.setOnDegreeListener(new DynamicView.DegreeListener() {
            @Override
            public void onDegree() {
                Logger.instance().debug("BtsDynamicFrameLayout", "degree");
                // Re-enters the scan from loaderIndex, which already points past the renderer that
                // downgraded.
                renderLoader();
            }
        });
        renderer.setInitListener(new DynamicView.InitListener() {
            @Override
            public void onInit() {
                // The child is added only on init, and the url is rendered after the view is
                // attached.
                childView = renderer.getChildView();
                addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                renderer.render(url);
            }
        });
    }

    public View getCurChildView() {
        return childView;
    }

    /**
     * 判断是否是当前的 {@link FlexBox} 实例
     *
     * @param flexBox 传入的待判定实例
     * @return 是的返回 true，否则返回 false
     */
    public boolean isCurrentFlexBox(FlexBox flexBox) {
        // Compared by reference; a null argument never matches, because a null current FlexBox is
        // rejected first.
        if (this.renderer == null) {
            return false;
        }
        FlexBox flexBox1 = this.renderer.getFlexBox();
        return flexBox1 != null && flexBox1 == flexBox;
    }

    /**
     * 同 {@link #isCurrentFlexBox(FlexBox)}：事件带来的 id 是否为本控件的页面
     */
    public boolean matchesId(FlexBox id) {
        return isCurrentFlexBox(id);
    }

    /**
     * Returned by bindLifecycle for callers that drive the lifecycle themselves. start and stop
     * are aliases, so stop sends ON_DESTROY rather than a pause.
     */
    public interface LifecycleHandle {

        void resume();

        void destroy();

        /** 同 {@link #resume()} */
        default void start() {
            resume();
        }

        /** 同 {@link #destroy()} */
        default void stop() {
            destroy();
        }

    }

}
