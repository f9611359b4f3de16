/*
 * Declares an empty public class with no members.
 */
package com.didi.weex;

public class BtsWeexView {
}
