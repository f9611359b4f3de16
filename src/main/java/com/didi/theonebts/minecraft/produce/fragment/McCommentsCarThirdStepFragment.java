/*
 * Drives the third step of writing a car comment: a text editor with a length counter and a grid
 * of photos that can be dragged into a bottom delete bar. Text and photos are copied into the
 * shared ProduceDraftHolder draft, while the mode in CarSeriesHolder decides whether they start
 * from a saved draft or from the activity's intent extras. Photos are added through a picker
 * activity (request 200) and replaced through a preview activity (request 300), and both exchange
 * an McImageParameterInfo under "extra_camerasdk_parameter". The editor hint comes from the driver
 * publish config and the draft's rating. Drag events from McDragSortLayout show and hide the
 * bottom bar and switch its delete look.
 */
package com.didi.theonebts.minecraft.produce.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.widget.McDragItemView;
import com.didi.theonebts.minecraft.common.widget.McDragSortLayout;
import com.didi.theonebts.minecraft.common.widget.McScrollEditTextView;
import com.didi.theonebts.minecraft.common.widget.PicGridAdapter;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;
import com.didi.theonebts.minecraft.produce.store.McCommentsCarStore;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfListener;
import com.didi.theonebts.minecraft.produce.store.callback.ProduceDraftCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the drag listener of the photo grid. Its key callbacks return
 * false, so it consumes no key event.
 */
public class McCommentsCarThirdStepFragment extends BtsBaseFragment implements KeyEvent.Callback, McDragSortLayout.DragListener {
    /**
     * Built in initViews around the drag layout, so it is null before onCreateView. When the grid
     * has an "add" tile, that tile takes one slot, which is why content checks compare against 1.
     */
    public PicGridAdapter dragOperator;
    private View rootView;

    private LinearLayout bottomLayout;
    private ImageView deleteIcon;
    private TextView deleteText;
    private RelativeLayout editLayout;
    private RelativeLayout headerLayout;
    public McScrollEditTextView contentEdit;
    private TextView saySomethingText;
    private TextView currentNumText;
    private TextView totalNumText;
    private McDragSortLayout dragSortLayout;

    /**
     * Overwritten by openPhotoPick, by loadPicsFromBundle and by each activity result. It can
     * become null when a bundle lacks the extra, which is why openPreview recreates it.
     */
    private McImageParameterInfo imageParameterInfo = new McImageParameterInfo();

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private LinearLayout footerLayout;
    private NestedScrollView scrollView;
    /**
     * With maxLength 2000 and warnOffset 10, the counter appears once the text reaches 1990
     * characters and turns red above 2000.
     */
    private int maxLength = 2000;
    private int warnOffset = 10;
    private FragmentCallback callback;

    /**
     * Copied from CarSeriesHolder in initData.
     */
    private int mode;

