/*
 * Stand-in for the maker's common dialog library (com.didi.sdk.view.dialog): the icon kinds an
 * AlertDialogFragment can show. Each kind carries a plain text mark used in place of art.
 */
package com.didi.sdk.view.dialog;

public class AlertController {

    public enum IconType {
        INFO("i"), COMPLETE("\u2713"), RIGHT("\u2713"), WARNING("!"), FACE("\u263a");

        final String mark;

        IconType(String mark) {
            this.mark = mark;
        }
    }
}
