/*
 * Concrete presenter with only the base reporting and an empty dismiss.
 */
package com.didi.theonebts.operation.popup;

public class DefaultOpPresenter extends BaseOpPresenter {
    public DefaultOpPresenter() {
    }
}