    /**
     * Records the last value passed to onHiddenChanged.
     */
    private boolean hidden = false;

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        LogUtils2.debug("produce_rational", "ThirdStepFragment  onCreate ");

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.debug("produce_rational", "ThirdStepFragment  onStart ");

    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mc_produce_third_step_fragment_layout, container, false);
        LogUtils2.debug("produce_rational", "ThirdStepFragment  onCreateView ");

        // initViews must run first: the listeners, the hint set from config and the data loading
        // all use the views and dragOperator that it assigns.
        initViews();
        initListeners();

        loadDriverConfig();

        initData();
        return rootView;
    }

    private void initViews() {
        bottomLayout = rootView.findViewById(R.id.mc_produce_ll_bottom);
        deleteText = rootView.findViewById(R.id.mc_produce_sense_tv_delete);
        deleteIcon = rootView.findViewById(R.id.mc_produce_sense_iv_delete);
        saySomethingText = rootView.findViewById(R.id.mc_say_something_text);
        contentEdit = rootView.findViewById(R.id.mc_produce_sense_tv_content);

        footerLayout = rootView.findViewById(R.id.footer);

        currentNumText = rootView.findViewById(R.id.mc_produce_current_num_prefix);
        totalNumText = rootView.findViewById(R.id.mc_produce_total_tv_num_suffix);
        scrollView = rootView.findViewById(R.id.mc_produce_scrollview);
        headerLayout = rootView.findViewById(R.id.header);
        editLayout = rootView.findViewById(R.id.mc_edit_layout);
        dragSortLayout = rootView.findViewById(R.id.mc_produce_drag);
        dragSortLayout.setDragListener(this);

        dragOperator = new PicGridAdapter(dragSortLayout);

    }

    /**
     * Reads the driver publish config through McProduceStore. The hint changes only when the
     * config is non-null and its mcKbEightTypeList is non-empty, and every other case is just
     * logged. It runs at view creation and again each time the fragment is hidden.
     */
    private void loadDriverConfig() {
        // getContext() must be non-null here, so the fragment must be attached when this runs.
        new McProduceStore(getContext().getApplicationContext()).readDriveConfig(new DriverPubConfListener() {
            @Override
            public void onDriverPubConfLoaded(McDriverPubConf driverPubConf) {
                LogUtils2.debug("produce_rational", "SecondStep getDriverPubConfig readDriveConfigFile data = " + driverPubConf);
                if (driverPubConf != null) {
                    // The gate checks mcKbEightTypeList, while setHintFromConfig reads the
                    // positive and negative lists.
                    if (driverPubConf.mcKbEightTypeList != null && driverPubConf.mcKbEightTypeList.size() > 0) {
                        //适配配置中心配置
                        setHintFromConfig(driverPubConf);
                    } else {
                        LogUtils2.error("produce_rational", "SecondStep initData driverPubConf.mcKbEightTypeList == null ");
                    }
                } else {
                    LogUtils2.error("produce_rational", "SecondStep initData driverPubConf == null ");
                }
            }

            @Override
            public void onEmpty() {
                LogUtils2.error("produce_rational",
                    "SecondStep getDriverPubConfig readDriveConfigFile onNoData ");
            }
        });
    }

    /**
     * An empty ratingCount counts as 0. A non-empty value must be numeric, or Float.parseFloat
     * throws; a fractional rating such as "4.5" is read as it is. A rating above 3 takes the hint
     * from the positive list, otherwise from the negative list. Either list needs more than 4
     * entries for get(4), and a shorter one falls back to the string resource.
     */
    private void setHintFromConfig(McDriverPubConf driverPubConf) {
        // The rating comes from the shared draft. getActivity() must be non-null when the config
        // callback fires. For example, a rating of exactly "3" is not above 3, so it takes the
        // negative list.
        String ratingCount = ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().ratingCount;

        float currentRatingCount = 0;
        if (!TextUtils.isEmpty(ratingCount)) {
            currentRatingCount = Float.parseFloat(ratingCount);
            LogUtils2.debug("produce_rational", "ThirdStepFragment currentRatingCount = " + currentRatingCount);
        }
        // With no editor nothing is set. A null config is only logged, and it leaves the current
        // hint in place.
        if (contentEdit != null) {
            if (currentRatingCount > 3) {
                if (driverPubConf != null) {
                    if (driverPubConf.mcPositiveList != null && driverPubConf.mcPositiveList.size() > 4) {
                        contentEdit.setHint(driverPubConf.mcPositiveList.get(4).name);
                    } else {
                        contentEdit.setHint(ResourceStrings.getString2(R.string.mc_produce_third_edit_item));
                    }
                } else {
                    LogUtils2.error("produce_rational", "ThirdStepFragment driverPubConf == null");
                }
            } else {
                if (driverPubConf != null) {
                    if (driverPubConf.mcNegativeList != null && driverPubConf.mcNegativeList.size() > 4) {
                        contentEdit.setHint(driverPubConf.mcNegativeList.get(4).name);
                    } else {
                        contentEdit.setHint(ResourceStrings.getString2(R.string.mc_produce_third_edit_item));
                    }
                } else {
                    LogUtils2.error("produce_rational", "ThirdStepFragment driverPubConf == null");
                }
            }
        }
    }


    private void initListeners() {
        // The "add" tile opens the photo picker. Any other tile opens the preview at its own
        // index.
        dragSortLayout.setOnItemClickListener(new McDragSortLayout.ItemClickListener() {
            @Override
            public void onItemClick(int id, McDragItemView view, McPicBean item) {
                LogUtils2.debug("produce_rational", "ThirdStepFragment onItemClick index : " + id);
                if (item.isAdd) {
                    openPhotoPick(getActivity());
                } else {
                    openPreview(getActivity(), id);
                }
			}
		});

		// Measures once after layout. The bottom height given to the drag layout is the display
		// height minus the bar's top, for example 1920 − 1700 = 220 pixels. The bar is then hidden
		// until a drag starts.
		bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Despite its name, this holds the display height in pixels, not a parent view's
				// height.
				int parentHeight = bottomLayout.getResources().getDisplayMetrics().heightPixels;
				int top = bottomLayout.getTop();
				dragSortLayout.setBottomHeight(parentHeight - top);

				// removeOnGlobalLayoutListener exists only from API 16. On older devices the
				// listener stays and repeats this on every layout pass.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				setBottomVisible(false);
			}
		});

        // Any scroll of the page closes the soft keyboard over the editor.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                BtsUtils.hideKeyboard(scrollView.getContext(), contentEdit);
            }
        });
    }

    /**
     * Each call attaches another TextWatcher, so callers run it once per path: directly in
     * initData, or from one of the draft callbacks.
     */
    public void startTextWatch() {
        if (contentEdit != null) {
            contentEdit.setNeedScroll(true);
            addTextWatcher(maxLength, warnOffset);
        }
    }


	/**
	 * The watcher reports validity to the callback and shows the counter only near the limit.
	 */
	public void addTextWatcher(final int maxCount, final int warnCount) {
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit copies the whole text into the shared draft, so the draft follows the
                // editor even without a hide event.
                ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().saySomethingContent = contentEdit.getText().toString();
                // Traced with 2000 and 10: at 1989 characters both counters are gone and the input
                // is valid. At 1990 they show "1990" and "/2000" in the normal color and the input
                // is still valid. At 2001 the count turns red and the input is reported invalid.
                if (editable.length() >= maxCount - warnCount) {
                    totalNumText.setVisibility(View.VISIBLE);
                    totalNumText.setText("/" + maxCount);

                    currentNumText.setVisibility(View.VISIBLE);
                    currentNumText.setText(String.valueOf(editable.length()));
                    if (editable.length() > maxCount) {
                        currentNumText.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_f54f46));
                        notifyInputValid(false);
                    } else {
                        currentNumText.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.mc_color_3f3f3f));
                        notifyInputValid(true);
                    }
                } else  {
                    // 正常情况，不显示输入长度
                    currentNumText.setVisibility(View.GONE);
                    totalNumText.setVisibility(View.GONE);

                    notifyInputValid(true);
                }
            }
        });
    }

    /**
     * Without a callback the state is dropped. Set the callback before text changes to receive
     * every update.
     */
    public void notifyInputValid(boolean valid) {
        if (callback != null) {
            callback.onInputValidChanged(valid);
        }
    }

    public boolean hasContent() {
        // True with any text or any real photo. For example, one photo plus the add tile gives 2
        // views, which counts as content.
        return !TextUtils.isEmpty(contentEdit.getText().toString()) || dragSortLayout.getContentViews().size() > 1; //加号占了一个位置
    }

    private void loadFromIntent() {
        // Uses the extras of the hosting activity's launch intent, not a fragment argument.
        Bundle bundle = getActivity().getIntent().getExtras();
        loadPicsFromBundle(bundle);
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }


    /**
     * Pictures from a non-empty list in the bundle are passed on as they are. A missing bundle, a
     * missing info object or an empty list each produce a single add tile with the placeholder
     * drawable.
     */
    private void loadPicsFromBundle(Bundle bundle) {
        LogUtils2.debug("produce_rational", "ThirdStepFragment getBundle  bundle  = " + bundle);
        List<McPicBean> picBeans = new ArrayList<>();
        if (bundle != null) {
            // This replaces imageParameterInfo, and it can become null when the extra is absent.
            imageParameterInfo = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
            if (imageParameterInfo != null) {
                if (imageParameterInfo.getPicBeans() != null && imageParameterInfo.getPicBeans().size() > 0) {
                    LogUtils2.debug("produce_rational", "ThirdStepFragment getBundle  mcImageParameterInfo.getPicBeans().size()  = " + imageParameterInfo.getPicBeans().size());
                    picBeans = imageParameterInfo.getPicBeans();
                } else {
                    McPicBean mcPicBean = new McPicBean();
                    mcPicBean.isAdd = true;
                    mcPicBean.redId = R.drawable.ic_placeholder;
                    picBeans.add(mcPicBean);
                }
            } else {
                McPicBean mcPicBean = new McPicBean();
                mcPicBean.isAdd = true;
                mcPicBean.redId = R.drawable.ic_placeholder;
                picBeans.add(mcPicBean);
            }
        } else {
            McPicBean mcPicBean = new McPicBean();
            mcPicBean.isAdd = true;
            mcPicBean.redId = R.drawable.ic_placeholder;
            picBeans.add(mcPicBean);
        }
        dragOperator.setPicBeans(picBeans);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils2.error("produce_rational", "ThirdStepFragment  onHiddenChanged hidden =" + hidden);
        this.hidden = hidden;
        if (hidden) {
            loadDriverConfig();
            ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().saySomethingContent = contentEdit.getText().toString();
            // The draft gets its own list, so later changes to the grid do not alter the saved
            // list.
            ProduceDraftHolder.getInstance(getActivity().getApplicationContext()).getDraft().picBeans = new ArrayList<>(dragOperator.getAllPicBeans());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.debug("produce_rational", "ThirdStepFragment onActivityResult resultCode = " + resultCode + ">>>>requestCode = " + requestCode);
        switch (requestCode) {
            // Picker result: the returned pictures are appended to the grid. An empty or null list
            // is only logged, and the grid is left as it was.
            case 200:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        imageParameterInfo = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                        if (imageParameterInfo != null) {
                            if (imageParameterInfo.getPicBeans() != null && imageParameterInfo.getPicBeans().size() > 0) {
                                LogUtils2.debug("produce_rational", "ThirdStepFragment onActivityResult size() = " + imageParameterInfo.getPicBeans().size());
                                if (dragOperator != null) {
                                    dragOperator.addPicBeans(imageParameterInfo.getPicBeans());
                                }
                            } else {
                                LogUtils2.error("produce_rational", "ThirdStepFragment onActivityResult picBeans.size() == 0");
                            }
                        }
                    }
                }
                break;
            // Preview result: the grid is replaced by the returned list plus a new add tile. A
            // returned empty list leaves only the add tile.
            case 300:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        imageParameterInfo = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                        if (imageParameterInfo != null) {
                            if (imageParameterInfo.getPicBeans() != null) {
                                LogUtils2.debug("image_studio", "ThirdStepFragment size () = " + imageParameterInfo.getPicBeans().size());
                                if (dragOperator != null) {
                                    // Copied so the add tile is not appended to the list owned by
                                    // imageParameterInfo.
                                    List<McPicBean> picBeans = new ArrayList<>(imageParameterInfo.getPicBeans());
                                    McPicBean mcPicBean = new McPicBean();
                                    mcPicBean.isAdd = true;
                                    picBeans.add(mcPicBean);
                                    dragOperator.resetPicBeans(picBeans);
                                } else {
                                    LogUtils2.error("produce_rational", "ThirdStepFragment preview mDragSortOperator == null");
                                }
                            } else {
                                LogUtils2.error("produce_rational", "ThirdStepFragment onActivityResult mcImageParameterInfo.getPicBeans() == null ");
                            }
                        } else {
                            LogUtils2.error("produce_rational", "ThirdStepFragment onActivityResult mcImageParameterInfo == null ");
                        }
                    } else {
                        LogUtils2.error("produce_rational", "ThirdStepFragment onActivityResult bundle == null ");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the last parameter object and sets the tapped position. The preview list is attached
     * only when the grid holds a photo besides the add tile, and otherwise the object's earlier
     * list is kept. The result returns as request 300.
     */
    public void openPreview(Activity activity, int position) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(),
            "com.didi.theonebts.imagestudio.McPreviewActivity");
        Bundle bundle = new Bundle();
        if (imageParameterInfo == null) {
            imageParameterInfo = new McImageParameterInfo();
        }
        imageParameterInfo.setPosition(position);
        if (dragOperator != null) {
            if (dragSortLayout.getContentViews().size() > 1) { //加号占了一个位置
                imageParameterInfo.setPicBeans(dragOperator.getPicBeansForPreview());
            }
        }
        bundle.putSerializable("extra_camerasdk_parameter", imageParameterInfo);
        bundle.putInt("from_which_page_to_preview", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
    }


    /**
     * Starts from a fresh parameter object each time. The maximum number of pictures is the
     * adapter's remaining count, or 9 when there is no adapter, and the already selected count is
     * passed along. The result returns as request 200.
     */
    public void openPhotoPick(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(),
            "com.didi.theonebts.imagestudio.McPhotoPickActivity");
        Bundle bundle = new Bundle();
        imageParameterInfo = new McImageParameterInfo();
        imageParameterInfo.setMaxImage(dragOperator == null ? 9 : dragOperator.getRemainingCount());
        imageParameterInfo.setFilterImage(true);
        if (dragOperator != null && dragOperator.getSelectedPicBeans() != null) {
            imageParameterInfo.setAlreadySelectNum(dragOperator.getSelectedPicBeans().size());
        }
        bundle.putSerializable("extra_camerasdk_parameter", imageParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    /**
     * The callback is told first, even when the bar is not yet bound. Showing slides the bar back
     * to offset 0, while hiding slides it down by its height plus its bottom margin. The
     * visibility changes at once, while the translation animates.
     */
    public void setBottomVisible(boolean shown) {
        if (callback != null) {
            callback.onBottomBarShown(shown);
        }
        if (bottomLayout == null)
            return;
        if (shown) {
            bottomLayout.animate().translationY(0);
        } else {
			// The cast needs the bar to sit in a RelativeLayout parent.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLayout.animate().translationY(bottomLayout.getHeight() + lp.bottomMargin)
                .setInterpolator(new AccelerateInterpolator());
        }

        bottomLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The background color is the same in both states. Only the text and icon switch between the
     * default "delete" look (false) and the "release to delete" look with the open icon (true).
     * Views that are not yet bound are skipped.
     */
    public void updateDeleteState(boolean willDelete) {
        if (!willDelete) {
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(bottomLayout.getContext().getResources().getColor(R.color.im_color_red_dots));
            }
            if (deleteText != null) {
                deleteText.setText(deleteText.getContext().getResources().getString(R.string.mc_produce_sense_delete));
            }
            if (deleteIcon != null) {
                deleteIcon.setImageResource(R.drawable.mc_produce_delete_close);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(bottomLayout.getContext().getResources().getColor(R.color.im_color_red_dots)
                );
            }
            if (deleteText != null) {
                deleteText.setText(deleteText.getContext().getResources().getString(R.string.mc_produce_sense_delete_release));
            }
            if (deleteIcon != null) {
                deleteIcon.setImageResource(R.drawable.mc_produce_delete_open);
            }

        }

    }


	@Override
	public void onDraggingChanged(boolean isDragging) {
		setBottomVisible(isDragging);
	}


	@Override
	public void onNearBottomChanged(boolean willDelete) {
		updateDeleteState(willDelete);
	}

	@Override
	public void onItemRemoved() {
		updateDeleteState(false);
	}

	@Override
	public void onSingleItemLeft() {
	}

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.info("produce_rational", "ThirdStepFragment  onResume ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.info("produce_rational", "ThirdStepFragment  onPause ");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.info("produce_rational", "ThirdStepFragment  onStop ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.info("produce_rational", "ThirdStepFragment  onDestroy ");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
        return false;
    }

    public McScrollEditTextView getContentView() {
        return contentEdit;
    }

    public PicGridAdapter getDragOperator() {
        return dragOperator;
    }

    /**
     * Outside modes 2 and 3, the pictures come from the launch intent and the watcher starts at
     * once on an empty editor. In the draft path, the watcher starts only inside the draft
     * callback.
     */
    public void initData() {
        mode = CarSeriesHolder.getInstance(getContext().getApplicationContext()).getMode();
        // modes 3 and 2 start from a locally saved draft
        if (mode == 3 || mode == 2) {
            loadLocalDraft();
        } else {
            loadFromIntent();
            startTextWatch();
        }
    }

    /**
     * Loads the saved draft through McCommentsCarStore. When there is no draft, it falls back to
     * the same intent path that initData uses.
     */
    private void loadLocalDraft() {
        new McCommentsCarStore(getContext().getApplicationContext()).loadDraft(new ProduceDraftCallback() {
            @Override
            public void onDraftLoaded(McKbProduceDraft produceDraft) {
                LogUtils2.debug("produce_rational", "ThirdStepFragment loadLocalDraft produceDraft = " + produceDraft);
                if (produceDraft != null) {
                    // The watcher is attached before setText, so the restored text also goes
                    // through it, reaching the shared draft and the counter.
                    startTextWatch();
                    LogUtils2.error("produce_rational", "ThirdStepFragment loadLocalDraft produceDraft.saySomethingContent = " + produceDraft.saySomethingContent);
                    if (!TextUtils.isEmpty(produceDraft.saySomethingContent)) {
                        contentEdit.setText(produceDraft.saySomethingContent);
                    }

                    if (dragOperator != null) {
                        fillPicsFromDraft(produceDraft, dragOperator);
                    } else {
                        LogUtils2.error("produce_rational", "ThirdStepFragment loadLocalDraft mDragSortOperator == null ");
                    }
                }
            }

            @Override
            public void onEmpty() {
                LogUtils2.debug("produce_rational", " ThirdStepFragment loadLocalDraft onNoDraft  ..... ");
                loadFromIntent();
                startTextWatch();
            }
        });

    }

    /**
     * Fills the grid from a copy of the draft's saved list. A null draft or a null list gives a
     * single add tile, which here has no drawable set.
     */
    private void fillPicsFromDraft(McKbProduceDraft draft, PicGridAdapter dragOperator) {
        LogUtils2.debug("produce_rational", "ThirdStepFragment handlePicDragLayout  ........ ");
        List<McPicBean> picBeans = new ArrayList<>();
        if (draft != null && draft.picBeans != null) {
            picBeans.addAll(draft.picBeans);
        } else {
            McPicBean mcPicBean = new McPicBean();
            mcPicBean.isAdd = true;
            picBeans.add(mcPicBean);
        }
        dragOperator.setPicBeans(picBeans);
    }


    /**
     * Implemented by the host. onInputValidChanged follows the length check in the text watcher,
     * and onBottomBarShown follows every setBottomVisible, including the first hide after layout.
     */
    public interface FragmentCallback {
        void onInputValidChanged(boolean valid);

        void onBottomBarShown(boolean shown);
    }
}
