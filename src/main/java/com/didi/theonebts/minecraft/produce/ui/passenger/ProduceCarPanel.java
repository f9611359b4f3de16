/*
 * Renders a produce page's car section: the user's own car card, a ride-experience card with up to
 * two car tags, and navigation buttons. A caller constructs it with an Activity context, then
 * calls bindViews on the inflated root and setController. Only after that should bindCarInfo,
 * bindRideExperience or any click happen, since those paths use the bound views and the controller
 * without null checks. Each click reports a tracking event, then finishes the activity, opens an
 * editor or journey screen, or calls the controller. bindRideExperience hands its list to
 * bindCarTags, which fills a one-line flow layout and decides after layout whether to show the
 * omission hint.
 */
package com.didi.theonebts.minecraft.produce.ui.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.produce.McPassengerJourneyActivity;
import com.didi.theonebts.minecraft.produce.controller.ActionListener;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbController;
import com.didi.theonebts.minecraft.produce.ui.widget.McFlowTagLayout;

import java.util.ArrayList;

public class ProduceCarPanel {

    /**
     * Cast to Activity for finish and getIntent, so it must be an Activity by the time clicks
     * arrive; the other uses only need a Context.
     */
    private Context context;

    private ImageView backButton;
    private TextView title;
    private ImageView editImage;
    private TextView saySayText;
    private RelativeLayout myCarLayout;
    private RelativeLayout sendCommentLayout;
    private ImageView commentImage;
    private RecyclerView recycler;
    private RecyclerView topicRecycler;
    private TextView carNameText;
    private TextView carNameNormalText;
    private ImageView carLogo;
    /**
     * Receives the my-car click through onEvent; it must be set before that click, as it is not
     * null-checked.
     */
    private ActionListener controller;
    private McFlowTagLayout carTagLayout;
    private TextView omitText;
    private TextView rideNameText;
    private TextView notRideCarNameText;
    private TextView rideExperienceText;
    private TextView rideExperienceNotText;
    /**
     * Dispatches by comparing the clicked id with each bound view's id, so bindViews must run
     * first and these views need distinct ids.
     */
    private View.OnClickListener clickListener = new SafeClickListener() {
        {
            // As in every block guarded this way, Boolean.FALSE unboxes to false, so the print
            // never runs.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable th) {

                }
            }
        }

        @Override
        public void onSafeClick(View v) {
            int viewId = v.getId();
            if (viewId == backButton.getId()) {
                OmegaTracker.newEvent("beat_mcf_issue_space_back_ck").report();
                EventCenter.post2("delete", "produce_delete_picture");
                ((Activity) context).finish();
            } else if (viewId == editImage.getId() || viewId == saySayText.getId()) {
                OmegaTracker.newEvent("beat_mcf_issue_space_speak_ck").report();
                // Both the edit icon and the say text open a blank editor. The page source comes
                // from the launching intent's "from" extra, which is 1 when absent.
                openPageFrom(((Activity) context).getIntent().getIntExtra("from", 1));
            } else if (viewId == myCarLayout.getId()) {
                MinecraftPrefs prefs = MinecraftPrefs.getInstance(context.getApplicationContext());
                boolean isDriverCar = prefs.isDriverCar();
                OmegaTracker.newEvent("beat_mcf_issue_space_mycar_ck").report();
                // The actual my-car action is left entirely to the controller.
                controller.onEvent();
            } else if (viewId == sendCommentLayout.getId()) {
                OmegaTracker.newEvent("beat_mcf_issue_space_takencar_ck").report();
                // Same "from" lookup as the editor branch, also defaulting to 1.
                int pageFrom = ((Activity) context).getIntent().getIntExtra("from", 1);
                openPassengerJourney(pageFrom);
            }

        }
    };

    public ProduceCarPanel(Context mcontext) {
        this.context = mcontext;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {

            }
        }
    }

    /**
     * Must run before any bind call or click. Only five of the views found here get the click
     * listener; the rest are display-only.
     */
    public void bindViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.mc_produce_back);
        title = (TextView) rootView.findViewById(R.id.mc_produce_title);
        editImage = (ImageView) rootView.findViewById(R.id.mc_edit_image);
        saySayText = (TextView) rootView.findViewById(R.id.mc_produce_say_tv);
        myCarLayout = (RelativeLayout) rootView.findViewById(R.id.mc_comment_my_car_layout);
        sendCommentLayout = (RelativeLayout) rootView.findViewById(R.id.mc_send_comment_layout);
        commentImage = (ImageView) rootView.findViewById(R.id.mc_comment_image);
        carNameText = (TextView) rootView.findViewById(R.id.mc_car_name_tv);
        carLogo = (ImageView) rootView.findViewById(R.id.mc_car_logo);
        rideExperienceText = (TextView) rootView.findViewById(R.id.mc_ride_experience_tv);
        carNameNormalText = (TextView) rootView.findViewById(R.id.mc_car_name_normal_tv);
        rideNameText = (TextView) rootView.findViewById(R.id.mc_ride_name_tv);
        carTagLayout = (McFlowTagLayout) rootView.findViewById(R.id.mc_container_car_layout);
        omitText = (TextView) rootView.findViewById(R.id.mc_omit_tv);
        notRideCarNameText = (TextView) rootView.findViewById(R.id.mc_not_ride_car_name_tv);
        rideExperienceNotText = (TextView) rootView.findViewById(R.id.mc_ride_experience_not_tv);
        recycler = (RecyclerView) rootView.findViewById(R.id.mc_recycleview);
        topicRecycler = (RecyclerView) rootView.findViewById(R.id.mc_topic_recycleview);

        backButton.setOnClickListener(clickListener);
        editImage.setOnClickListener(clickListener);
        saySayText.setOnClickListener(clickListener);
        myCarLayout.setOnClickListener(clickListener);
        sendCommentLayout.setOnClickListener(clickListener);
    }

    public RecyclerView getTopicRecycler() {
        return topicRecycler;
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    private void openPassengerJourney(int pageFrom) {
        Intent intent = new Intent(context, McPassengerJourneyActivity.class);
        McPageFrom pageSource = new McPageFrom(pageFrom, "1", "507");
        // putExtra accepts the McPageFrom object, so McPageFrom is Parcelable or Serializable; the
        // journey screen reads it back under "page_source".
        intent.putExtra("page_source", pageSource);
        context.startActivity(intent);
    }

    private void openPageFrom(int pageFrom) {
        new McSenseKbController(context).openBlankKbEditor(context, new McPageFrom(pageFrom, "1", "507_1"));
    }

    /**
     * A null carInfo and an empty name both fall back to the tip text in carNameNormalText. The
     * non-null branch hides that text first, so it shows only when the name is empty.
     */
    public void bindCarInfo(McCarSeriesInfo carInfo) {
        if (carInfo != null) {
            carNameNormalText.setVisibility(View.GONE);
            // A null or empty posterUrl loads the bundled default image instead of a remote URL.
            if (!TextUtils.isEmpty(carInfo.posterUrl)) {
                LogUtils2.debug("produce_rational", "mcCar.posterUrl = " + carInfo.posterUrl);
                Glide.with(context).load(CacheableGlideUrl.create(carInfo.posterUrl)).fitCenter().into(commentImage);
            } else {
                Glide.with(context).load(R.drawable.mc_car_default_image).fitCenter().into(commentImage);
            }

            if (!TextUtils.isEmpty(carInfo.name)) {
                carNameText.setVisibility(View.VISIBLE);
                carNameText.setText(carInfo.name);
            } else {
                carNameText.setVisibility(View.GONE);
                carNameNormalText.setVisibility(View.VISIBLE);
                carNameNormalText.setText(ResourceStrings.getString2(R.string.mc_produce_comment_tips));
            }

            if (!TextUtils.isEmpty(carInfo.brandLogo)) {
                carLogo.setVisibility(View.VISIBLE);
                Glide.with(context).load(CacheableGlideUrl.create(carInfo.brandLogo)).fitCenter().into(carLogo);
            } else {
                carLogo.setVisibility(View.GONE);
            }

        } else {
            // The null branch also forces commentImage VISIBLE, which the non-null branch never
            // touches.
            carNameText.setVisibility(View.GONE);
            carNameNormalText.setVisibility(View.VISIBLE);
            carNameNormalText.setText(ResourceStrings.getString2(R.string.mc_produce_comment_tips));
            carLogo.setVisibility(View.GONE);
            commentImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.mc_car_default_image).fitCenter().into(commentImage);
        }
    }

    /**
     * Null and empty lists get the same empty state: the smaller background, a hidden tag row, and
     * notRideCarNameText and rideExperienceNotText shown.
     */
    public void bindRideExperience(ArrayList<McCarSeriesInfo> carList) {
        if (carList != null && carList.size() > 0) {
            notRideCarNameText.setVisibility(View.GONE);
            rideExperienceNotText.setVisibility(View.GONE);
            sendCommentLayout.setBackgroundResource(R.drawable.mc_produce_ride_experience_bg);
            rideNameText.setVisibility(View.VISIBLE);
            carTagLayout.setVisibility(View.VISIBLE);
            rideExperienceText.setVisibility(View.VISIBLE);
            // Reached only with a non-empty list, so bindCarTags always gets as far as its adapter
            // setup from here.
            bindCarTags(carList);
        } else {
            sendCommentLayout.setBackgroundResource(R.drawable.mc_produce_ride_experience_small_bg);
            rideExperienceText.setVisibility(View.GONE);
            rideNameText.setVisibility(View.GONE);
            carTagLayout.setVisibility(View.GONE);
            rideExperienceNotText.setVisibility(View.VISIBLE);
            notRideCarNameText.setVisibility(View.VISIBLE);
        }
    }

    public void setController(ActionListener controller) {
        this.controller = controller;
    }

    /**
     * 绑定车型Tag
     */
    private void bindCarTags(final ArrayList<McCarSeriesInfo> carList) {
        // Lists longer than two are cut down to copies of their first two entries, copied field by
        // field, so the caller's objects stay untouched; for example, 5 cars yield 2 copies. Lists
        // of two or fewer are used as is, sharing the caller's list.
        ArrayList<McCarSeriesInfo> newList = new ArrayList<McCarSeriesInfo>();
        if (null != carList) {
            if (carList.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    final McCarSeriesInfo seriesInfo = new McCarSeriesInfo();
                    seriesInfo.seriesId = carList.get(i).seriesId;
                    seriesInfo.name = carList.get(i).name;
                    seriesInfo.brandLogo = carList.get(i).brandLogo;
                    seriesInfo.brandId = carList.get(i).brandId;
                    seriesInfo.brandName = carList.get(i).brandName;
                    seriesInfo.imgCount = carList.get(i).imgCount;
                    seriesInfo.maxPrice = carList.get(i).maxPrice;
                    seriesInfo.minPrice = carList.get(i).minPrice;
                    seriesInfo.mKbId = carList.get(i).mKbId;
                    seriesInfo.posterUrl = carList.get(i).posterUrl;
                    seriesInfo.recommendedDrvCount = carList.get(i).recommendedDrvCount;
                    seriesInfo.recommendedRate = carList.get(i).recommendedRate;
                    newList.add(seriesInfo);
                }
            } else {
                newList = carList;
            }
        }
        if (newList.size() > 0) {
            carTagLayout.setVisibility(View.VISIBLE);
            carTagLayout.setMaxLine(1);
            final CarSeriesAdapter adapter = new CarSeriesAdapter(carTagLayout.getContext(), newList);
            carTagLayout.setAdapter(adapter);
            // The hint depends on how the layout placed the tags, which is known only after
            // layout, so the check waits for the next pre-draw.
            carTagLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable th) {

                        }
                    }
                }

                @Override
                public boolean onPreDraw() {
                    // Removed at once so the check runs for a single frame, not on every redraw.
                    carTagLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    if ((adapter.getCount() == 2 && carTagLayout.getLineItemCount(0) == 1) || adapter.getCount() > 2) {
                        omitText.setVisibility(View.VISIBLE);
                    } else {
                        omitText.setVisibility(View.GONE);
                    }
                    // A list cut down from more than two entries always shows the hint, overriding
                    // the check above; 5 cars give 2 tags and a visible hint.
                    if(null != carList && carList.size() > 2) {
                        omitText.setVisibility(View.VISIBLE);
                    }
                    // Returning false cancels this draw pass, so the next frame is drawn with
                    // omitText's new visibility.
                    return false;
                }
            });
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Backs the tag layout with one view per car, showing the brand logo when present and the car
     * name.
     */
    private class CarSeriesAdapter extends BaseAdapter {
        private ArrayList<McCarSeriesInfo> seriesList;
        /**
         * Used for inflation and taken from the tag layout; Glide loads use the panel's context
         * instead.
         */
        private Context context;

        public CarSeriesAdapter(Context context, ArrayList<McCarSeriesInfo> seriesList) {
            this.context = context;
            this.seriesList = seriesList;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable th) {

                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty, but getItem and getView still assume a non-null list.
            return seriesList == null ? 0 : seriesList.size();
        }

        @Override
        public Object getItem(int position) {
            return seriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call and ignores convertView; the list holds at most
            // two items.
            View view = View.inflate(context, R.layout.mc_produce_car_info_layout, null);
            ImageView brandLogo = (ImageView) view.findViewById(R.id.mc_car_logo_image);
            TextView carName = (TextView) view.findViewById(R.id.mc_car_name_tv);
            final McCarSeriesInfo seriesInfo = seriesList.get(position);
            // A null entry keeps the inflated layout's defaults, and a null name clears the text,
            // since TextView shows null as empty.
            if (null != seriesInfo) {
                // A missing logo hides the image view rather than showing a placeholder.
                if (!TextUtils.isEmpty(seriesInfo.brandLogo)) {
                    brandLogo.setVisibility(View.VISIBLE);
                    Glide.with(ProduceCarPanel.this.context)
                            .load(CacheableGlideUrl.create(seriesInfo.brandLogo))
                            .into(brandLogo);
                } else {
                    brandLogo.setVisibility(View.GONE);
                }
                carName.setText(seriesInfo.name);
            }

            return view;
        }


    }
}
