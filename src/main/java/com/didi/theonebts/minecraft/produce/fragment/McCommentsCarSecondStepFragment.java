/*
 * Builds the second page of a car-review form: one editable row per selected item, plus a
 * free-text box for other dissatisfaction, with titles and hints chosen by the star rating.
 * onCreateView finds the views, reads the driver config for hint texts and attaches the length
 * watcher. It then fills the rows according to the mode read in onCreate, either from the draft's
 * selection or from the stored draft. loadReputation can later fill the rows from a fetched review
 * instead. Row views are kept in itemMap keyed by item id, and their texts are copied into the
 * draft from ProduceDraftHolder so the page can be rebuilt. A SecondStepListener, if set, receives
 * the chosen car and each validity change from the length watchers.
 */
package com.didi.theonebts.minecraft.produce.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.widget.McAdaptiveEditText;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.store.callback.RationalKbCallback;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;
import com.didi.theonebts.minecraft.produce.store.McCommentsCarStore;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfListener;
import com.didi.theonebts.minecraft.produce.store.callback.ProduceDraftCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements KeyEvent.Callback, but each of its four key methods returns false, so no key event is
 * ever consumed here.
 */
public class McCommentsCarSecondStepFragment extends BtsBaseFragment implements KeyEvent.Callback {
    private TextView recommendLevelTv;
    // 不满意
    private TextView unsatisfactoryTv;
    // 不满意编辑框
    private McAdaptiveEditText unsatisfactoryEt;
    /**
     * Inflated layout root; findViews reads every widget from it, so it must be assigned before
     * findViews runs.
     */
    private View rootView;
    // 控件区域
    private LinearLayout containerLayout;
    // map集合存储滚动添加的View;
    private HashMap<Object, Object> itemMap;
    /**
     * Count shown for the dissatisfaction box; together with the "/max" label below,
     * watchTextLength shows it only near the limit.
     */
    private TextView currentNumPrefixTv;
    private TextView totalNumSuffixTv;
    private FrameLayout publishLayout;
    /**
     * Scrolled to a fixed offset whenever a row's edit box gains focus.
     */
    private NestedScrollView scrollView;
    // 司机偏好快捷回复
    private McDriverPubConf driverPubConf;
    /**
     * Copy of the draft's selectItemList taken each time the page is shown. bindSecondPageData
     * prefers it over the stored draft's list whenever it is non-empty.
     */
    private ArrayList<McKbEightType> selectedTypes = new ArrayList<>();
    /**
     * May stay null; each use checks for null, so without a listener the validity and
     * car-selection events are dropped.
     */
    private SecondStepListener listener;
    private RelativeLayout rootLayout;
    /**
     * Shown in place of rootLayout while a fetched review is failing or retrying; loadReputation
     * switches between the two.
     */
    private McNetStateView stateView;
    // 重试时使用的请求参数
    private String lastRequestParam;
    // 编辑框文字长度限制
    private int maxTextLength = 1000;
    // 警告阈值
    private int warnRemaining = 10;
    /**
     * Mode read in onCreate. initSelectData builds rows only for 1 and 2, and the empty-config
     * callback uses built-in texts only for 3.
     */
    private int status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, before onCreateView, so initSelectData sees the mode; a later change in the
        // holder is not picked up by this instance.
        status =  CarSeriesHolder.getInstance(getActivity().getApplicationContext()).getMode();
        LogUtils2.debug("produce_rational", " SecondStep onCreate mStatus = " + status);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.debug("produce_rational", " SecondStep onStart ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.debug("produce_rational", "SecondStep onCreateView ----> ");
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.mc_produce_second_step_fragment_layout, container, false);
        // Must run first: loadDriverPubConfig's callbacks, initEditText and initSelectData all
        // write to the view fields it assigns.
        findViews();
        // 获取副标题文本
        loadDriverPubConfig();
        // The watcher is attached before initSelectData, so the setText calls made by
        // bindSecondPageData already pass through it. This copies the text into the draft and
        // updates the counter and validity.
        initEditText();
        // 加载数据
        initSelectData();
        // On API 21 and below the publish area gets a 50 dp bottom margin, converted to pixels by
        // CommonUtils.dpToPx; newer versions keep the layout's margin. The cast requires the
        // publish layout's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) publishLayout.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(this.getContext().getApplicationContext(), 50.0F);
            publishLayout.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    /**
     * Mode 1 builds rows straight from the draft's selectItemList, with hints only and no typed
     * text restored. Mode 2 rebuilds rows and texts from the stored draft through
     * bindSecondPageData. Any other mode adds no rows here.
     */
    private void initSelectData() {
        if (status == 1) {
            // 初始化数据为已保存数据
            if (driverPubConf == null) {
                driverPubConf = new McDriverPubConf();
            }
            driverPubConf.mcKbEightTypeList = ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList;
            initSelectItemData(driverPubConf);
        } else if (status == 2) {
            // 用已保存的草稿信息填充View
            bindSecondPageData();
        } else if (status == 3) {
        }

    }


