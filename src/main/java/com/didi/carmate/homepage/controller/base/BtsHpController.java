/*
 * Arranges home-page controllers into a tree that follows one fragment's lifecycle and fans
 * lifecycle and app events out to every descendant. Each controller joins its parent's child set
 * while being built and then observes its fragment's lifecycle. Resume and pause become visible
 * and invisible calls that travel down the tree. Only a root that has no parent and holds an
 * activity subscribes to the event bus, and it turns login and logout events into calls down the
 * tree. Lookups walk the tree upward for the activity and the topmost fragment, and downward for a
 * child of a given type.
 */
package com.didi.carmate.homepage.controller.base;

import android.content.Intent;

import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.homepage.data.vm.base.HpViewModel;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.location.DIDILocation;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BtsHpController<T extends BtsHpController, V> implements LifecycleObserver {

    /**
     * Simple class name of the concrete subclass, used as the log tag and in the debug string.
     */
    final String tag;

    private final Fragment fragment;
    private FragmentActivity activity;
    private final V view;
    private final T parent;
    /**
     * Created lazily by the first child's constructor and filled through addChild2, so it stays
     * null on leaf controllers. Being a set, adding the same child twice keeps one entry, and
     * iteration follows the set's order rather than the order children were added.
     */
    Set<BtsHpController> children;

    /**
     * Root constructor: the activity is assigned only after the shared constructor has run, so it
     * is still null during that constructor.
     */
    public BtsHpController(Fragment fragment, FragmentActivity activity) {
        this(fragment, null, null, true);
        this.activity = activity;
    }

    public BtsHpController(Fragment fragment, T parent) {
        this(fragment, parent, null, true);
    }

    public BtsHpController(Fragment fragment, T parent, V view) {
        this(fragment, parent, view, true);
    }

    /**
     * A non-null parent gets this controller added to its children, creating the parent's set if
     * needed. Lifecycle observation is added through UiThreadUtils.post instead of directly. Once
     * added, the lifecycle registry replays the events the fragment has already reached, such as
     * ON_CREATE and ON_RESUME.
     */
    private BtsHpController(Fragment fragment, T parent, V view, boolean addChild) {
        tag = this.getClass().getSimpleName();
        this.parent = parent;
        this.fragment = fragment;
        this.view = view;
        if (parent != null) {
            if (parent.children == null) {
                parent.children = new ArraySet<>();
            }
            parent.addChild2(this);
        }

        UiThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                fragment.getLifecycle().addObserver(BtsHpController.this);
            }
        });
    }

    final <C extends BtsHpController> void addChild2(C child) {
        Logger.getInstance().debug(tag, StringUtils2.concat("addChild(): ", child.getClass().getSimpleName()));
        if (children != null) {
            children.add(child);
        }
    }

    /**
     * True only for a controller built with an activity and no parent; this gates event-bus
     * registration and login or logout handling.
     */
    private boolean isActivityRoot() {
        return activity != null && getParent() == null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLogin(OrderRouteEvents.LoginEvent event) {
        if (isActivityRoot()) {
            Logger.getInstance().debug(tag, "onLogin()");
            dispatchLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLogout(OrderRouteEvents.LogoutEvent event) {
        if (isActivityRoot()) {
            Logger.getInstance().debug(tag, "onLogout()");
            dispatchLogout();
        }
    }

    /**
     * The event-bus register here is paired with the unregister in onDestroy, and both happen only
     * on the activity root.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        Logger.getInstance().debug(tag, "onCreate()");
        if (isActivityRoot()) {
            Logger.getInstance().debug(tag, "register EventBus");
            EventBusHelper.getInstance().register(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        Logger.getInstance().debug(tag, "onDestroy()");
        if (isActivityRoot()) {
            Logger.getInstance().debug(tag, "unregister EventBus");
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Resume maps to dispatchVisible; subclasses can override dispatchResume to change what resume
     * does before the visible call reaches children.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        Logger.getInstance().debug(tag, "onResume()");
        dispatchResume();
    }

    protected void dispatchResume() {
        dispatchVisible();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        Logger.getInstance().debug(tag, "onPause()");
        dispatchInvisible();
    }

    protected void dispatchVisible() {
        Logger.getInstance().debug(tag, "onVisibleToUser()");
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchVisible();
            }
        }
    }

    protected void dispatchInvisible() {
        Logger.getInstance().debug(tag, "onInvisibleToUser()");
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchInvisible();
            }
        }
    }

    protected void dispatchLogin() {
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchLogin();
            }
        }
    }

    protected void dispatchLogout() {
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchLogout();
            }
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.getInstance().debug(tag,
                StringUtils2.concat("onResule: ", "requestCode: ", requestCode, ", resultCode: ", resultCode));
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Children are asked in set order, and the first one that returns true stops the walk. Without
     * children, or when none consumes the press, the result is false.
     */
    public boolean dispatchBackPressed() {
        Logger.getInstance().debug(tag, "onBackPressed()");
        if (children != null) {
            for (BtsHpController child : children) {
                if (child.dispatchBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void dispatchNetworkReconnected() {
        Logger.getInstance().debug(tag, "onNetworkReconnected()");
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchNetworkReconnected();
            }
        }
    }

    protected void dispatchCityChanged(int oldCityId, int newCityId) {
        Logger.getInstance().debug(tag, "onCityChanged()");
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchCityChanged(oldCityId, newCityId);
            }
        }
    }

    protected void dispatchLocationChange(DIDILocation location) {
        Logger.getInstance().debug(tag, "onLocationChange()");
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchLocationChange(location);
            }
        }
    }

    /**
     * A null message returns false before any child is called. The |= operator does not
     * short-circuit, so every child receives the message, and the result is true if any child
     * handled it.
     */
    protected boolean dispatchPushMessage(BtsPushMsg pushMessage) {
        if (pushMessage == null) {
            return false;
        }

        Logger.getInstance().debug(tag, StringUtils2.concat("onPushMessageReceived(): ", pushMessage));

        boolean ret = false;

        if (children != null) {
            for (BtsHpController child : children) {
                ret |= child.dispatchPushMessage(pushMessage);
            }
        }

        return ret;
    }

    protected void dispatchLocalOrderStateChanged(String reason) {
        Logger.getInstance().debug(tag, StringUtils2.concat("onLocalOrderStateChanged(): ", reason));
        if (children != null) {
            for (BtsHpController child : children) {
                child.dispatchLocalOrderStateChanged(reason);
            }
        }
    }

    /**
     * Depth-first search that returns the first match in set order, or null when nothing in the
     * subtree matches. A child whose own search finds nothing gives null, which fails isInstance,
     * so the loop moves on to the next child.
     */
    protected <TD> TD findChildController(Class<TD> cls) {
        if (children != null) {
            for (BtsHpController child : children) {
                // The child itself is tested against cls first, then its own descendants through
                // its findChildController result.
                Object obj = cls.isInstance(child) ? child : child.findChildController(cls);
                if (cls.isInstance(obj)) {
                    return (TD) obj;
                }
            }
        }

        return null;
    }

    /**
     * Walks up the parent chain to the first controller holding an activity. For example, a
     * grandchild asks its child, which asks the root, and the root returns its activity. Throws
     * when a root controller has no activity.
     */
    protected final FragmentActivity getRootActivity() {
        if (activity == null && getParent() == null) {
            throw new IllegalStateException("RootController一定有FragmentActivity对象");
        }

        return activity != null ? activity : getParent().getRootActivity();
    }

    /**
     * Returns the fragment of the topmost controller in the chain, whatever fragment this
     * controller was given.
     */
    protected final Fragment getEntranceFragment() {
        return getParent() != null ? getParent().getEntranceFragment() : fragment;
    }

    protected final Fragment getFragment() {
        return fragment;
    }

    public final T getParent() {
        return parent;
    }

    /**
     * Only the RESUMED state satisfies isAtLeast(RESUMED), so this is false while the fragment is
     * started, paused or created.
     */
    protected final boolean isResumed() {
        Lifecycle.State state = fragment.getLifecycle().getCurrentState();
        return state.isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Scoped to the root activity, so every controller under that activity gets the same instance
     * for a given class.
     */
    protected final <VM extends HpViewModel> VM getActivityVM(Class<VM> cls) {
        return ViewModelProviders.of(getRootActivity()).get(cls);
    }

    /**
     * While the entrance fragment is attached, the view model is scoped to it and shared with the
     * other controllers. The fallback builds a new instance on every call with no owner, so state
     * set on it is not seen by other callers.
     */
    protected final <VM extends HpViewModel> VM getEntranceVM(Class<VM> cls) {
        if (getEntranceFragment().getActivity() != null) {
            return ViewModelProviders.of(getEntranceFragment()).get(cls);
        } else {
            Logger.getInstance().warn("get getEntranceVM fail by entrance fragment not attached!!!");
            // Fragment 未 attach 时，通过 Application 工厂创建新的实例
            return ViewModelProvider.AndroidViewModelFactory.getInstance(getRootActivity().getApplication()).create(cls);
        }
    }

    /**
     * Same as getEntranceVM but scoped to this controller's own fragment; the unattached fallback
     * likewise gives a fresh, unshared instance each time.
     */
    protected final <VM extends HpViewModel> VM getVM(Class<VM> cls) {
        if (fragment.getActivity() != null) {
            return ViewModelProviders.of(fragment).get(cls);
        } else {
            Logger.getInstance().warn("get getVM fail by fragment not attached!!!");
            // Fragment 未 attach 时，通过 Application 工厂创建新的实例
            return ViewModelProvider.AndroidViewModelFactory.getInstance(getRootActivity().getApplication()).create(cls);
        }
    }

    @Override
    public String toString() {
        return buildDebugString();
    }

    /**
     * A root named A with children B and C gives "\n\t[Self] A\n\t\t[Child] B\n\t\t[Child] C\n". A
     * controller with a parent is preceded by a "[Parent]" line.
     */
    private String buildDebugString() {
        StringBuilder builder = new StringBuilder();
        if (getParent() != null) {
            builder.append("\n[Parent] ");
            builder.append(getParent().tag);
        }

        builder.append("\n\t[Self] ");
        builder.append(tag);

        if (children != null) {
            for (BtsHpController child : children) {
                builder.append("\n\t\t[Child] ");
                builder.append(child.tag);
            }
        }

        builder.append('\n');
        return builder.toString();
    }
}
