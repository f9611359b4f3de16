/*
 * Title, text and an int image value for a scene hint, all set once by the constructor.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * 车迷会发布等，通用场景提示
 */
public class McSceneInfo implements Serializable {
    public String title;
    public String content;
    public int image;

    public McSceneInfo(String title, String content, int image) {
        this.title = title;
        this.content = content;
        this.image = image;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
