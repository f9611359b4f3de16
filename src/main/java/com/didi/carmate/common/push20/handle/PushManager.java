package com.didi.carmate.common.push20.handle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.model.BtsPush20Model;
import com.didi.carmate.common.push20.model.action.BtsActionCollection;
import com.didi.carmate.common.push20.model.action.BtsInjectAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.common.push20.model.condition.BtsConditionModel;
import com.didi.carmate.common.push20.model.objective.BtsObjectiveModel;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the push components (pages and parts of pages) that take push 2.0 actions: they register
 * when made, are resumed / paused with their page and unregister when gone.
 */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<BtsPushComponent> mComponents = new ArrayList<>();
    private final List<BtsPushComponent> mPaused = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BtsPushComponent component) {
        if (component != null && !mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    public synchronized void unregister(BtsPushComponent component) {
        mComponents.remove(component);
        mPaused.remove(component);
    }

    public synchronized void resumeComponent(BtsPushComponent component) {
        mPaused.remove(component);
    }

    public synchronized void pauseComponent(BtsPushComponent component) {
        if (component != null && !mPaused.contains(component)) {
            mPaused.add(component);
        }
    }

    /**
     * The registered components that are not paused.
     */
    public synchronized List<BtsPushComponent> getActiveComponents() {
        List<BtsPushComponent> active = new ArrayList<>(mComponents);
        active.removeAll(mPaused);
        return active;
    }

    /**
     * A push 2.0 message: each action collection goes to the active components that its objective
     * names (component type, page id and attrs) through BtsPushActionDispatcher. A collection with
     * no objective, one for "others", or one that no component takes, runs its common actions on
     * the current page (alert, redirect... in the foreground; tts, vibrate, notification always).
     */
    public void handlePush(BtsPush20Model model) {
        if (model == null || model.actions == null || model.actions.list == null) {
            return;
        }
        for (BtsActionCollection collection : model.actions.list) {
            if (collection == null) {
                continue;
            }
            boolean taken = false;
            if (collection.objective != null && !BtsObjectiveModel.PAGE_OTHERS.equals(collection.objective.id)) {
                for (BtsPushComponent component : getActiveComponents()) {
                    if (matches(collection.objective, component)) {
                        BtsPushActionDispatcher.INSTANCE.dispatch(model.msgId, component, collection);
                        taken = true;
                    }
                }
            }
            if (!taken) {
                Activity top = ActivityStack.getInstance().getTopActivity();
                FragmentActivity activity = top instanceof FragmentActivity ? (FragmentActivity) top : null;
                Logger.log().debug("push 2.0 " + model.msgId + " common actions on " + top);
                BtsPushActionDispatcher.INSTANCE.dispatchCommonAction(model.msgId, activity, collection, true);
            }
        }
    }

    /**
     * type and id must equal the component's (an empty one matches any); of attrs, one group whose
     * conditions all hold is enough (no attrs: no condition).
     */
    private static boolean matches(BtsObjectiveModel objective, BtsPushComponent component) {
        if (!TextUtils.isEmpty(objective.type) && !objective.type.equals(component.getComponentType())) {
            return false;
        }
        if (!TextUtils.isEmpty(objective.id) && !objective.id.equals(component.getPageId())) {
            return false;
        }
        if (objective.attrs == null || objective.attrs.isEmpty()) {
            return true;
        }
        Map<String, Object> attrs = component.getAttrs();
        for (List<BtsConditionModel> group : objective.attrs) {
            if (group == null) {
                continue;
            }
            boolean all = true;
            for (BtsConditionModel condition : group) {
                Object value = attrs == null || condition == null ? null : attrs.get(condition.key);
                if (value == null || !String.valueOf(value).equals(condition.value)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public void handleInjects(BtsPushComponent component, List<BtsInjectAction> injects, List<BtsTraceAction> tracePayload) {
        if (component == null || injects == null) {
            return;
        }
        for (BtsInjectAction inject : injects) {
            if (inject != null) {
                Logger.log().debug("inject " + inject.key + " into page " + component.getPageId());
            }
        }
    }
}
