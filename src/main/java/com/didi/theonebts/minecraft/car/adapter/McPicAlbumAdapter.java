/*
 * Load-more adapter over McImg images that also carries the McPicAlbumData they belong to, held in
 * a public field and returned by getAlbum. The end-of-list footer is a McGalleryNoMore and the
 * loading placeholder a McGalleryLaodingMore, so both must be McImg subtypes to sit in the list.
 */
package com.didi.theonebts.minecraft.car.adapter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.model.McGalleryLaodingMore;
import com.didi.theonebts.minecraft.car.model.McGalleryNoMore;
import com.didi.theonebts.minecraft.car.model.McPicAlbumData;
import com.didi.theonebts.minecraft.common.adapter.LoadMoreAdapter;

import java.util.List;

public class McPicAlbumAdapter extends LoadMoreAdapter<McImg> {

    public McPicAlbumData album;

    public McPicAlbumAdapter(Context context, List<McImg> items, McPicAlbumData album) {
        super(context, items);
        this.album = album;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public McImg createFooter() {
        return new McGalleryNoMore();
    }

    @Override
    public McImg createLoadingItem() {
        return new McGalleryLaodingMore();
    }

    public McPicAlbumData getAlbum() {
        return album;
    }
}
