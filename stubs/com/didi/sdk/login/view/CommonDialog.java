/*
 * Stand-in for the maker's login-SDK dialog views: the button layouts a dialog can take.
 */
package com.didi.sdk.login.view;

public class CommonDialog {
    public enum ButtonType {
        ONE, TWO
    }
}
