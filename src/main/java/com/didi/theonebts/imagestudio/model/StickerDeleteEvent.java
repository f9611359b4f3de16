/*
 * Stateless event that EfectFragment posts when a sticker is deleted; obtain returns a new
 * instance on each call.
 */
package com.didi.theonebts.imagestudio.model;

public class StickerDeleteEvent {

    public static StickerDeleteEvent obtain() {
        return new StickerDeleteEvent();
    }
}
