/*
 * Wraps the publish page's BtsPubAreaLayout and a PubAreaViewFactory so that a controller can fill
 * and query the area's views. Calls must follow a set order. init builds the factory from the
 * subclass's callback, and bindLayout finds the layout in the page's view tree. Only after both
 * can attachArea, bindData, findView, postTask and release work, because each of them dereferences
 * mAreaLayout or mAreaManager.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.view.pubarea.BtsPubAreaLayout;
import com.didi.theonebts.business.order.publish.view.pubarea.OnPubAreaActionListener;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaHelper;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaViewFactory;

public abstract class PubAreaController {
    protected BtsPubAreaLayout mAreaLayout;
    /**
     * Assigned only in init, so every method that uses it needs init to have run first.
     */
    @NonNull
    protected PubAreaViewFactory mAreaManager;

    public interface AreaCallback extends OnPubAreaActionListener {
        void onUpdate();
    }

    protected abstract String getTitle();

    @Nullable
    public abstract AreaCallback getCallback();

    public void init(Activity activity, boolean isPassenger) {
        // getCallback may return null, and that value is passed to the factory unchanged.
        this.mAreaManager = new PubAreaViewFactory(activity, getCallback(), isPassenger);
    }

    @Nullable
    View findAreaView(int groupId, int id, String key) {
        return PubAreaHelper.findChildView(this.mAreaLayout, groupId, id, key);
    }

    @Nullable
    View findView(int id, String key) {
        // Searches only group 1 of the area layout.
        return findAreaView(1, id, key);
    }

    void attachArea() {
        this.mAreaLayout.initAddress(this.mAreaManager);
    }

    void bindData(@NonNull PubAreaContainer.PubAreaData data) {
        // With neither text map present, the layout's current item groups are left unchanged.
        if (data.textsByKey != null || data.textsById != null) {
            this.mAreaLayout.setItemGroups(data, this.mAreaManager);
        }
    }

    public void release() {
        PubAreaHelper.resetChildren(this.mAreaLayout);
    }

    public void bindLayout(View topView) {
        this.mAreaLayout = (BtsPubAreaLayout) topView.findViewById(R.id.bts_pub_area_view);
    }

    public void postTask(Runnable task) {
        this.mAreaLayout.post(task);
    }

    public void refreshArea() {
        this.mAreaManager.destroy();
    }
}
