/*
 * Stand-in for the Hummer container's marker of a screen that gives its page from its Intent
 * (com.valrelin.hummer.callback.HummerNavPageProvider; the page is the extra "mfe_navpage").
 */
package com.valrelin.hummer.callback;

public interface HummerNavPageProvider {
}
