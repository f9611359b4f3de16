package com.didi.sdk.onealarm;

/**
 * Views of the safety help entrance's items. A tapped item's view carries its ViewHolder as the
 * tag, and the holder names the item's action (EntranceItem.ActionConstants).
 */
public class EntranceAdapter {

    public static class ViewHolder {
        public String action;
    }
}