    /**
     * 初始化View
     */
    private void findViews() {
        publishLayout = (FrameLayout) rootView.findViewById(R.id.mc_produce_publish_layout);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.mc_comments_car_nsv);
        recommendLevelTv = (TextView) rootView.findViewById(R.id.mc_second_recommend_level);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.mc_container_layout);
        unsatisfactoryTv = (TextView) rootView.findViewById(R.id.mc_unsatisfactory_tv);
        unsatisfactoryEt = (McAdaptiveEditText) rootView.findViewById(R.id.mc_unsatisfactory_et);
        currentNumPrefixTv = (TextView) rootView.findViewById(R.id.mc_produce_current_num_prefix);
        totalNumSuffixTv = (TextView) rootView.findViewById(R.id.mc_produce_total_tv_num_suffix);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.mc_root_layout);
        stateView = (McNetStateView) rootView.findViewById(R.id.mc_page_state_view);
        // The state view takes the page background color, so its error and loading states sit on
        // the same background as the form.
        stateView.setViewBackgroundColor(stateView.getResources().getColor(R.color.mc_produce_bg));
    }

    /**
     * 接口加载失败时展示默认页面
     *
     * @param errMsg 错误信息
     */
    private void showNetError(String errMsg) {
        // Only null falls back to the common network-failure string; an empty non-null message is
        // shown as it is.
        if (errMsg == null) {
            errMsg = ResourceStrings.getString2(R.string.bts_common_net_fail_tip);
        }
        if (stateView != null) {
            stateView.showErrorMessage(errMsg);
            // Each call installs a fresh retry listener. A retry shows loading and reruns
            // loadReputation with lastRequestParam, whose callbacks then hide the state view again
            // or show a new error.
            stateView.setRetryListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    stateView.showLoading();
                    loadReputation(lastRequestParam);
                }
            });
        }
    }


    /**
     * 获取副标题文本
     */
    private void loadDriverPubConfig() {
        // 加载司机快捷回复配置本地数据
        McProduceStore produceStore = new McProduceStore(getContext().getApplicationContext());
        // An empty config changes the texts only in mode 3. A loaded config with a non-empty item
        // list switches the title, label and hint to configured texts. A null config or an empty
        // list only logs and leaves the current texts as they are.
        produceStore.readDriveConfig(new DriverPubConfListener() {
            @Override
            public void onEmpty() {
                LogUtils2.error("produce_rational", "SecondStep getDriverPubConfig readDriveConfigFile onNoData ");
                // Other modes keep whatever texts the layout or an earlier pass set.
                if (status == 3) {
                    showDefaultHints();
                }
            }

            @Override
            public void onDriverPubConfLoaded(McDriverPubConf data) {

                LogUtils2.debug("produce_rational", "SecondStep getDriverPubConfig readDriveConfigFile data = " + data);
                if (data != null) {
                    // The item list only gates the call; showConfHints takes its texts from
                    // mcPositiveList or mcNegativeList, not from this list.
                    if (data.mcKbEightTypeList != null && data.mcKbEightTypeList.size() > 0) {
                        // 显示运营配置文案
                        showConfHints(data);
                    } else {
                        LogUtils2.error("produce_rational", "SecondStep initData driverPubConf.mcKbEightTypeList == null ");
                    }

                } else {
                    LogUtils2.error("produce_rational", "SecondStep initData driverPubConf == null ");
                }
            }
        });
    }

    /**
     * 没有配置数据时显示默认文案
     */
    private void showDefaultHints() {
        // 初始化页面标题
        float currentRatingCount = 0;
        // ratingCount may hold a fractional rating such as "4.5". A null or empty count is
        // treated as 0.
        // Ratings above 3 get the positive texts; 3 and below, including 0, get the negative ones.
        String ratingCount = ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount;
        if (!TextUtils.isEmpty(ratingCount)) {
            currentRatingCount = Float.parseFloat(ratingCount);
            LogUtils2.debug("produce_rational", "SecondStep currentRatingCount = " + currentRatingCount);
        }
        if (currentRatingCount > 3) {
            if (recommendLevelTv != null) {
                recommendLevelTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_respect_item));
            }
            if (unsatisfactoryTv != null) {
                unsatisfactoryTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_revert_item));
            }
            // The hint is replaced only while the box is empty, so a box that already holds typed
            // or restored text keeps its earlier hint.
            if (unsatisfactoryEt != null && TextUtils.isEmpty(unsatisfactoryEt.getText().toString())) {
                unsatisfactoryEt.setHint(ResourceStrings.getString2(R.string.mc_produce_second_revert_edit_item));
            }
        } else {
            if (recommendLevelTv != null) {
                recommendLevelTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_not_respect_item));
            }
            if (unsatisfactoryTv != null) {
                unsatisfactoryTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_not_revert_item));
            }
            if (unsatisfactoryEt != null && TextUtils.isEmpty(unsatisfactoryEt.getText().toString())) {
                unsatisfactoryEt.setHint(ResourceStrings.getString2(R.string.mc_produce_second_not_revert_edit_item));
            }
        }
    }


    /**
     * 读取到运营配置后展示配置文案
     *
     * @param driverPubConf 运营配置文案
     */
    private void showConfHints(McDriverPubConf driverPubConf) {
        // Parses the rating the same way as showDefaultHints: a missing count becomes 0 and
        // selects the negative texts, while a count such as "4.5" selects the positive ones.
        float currentRatingCount = 0;
        // 初始化页面标题
        String ratingCount = ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount;
        if (!TextUtils.isEmpty(ratingCount)) {
            currentRatingCount = Float.parseFloat(ratingCount);
            LogUtils2.debug("produce_rational", "SecondStep currentRatingCount = " + currentRatingCount);
        }
        // Ratings above 3 read mcPositiveList, others read mcNegativeList. The entries at
        // positions 1, 2 and 3 give the title, the label and the edit hint; position 0 is not
        // read. A null or empty list falls back to the same resource strings as showDefaultHints.
        if (currentRatingCount > 3) {
            if (driverPubConf != null) {
                if (driverPubConf.mcPositiveList != null && driverPubConf.mcPositiveList.size() > 0) {
                    if (recommendLevelTv != null) {
                        recommendLevelTv.setText(driverPubConf.mcPositiveList.get(1).name);
                    }
                    if (unsatisfactoryTv != null) {
                        unsatisfactoryTv.setText(driverPubConf.mcPositiveList.get(2).name);
                    }
                    // Unlike showDefaultHints, this sets the hint even when the box already holds
                    // text.
                    if (unsatisfactoryEt != null) {
                        unsatisfactoryEt.setHint(driverPubConf.mcPositiveList.get(3).name);
                    }
                } else {
                    if (recommendLevelTv != null) {
                        recommendLevelTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_respect_item));
                    }
                    if (unsatisfactoryTv != null) {
                        unsatisfactoryTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_revert_item));
                    }
                    if (unsatisfactoryEt != null) {
                        unsatisfactoryEt.setHint(ResourceStrings.getString2(R.string.mc_produce_second_revert_edit_item));
                    }
                }
            } else {
                // A null conf only logs; all three texts keep their previous values.
                LogUtils2.error("produce_rational", "SecondStep driverPubConf == null");
            }
        } else {
            if (driverPubConf != null) {
                if (driverPubConf.mcNegativeList != null && driverPubConf.mcNegativeList.size() > 0) {
                    if (recommendLevelTv != null) {
                        recommendLevelTv.setText(driverPubConf.mcNegativeList.get(1).name);
                    }
                    if (unsatisfactoryTv != null) {
                        unsatisfactoryTv.setText(driverPubConf.mcNegativeList.get(2).name);
                    }
                    if (unsatisfactoryEt != null) {
                        unsatisfactoryEt.setHint(driverPubConf.mcNegativeList.get(3).name);
                    }
                } else {
                    if (recommendLevelTv != null) {
                        recommendLevelTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_not_respect_item));
                    }
                    if (unsatisfactoryTv != null) {
                        unsatisfactoryTv.setText(ResourceStrings.getString2(R.string.mc_produce_second_not_revert_item));
                    }
                    if (unsatisfactoryEt != null) {
                        unsatisfactoryEt.setHint(ResourceStrings.getString2(R.string.mc_produce_second_not_revert_edit_item));
                    }
                }
            } else {
                LogUtils2.error("produce_rational", "SecondStep driverPubConf == null");
            }
        }
    }

    /**
     * Fetches one review by id, shows the form and fills it from the review. On an error, or when
     * the id is empty, the form is hidden and the state view shows the message with a retry
     * action.
     */
    public void loadReputation(String rationalKbId) {
        lastRequestParam = rationalKbId;
        // An empty or null id never reaches the store; the page goes straight to the default error
        // message.
        if (!TextUtils.isEmpty(rationalKbId)) {
            McReputationStore reputationStore = new McReputationStore(getContext());
            reputationStore.loadRationalReputationSimple(rationalKbId, new RationalKbCallback() {
                @Override
                public void onError(int errCode, String errMsg) {
                    LogUtils2.error("produce_rational", " SecondStep loadRationalReputationCarNet onFail errNo = " + errCode + ">>errorMsg =" + errMsg);
                    // On failure the form is hidden and the state view takes its place. The
                    // message comes from the store, or is the default one when the store passes
                    // null.
                    if (rootLayout != null) {
                        rootLayout.setVisibility(View.GONE);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.VISIBLE);
                    }
                    showNetError(errMsg);
                }

                @Override
                public void onRationalKbLoaded(McRationalKb data) {
                    // The order below matters. bindRationalData creates the row views and sets the
                    // rating in the draft. saveRationalDraft then reads those rows through
                    // saveItemMapToDraft. Only after that is the config reloaded, so its hints are
                    // picked by the fetched rating.
                    LogUtils2.error("produce_rational", "SecondStep loadRationalReputationCarNet onSuccess ...... ");
                    // 数据获取成功时，再显示
                    if (stateView != null) {
                        stateView.hide();
                        stateView.setVisibility(View.GONE);
                    }
                    if (rootLayout != null) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                    // 绑定数据
                    bindRationalData(data);
                    // 转存草稿箱
                    saveRationalDraft(data);
                    // 重新加载司机配置
                    loadDriverPubConfig();
                }
            });
        } else {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
            if (stateView != null) {
                stateView.setVisibility(View.VISIBLE);
            }
            showNetError(null);
        }

    }


    /**
     * 接口数据转草稿箱
     *
     * @param rationalKb
     */
    private void saveRationalDraft(McRationalKb rationalKb) {
        // Copies a fetched review into the holder's draft: rating, car, selection list, row texts,
        // dissatisfaction text, summary and images. It then persists the draft with
        // McCommentsCarStore. A missing car, selection, row map, dissatisfaction text or summary
        // keeps its earlier draft value.
        if (rationalKb != null) {
            String ratingStr = String.valueOf(rationalKb.rating);
            // Drops ".0" so that a whole rating is stored without a decimal: a rating printed as
            // "4.0" becomes "4", and "4.5" is kept unchanged.
            if (ratingStr.contains(".0")) {
                ratingStr = ratingStr.replace(".0", "");
            }
            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().ratingCount = ratingStr;
            // 保存车辆信息
            if (rationalKb.car != null && rationalKb.car.name != null) {
                ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().carInfo = rationalKb.car;
            } else {
                LogUtils2.error("produce_rational", "SecondStep saveUnifyDraft rationalKb.car == null ");
            }
            // 保存选项
            saveEightTypeList(rationalKb.phraseItems);
            // 将map转存草稿箱
            saveItemMapToDraft();
            // 不满意的原因
            if (rationalKb.reverseStarContent != null) {
                ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().otherImproveContent = rationalKb.reverseStarContent;
            } else {
                LogUtils2.error("produce_rational", "SecondStep saveUnifyDraft rationalKb.reverseStarContent == null ");
            }
            // 写点什么
            if (rationalKb.summary != null) {
                ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().saySomethingContent = rationalKb.summary;
            } else {
                LogUtils2.error("produce_rational", "SecondStep saveUnifyDraft rationalKb.summary == null ");
            }
            // 保存图片
            ArrayList<McPicBean> picBeans = new ArrayList<>();
            // Each fetched image becomes a McPicBean, and one extra bean with isAdd set is
            // appended last, so two images give a list of three.
            for (McImg img : rationalKb.images) {
                picBeans.add(McPicBean.fromMcImg(img));
            }
            McPicBean bean = new McPicBean();
            bean.isAdd = true;
            picBeans.add(bean);
            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().picBeans = picBeans;
            // Persists the holder's draft as it now stands, not only the fields set in this
            // method.
            new McCommentsCarStore(getActivity().getApplicationContext()).saveDraft(ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft());
        } else {
            LogUtils2.error("produce_rational", "SecondStep saveUnifyDraft rationalKb == null ");
        }
    }

    /**
     * 绑定接口返回的口碑数据
     *
     * @param rationalKb 口碑数据
     */
    private void bindRationalData(McRationalKb rationalKb) {
        // A null review changes nothing. Otherwise one row per phrase item is inflated into
        // containerLayout, given its name and text or hint, and wired with focus and length
        // handling. itemMap is emptied first and then refilled with the new rows.
        if (rationalKb != null) {
            if (itemMap == null) {
                itemMap = new HashMap<>(1);
            } else {
                itemMap.clear();
            }
            if (listener != null) {
                // The fetched car is passed to the listener only when CarSeriesHolder returns no
                // driver config.
                McDriverPubConf carSeriesInfo = CarSeriesHolder.getInstance(getActivity().getApplicationContext()).getDriverPubConf();
                if (carSeriesInfo == null) {
                    //初始化车型数据
                    listener.onCarSelected(rationalKb.car);
                }
            }
            // 保存评分
            String ratingStr = String.valueOf(rationalKb.rating);
            if (ratingStr.contains(".0")) {
                ratingStr = ratingStr.replace(".0", "");
            }
            // Rating is trimmed of ".0" as in saveRationalDraft and written to the draft, where
            // the hint methods later read it to choose positive or negative texts.
            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().ratingCount = ratingStr;
            LogUtils2.debug("produce_rational", "String.valueOf(rationalKb.rating) = " + String.valueOf(rationalKb.rating) + ">>>tempStr = " + ratingStr);
            if (rationalKb.phraseItems != null && rationalKb.phraseItems.size() > 0) {
                for (int i = 0; i < rationalKb.phraseItems.size(); i++) {
                    // Rows are inflated with a null parent, so the XML root's layout attributes
                    // are not applied and addView uses default layout params.
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.mc_produce_edit_item, null);
                    if (containerLayout != null) {
                        containerLayout.addView(itemView);
                    } else {
                        LogUtils2.error("produce_rational", "SecondStep bindNetData mContainerLayout == null ");
                    }
                    // Keyed by phraseId; saveItemMapToDraft and bindSecondPageData later look up
                    // rows and saved texts by this same key.
                    itemMap.put(rationalKb.phraseItems.get(i).phraseId, itemView);
                    TextView itemNameTv = (TextView) itemView.findViewById(R.id.mc_item_name);
                    itemNameTv.setText(rationalKb.phraseItems.get(i).phraseKey);
                    McAdaptiveEditText itemEt = (McAdaptiveEditText) itemView.findViewById(R.id.mc_adaptive_edit);
                    LogUtils2.error("produce_rational", "SecondStep rationalKb.phraseItems.get(i).phraseValue =" + rationalKb.phraseItems.get(i).phraseValue);
                    // Non-empty fetched text is shown as it is. An empty value looks up the
                    // CarSeriesHolder config item whose typeId equals the phraseId and uses its
                    // tips as the hint, stopping at the first match; with no match the layout's
                    // hint stays.
                    if (!TextUtils.isEmpty(rationalKb.phraseItems.get(i).phraseValue)) {
                        itemEt.setText(rationalKb.phraseItems.get(i).phraseValue);
                    } else {
                        // 选项值为空，展示配置文案
                        McDriverPubConf mcDriverPubConf = CarSeriesHolder.getInstance(getActivity().getApplicationContext()).getDriverPubConf();
                        if (mcDriverPubConf != null) {
                            if (mcDriverPubConf.mcKbEightTypeList != null && mcDriverPubConf.mcKbEightTypeList.size() > 0) {
                                for (int j = 0; j < mcDriverPubConf.mcKbEightTypeList.size(); j++) {
                                    LogUtils2.error("produce_rational", "phraseId =" + rationalKb.phraseItems.get(i).phraseId + ">>>typeId =" + mcDriverPubConf.mcKbEightTypeList.get(j).typeId);
                                    if (rationalKb.phraseItems.get(i).phraseId.equals(mcDriverPubConf.mcKbEightTypeList.get(j).typeId)) {
                                        itemEt.setHint(mcDriverPubConf.mcKbEightTypeList.get(j).tips);
                                        break;
                                    }
                                }
                            } else {
                                LogUtils2.error("produce_rational", "SecondStep bindNetData driverPubConf.mcKbEightTypeList == null ");
                            }
                        } else {
                            LogUtils2.error("produce_rational", "SecondStep bindNetData driverPubConf == null ");
                        }
                    }
                    // The counter views are looked up for each row and captured by that row's
                    // watcher, so each row shows only its own count.
                    final TextView currentNumTv = (TextView) itemView.findViewById(R.id.mc_current_tv);
                    final TextView totalNumTv = (TextView) itemView.findViewById(R.id.mc_total_tv);

                    itemEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Any focused row scrolls the page to a fixed y of 1200 pixels,
                                // whatever the row's own position.
                                scrollView.scrollTo(0, 1200);
                            }
                        }
                    });

                    itemEt.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Uses the same thresholds as the dissatisfaction box. At 989
                            // characters the counter is hidden and valid is sent. At 995 it shows
                            // "995" and "/1000" in the normal color. At 1001 the count turns red
                            // and invalid is sent. Losing focus does not hide these counters.
                            if (editable.length() >= maxTextLength - warnRemaining) {
                                totalNumTv.setText("/" + maxTextLength);
                                totalNumTv.setVisibility(View.VISIBLE);
                                currentNumTv.setText(String.valueOf(editable.length()));
                                currentNumTv.setVisibility(View.VISIBLE);
                                if (editable.length() > maxTextLength) {
                                    currentNumTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_f54f46));
                                    notifyValidChanged(false);
                                } else {
                                    currentNumTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_3f3f3f));
                                    notifyValidChanged(true);
                                }
                            } else {
                                currentNumTv.setVisibility(View.GONE);
                                totalNumTv.setVisibility(View.GONE);
                                notifyValidChanged(true);
                            }
                        }
                    });
                }
            } else {
                LogUtils2.error("produce_rational", "SecondStep bindNetData rationalKb.phraseItems == null ");
            }
            // Set after the rows are built; the watcher from initEditText copies the text into the
            // draft's otherImproveContent. A null reverseStarContent clears the box.
            unsatisfactoryEt.setText(rationalKb.reverseStarContent);
        }
    }

    /**
     * 将短语项转为选项列表并存入草稿
     *
     * @param itemsList
     */
    private void saveEightTypeList(ArrayList<McPhraseItem> itemsList) {

        // Each phrase item becomes a McKbEightType with its id, name and value copied and
        // isShowChoose set, so three phrases give three types in the same order. A null or empty
        // input leaves the draft's selectItemList untouched.
        ArrayList<McKbEightType> selectTempItemList = new ArrayList<>();
        if (itemsList != null && itemsList.size() > 0) {
            for (int i = 0; i < itemsList.size(); i++) {
                McKbEightType temp = new McKbEightType();
                temp.typeId = itemsList.get(i).phraseId;
                temp.typeName = itemsList.get(i).phraseKey;
                temp.content = itemsList.get(i).phraseValue;
                temp.isShowChoose = true;
                selectTempItemList.add(temp);
            }
        } else {
            LogUtils2.error("produce_rational", "SecondStep getEightTypeList itemsList == null ");
        }

        if (selectTempItemList.size() > 0) {
            ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList = selectTempItemList;
            LogUtils2.error("produce_rational", "net save selectItemList.size() = " + ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList.size());
        } else {
            LogUtils2.error("produce_rational", "SecondStep getEightTypeList selectTempItemList.size() = 0 ");
        }


    }

    /**
     * 将itemMap转存草稿箱
     */
    private void saveItemMapToDraft() {
        // Reads the live text of each row view, not the fetched data, so text already in the boxes
        // is what gets saved; keys are copied unchanged. Only View values are saved, and a null or
        // empty itemMap leaves the draft's mapSave as it was.
        Map<Object, Object> map = getItemMap();
        if (map != null && map.size() > 0) {
            LogUtils2.debug("produce_rational", "SecondStep map.size() = " + map.size());
            Map<Object, Object> mapSave = new HashMap<>(1);
            Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
            for (Map.Entry<Object, Object> temp : entrySet) {
                Object itemObject = temp.getValue();
                if (itemObject instanceof View) {
                    View itemView = (View) itemObject;
                    TextView itemNameTv = (TextView) itemView.findViewById(R.id.mc_item_name);
                    EditText itemEt = (EditText) itemView.findViewById(R.id.mc_adaptive_edit);
                    McPhraseItem item = new McPhraseItem();
                    item.phraseKey = itemNameTv.getText().toString();
                    item.phraseValue = itemEt.getText().toString();
                    LogUtils2.debug("produce_rational", "SecondStep item.phraseKey = " + item.phraseKey + ">>>>>item.phraseValue =" + item.phraseValue);
                    mapSave.put(temp.getKey(), item);
                }
            }
            // Replaces the whole mapSave, so entries whose ids are no longer in itemMap are
            // dropped from the draft.
            ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().mapSave = mapSave;
        }
    }

    /**
     * 初始化编辑框
     */
    public void initEditText() {
        // 设置监听器
        watchTextLength(this.maxTextLength, warnRemaining);
        // 获取资源对象
        Resources res = unsatisfactoryEt.getResources();
        // 设置初始文字颜色
        unsatisfactoryEt.setTextColor(res.getColor(R.color.mc_black));
        // Hints set later by showDefaultHints or showConfHints are drawn in this hint color, apart
        // from the typed text color set above.
        unsatisfactoryEt.setHintTextColor(res.getColor(R.color.mc_color_bababa));

    }

    /**
     * 监听输入文字长度
     *
     * @param maxLength     输入的最大字符个数
     * @param warnRemaining 距上限多少字时开始显示字数
     */
    public void watchTextLength(final int maxLength, final int warnRemaining) {
        // On every edit the whole box text is first copied into the draft's otherImproveContent;
        // then the shared prefix and suffix counters below the box are updated. Each call adds one
        // more watcher, and here it is called once, from initEditText.
        unsatisfactoryEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().otherImproveContent = unsatisfactoryEt.getText().toString();
                // The counter appears once the length reaches maxLength minus warnRemaining, which
                // is 990 with the values passed in. Above maxLength the count turns red and
                // invalid is reported, so 1000 characters are still valid and 1001 are not.
                // Shorter text hides both counters and reports valid.
                if (editable.length() >= maxLength - warnRemaining) {
                    totalNumSuffixTv.setText("/" + maxLength);
                    totalNumSuffixTv.setVisibility(View.VISIBLE);
                    currentNumPrefixTv.setText(String.valueOf(editable.length()));
                    currentNumPrefixTv.setVisibility(View.VISIBLE);
                    if (editable.length() > maxLength) {
                        currentNumPrefixTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_f54f46));
                        notifyValidChanged(false);
                    } else {
                        currentNumPrefixTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_3f3f3f));
                        notifyValidChanged(true);
                    }
                } else {
                    currentNumPrefixTv.setVisibility(View.GONE);
                    totalNumSuffixTv.setVisibility(View.GONE);
                    notifyValidChanged(true);
                }
            }
        });
    }

    /**
     * 通知验证状态改变
     *
     * @param isValid 验证是否有效
     */

    public void notifyValidChanged(boolean isValid) {
        // Forwards only the state of the field that just changed; nothing here combines the rows
        // and the dissatisfaction box into one result.
        if (listener != null) {
            listener.onValidChanged(isValid);
        }
    }


    /**
     * Fragment可视状态发生变化触发
     *
     * @param isVisibleToUser true：当前fragment可见，false：当前fragment不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils2.debug("produce_rational", "SecondStep setUserVisibleHint ...");
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化数据
     *
     * @param selectConf 从第一页传递过来的司机快捷回复选择结果
     */
    public void initSelectItemData(McDriverPubConf selectConf) {
        // 第二页司机偏好列表
        if (itemMap == null) {
            itemMap = new HashMap<>(1);
        } else {
            itemMap.clear();
        }
        // A null conf, null list or empty list adds no rows and leaves itemMap empty. Each type
        // gets a row named by typeName, with its tips as the hint, stored under its typeId. Rows
        // already in containerLayout are not removed here; onHiddenChanged clears them before it
        // rebuilds.
        if (selectConf != null && selectConf.mcKbEightTypeList != null && selectConf.mcKbEightTypeList.size() > 0) {
            LogUtils2.debug("produce_rational", "SecondStep initSelectItemData list.size() = " + selectConf.mcKbEightTypeList.size());
            for (int i = 0; i < selectConf.mcKbEightTypeList.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.mc_produce_edit_item, null);
                if (containerLayout != null) {
                    containerLayout.addView(itemView);
                } else {
                    LogUtils2.error("produce_rational", "SecondStep mContainerLayout == null ");
                }
                // 存储View
                itemMap.put(selectConf.mcKbEightTypeList.get(i).typeId, itemView);
                TextView itemNameTv = (TextView) itemView.findViewById(R.id.mc_item_name);
                itemNameTv.setText(selectConf.mcKbEightTypeList.get(i).typeName);
                McAdaptiveEditText itemEt = (McAdaptiveEditText) itemView.findViewById(R.id.mc_adaptive_edit);
                itemEt.setHint(selectConf.mcKbEightTypeList.get(i).tips);
                final TextView currentNumTv = (TextView) itemView.findViewById(R.id.mc_current_tv);
                final TextView totalNumTv = (TextView) itemView.findViewById(R.id.mc_total_tv);

                // Gaining focus scrolls to y 1200. Losing focus hides the counters, which rows
                // from bindRationalData do not do.
                itemEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            scrollView.scrollTo(0, 1200);
                        } else {
                            currentNumTv.setVisibility(View.GONE);
                            totalNumTv.setVisibility(View.GONE);
                        }
                    }
                });

                itemEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Same limits as the dissatisfaction box: the counter shows from 990
                        // characters, and above 1000 it turns red and reports invalid. This
                        // watcher does not copy row text into the draft; the text stays in the
                        // view until saveItemMapToDraft reads it.
                        if (editable.length() >= maxTextLength - warnRemaining) {
                            totalNumTv.setText("/" + maxTextLength);
                            totalNumTv.setVisibility(View.VISIBLE);
                            currentNumTv.setText(String.valueOf(editable.length()));
                            currentNumTv.setVisibility(View.VISIBLE);
                            if (editable.length() > maxTextLength) {
                                currentNumTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_f54f46));
                                notifyValidChanged(false);
                            } else {
                                currentNumTv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_3f3f3f));
                                notifyValidChanged(true);
                            }
                        } else {
                            currentNumTv.setVisibility(View.GONE);
                            totalNumTv.setVisibility(View.GONE);
                            notifyValidChanged(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 监听隐藏状态变化
     *
     * @param hidden true:代表不显示当前fragment进栈不显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, the page reloads the config hints, snapshots the draft's selectItemList into
        // selectedTypes, clears the old rows and rebuilds from the stored draft. When hidden, it
        // saves the dissatisfaction text into the draft. Without removeAllViews, each visit would
        // add a second set of rows under the first.
        super.onHiddenChanged(hidden);
        LogUtils2.debug("produce_rational", "SecondStep hidden =" + hidden);
        // false代表第一页执行跳转到下一页，此时进栈，需要将数据带过来
        if (!hidden) {
            // 由第一页跳过来，此时去调用车系的快捷回复文案内容
            loadDriverPubConfig();
            McDriverPubConf conf = new McDriverPubConf();
            conf.mcKbEightTypeList = ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList;
            LogUtils2.debug("produce_rational", "SecondStep selectConfTemp.mcKbEightTypeList.size() = " + conf.mcKbEightTypeList.size());
            // 再次点击需要移除上次的选择项
            if (containerLayout != null) {
                containerLayout.removeAllViews();
            }
            // Cleared and refilled rather than reassigned, so selectedTypes stays its own list
            // even if the draft's list is replaced later.
            selectedTypes.clear();
            selectedTypes.addAll(conf.mcKbEightTypeList);
            bindSecondPageData();
        } else {
            ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().otherImproveContent = unsatisfactoryEt.getText().toString();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("produce_rational", "SecondStep onResume ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug("produce_rational", "SecondStep onPause ");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.debug("produce_rational", "SecondStep onStop ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("produce_rational", "SecondStep onDestroy ----> ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /**
     * 数据校验回调
     */
    public interface SecondStepListener {
        /**
         * Called from bindRationalData with the fetched review's car, only when CarSeriesHolder
         * has no driver config.
         */
        void onCarSelected(McCarSeriesInfo carSeriesInfo);

        /**
         * Called by each length watcher on every text change, with false only when that one field
         * is longer than maxTextLength.
         */
        void onValidChanged(boolean isValid);
    }

    public void setListener(SecondStepListener listener) {
        this.listener = listener;
    }

    /**
     * 获取itemMap
     */
    public Map<Object, Object> getItemMap() {
        // Returns the fragment's own map, not a copy; it is null before any rows are built.
        return itemMap;
    }

    /**
     * 获取itemCount
     */
    public int getItemCount() {
        // Counts distinct item ids, which can be fewer than the rows in containerLayout when ids
        // repeat.
        LogUtils2.debug("produce_rational", "SecondStep itemMap.size() = " + itemMap.size());
        return itemMap.size();
    }

    /**
     * 获取其它不满意的原因输入框
     */
    public EditText getOtherImproveEditText() {
        // Returns the live box, so callers read its current text rather than the copy kept in the
        // draft.
        return unsatisfactoryEt;
    }

    /**
     * 用草稿数据绑定第二页
     */
    public void bindSecondPageData() {
        // Loads the stored draft and rebuilds rows from it. Both callbacks first build rows with
        // initSelectItemData, then fill each row's name and text from a mapSave keyed by the same
        // item ids.
        LogUtils2.debug("produce_rational", " SecondStep bindSecondPageSaveData ...... ");
        // 获取草稿数据
        McCommentsCarStore reputationStore = new McCommentsCarStore(getContext().getApplicationContext());
        reputationStore.loadDraft(new ProduceDraftCallback() {
            @Override
            public void onEmpty() {
                LogUtils2.debug("produce_rational", " SecondStep bindSecondPageSaveData onNoDraft ");
                // With no stored draft, rows come from selectedTypes, and their texts come from
                // the holder's own mapSave if it has entries.
                McDriverPubConf selectConfTemp = new McDriverPubConf();
                if (selectedTypes != null && selectedTypes.size() > 0) {
                    selectConfTemp.mcKbEightTypeList = selectedTypes;
                    LogUtils2.debug("produce_rational", " SecondStep bindSecondPageSaveData onNoDraft mcDriverPubConf.mcKbEightTypeList.size() =" + selectConfTemp.mcKbEightTypeList.size());
                }
                initSelectItemData(selectConfTemp);
                // 填充itemMap的值
                if (itemMap != null && itemMap.size() > 0) {
                    for (Map.Entry entry : itemMap.entrySet()) {
                        LogUtils2.debug("produce_rational", "SecondStep onNoDraft key= " + entry.getKey() + " --->value= "
                                + entry.getValue());
                        Object itemObject = entry.getValue();
                        if (itemObject instanceof View) {
                            View itemView = (View) itemObject;
                            TextView itemNameTv = (TextView) itemView.findViewById(R.id.mc_item_name);
                            McAdaptiveEditText itemEt = (McAdaptiveEditText) itemView.findViewById(R.id.mc_adaptive_edit);
                            Map<Object, Object> mapSave = ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().mapSave;
                            if (mapSave != null && mapSave.size() > 0) {
                                // A saved value is either a McPhraseItem, as written by
                                // saveItemMapToDraft, or a Map with "kb_type_name" and "content"
                                // keys. Any other value, or a missing key, leaves the row as
                                // initSelectItemData made it.
                                Object object = mapSave.get(entry.getKey());
                                if (object instanceof McPhraseItem) {
                                    McPhraseItem mcPhraseItem = (McPhraseItem) object;
                                    LogUtils2.debug("produce_rational", "SecondStep onNoDraft phraseKey =" + mcPhraseItem.phraseKey + ">>>phraseValue =" + mcPhraseItem.phraseValue);
                                    // 填充
                                    itemNameTv.setText(mcPhraseItem.phraseKey);
                                    itemEt.setText(mcPhraseItem.phraseValue);
                                } else if (object instanceof Map) {
                                    @SuppressWarnings("unchecked")
                                    Map<Object, Object> selectTypeMap = (Map<Object, Object>) object;
                                    String typeName = (String) selectTypeMap.get("kb_type_name");
                                    String content = (String) selectTypeMap.get("content");
                                    LogUtils2.debug("produce_rational", "SecondStep onNoDraft typeName= " + typeName + " --->content= " + content);
                                    itemNameTv.setText(typeName);
                                    itemEt.setText(content);
                                }
                            }

                        }
                    }
                }
                // Setting the box to its own text fires its watcher, which writes the text into
                // the draft and refreshes the counter and the validity sent to the listener.
                unsatisfactoryEt.setText(unsatisfactoryEt.getText().toString());
            }

            @Override
            public void onDraftLoaded(McKbProduceDraft value) {
                final McKbProduceDraft senseState = value;
                LogUtils2.debug("produce_rational", " SecondStep bindSecondPageSaveData senseState = " + senseState);
                if (senseState != null) {
                    // The stored rating is copied into the holder's draft, so the hint texts
                    // chosen afterwards follow the stored rating.
                    ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount = senseState.ratingCount;
                    LogUtils2.debug("produce_rational", "SecondStep senseState.selectItemList.size() = " + senseState.selectItemList.size());
                    McDriverPubConf selectConfTemp = new McDriverPubConf();
                    // selectedTypes, taken when the page was shown, win over the stored list; the
                    // stored list is used only when nothing was selected.
                    if (selectedTypes != null && selectedTypes.size() > 0) {
                        selectConfTemp.mcKbEightTypeList = selectedTypes;
                    } else {
                        selectConfTemp.mcKbEightTypeList = senseState.selectItemList;
                    }
                    initSelectItemData(selectConfTemp);
                    // The holder's selectItemList is replaced with the stored one only when that
                    // list is non-empty, even when the rows were built from selectedTypes.
                    if (senseState.selectItemList != null && senseState.selectItemList.size() > 0) {
                        ProduceDraftHolder.getInstance(getContext().getApplicationContext()).getDraft().selectItemList = senseState.selectItemList;
                    } else {
                        LogUtils2.error("produce_rational", "SecondStep senseState.selectItemList.size()  = 0 ");
                    }
                    LogUtils2.debug("produce_rational", "bindSecondPageSaveData senseState.ratingCount = " + senseState.ratingCount);
                    // 填充itemMap的值
                    if (itemMap != null && itemMap.size() > 0) {
                        for (Map.Entry entry : itemMap.entrySet()) {
                            LogUtils2.debug("produce_rational", "SecondStep  key= " + entry.getKey() + " --->value= "
                                    + entry.getValue());
                            Object itemObject = entry.getValue();
                            if (itemObject instanceof View) {
                                View itemView = (View) itemObject;
                                TextView itemNameTv = (TextView) itemView.findViewById(R.id.mc_item_name);
                                McAdaptiveEditText itemEt = (McAdaptiveEditText) itemView.findViewById(R.id.mc_adaptive_edit);
                                LogUtils2.debug("produce_rational", "draft size() = " +
                                        ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().mapSave.size() + ">>senseState.mapSave.size() =" + senseState.mapSave.size());
                                Map mapTemp;
                                // Takes whichever mapSave has more entries, and the holder's on a
                                // tie. A holder map with 2 entries against a stored map with 3
                                // uses the stored one, while 3 against 3 uses the holder's.
                                if (ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().mapSave.size() >= senseState.mapSave.size()) {
                                    mapTemp = ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().mapSave;
                                } else {
                                    mapTemp = senseState.mapSave;
                                }
                                LogUtils2.debug("produce_rational", "SecondStep map.size() = " + mapTemp.size());
                                if (mapTemp.size() > 0) {
                                    Object object = mapTemp.get(entry.getKey());
                                    if (object instanceof McPhraseItem) {
                                        McPhraseItem mcPhraseItem = (McPhraseItem) object;
                                        LogUtils2.debug("produce_rational", "SecondStep phraseKey =" + mcPhraseItem.phraseKey + ">>>phraseValue =" + mcPhraseItem.phraseValue);
                                        // 填充
                                        itemNameTv.setText(mcPhraseItem.phraseKey);
                                        itemEt.setText(mcPhraseItem.phraseValue);
                                    } else if (object instanceof Map) {
                                        @SuppressWarnings("unchecked")
                                        Map<Object, Object> selectTypeMap = (Map<Object, Object>) object;
                                        String typeName = (String) selectTypeMap.get("kb_type_name");
                                        String content = (String) selectTypeMap.get("content");
                                        LogUtils2.debug("produce_rational", "SecondStep typeName= " + typeName + " --->content= " + content);
                                        itemNameTv.setText(typeName);
                                        itemEt.setText(content);
                                    }
                                }
                            }
                        }
                    }
                    // A non-empty stored dissatisfaction text wins. Otherwise the box is reset to
                    // its own text, which still runs the watcher and writes the current text into
                    // the draft.
                    if (!TextUtils.isEmpty(senseState.otherImproveContent)) {
                        unsatisfactoryEt.setText(senseState.otherImproveContent);
                    } else {
                        unsatisfactoryEt.setText(unsatisfactoryEt.getText().toString());
                    }
                }
            }
        });
    }

}
