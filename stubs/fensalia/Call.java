/*
 * Stand-in for the maker's HTTP client call (fensalia.Call): enqueue answers onFailure at once,
 * since the stand-in client reaches no server.
 */
package fensalia;

import java.io.IOException;

public class Call {
    private final Request request;

    Call(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public void enqueue(Callback callback) {
        if (callback != null) {
            callback.onFailure(this, new IOException("no network in this build: " + request.url()));
        }
    }
}
