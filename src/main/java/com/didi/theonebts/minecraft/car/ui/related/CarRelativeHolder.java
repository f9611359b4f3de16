/*
 * Binds one related car series row: it shows the name, price, review count and logo, reports a
 * show event once per data object, and on a detail button click routes to the series detail page
 * and reports a click event. initViews caches the child views and a Context. onItemChanged fills
 * those views for each bound item. bindListeners registers the button id for child clicks, and
 * onChildClick handles those clicks by id.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McCarRelativeItem;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;

import java.util.HashMap;
import java.util.Map;

public class CarRelativeHolder extends McViewHolder<McAdapterObject> {
    private Context context;

    private ImageView logoView;
    private TextView nameView;
    private TextView priceView;
    private TextView countView;
    private Button detailButton;

    public CarRelativeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        logoView = (ImageView) getView2(R.id.mc_rel_logo);
        nameView = (TextView) getView2(R.id.mc_car_name);
        priceView = (TextView) getView2(R.id.mc_car_price);
        countView = (TextView) getView2(R.id.mc_val_cnt);
        detailButton = (Button) getView2(R.id.mc_btn_detail);
        // The Context comes from the detail button and is kept for the redirect in onChildClick.
        context = detailButton.getContext();
    }

    @Override
    public void onItemChanged(int pos, McAdapterObject data) {
        super.onItemChanged(pos, data);
        // Items of any other type are skipped, so the row keeps whatever it last showed.
        if (data instanceof McCarRelativeItem) {
            McCarRelativeItem relativeItem = (McCarRelativeItem)data;
            nameView.setText(relativeItem.name);
            // The localized price label and the raw price are joined with one space.
            priceView.setText(ResourceStrings.getString(R.string.mc_car_price)
                    + " " + relativeItem.price);

            // A count of zero or below shows the fixed zero-count text in one color. A count of 3
            // takes the else branch, where 3 is formatted into mc_val_count and shown in a second
            // color.
            if (relativeItem.valCnt <= 0) {
                countView.setText(ResourceStrings.getString(R.string.mc_val_count_0));
                countView.setTextColor(0xff999999);
            } else {
                countView.setText(
                        ResourceStrings.getFormattedString(R.string.mc_val_count, new Object[]{relativeItem.valCnt}));
                countView.setTextColor(0xff3b80ff);
            }

            // The placeholder shows until the logo from imgUrl, wrapped by CacheableGlideUrl, is
            // loaded.
            Glide.with(logoView.getContext())
                    .load(CacheableGlideUrl.create(relativeItem.imgUrl))
                    .placeholder(R.drawable.mc_car_pic_small_default)
                    .into(logoView);

            // The flag lives on the data object, not the holder, so rebinding the same item after
            // scrolling reports nothing. A fresh data object reports again.
            if (!data.isReportShow) {
                data.isReportShow = true;
                OmegaTracker.newEvent("beat_mcf_car_series_like_sw")
                        .put("car_series_id",data.relatedCarId)
                        .put("relate_car_id", ((McCarRelativeItem) data).seriesId)
                        .put("position", ((McCarRelativeItem)data).position)
                        .report();
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        addChildClickIds(new Integer[]{R.id.mc_btn_detail});
    }

    @Override
    public void onChildClick(AdapterContext adapterContext, int id, int position, McAdapterObject data) {
        super.onChildClick(adapterContext, id, position, data);
        if (id == R.id.mc_btn_detail) {
            // The route receives the clicked item's seriesId and a fixed page_source value.
            Map<String, Object> params = new HashMap<>();
            params.put("series_id", ((McCarRelativeItem)data).seriesId);
            params.put("page_source", "503");
            DispatchRouter.getInstance().redirect(context, "/beatles/minecraft/car_series_detail", params);

            // The click event carries the same three keys as the show event in onItemChanged, so
            // the two can be matched.
            OmegaTracker.newEvent("beat_mcf_car_series_like_ck")
                    .put("car_series_id",data.relatedCarId)
                    .put("relate_car_id", ((McCarRelativeItem) data).seriesId)
                    .put("position", ((McCarRelativeItem)data).position)
                    .report();
        }
    }
}
