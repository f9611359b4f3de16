/*
 * A fragment for the first step of a car review: the user gives a 1–5 star rating and picks tags
 * from a two-column grid. onCreate reads the mode (mDraftState) and the car from the arguments.
 * onCreateView builds the views, restores the draft rating in modes 2 and 3, loads the tag config
 * through McProduceStore, and binds the car from CarSeriesHolder into the view and the draft. The
 * first rating change moves the layout from the poster view to the tag view. A later change that
 * crosses the 3-star line while tags are selected asks for confirmation and then clears the
 * selection. Rating, selected tags and the draft are shared by these paths, and the host is told
 * through StepListener whether Next may be enabled.
 */
package com.didi.theonebts.minecraft.produce.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McRatingBar;
import com.didi.theonebts.minecraft.produce.adapter.McKbEightTypeAdapter;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfListener;
import com.didi.theonebts.minecraft.produce.ui.adapter.KbEightTypeAdapter;
import com.didi.theonebts.minecraft.produce.ui.holder.KbEightTypeHolder;

import java.util.ArrayList;

/**
 * Tag taps reach this class through KbEightTypeHolder's select listener, which keeps
 * selectItemList up to date.
 */
public class McCommentsCarFirstStepFragment extends BtsBaseFragment implements KeyEvent.Callback, KbEightTypeHolder.KbEightTypeSelectListener {
    private View rootView;
    private ImageView posterView;
    private McRatingBar ratingBar;
    private RelativeLayout infoLayout;
    private RelativeLayout tagLayout;
    private RecyclerView commentsRecyclerView;
    private TextView recommendLevelText;
    private RelativeLayout bottomLayout;
    private McKbEightTypeAdapter adapter;
    /**
     * The list handed to the adapter when it is built; resetSelection empties it before reloading.
     */
    private ArrayList<McKbEightType> dataList = new ArrayList<>();
    /**
     * Tags the user has chosen, kept in ascending position order by onDeselected; getSelectedItems
     * returns this same list to callers.
     */
    private ArrayList<McKbEightType> selectItemList = new ArrayList<>();
    /**
     * Every tag type from the loaded config, without draft-only types; resetSelection redisplays
     * exactly these.
     */
    private ArrayList<McKbEightType> allItemList = new ArrayList<>();
    private TextView recommendLevel;
    private TextView brandInfoView;
    private StepListener stepListener;
    /**
     * Last accepted star count; it stays 0 until the user rates or a draft rating is restored, and
     * updateRecommendTitle treats 0 like any count of 3 or less.
     */
    private int rating;
    /**
     * False until the first rating change in this instance. The first change triggers the layout
     * transition; later changes go through the 3-star boundary check instead.
     */
    private boolean hasRated;
    private NestedScrollView scrollView;
    private View lineView;
    /**
     * Mode read from CarSeriesHolder; values 2 and 3 restore the draft rating and selections and
     * skip the poster animation.
     */
    private int mDraftState;

