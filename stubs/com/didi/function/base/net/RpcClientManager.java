/*
 * Stand-in for the function base library's HTTP clients by tag (com.didi.function.base.net.RpcClientManager).
 */
package com.didi.function.base.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RpcClientManager {
    private static final RpcClientManager INSTANCE = new RpcClientManager();
    private final Map<String, HttpRpcClient> clients = new ConcurrentHashMap<>();

    public static RpcClientManager getInstance() {
        return INSTANCE;
    }

    public void addClient(String key, HttpRpcClient client) {
        clients.put(key, client);
    }

    public void removeClient(String key) {
        clients.remove(key);
    }

    public HttpRpcClient getClient(String key) {
        return clients.get(key);
    }
}
