/*
 * Stand-in for the resource-control (operation content) SDK's constants (com.didichuxing.publicservice.general.ConstantUtils):
 * the app ids and the server address, which is the app's local backend (the RPC library's base address).
 */
package com.didichuxing.publicservice.general;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

public class ConstantUtils {
    public enum AppId {
        PASSENGER, DRIVER, HITCHHIKING
    }

    public static String getRCServerUrl() {
        return HttpRpcClient.localBase() + "/resapi/";
    }
}
