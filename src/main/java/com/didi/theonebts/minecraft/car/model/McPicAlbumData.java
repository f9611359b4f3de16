/*
 * Album state for paging through a series' pictures. It keeps the album list in order along with
 * the current album type and the current position in that album. The current album is found by
 * matching curAlbumType, and neighbours are found by type through getNext and getPre.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class McPicAlbumData extends BtsBaseObject {
    public ArrayList<McPicAlbumInfo> albumList = new ArrayList<McPicAlbumInfo>();
    public String curAlbumType;
    public int curPosInAlbum;
    public String seriesId;

    /**
     * list must not be null, because addAll would throw. curAlbumType starts null and
     * curPosInAlbum starts at 0.
     */
    public McPicAlbumData(String series, ArrayList<McPicAlbumInfo> list) {
        seriesId = series;
        albumList.addAll(list);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McPicAlbumInfo getCurAlbum() {
        // Returns the first album whose albumType equals curAlbumType, or null if none matches. An
        // album with a null albumType throws.
        for (McPicAlbumInfo album : albumList) {
            if (album.albumType.equals(curAlbumType)) {
                return album;
            }
        }
        return null;
    }

    public McPicAlbumInfo get(int pos) {
        // Throws IndexOutOfBoundsException when pos is outside 0 to size-1.
        return albumList.get(pos);
    }

    public int getCount() {
        // Sums the totals across albums. For example, albums with totals 12 and 30 give 42, and an
        // empty list gives 0.
        int count = 0;
        for (McPicAlbumInfo album : albumList) {
            count += album.total;
        }
        return count;
    }

    public McPicAlbumInfo getNext(String type) {
        // The loop stops before the last album because it has no next. With types [a, b, c],
        // getNext("a") returns b, while getNext("c") and an unknown type both return null.
        for (int i = 0; i < albumList.size() - 1; i++) {
            if (albumList.get(i).albumType.equals(type)) {
                return albumList.get(i + 1);
            }
        }
        return null;
    }

    public McPicAlbumInfo getPre(String type) {
        // Starts at 1 because the first album has no previous. With [a, b, c], getPre("c") returns
        // b and getPre("a") returns null.
        for (int i = 1; i < albumList.size(); i++) {
            if (albumList.get(i).albumType.equals(type)) {
                return albumList.get(i - 1);
            }
        }
        return null;
    }
}
