/*
 * Shows one album thumbnail and opens the picture preview when it is tapped. onItemChanged loads
 * the item's smallUrl into picView through Glide, with a placeholder and a fade-in. onItemClick
 * records the tapped position on the album and starts McPicPreviewActivity with the album and its
 * items minus the footer.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.McPicPreviewActivity;
import com.didi.theonebts.minecraft.car.adapter.McPicAlbumAdapter;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McAdapter;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;

public class GalleryViewHolder extends McViewHolder<McImg> {
    public GalleryViewHolder(View itemView) {
        super(itemView);
    }

    public ImageView picView;

    @Override
    protected void initViews() {
        picView = (ImageView) getView2(R.id.mc_iv_gallery_pic);
    }

    @Override
    public void onItemChanged(int position, McImg item) {
        super.onItemChanged(position, item);
        // Items without a smallUrl skip the load, so the view keeps whatever image it already
        // showed.
        if (!TextUtils.isEmpty(item.smallUrl) && picView != null) {
            Glide.with(picView.getContext())
                    .load(CacheableGlideUrl.create(item.smallUrl))
                    .placeholder(R.drawable.mc_car_gallery_default)
                    .animate(android.R.anim.fade_in)
                    .into(picView);
        }
    }

    @Override
    public void onItemClick(AdapterContext adapterContext, int position, McImg item) {
        super.onItemClick(adapterContext, position, item);
        // This only runs when the adapter context is an McAdapter, which is then treated as
        // McPicAlbumAdapter to reach the album.
        if (adapterContext instanceof McAdapter) {
            McPicAlbumAdapter albumAdapter = (McPicAlbumAdapter) adapterContext;
            // The position is set before createCarAlbum is called, since that call receives this
            // same album object.
            albumAdapter.getAlbum().curPosInAlbum = position;
            McPicPreviewData previewData = McPicPreviewData.createCarAlbum(albumAdapter.getAlbum(), albumAdapter.getDataWithoutFooter());
            McPicPreviewActivity.start(adapterContext.getContext(), previewData, true);
        }
    }
}
