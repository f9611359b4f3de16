/*
 * Exposes two JavaScript bridge calls to hybrid web pages: one opens the emergency contact screen,
 * and one reacts after a page reports that a contact was added. The second reloads the contacts
 * held by SafetyContactManager, then notifies each ContactChangeListener that ComponentLoader
 * provides. Both calls use the container's application context. Neither reads its JSON argument or
 * invokes its callback.
 */
package com.didi.sdk.safety.bridge;

import android.util.Log;

import com.didi.commoninterfacelib.ContactChangeListener;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.safety.SafetyNavigator;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didichuxing.foundation.spi.ComponentLoader;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 紧急联系人添加成功，通知业务使用.
 */
public class ContactBridgeModule extends BaseHybridModule {

    /**
     * Kept so the bridge methods can reach the hosting activity.
     */
    private HybridContainer container;

    public ContactBridgeModule(HybridContainer webViewModel) {
        super(webViewModel);
        container = webViewModel;
    }


    /**
     * business call emergency contacters
     */
    @JsInterface(name = "openEmergencyContacter")
    public void openEmergencyContacter(JSONObject jsonData, CallbackFunction callBack) {
        SafetyNavigator.openEmergencyContacter(container.getActivity().getApplicationContext());
    }

    /**
     * 添加成功后处理,通知业务
     */
    @JsInterface(name = "addEmergencyContactSuccessCallback")
    public void addEmergencyContactSuccessCallback(JSONObject jsonData, CallbackFunction callBack) {
        Log.d("ContactBridgeModule", "addEmergencyContactSuccessCallback..");
        // Reloads the shared contact list before any listener is told of the change.
        SafetyContactManager.getInstance(container.getActivity().getApplicationContext()).reloadContacters();
        Iterator listeners = ComponentLoader.load(ContactChangeListener.class).iterator();
        if (listeners == null) {
            return;
        }
        while (listeners.hasNext()) {
            ContactChangeListener listener = (ContactChangeListener) listeners.next();
            Log.d("ContactBridgeModule", "notify " + listener);
            // Listeners get null here rather than a contact list, unlike the add screen, which
            // passes the current list, so they cannot rely on the argument.
            listener.onContactsChanged(null);
        }
    }
}
