/*
 * Stand-in for the maker's HTTP client (fensalia.FensaLiaClient, its fork of OkHttp). Nothing is
 * downloaded in this build: every call fails with an IOException.
 */
package fensalia;

public class FensaLiaClient {

    public FensaLiaClient() {
    }

    public Call newCall(Request request) {
        return new Call(request);
    }
}
