/*
 * Rebuilds each request passed to intercept through i(), b(...) and a(). It adds a "token" entry
 * from GuardTokenProvider and a "User-Agent-Guard" entry from GuardUserAgent, both read on each
 * call, then returns what chain.a yields.
 */
package com.didi.sdk.safetyguard.net.passenger;

import com.didi.sdk.safetyguard.api.GuardTokenProvider;
import com.didi.sdk.safetyguard.util.GuardUserAgent;
import com.didichuxing.foundation.net.http.m;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.g;
import com.didichuxing.foundation.net.rpc.http.h;
import com.didichuxing.foundation.rpc.f;

import java.io.IOException;

@androidx.annotation.Keep
public class SafetyGuardInterceptor implements HttpRpcInterceptor {

    @Override
    public h intercept(final f.a_2<g, h> chain) throws IOException {
        final g request = chain.b();
        return chain.a(request.i().b(new m("token", GuardTokenProvider.getInstance().getToken()),
                new m("User-Agent-Guard", GuardUserAgent.getUserAgent())).a());
    }

}