    private McCarSeriesInfo mCarInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.debug("produce_rational", "FirstStep onCreate ...");
        //获取上一页传递过来的信息
        mDraftState = CarSeriesHolder.getInstance(getActivity().getApplicationContext()).getMode();
        if (getArguments() != null && getArguments().getSerializable("produce_car_info") != null) {
            mCarInfo = (McCarSeriesInfo) getArguments().getSerializable("produce_car_info");
        } else {
            LogUtils2.error("produce_rational", "FirstStepFragment getArguments().getSerializable == null ...");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mc_produce_first_step_fragment_layout, container, false);
        LogUtils2.debug("produce_rational", "FirstStep onCreateView ...");
        // initViews must run before initData: the config callback fills the adapter, and the
        // restored rating is written into ratingBar and recommendLevelText, all created in
        // initViews.
        initViews();
        initData();
        // The car from CarSeriesHolder replaces the one from the arguments. If the holder has
        // none, mCarInfo keeps the argument value but bindCarInfo is not called, so the poster and
        // name are left as inflated.
        if (CarSeriesHolder.getInstance(getContext().getApplicationContext()).carSeriesInfo != null) {
            mCarInfo = CarSeriesHolder.getInstance(getContext().getApplicationContext()).carSeriesInfo;
            bindCarInfo(mCarInfo);
        } else {
            LogUtils2.error("produce_rational", "McProduceInfoManager.getInstance(getContext()).carInfo == null");
        }
        return rootView;
    }

    private void initViews() {
        posterView = (ImageView) rootView.findViewById(R.id.mc_car_poster);
        recommendLevel = (TextView) rootView.findViewById(R.id.mc_recommend_level);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.mc_info_layout);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.mc_bottom_layout);
        brandInfoView = (TextView) rootView.findViewById(R.id.mc_car_brand_info);
        ratingBar = (McRatingBar) rootView.findViewById(R.id.mc_proper_ratingBar);
        recommendLevelText = (TextView) rootView.findViewById(R.id.mc_recommend_level_text);
        tagLayout = (RelativeLayout) rootView.findViewById(R.id.mc_tag_layout);
        commentsRecyclerView = (RecyclerView) rootView.findViewById(R.id.mc_comments_car_recycleview);
        ratingBar.setOnRatingChangeListener(ratingListener);
        scrollView = ((NestedScrollView) rootView.findViewById(R.id.mc_comments_car_nsv));
        lineView = rootView.findViewById(R.id.mc_line_view);
        LogUtils2.debug("produce_rational", "initView  mDraftState =" + mDraftState);
        // In modes 2 and 3 the poster and divider are hidden from the start, since those modes
        // never play the hide animation.
        if (mDraftState == 2 || mDraftState == 3) {
            posterView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            posterView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }

        // The guard means the layout manager, item decoration and adapter are set up only on the
        // first initViews call in this fragment instance, so decorations are not stacked.
        if (adapter == null) {
            adapter = new McKbEightTypeAdapter(getActivity(), dataList);
            adapter.addItemViewDelegate(new KbEightTypeAdapter(this));
            // Two columns, so adjacent layout positions share a row.
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            commentsRecyclerView.setLayoutManager(layoutManager);
            commentsRecyclerView.setAdapter(adapter);
            final int topOffset = getActivity().getResources().getDimensionPixelSize(R.dimen.im_20_dp);
            commentsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Even layout positions sit in the left column and get 30 px on their right;
                    // odd ones get 30 px on their left. For positions 0 and 1 this leaves a 60 px
                    // gap between the two cells, with no outer margin.
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.right = 30;
                        outRect.left = 0;
                    } else {
                        outRect.right = 0;
                        outRect.left = 30;
                    }
                    outRect.bottom = 0;
                    // Every item, the first row included, gets the im_20_dp dimension as its top
                    // gap.
                    outRect.top = topOffset;
                }
            });
            commentsRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows the car's poster and name and stores the car on the draft. A null car falls back to
     * the draft's car name in modes 2 and 3, or to the default image with the name hidden in other
     * modes; that fallback runs only when brandInfoView exists.
     */
    public void bindCarInfo(McCarSeriesInfo mcCar) {
        if (mcCar != null) {
            LogUtils2.debug("produce_rational", "FirstStep mcCar.name = " + mcCar.name + ">>mcCar.brandLogo =" + mcCar.brandLogo);
            if (posterView != null) {
                // Mode 3 never shows a poster, even when a URL is present.
                if (mDraftState == 3) {
                    posterView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(mcCar.posterUrl)) {
                        // A non-empty posterUrl is loaded through CacheableGlideUrl; an empty one
                        // shows the bundled default car image.
                        Glide.with(this.getContext()).load(CacheableGlideUrl.create(mcCar.posterUrl)).fitCenter().into(posterView);
                    } else {
                        Glide.with(this.getContext()).load(R.drawable.mc_car_default_image).fitCenter().into(posterView);
                    }
                }
            }
            if (brandInfoView != null) {
                if (TextUtils.isEmpty(mcCar.name)) {
                    brandInfoView.setVisibility(View.GONE);
                } else {
                    brandInfoView.setVisibility(View.VISIBLE);
                    brandInfoView.setText(mcCar.name);
                }
            }
            // When there is no draft, the car is only logged and not stored.
            if (ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft() != null) {
                ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().carInfo = mcCar;
            } else {
                LogUtils2.error("produce_rational", "FirstStep McProduceDraftManager.getMcKbProduceDraft() == null");
            }
        } else {
            LogUtils2.error("produce_rational", "FirstStep mcCar == null  mDraftState =" + mDraftState);
            if (brandInfoView != null) {
                if (mDraftState == 2 || mDraftState == 3) {
                    // The draft itself must be non-null here; only its carInfo is checked.
                    if (ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().carInfo != null) {
                        brandInfoView.setVisibility(View.VISIBLE);
                        brandInfoView.setText(ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().carInfo.name);
                    }

                } else {
                    Glide.with(this.getContext()).load(R.drawable.mc_car_default_image).fitCenter().into(posterView);
                    brandInfoView.setVisibility(View.GONE);
                }
            }
        }
    }

    //默认标签显示
    private void initData() {
        // In modes 2 and 3, the rating saved in the draft is restored. A fetched fractional rating
        // such as "4.5" shows its whole stars.
        if (mDraftState == 2 || mDraftState == 3) {
            LogUtils2.debug("produce_rational", "ratingcount = " + ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().ratingCount);
            String ratingCountStr = ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().ratingCount;
            if (!TextUtils.isEmpty(ratingCountStr)) {
                // The value goes into rating before setRating, so updateRecommendTitle, called
                // once the config loads, already sees the restored count.
                rating = (int) Float.parseFloat(ratingCountStr);
                setRating((int) Float.parseFloat(ratingCountStr));
            } else {
                LogUtils2.error("produce_rational", "ratingCount == null ");
            }
        }
        // The config comes back through the listener, and the adapter is filled only in
        // onDriverPubConfLoaded. If the list comes back empty, the grid stays as it was.
        McProduceStore store = new McProduceStore(getContext().getApplicationContext());
        store.readDriveConfig(new DriverPubConfListener() {
            @Override
            public void onEmpty() {
                LogUtils2.error("produce_rational", "FirstStep getDriverPubConfig readDriveConfigFile onNoData ");
            }

            @Override
            public void onDriverPubConfLoaded(McDriverPubConf data) {
                LogUtils2.debug("produce_rational", "FirstStep getDriverPubConfig readDriveConfigFile data = " + data);
                if (data != null) {
                    if (data.mcKbEightTypeList != null && data.mcKbEightTypeList.size() > 0) {
                        // The draft must be non-null here; its selectItemList holds tags saved
                        // earlier.
                        ArrayList<McKbEightType> draftSelectItemList = ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList;
                        ArrayList<McKbEightType> mergedItemList = new ArrayList<>();
                        //拼接traintag的tag和新的driverpubconfig的tag，以及 选中接口为正常接口
                        if (draftSelectItemList != null && draftSelectItemList.size() > 0) {
                            // Each config type is matched against the draft by typeId. A match is
                            // marked chosen and given its config index as position, so for config
                            // A,B,C and draft C,A the selection becomes A(0),C(2), in config
                            // order.
                            for (int i = 0; i < data.mcKbEightTypeList.size(); i++) {
                                McKbEightType mcKbEightType = data.mcKbEightTypeList.get(i);
                                for (int j = 0; j < draftSelectItemList.size(); j++) {
                                    McKbEightType selectedType = draftSelectItemList.get(j);
                                    if (mcKbEightType.typeId.equals(selectedType.typeId)) {
                                        mcKbEightType.isShowChoose = true;
                                        mcKbEightType.position = i;
                                        //只有在发布或者编辑模式下才容许提前
                                        if (mDraftState == 2 || mDraftState == 3) {
                                            selectItemList.add(mcKbEightType);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Draft items go first, so for a typeId in both lists
                            // removeDuplicateTypes keeps the draft's object and drops the config
                            // one.
                            mergedItemList.addAll(draftSelectItemList);
                            mergedItemList.addAll(data.mcKbEightTypeList);
                            removeDuplicateTypes(mergedItemList);
                            LogUtils2.debug("produce_rational", " allItemList.size() =" + mergedItemList.size());
                            // The merged list is longer only when the draft holds typeIds missing
                            // from the config. For config A,B,C and draft B,D it becomes B,D,A,C
                            // (4 > 3) and is shown. With draft B alone it is B,A,C (3), so the
                            // config list A,B,C is shown with B marked.
                            if (mergedItemList.size() > data.mcKbEightTypeList.size()) {
                                adapter.addItems(mergedItemList, true);
                            } else {
                                adapter.addItems(data.mcKbEightTypeList, true);
                            }
                        } else {
                            LogUtils2.debug("produce_rational", "FirstStep data.mcKbEightTypeList == null ");
                            adapter.addItems(data.mcKbEightTypeList, true);
                        }
                        //更新recommend 标题
                        mDriverPubConf = data;
                        allItemList.addAll(data.mcKbEightTypeList);
                        // Sets the title from the just-loaded config and the current rating, which
                        // may already have been restored above.
                        updateRecommendTitle(data);
                    } else {
                        LogUtils2.error("produce_rational", "FirstStep initData driverPubConf.mcKbEightTypeList == null ");
                    }
                } else {
                    LogUtils2.error("produce_rational", "FirstStep initData driverPubConf == null ");
                }
            }
        });
    }

    /**
     * Removes, in place, every later element whose typeId equals an earlier one, so the first
     * occurrence wins, and returns the same list. j walks from the end down so a removal never
     * shifts an index still to be visited. An empty list is returned untouched, and each typeId
     * compared must be non-null.
     */
    public static ArrayList<McKbEightType> removeDuplicateTypes(ArrayList<McKbEightType> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                McKbEightType j_type = list.get(j);
                McKbEightType i_type = list.get(i);
                if (j_type.typeId.equals(i_type.typeId)) {
                    list.remove(j);
                }

            }
        }

        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils2.debug("produce_rational", "FirstStep onHiddenChanged ... hidden = " + hidden);
        // Next is re-enabled whenever the fragment is shown again, whether or not tags are
        // selected.
        if (!hidden && stepListener != null) {
            stepListener.setNextEnabled(true);
        }
    }

    /**
     * Writes the count into the bar and label only; it changes neither the rating field nor the
     * draft, so callers such as initData set those themselves.
     */
    public void setRating(int count) {
        LogUtils2.debug("produce_rational", "FirstStep mcProperRatingBar = " + ratingBar);
        if (ratingBar != null) {
            ratingBar.setCount(count);
        }
        if (recommendLevelText != null) {
            recommendLevelText.setVisibility(View.VISIBLE);
            updateRecommendText(count);
        }
    }

    /**
     * Handles every star change.
     */
    private McRatingBar.OnRatingChangeListener ratingListener = new McRatingBar.OnRatingChangeListener() {
        @Override
        public void onRatingChange(McRatingBar ratingBar, int lastCount, int curCount) {
            LogUtils2.info("produce_rational", "FirstStep ratingListener curCount = " + curCount);
            if (recommendLevelText != null) {
                recommendLevelText.setVisibility(View.VISIBLE);
            }
            if (mCarInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_eight_star_ck").add("car_series_id", mCarInfo.seriesId)
                        .add("value", curCount).report();
            }
            // Once rated and with tags selected, a change across the 3-star line, such as 4→2 or
            // 3→5, opens the confirmation and returns early. The rating and draft keep the old
            // value until the user confirms. A change such as 4→5 falls through and applies at
            // once.
            if (hasRated) {// 如果已经打过分再去修改 分数
                if (selectItemList != null && selectItemList.size() > 0) {
                    if (lastCount > 3) {// 之前的分数是超过3分
                        if (curCount <= 3) {// 新的分数是小于等于3分
                            confirmRatingChange(lastCount, curCount);
                            return;
                        }
                    } else { // 之前的分数是低于等于3的
                        if (curCount > 3) {// 新的分数是高于3
                            confirmRatingChange(lastCount, curCount);
                            return;
                        }
                    }
                }
            } else {
                // On the first rating, modes 2 and 3 switch straight to the tag view; other modes
                // animate the poster away.
                hasRated = true;
                if (mDraftState == 2 || mDraftState == 3) {
                    posterView.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.VISIBLE);
                    if (brandInfoView != null) {
                        if (ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().carInfo == null) {
                            LogUtils2.error("produce_rational", "FirstStep McProduceDraftManager.getMcKbProduceDraft() == null");
                            brandInfoView.setVisibility(View.GONE);
                        } else {
                            brandInfoView.setVisibility(View.VISIBLE);
                            brandInfoView.setBackgroundColor(getContext().getResources().getColor(R.color.mc_produce_black_alpha_6));
                        }
                    }
                } else {
                    playHideAnimation();
                }
            }

            // Stored as a string, which is the form initData parses back in modes 2 and 3.
            ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount = String.valueOf(curCount);
            updateRecommendText(curCount);
            rating = curCount;
            if (stepListener != null) {
                stepListener.onRatingChanged(rating);
            }
            // The title is recomputed because the new count may have moved across the 3-star line
            // between positive and negative tags.
            updateRecommendTitle(mDriverPubConf);
        }
    };

    /**
     * A rating above 3 shows the first positive tag name; any other rating, 0 included, shows the
     * first negative one. An empty list falls back to a fixed string, and a null config leaves the
     * text unchanged.
     */
    private void updateRecommendTitle(McDriverPubConf driverPubConf) {
        if (recommendLevel != null && rating > 3) {
            if (driverPubConf != null) {
                //默认展示为正面标签的第一个
                if (driverPubConf.mcPositiveList != null && driverPubConf.mcPositiveList.size() > 0) {
                    recommendLevel.setText(driverPubConf.mcPositiveList.get(0).name);
                } else {
                    recommendLevel.setText(ResourceStrings.getString2(R.string.mc_produce_respect_item));
                }
            } else {
                LogUtils2.error("produce_rational", "FirstStep driverPubConf == null");
            }
        } else if (recommendLevel != null) {
            if (driverPubConf != null) {
                //默认展示为负面标签的第一个
                if (driverPubConf.mcNegativeList != null && driverPubConf.mcNegativeList.size() > 0) {
                    recommendLevel.setText(driverPubConf.mcNegativeList.get(0).name);
                } else {
                    recommendLevel.setText(ResourceStrings.getString2(R.string.mc_produce_not_respect_item));
                }
            } else {
                LogUtils2.error("produce_rational", "FirstStep driverPubConf == null");
            }
        }
    }

    // 首页评分过渡动画
    private void playHideAnimation() {
        LogUtils2.debug("produce_rational", "hideAndShowAnimation .....");
        // Without a loaded config the tag grid would be empty once shown, so the config is
        // requested again here.
        if (mDriverPubConf == null) {
            initData();
        }
        // The poster fades, shrinks to zero and rises 100 dp over 350 ms with a linear
        // interpolator, while the divider fades in 100 ms. The info block rises 178 dp over 350 ms
        // with the default interpolator, taking the poster's place.
        ObjectAnimator posterViewAlphaHideAnim = ObjectAnimator.ofFloat(posterView, "alpha", 1.0f, 0.0f);
        ObjectAnimator lineAlphaAnim = ObjectAnimator.ofFloat(lineView, "alpha", 1.0f, 0.0f);
        ObjectAnimator posterViewScaleXHideAnim = ObjectAnimator.ofFloat(posterView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator posterViewScaleYHideAnim = ObjectAnimator.ofFloat(posterView, "scaleY", 1.0f, 0.0f);
        ObjectAnimator posterViewTranslateHideAnim = ObjectAnimator.ofFloat(posterView, "translationY", 0, CommonUtils.dpToPx(getContext().getApplicationContext(), -100));
        AnimatorSet lineAnimatorSet = new AnimatorSet();
        lineAnimatorSet.setDuration(100);
        lineAnimatorSet.play(lineAlphaAnim);
        lineAnimatorSet.start();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(posterViewAlphaHideAnim).with(posterViewScaleXHideAnim).with(posterViewScaleYHideAnim).with(posterViewTranslateHideAnim);
        animatorSet.start();
        ObjectAnimator infoViewTranslateAnimatorHide = ObjectAnimator.ofFloat(infoLayout, "translationY", 0, CommonUtils.dpToPx(getContext().getApplicationContext(), -178));
        infoViewTranslateAnimatorHide.setDuration(350);
        infoViewTranslateAnimatorHide.start();
        lineAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once faded, the divider is set GONE so it no longer takes up layout space.
                lineView.setVisibility(View.GONE);
            }
        });
        posterViewAlphaHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tags appear only after the poster fade ends. The brand line shows with its
                // tinted background only when a car is known.
                tagLayout.setVisibility(View.VISIBLE);
                if (mCarInfo != null) {
                    brandInfoView.setVisibility(View.VISIBLE);
                    // The context is checked because the fragment may have been detached during
                    // the 350 ms animation.
                    if (getContext() == null || getContext().getResources() == null) {
                        LogUtils2.error("produce_rational", "getContext() == null");
                    } else {
                        brandInfoView.setBackgroundColor(getContext().getResources().getColor(R.color.mc_produce_black_alpha_6));
                    }
                } else {
                    brandInfoView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Maps a count from 1 to 5 to its recommendation label; any other value, such as 0, leaves the
     * text as it was.
     */
    private void updateRecommendText(int curCount) {
        switch (curCount) {
            case 1:
                recommendLevelText.setText(ResourceStrings.getString2(R.string.mc_particularly_not_recommend));
                break;
            case 2:
                recommendLevelText.setText(ResourceStrings.getString2(R.string.mc_not_recommend));
                break;
            case 3:
                recommendLevelText.setText(ResourceStrings.getString2(R.string.mc_normal_recommend));
                break;
            case 4:
                recommendLevelText.setText(ResourceStrings.getString2(R.string.mc_recommend));
                break;
            case 5:
                recommendLevelText.setText(ResourceStrings.getString2(R.string.mc_particularly_recommend));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(McKbEightType type) {
        if (selectItemList != null) {
            selectItemList.remove(type);
            if (selectItemList.size() == 0 && stepListener != null) {
                stepListener.setNextEnabled(false);
            }
        }
        if (mCarInfo != null) {
            OmegaTracker.newEvent("beat_mcf_rational_content_eight_ck").add("car_series_id", mCarInfo.seriesId)
                    .add("value", type.typeId)
                    .add("status", 2).report();
        } else {
            LogUtils2.error("produce_rational", "FirstStep remove mCarInfo == null ");
        }
    }

    @Override
    public void onDeselected(McKbEightType type) {
        if (selectItemList == null) {
            selectItemList = new ArrayList<>();
        }
        if (selectItemList.size() != 0) {
            boolean isBigger = false;
            for (int i = 0; i < selectItemList.size(); i++) {
                if (selectItemList.get(i).position > type.position) {
                    selectItemList.add(i, type);
                    isBigger = true;
                    break;
                }
            }
            if (!isBigger) {
                selectItemList.add(type);
            }
        } else {
            selectItemList.add(type);
        }
        if (stepListener != null) {
            stepListener.setNextEnabled(true);
        }
        if (mCarInfo != null) {
            OmegaTracker.newEvent("beat_mcf_rational_content_eight_ck").add("car_series_id", mCarInfo.seriesId)
                    .add("value", type.typeId)
                    .add("status", 1).report();
        } else {
            LogUtils2.error("produce_rational", "FirstStep add mCarInfo == null ");
        }
    }


    public void setStepListener(StepListener l) {
        stepListener = l;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("produce_rational", "FirstStep onResume ...");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug("produce_rational", "FirstStep onPause ...");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("produce_rational", "FirstStep onDestroy ...");
    }

    /**
     * Callbacks to the host screen: setNextEnabled toggles its Next control and onRatingChanged
     * receives each accepted star count.
     */
    public interface StepListener {
        void setNextEnabled(boolean enabled);

        void onRatingChanged(int rating);

        void onReset();
    }

    /**
     * None of the key callbacks consume events; each returns false so handling continues
     * elsewhere.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int i, int i1, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Returns "0" until a rating has been accepted or restored.
     */
    public String getRatingCount() {
        return String.valueOf(rating);
    }

    public ArrayList<McKbEightType> getSelectedItems() {
        return selectItemList;
    }

    /**
     * Holds the config from the last successful load, null before it; updateRecommendTitle and
     * playHideAnimation read it.
     */
    private McDriverPubConf mDriverPubConf;

    /**
     * Asks before applying a rating that crosses the 3-star line. Confirming drops all tag
     * choices, in the draft and locally, then applies the new count. Cancelling puts the bar and
     * label back to lastCount; rating and the draft were never changed because the listener
     * returned early.
     */
    private void confirmRatingChange(final int lastCount, final int curCount) {
        BtsDialogFactory.showTitledTwoButtonDialog(getActivity(),
                ResourceStrings.getString2(R.string.mc_confirm_modify_rating_title),
                ResourceStrings.getString2(R.string.mc_confirm_modify_content),
                CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_confirm)),
                ResourceStrings.getString2(R.string.mc_cancle),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (mCarInfo != null) {
                            OmegaTracker.newEvent("beat_mcf_rational_content_eight_change_sure_ck")
                                    .add("car_series_id", mCarInfo.seriesId)
                                    .add("last_star", lastCount)
                                    .add("star", curCount)
                                    .report();
                        }
                        //确认修改评分，重置选中状态
                        if (ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList != null) {
                            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList.clear();
                        }
                        // The reset comes first so Next is disabled and the grid is clean before
                        // the new count and title are shown.
                        resetSelection();
                        ratingBar.setCount(curCount);
                        updateRecommendText(curCount);
                        rating = curCount;
                        if (stepListener != null) {
                            stepListener.onRatingChanged(rating);
                        }
                        updateRecommendTitle(mDriverPubConf);
                        // The draft is updated last, so it matches the accepted rating.
                        ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount = String.valueOf(curCount);
                    }

                    @Override
                    public void onNegative() {
                        ratingBar.setCount(lastCount);
                        updateRecommendText(lastCount);
                        if (mCarInfo != null) {
                            OmegaTracker.newEvent("beat_mcf_rational_content_eight_change_cancel_ck")
                                    .add("car_series_id", mCarInfo.seriesId)
                                    .report();
                        }
                    }
                }).show("produce_modify_rating_confirm");
    }

    /**
     * Unmarks every config type, reloads the grid with them, disables Next and empties the local
     * selection; draft selections are cleared by the caller.
     */
    private void resetSelection() {
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
        if (allItemList != null && allItemList.size() > 0) {
            for (int i = 0; i < allItemList.size(); i++) {
                if (allItemList.get(i).isShowChoose) {
                    allItemList.get(i).isShowChoose = false;
                }
            }
        }
        adapter.addItems(allItemList, true);

        if (stepListener != null) {
            stepListener.setNextEnabled(false);
        }
        if (selectItemList != null) {
            selectItemList.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is torn down, both the draft's and the local selections are emptied, so a
        // rebuilt view starts with no restored tags. The draft must be non-null here.
        if (ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList != null) {
            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList.clear();
        }
        if (selectItemList != null) {
            selectItemList.clear();
        }
    }
}
