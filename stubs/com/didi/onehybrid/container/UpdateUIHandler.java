/*
 * Stand-in for the hybrid (web container) SDK's UI hook (com.didi.onehybrid.container.UpdateUIHandler): a
 * module asks the page's host to change its UI (title, buttons...) by a target name and arguments.
 */
package com.didi.onehybrid.container;

public interface UpdateUIHandler {
    void updateUI(String target, Object... args);
}
