/*
 * Stand-in for the RPC library's callback threads.
 */
package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    /** The main thread. */
    MAIN,
    /** The thread that made the request. */
    WORKER
}
