/*
 * Routes the action collection of a push to its handlers and keeps three registries of handler
 * factories keyed by string id. dispatchPageAction takes a FragmentActivity directly. dispatch
 * takes a BtsPushComponent and reuses its context for dispatchCommonAction when the component type
 * is "page". Close, alert, redirect, float bar, injects, custom actions and switches run only
 * while the app is in the foreground; app custom actions, TTS, vibration, notification and
 * component refresh run regardless. Custom actions and switches go to the component's handler,
 * then the activity's, then a fresh ComponentAction.
 */
package com.didi.carmate.common.push20.handle;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.CustomActions;
import com.didi.carmate.common.push20.handle.handlers.BtsAlertActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsCloseActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsFloatActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsNotificationActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsRedirectActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsRefreshActionHandler;
import com.didi.carmate.common.push20.handle.handlers.BtsTtsActionHandler;
import com.didi.carmate.common.push20.handle.handlers.VibrateActionHandlers;
import com.didi.carmate.common.push20.model.action.BtsActionCollection;
import com.didi.carmate.common.push20.model.action.BtsCustomAction;
import com.didi.carmate.common.push20.model.action.BtsSwitchAction;
import com.didi.carmate.common.push20.util.TraceUtils;
import com.didi.carmate.framework.util.AppState;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public enum BtsPushActionDispatcher {

    /**
     * The single enum constant is the process-wide instance, so every registration shares the maps
     * below.
     */
    INSTANCE;
    /*****  custom actions*******/
    private final Map<String, Callable<? extends CustomActions.Handler>> mCustomActions = new HashMap<>();
    /**
     * Switch factories keyed by switch key. As in the two action maps, each key holds at most one
     * Callable, and registering a key again replaces it.
     */
    private final Map<String, Callable<? extends CustomActions.SwitchHandler>> mCustomSwitches = new HashMap<>();
    /**
     * App-level factories, filled by registerAppCustomAction and looked up through
     * getAppCustomActionHandle, kept apart from the ones in mCustomActions.
     */
    private final Map<String, Callable<? extends CustomActions.Handler>> mAppCustomActions = new HashMap<>();

    /**
     * push handle on page
     */
    public void dispatchPageAction(String id, FragmentActivity activity, BtsActionCollection actionCollection) {
        // Close is handled first and only in the foreground. The common path then runs with
        // handleCustom true, so custom actions and switches are resolved against the activity,
        // since no component is involved.
        if (actionCollection.close != null && AppState.getInstance().isForeground()) {
            Logger.log().debug("handle page close.");
            BtsCloseActionHandler.INSTANCE.handle(id, activity, actionCollection.close, actionCollection.tracePayload);
        }

        dispatchCommonAction(id, activity, actionCollection, true);
    }

    /**
     * push operation instructions for non-component type common processing
     */
    public void dispatchCommonAction(String id, FragmentActivity activity, BtsActionCollection actionCollection, boolean handleCustom) {
        // A null collection does nothing.
        if (actionCollection == null) {
            return;
        }

        // Visible actions run in a fixed order (alert, redirect, float bar, injects, custom) and
        // are all skipped while the app is in the background.
        if (AppState.getInstance().isForeground()) {
            if (actionCollection.alert != null) {
                Logger.log().debug(StringUtils2.format("handle alert: ", actionCollection.alert));
                BtsAlertActionHandler.INSTANCE.handle(activity, actionCollection.alert, actionCollection.tracePayload);
            }

            if (actionCollection.redirect != null) {
                Logger.log().debug(StringUtils2.format("handle redirect: ", actionCollection.redirect));
                BtsRedirectActionHandler.INSTANCE.handle(activity, actionCollection.redirect, actionCollection.tracePayload);
            }

            if (actionCollection.floatBar != null) {
                Logger.log().debug(StringUtils2.format("handle floatBar: ", actionCollection.floatBar));
                BtsFloatActionHandler.INSTANCE.handle(activity, actionCollection.floatBar, actionCollection.tracePayload);
            }

            // Injects need an activity that is a BtsBaseActivity and opts in through
            // isNeedHandlePush; the activity is then cast to BtsPushComponent for PushManager. The
            // (Object) casts let the type test and the cast compile whatever the declared class
            // relation is.
            if (actionCollection.injects != null && (Object) activity instanceof BtsBaseActivity && ((BtsBaseActivity) (Object) activity).isNeedHandlePush()) {
                Logger.log().debug(StringUtils2.format("handle injects: ", actionCollection.injects));
                PushManager.getInstance().handleInjects((BtsPushComponent) activity, actionCollection.injects, actionCollection.tracePayload);
            }

            // dispatch passes false here because it calls handleCustomAction itself with the
            // component, which keeps custom actions from running twice.
            if (handleCustom) {
                Logger.log().debug(StringUtils2.format("handle custom"));
                handleCustomAction(activity, null, actionCollection);
            }
        }

        // From here on, actions run even in the background: app custom actions first, then TTS,
        // vibration and notification.
        handleAppCustomAction(activity, actionCollection);

        if (actionCollection.tts != null) {
            Logger.log().debug(StringUtils2.format("handle tts: ", actionCollection.tts));
            BtsTtsActionHandler.INSTANCE.handle(activity, actionCollection.tts, actionCollection.tracePayload);
        }

        if (actionCollection.vibrate != null) {
            Logger.log().debug(StringUtils2.format("handle vibrate: ", actionCollection.vibrate));
            VibrateActionHandlers.INSTANCE.handle(activity, actionCollection.vibrate, actionCollection.tracePayload);
        }

        if (actionCollection.notification != null) {
            Logger.log().debug(StringUtils2.format("handle notification: ", actionCollection.notification));
            BtsNotificationActionHandler.INSTANCE.handle(id, activity, actionCollection.notification, actionCollection.tracePayload);
        }
    }

    /**
     * Each non-null entry gets a new anonymous ComponentAction, whose handleAppAction resolves the
     * id. Only a positive result is traced, with code "8" and the collection's trace payload. Null
     * entries are skipped, and a null list does nothing.
     */
    private void handleAppCustomAction(final FragmentActivity activity, final BtsActionCollection actionCollection) {
        CustomActions.ResultListener resultListener = new CustomActions.ResultListener() {
            @Override
            public void setResult(String tag, boolean is) {
                Logger.log().debug(StringUtils2.format("App custom id: ", tag, " handle state: ", is));
                if (is) {
                    TraceUtils.trace("8", tag, actionCollection.tracePayload);
                }
            }
        };

        if (actionCollection.customActions != null) {
            Logger.log().debug(StringUtils2.format("try handle custom actions", actionCollection.customActions));
            for (BtsCustomAction customAction : actionCollection.customActions) {
                if (customAction != null) {
                    Logger.log().debug(StringUtils2.format("try handle app custom action id:", customAction.id));
                    new ComponentAction() {}.handleAppAction(activity, customAction.id, customAction.data, resultListener);
                }
            }
        }
    }

    /**
     * A null component does nothing. Example: a "page" component on a FragmentActivity first runs
     * the common path with handleCustom false, then close and custom in the foreground, then
     * refresh. A component of any other type skips the common path.
     */
    public void dispatch(String id, BtsPushComponent pushComponent, BtsActionCollection actionCollection) {
        if (pushComponent == null) {
            return;
        }

        Context context = pushComponent.getContext();
        if (context instanceof FragmentActivity && TextUtils.equals(pushComponent.getComponentType(), "page")) {
            //common handler
            dispatchCommonAction(id, (FragmentActivity) context, actionCollection, false);
        }

        if (AppState.getInstance().isForeground()) {
            // close
            if (actionCollection.close != null) {
                Logger.log().info(StringUtils2.format("handle component close, page id ", pushComponent.getPageId()));
                BtsCloseActionHandler.INSTANCE.handle(pushComponent, actionCollection.close, actionCollection.tracePayload);
            }

            // custom
            handleCustomAction(context, pushComponent, actionCollection);

        }

        // refresh
        if (actionCollection.refresh != null) {
            Logger.log().info(StringUtils2.format("handle component refresh, page id ", pushComponent.getPageId()));
            BtsRefreshActionHandler.INSTANCE.handle(pushComponent, actionCollection.refresh, actionCollection.tracePayload);
        }
    }

    /**
     * Sends each custom action and the single switch to a handler chosen in priority order: the
     * component's own action handler, else a BtsBaseActivity that opts in through
     * isNeedHandlePush, else a new anonymous ComponentAction. An opted-in activity with no
     * component action drops the action without calling the listener.
     */
    public void handleCustomAction(final Context context, BtsPushComponent pushComponent, final BtsActionCollection actionCollection) {
        // custom
        if (actionCollection.customActions == null && actionCollection.switchAction == null) {
            return;
        }

        // Checked here as well, so direct callers of this public method also get the foreground
        // rule.
        if (!AppState.getInstance().isForeground()) {
            return;
        }

        // Successful custom actions are traced with code "8", the same code used for app custom
        // actions; failures are only logged.
        CustomActions.ResultListener resultListener = new CustomActions.ResultListener() {
            @Override
            public void setResult(String tag, boolean is) {
                Logger.log().debug(StringUtils2.format("Custom id: ", tag, " handle state: ", is));
                if (is) {
                    TraceUtils.trace("8", tag, actionCollection.tracePayload);
                }
            }
        };

        if (actionCollection.customActions != null) {
            Logger.log().debug(StringUtils2.format("Handle custom actions", actionCollection.customActions));
            for (BtsCustomAction customAction : actionCollection.customActions) {
                if (customAction != null) {
                    Logger.log().debug(StringUtils2.format("Handle custom action id:", customAction.id));

                    if (pushComponent != null && pushComponent.getComponentAction() != null) {
                        pushComponent.getComponentAction().handle(context, customAction.id, customAction.data, resultListener);
                    } else if (context instanceof BtsBaseActivity && ((BtsBaseActivity) context).isNeedHandlePush()) {
                        BtsBaseActivity baseActivity = (BtsBaseActivity) context;
                        CustomActions componentAction = baseActivity.getComponentAction();
                        if (componentAction != null) {
                            componentAction.handle(context, customAction.id, customAction.data, resultListener);
                        }
                    } else {
                        // Fallback for any context that is not an opted-in BtsBaseActivity, for
                        // example a plain FragmentActivity or a BtsBaseActivity whose
                        // isNeedHandlePush is false.
                        new ComponentAction() {}.handle(context, customAction.id, customAction.data, resultListener);
                    }
                }
            }
        }

        // switch
        CustomActions.ResultListener switchResultListener = new CustomActions.ResultListener() {
            @Override
            public void setResult(String tag, boolean is) {
                Logger.log().debug(StringUtils2.format("Switcher id: ", tag, " handle state: ", is));
                if (is) {
                    // Switches use trace code "10", so their success records stay apart from the
                    // "8" of custom actions.
                    TraceUtils.trace("10", tag, actionCollection.tracePayload);
                }
            }
        };

        if (actionCollection.switchAction != null) {
            BtsSwitchAction switchAction = actionCollection.switchAction;
            Logger.log().debug(StringUtils2.format("Handle custom switch id:", switchAction.key));
            // Same priority order as for custom actions, applied to the one switch.
            if (pushComponent != null && pushComponent.getComponentAction() != null) {
                pushComponent.getComponentAction().handleSwitch(context, switchAction, switchResultListener);
            } else if (context instanceof BtsBaseActivity && ((BtsBaseActivity) context).isNeedHandlePush()) {
                BtsBaseActivity baseActivity = (BtsBaseActivity) context;
                CustomActions componentAction = baseActivity.getComponentAction();
                if (componentAction != null) {
                    componentAction.handleSwitch(context, switchAction, switchResultListener);
                }
            } else {
                new ComponentAction() {}.handleSwitch(context, switchAction, switchResultListener);
            }

            Logger.log().error(StringUtils2.format("custom switch id = ", switchAction.key));
        }
    }

    /**
     * Returns the factory registered for id in mCustomActions, or null if there is none, and logs
     * which outcome occurred.
     */
    public Callable<? extends CustomActions.Handler> getCustomActionHandle(String id) {
        Callable<? extends CustomActions.Handler> customActionCallable = mCustomActions.get(id);

        if (customActionCallable != null) {
            Logger.log().debug(StringUtils2.format("custom id: ", id, " action call able is: ", customActionCallable));
        } else {
            Logger.log().debug(StringUtils2.format("custom id: ", id, " action call able is: null"));
        }

        return customActionCallable;
    }

    /**
     * Same lookup and logging, against mAppCustomActions.
     */
    public Callable<? extends CustomActions.Handler> getAppCustomActionHandle(String id) {
        Callable<? extends CustomActions.Handler> customActionCallable = mAppCustomActions.get(id);

        if (customActionCallable != null) {
            Logger.log().debug(StringUtils2.format("custom id: ", id, " action call able is: ", customActionCallable));
        } else {
            Logger.log().debug(StringUtils2.format("custom id: ", id, " action call able is: null"));
        }

        return customActionCallable;
    }

    /**
     * A later registration for the same tag replaces the earlier one, and the replaced factory is
     * reported only through an error log. A null tag is a valid HashMap key.
     */
    public void registerCustomAction(String tag, Callable<? extends CustomActions.Handler> actionCallable) {
        Logger.log().info(StringUtils2.format("register custom action id :", tag, " impl :", actionCallable));
        Callable<? extends CustomActions.Handler> preActionCallable = mCustomActions.put(tag, actionCallable);
        if (preActionCallable != null) {
            Logger.log().error(StringUtils2.format("custom id: ", tag, " is registered, remove pre custom action."));
        }
    }

    public void registerAppCustomAction(String tag, Callable<? extends CustomActions.Handler> actionCallable) {
        Logger.log().info(StringUtils2.format("register custom action id :", tag, " impl :", actionCallable));
        Callable<? extends CustomActions.Handler> preActionCallable = mAppCustomActions.put(tag, actionCallable);
        if (preActionCallable != null) {
            Logger.log().error(StringUtils2.format("custom id: ", tag, " is registered, remove pre custom action."));
        }
    }

    /**
     * Unlike the action lookups, this one logs nothing; null means no switch is registered under
     * id.
     */
    public Callable<? extends CustomActions.SwitchHandler> getCustomSwitchHandle(String id) {
        return mCustomSwitches.get(id);
    }

    /**
     * Same replace-and-log rule as registerCustomAction, applied to mCustomSwitches.
     */
    public void registerCustomSwitch(String key, Callable<? extends CustomActions.SwitchHandler> actionCallable) {
        Logger.log().info(StringUtils2.format("register custom switch id :", key, " impl :", actionCallable));
        if (mCustomSwitches.put(key, actionCallable) != null) {
            Logger.log().error(StringUtils2.format("custom id: ", key, " is registered, remove pre custom switch."));
        }
    }

    /**
     * Removes the key from mCustomSwitches only; entries in mCustomActions and mAppCustomActions
     * stay registered.
     */
    public void unregisterCustomAction(String switcher) {
        mCustomSwitches.remove(switcher);
    }
}
