package com.didi.sdk.app;

/**
 * The app's Application without hot patching; DIDIApplicationWithHotPatch is the one with it. Both
 * get everything from DIDIBaseApplication, getAppContext() included.
 */
public class DIDIApplication extends DIDIBaseApplication {
}
