package com.didi.sdk.view;

/**
 * How the pickers show themselves: Normal with the common title bar (cancel, title, confirm),
 * Global with a plain bar and its own confirm button.
 */
public enum TimePickerMode {
    Normal,
    Global
}
