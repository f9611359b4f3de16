/*
 * Stand-in for the hybrid (web container) SDK's back-press interceptor as the code names it
 * (com.didi.onehybrid.b.c_2, an obfuscated name): a page that holds the back key gets a() instead.
 */
package com.didi.onehybrid.b;

public interface c_2 {
    void a();
}
