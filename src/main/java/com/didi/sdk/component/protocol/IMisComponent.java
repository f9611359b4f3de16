/*
 * Contract answering server-access, default config file and per-error switch-dialog questions.
 */
package com.didi.sdk.component.protocol;

public interface IMisComponent {
    boolean canAccessServer();
    String getDefaultCfgFile();
    boolean showSwitchDlg(int errNo);
}
