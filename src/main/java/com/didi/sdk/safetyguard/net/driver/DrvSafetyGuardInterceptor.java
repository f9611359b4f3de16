/*
 * Adds a "token" entry, read from GuardTokenProvider on every call, to each request that passes
 * through intercept, by rebuilding the request through i(), b(...) and a(). It then returns
 * whatever chain.a gives back for the rebuilt request.
 */
package com.didi.sdk.safetyguard.net.driver;

import com.didi.sdk.safetyguard.api.GuardTokenProvider;
import com.didichuxing.foundation.net.http.m;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.g;
import com.didichuxing.foundation.net.rpc.http.h;
import com.didichuxing.foundation.rpc.f;

import java.io.IOException;

@androidx.annotation.Keep
public class DrvSafetyGuardInterceptor implements HttpRpcInterceptor {
    @Override
    public h intercept(final f.a_2<g, h> chain) throws IOException {
        final g request = chain.b();
        return chain.a(request.i().b(new m("token", GuardTokenProvider.getInstance().getToken())).a());
    }
}
