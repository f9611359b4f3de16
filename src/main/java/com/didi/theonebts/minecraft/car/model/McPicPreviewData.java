/*
 * Input for the picture preview screen. Three factories build it from a car album with its album
 * state, a list of UGC images at a start position, or a single profile URL. Each factory wraps its
 * images in new McCarImg objects and records which source it came from in useFor.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;

import java.util.ArrayList;
import java.util.List;

public class McPicPreviewData extends BtsBaseObject {
    public List<McCarImg> imgList = new ArrayList<McCarImg>();
    public McPicAlbumData picAlbumData;
    public int curPositon;
    /**
     * Set by the factories to 0 for a car album, 1 for UGC and 2 for a profile.
     */
    public int useFor;

    public McPicPreviewData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    // paser to fit preview for car album
    public static McPicPreviewData createCarAlbum(McPicAlbumData album, List<McImg> list) {
        // album must not be null, and curPositon is taken from its curPosInAlbum.
        McPicPreviewData preImg = new McPicPreviewData();
        preImg.useFor = 0;
        preImg.picAlbumData = album;
        preImg.curPositon = album.curPosInAlbum;
        if (list != null) {
            int i = 0;
            for (McImg img : list) {
                McCarImg carImg = new McCarImg(img);
                // getCurAlbum is looked up again for each image. Every image gets the same album,
                // or null if curAlbumType matches none.
                carImg.albumInfo = album.getCurAlbum();
                // index counts from 0 in list order.
                carImg.index = i;
                preImg.imgList.add(carImg);
                i++;
            }
        }
        return preImg;
    }

    // paser to fit preview for ugc item album
    public static McPicPreviewData createUgcAlbum(List<McImg> list, int pos) {
        McPicPreviewData preImg = new McPicPreviewData();
        preImg.useFor = 1;
        // pos is stored as given and is not checked against the list size.
        preImg.curPositon = pos;
        if (list != null) {
            for (McImg img : list) {
                McCarImg carImg = new McCarImg(img);
                preImg.imgList.add(carImg);
            }
        }
        return preImg;
    }

    // paser to fit preview for profile album
    public static McPicPreviewData createProfileAlbum(String url) {
        McPicPreviewData preImg = new McPicPreviewData();
        preImg.useFor = 2;
        // curPositon stays 0 and picAlbumData stays null.
        preImg.imgList.add(new McCarImg(url));
        return preImg;
    }

    public McPicAlbumInfo getCurAlbum() {
        // Throws NullPointerException for previews built by createUgcAlbum or createProfileAlbum,
        // because they leave picAlbumData null.
        return picAlbumData.getCurAlbum();
    }
}
