/*
 * Pairs a group's data (name, type, icon, avatar and count) with the views that show it, such as
 * the icon, red dot, message count and empty-state hint.
 */
package com.didi.theonebts.business.social.entity;

import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.widget.BezelImageView;
import com.didi.hotpatch.Hack;

public class GroupItem extends BtsBaseObject {

    public BezelImageView friendIcon;
    public ImageView redPoint;// 红点
    public TextView msgNum;
    public TextView emptyTipView;// 条目空态时展示的引导文案

    public String name;
    public int type;
    public String icon;
    public String avatarUrl;
    public int count;

    public GroupItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
