/*
 * Gives each entrance-page fragment its behaviour by handing its lifecycle, view creation, show
 * and hide events and back key to one FragmentLifecycleCallback. onAttach(Activity) chooses that
 * callback by matching the ServiceProvider alias on the concrete fragment class against the
 * aliases on ServiceLoader's FragmentLifecycleCallback implementations. Every later hook calls
 * super first and then the delegate, if one was found, so with no match the fragment behaves as
 * its BizEntranceFragment parent. onCreateView is the exception: it returns the delegate's view in
 * place of super's.
 */
package com.didi.galrotra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.framework.api.app.lifecycle.FragmentLifecycleCallback;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.home.BizEntranceFragment;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * This fragment common supper class.
 */
public abstract class BtsFwBizFragment extends BizEntranceFragment implements KeyEvent.Callback {

    /**
     * Null until onAttach finds a matching callback; it is changed only by a later match.
     */
    @Nullable
    private FragmentLifecycleCallback delegate;

    public BtsFwBizFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.info("BtsFwBizFragment","Entrance Fragment onCreate");
        // onAttach has run by now, so the delegate, if any, is known; it receives this fragment
        // and its context before its own onCreate.
        if (delegate != null) {
            delegate.setFragment(this);
            delegate.setContext(getContext());
            delegate.onCreate(savedInstanceState);
        }
    }

    /**
     * 在onCreate和onDestroy之间（可见的时候）调用
     */
    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    /**
     * 在onResume和onPause之间（可交互的时候）调用
     */
    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    /**
     * 表示当前的Fragment不再处于栈顶了，用户可能离开了这个Fragment，所以一般可以做一些保存数据的操作
     * 也会尝试前台切后台，如果某个页面快速切到后台，生命周期就变成了 onPause -> onStop -> onSaveInstanceState
     */
    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    /**
     * 始终在onPause后面调用
     */
    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    /**
     * onShow and onHide are BizEntranceFragment hooks and are forwarded the same way as the
     * lifecycle ones.
     */
    @Override
    protected void onShow() {
        super.onShow();
        if (delegate != null) {
            delegate.onShow();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (delegate != null) {
            delegate.onHide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.info("BtsFwBizFragment","Entrance Fragment onCreateView");
        // When a delegate exists, super.onCreateView is not called at all, and the delegate's
        // view, possibly null, becomes the fragment's view.
        return delegate != null ? delegate.onCreateView(inflater, container, savedInstanceState) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            delegate.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * onBackToHome and onLeaveHome likewise reach the delegate only after super has run.
     */
    @Override
    public void onBackToHome() {
        super.onBackToHome();
        if (delegate != null) {
            delegate.onBackToHome();
        }
    }

    @Override
    public void onLeaveHome() {
        super.onLeaveHome();
        if (delegate != null) {
            delegate.onLeaveHome();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils2.info( "BtsFwBizFragment newInstance().");
        // Loaded afresh on every attach. For example, BtsFwHomeFragment carries the alias
        // "entrance", so the first callback in iteration order annotated with that alias wins and
        // later ones are ignored.
        ServiceLoader<FragmentLifecycleCallback> delegates = ServiceLoader.load(FragmentLifecycleCallback.class);
        try {
            // pick the delegate whose alias matches this fragment's alias
            ServiceProvider sp = getClass().getAnnotation(ServiceProvider.class);
            for (FragmentLifecycleCallback lifecycleCallback : delegates) {
                ServiceProvider subSp = lifecycleCallback.getClass().getAnnotation(ServiceProvider.class);
                // If either class has no ServiceProvider annotation, the callback is skipped.
                // TextUtils.equals treats two null aliases as equal.
                if (sp != null && subSp != null && TextUtils.equals(subSp.alias(), sp.alias())) {
                    delegate = lifecycleCallback;
                    break;
                }
            }
        } catch (Exception exp) {
            // If the scan throws, the delegate keeps its previous value, which is null on a first
            // attach, and the fragment then runs without one.
            LogUtils2.error( "BtsFwBizFragment newInstance exception...", exp);
        }
        // The delegate is chosen before super.onAttach, so it is in place for every later
        // callback. It gets its own onAttach only after super, after it has learnt the fragment
        // that hosts it (its child fragments and dialogs go to this fragment's manager).
        super.onAttach(activity);
        if (delegate != null) {
            delegate.onAttachFragment(this);
            delegate.onAttach(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        // super hands the Activity overload on first; the delegate then gets the context overload too.
        super.onAttach(context);
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    /**
     * 保存Activity/Fragment 当前状态，用于异常销毁时再次建立时使用。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The delegate writes into the same outState after super has, so any key it puts with the
        // same name replaces super's value.
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    /**
     * 用户点击了Fragment所在Activity的返回键，收回了整个Activity，此时触发detach()方法
     */
    @Override
    public void onDetach() {
        // onDetach reaches the delegate but leaves it assigned, so a later attach that finds no
        // match keeps the old delegate.
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down, long press and multiple are never consumed here; only a key up can be.
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // BACK is reported as handled only when a delegate exists and its onBackPressed returns
        // true; with no delegate, or for any other key, the result is false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return delegate != null && delegate.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }
}
