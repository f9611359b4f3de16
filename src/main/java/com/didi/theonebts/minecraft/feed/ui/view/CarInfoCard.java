/*
 * Fills a car-series card inside an existing view tree. The constructor looks up the title, info
 * layout, logo, model name and poster views under a given root. bindCarInfo later copies one
 * McCarSeriesInfo into those views and loads both images through Glide against the stored
 * activity. Clicks on the info layout go to whatever FeedViewCallback is set when the click
 * happens, so setCallback may run before or after binding.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;

public class CarInfoCard
{
    private TextView titleText;
    private View infoLayout;
    private ImageView brandLogo;
    private TextView modelName;
    private ImageView seriesImage;

    private Activity activity;
    private FeedViewCallback callback;
    /**
     * Keeps the activity for the Glide requests in bindCarInfo. Any id missing under rootView
     * leaves its field null; setTitle and bindCarInfo check the title, name and both image fields
     * before using them.
     */
    CarInfoCard(Activity activity, View rootView)
    {
        this.activity = activity;
        titleText = (TextView) rootView.findViewById(R.id.mc_reputation_car_title_text);
        infoLayout = rootView.findViewById(R.id.mc_reputation_car_info_layout);
        brandLogo = (ImageView) rootView.findViewById(R.id.mc_reputation_car_brand_logo_img);
        modelName = (TextView) rootView.findViewById(R.id.mc_reputation_car_model_name_text);
        seriesImage = (ImageView) rootView.findViewById(R.id.mc_reputation_car_series_img);
    }

    void setCallback(FeedViewCallback callback)
    {
        this.callback = callback;
    }

    void setTitle(String title)
    {
        // A null title keeps the text the view already shows rather than clearing it.
        if(titleText != null && title != null)
        {
            titleText.setText(title);
        }
    }
    /**
     * carSeriesInfo must be non-null, because its fields are read directly.
     */
    void bindCarInfo(McCarSeriesInfo carSeriesInfo)
    {
        if(modelName != null && carSeriesInfo.name != null)
        {
            modelName.setText(carSeriesInfo.name);
        }

        if(brandLogo != null)
        {
            Glide.with(activity).load(carSeriesInfo.brandLogo).crossFade().into(brandLogo);
        }

        if(seriesImage != null)
        {
            // If the poster fails to load, the default car drawable is shown; the logo request has
            // no such fallback.
            Glide.with(activity).load(carSeriesInfo.posterUrl).error(R.drawable.mc_car_default_image).crossFade().into(seriesImage);
        }

        // The listener reads callback at click time. Each call to bindCarInfo replaces the
        // previous listener.
        infoLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v)
            {
                if(callback != null)
                {
                    callback.showError();
                }
            }
        });

    }
}
