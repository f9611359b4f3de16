/*
 * Background-shape codes an item reports so its holder picks rounded corners.
 */
package com.didi.carmate.blord.profile.adapter;

/**Item的背景类型*/
public interface ProfileBgItem {
    int BG_ALL_ROUND = 1;
    int BG_ROUND_BOTTOM = 2;
    int BG_ROUND_TOP = 3;
    int BG_NO_ROUND = 4;
    int BG_NONE = 5;

    int getBgType();
}
