/*
 * Builds the KD gateway body as a sorted String map. Setters fill private fields, and putAll
 * copies the non-null ones in, so the map stays empty until putAll is called. Entries iterate in
 * key order: lat, lng, mob, nickName, ticket.
 */
package com.didi.one.login.model;

import java.util.TreeMap;

/**
 * KD gateway body: the logged-in user and where the login happened.
 */
public class PostLoginKDParam extends TreeMap<String, String> {
    private String nickName;
    private String mob;
    /**
     * ticket has a setter but no getter, so it can be read back only as the "ticket" entry after
     * putAll.
     */
    private String ticket;
    private String lat;
    private String lng;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Copies the fields set so far into the map, skipping nulls.
     */
    public void putAll() {
        // A later putAll overwrites keys already present. An entry whose field has since become
        // null stays in place.
        if (nickName != null) {
            put("nickName", nickName);
        }
        if (mob != null) {
            put("mob", mob);
        }
        if (ticket != null) {
            put("ticket", ticket);
        }
        if (lat != null) {
            put("lat", lat);
        }
        if (lng != null) {
            put("lng", lng);
        }
    }
}
