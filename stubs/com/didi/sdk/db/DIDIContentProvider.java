/*
 * Stand-in for the shell library's content provider (com.didi.sdk.db.DIDIContentProvider): only the
 * authority that the app's table URIs are built on. No provider is registered under it here.
 */
package com.didi.sdk.db;

public class DIDIContentProvider {

    public static final String AUTHORITY = "com.didi.passenger.provider";
}
