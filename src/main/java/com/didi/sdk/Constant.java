package com.didi.sdk;

/**
 * Values shared by the shell.
 */
public class Constant {

    /** The businesses that this build carries (their ids in the home tabs and in links). */
    public static final String[] BUSINESS_IDS = {"galrotra"};
}
