/*
 * Pairs an integer id with a user name for a ride-experience entry; the static factory returns a
 * fixed list of such entries.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的乘车体验
 */
public class McRideExperience extends BtsBaseObject {
    public int id;
    public String username;

    public McRideExperience(int id, String username) {
        this.id = id;
        this.username = username;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Builds a new list on each call with five fixed entries, with ids 2 to 6 in that order, so
     * callers may change it without affecting later calls.
     */
    public static List<McRideExperience> getRideExperience() {
        List<McRideExperience> list = new ArrayList<>();
        McRideExperience experience = new McRideExperience(2, "小雅");
        list.add(experience);
        experience = new McRideExperience(3, "musk");
        list.add(experience);
        experience = new McRideExperience(4, "jack");
        list.add(experience);
        experience = new McRideExperience(5, "哈哈");
        list.add(experience);
        experience = new McRideExperience(6, "雷锋");
        list.add(experience);
        return list;
    }
}
