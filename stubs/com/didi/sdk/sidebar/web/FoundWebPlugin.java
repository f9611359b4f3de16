/*
 * Stand-in for the maker's "found" page web plugin. Web pages name it by class; it adds nothing.
 */
package com.didi.sdk.sidebar.web;

public class FoundWebPlugin {
}
