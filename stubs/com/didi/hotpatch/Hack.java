/*
 * Stand-in for the hot-patch SDK's marker class. The app's classes only name it in
 * "if (Boolean.FALSE) { System.out.println(Hack.class); }" blocks, which never run.
 */
package com.didi.hotpatch;

public class Hack {
}
