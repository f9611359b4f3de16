/*
 * Stand-in for the SDK's per-product style (com.didi.sdk.view.dialog.ProductThemeStyle) that
 * ProductControllerStyleManager hands out: this build's only product uses the normal pickers.
 */
package com.didi.sdk.view.dialog;

import com.didi.sdk.view.TimePickerMode;

public class ProductThemeStyle {

    public TimePickerMode getTimePickerMode() {
        return TimePickerMode.Normal;
    }
}
