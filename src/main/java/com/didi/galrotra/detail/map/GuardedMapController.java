/*
 * In invite mode, an automatic relocate fits the start elements unless the previous call was
 * explicit; every other call runs the base relocate and records whether it was explicit.
 */
package com.didi.galrotra.detail.map;

public class GuardedMapController extends BtsMapController {

    private boolean relocateRequested = false;

    @Override
    public void onRelocate(boolean relocate) {
        if (isInviteMode() && !relocate && !relocateRequested) {
            onRelocateUp();
        } else {
            relocateRequested = relocate;
            super.onRelocate(relocate);
        }
    }
}
