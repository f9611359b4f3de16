/*
 * Full-screen pager that previews pictures and, depending on the page it was opened from, either
 * deletes the shown picture or lets the user pick pictures and go on to a filter or crop screen.
 * onCreate finds the views, loads state from the Intent or, after recreation, from the saved
 * bundle plus ImageStudioCache, builds a PicturePreviewAdapter and registers on the EventBus;
 * onDestroy unregisters. The adapter reports clicks and selection changes back through
 * PreviewCallback. Results go to the caller as a RESULT_OK Intent under
 * "extra_camerasdk_parameter", or through ImageStudioCache when the back button sees
 * isAlwaysFinishActivities, and a "produce_preview" event ends the screen with the finished list.
 */
package com.didi.theonebts.imagestudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.adapter.PicturePreviewAdapter;
import com.didi.theonebts.imagestudio.model.ImageInfo;
import com.didi.theonebts.imagestudio.model.ImsPreviewImageInfo;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.model.StickerDeleteEvent;
import com.didi.theonebts.imagestudio.util.AppInfoUtils;
import com.didi.theonebts.imagestudio.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McPreviewActivity extends McImsBaseActivity implements PicturePreviewAdapter.PreviewCallback {

    /**
     * These values are only passed to startFilterActivity to choose what it sends: filterMode
     * sends just the adapter's selected pictures, cropMode keeps the full list. Neither value is
     * put into the launched Intent.
     */
    private int filterMode = 1;
    private int cropMode = 2;

    /**
     * Read from the Intent or saved state, but replaced by ImageStudioCache's object whenever
     * fromPage is not 1; in that case changes made here, such as the position or picture list, are
     * seen through the cache as well.
     */
    private McImageParameterInfo paramInfo;

    private TextView rightTextView;
    private TextView previewTextView;

    private CustomViewPager viewPager;

    /**
     * Fresh copies of paramInfo's pictures in the same order, so currentPosition indexes both
     * lists; the copies carry only originalPath and remoteUrl.
     */
    private ArrayList<McPicBean> picBeans = new ArrayList<>();
    /**
     * Pictures already chosen, built from ImageStudioCache's image list; handed to the adapter
     * only when fromPage is 2.
     */
    private ArrayList<McPicBean> selectedBeans = new ArrayList<>();

    private ImageView backButton;

    private int fromPage; //来自哪个页面
    private int currentPosition;
    /**
     * True when the caller opened this screen to select pictures; in pick mode it decides whether
     * the right button starts enabled.
     */
    private boolean isSelectPicture;

    private PicturePreviewAdapter adapter;

    private Toolbar toolbar2;

    private RelativeLayout bottomLayout;

    private RelativeLayout rootLayout;

    private TextView titleTextView;
    /**
     * paramInfo.getAlreadySelectNum() minus one, passed to the adapter; for example 3 already
     * selected gives 2, and none gives -1.
     */
    private int lastIndex = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtils2.debug("image_studio", "PreviewActivity onCreate() ...savedInstanceState = " + savedInstanceState);

        // A non-null bundle means the activity is being recreated. If ImageStudioCache's mode is 1
        // at that point it closes at once, without building views or registering on the EventBus;
        // otherwise it restores from the "preview_key" entry written by onSaveInstanceState.
        if (null != savedInstanceState) {
            if (ImageStudioCache.getInstance(getApplicationContext()).getMode() == 1) {
                finish();
            } else {
                initViews();
                ImsPreviewImageInfo imsPreviewImageInfo =
                    (ImsPreviewImageInfo) savedInstanceState.getSerializable("preview_key");
                initDataFromBundle(imsPreviewImageInfo);
                initListeners();
                EventBus.getDefault().register(this);
            }
        } else {
            // Views must exist before the data step, which sets their text and visibility, and
            // listeners come after it because they use the adapter built there.
            initViews();
            initDataFromIntent();
            initListeners();
            EventBus.getDefault().register(this);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only paramInfo, fromPage and isSelectPicture are saved; the picture lists are rebuilt
        // from them on restore.
        if (null != outState) {
            ImsPreviewImageInfo imsPreviewImageInfo = new ImsPreviewImageInfo();
            imsPreviewImageInfo.mcImageParameterInfo = paramInfo;
            imsPreviewImageInfo.mFromWhichPageToPreview = fromPage;
            imsPreviewImageInfo.isSelect = isSelectPicture;

            outState.putSerializable("preview_key", imsPreviewImageInfo);
        }
    }

    @Override protected void initToolbar() {
        super.initToolbar();
        StatusBarConfig.a(true, 0.2f).p(R.id.mc_preview_toolbar).a(R.color.ims_white).f();
    }

    @Override protected int getLayoutId() {
        return R.layout.ims_activity_preview;
    }

    /**
     * rightTextView is always made visible here; its text, width and enabled state are set later
     * by the data step.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ims_preview_root);
        toolbar2 = (Toolbar) findViewById(R.id.mc_preview_toolbar);
        bottomLayout = (RelativeLayout) findViewById(R.id.mc_layout_bottom);

        backButton = (ImageView) findViewById(R.id.ims_btn_back);
        titleTextView = (TextView) findViewById(R.id.ims_actionbar_title);
        previewTextView = (TextView) findViewById(R.id.ims_preview_tv);

        rightTextView = (TextView) findViewById(R.id.ims_title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        // Below Lollipop the crop button is hidden, and the right button posts the selection
        // instead of opening the filter screen.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            previewTextView.setVisibility(View.GONE);
        } else {
            previewTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no Intent extras nothing below runs, so the pager gets no adapter and adapter stays
     * null.
     */
    private void initDataFromIntent() {

        LogUtils2.debug("image_studio", "PreviewActivity initData() ...");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paramInfo = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
            fromPage = bundle.getInt("from_which_page_to_preview");
            isSelectPicture = bundle.getBoolean("is_select_picture");
            LogUtils2.debug("image_studio",
                "PreviewActivity mFromWhichPageToPreview = " + fromPage + ">>>>isSelectPic" + isSelectPicture);

            // Page 1 is the delete mode: title with page count, a Delete button and the bottom
            // bar. Every other page is pick mode, where the right button shows the selected count
            // and the bottom bar is hidden. setWidth takes pixels, so 62 and 75 are raw pixel
            // widths.
            if (fromPage == 1) {
                titleTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(ResourceStrings.getString2(R.string.ims_delete));
                rightTextView.setWidth(62);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                // The Intent's parameter object is overwritten here by the cached one, which may
                // be null.
                paramInfo = ImageStudioCache.getInstance(getApplicationContext()).getParamInfo();
                if ((ImageStudioCache.getInstance(getApplicationContext()).getImageInfos() != null) && (
                    ImageStudioCache.getInstance(getApplicationContext()).getImageInfos().size() > 0)) {
                    if (paramInfo != null) {
                        selectedBeans = paramInfo.createPicBeanList(
                            ImageStudioCache.getInstance(getApplicationContext()).getImageInfos());
                    } else {
                        LogUtils2.debug("image_studio", "PreviewActivity  mCameraSdkParameterInfo == null ");
                    }
                }
                titleTextView.setVisibility(View.GONE);

                if (paramInfo != null) {
                    lastIndex = paramInfo.getAlreadySelectNum() - 1;

                    if (paramInfo.getPicBeans() != null && paramInfo.getPicBeans().size() > 0) {
                        // The right button starts enabled only when opened for selection; the
                        // label puts the selected count between two resource strings, so two
                        // chosen pictures put 2 in the middle.
                        if (isSelectPicture) {
                            rightTextView.setEnabled(true);
                            rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step_brackets)
                                + selectedBeans.size() + getText(R.string.ims_finish_right_brackets));
                        } else {
                            rightTextView.setEnabled(false);
                            rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step));
                        }
                    }
                }

                rightTextView.setWidth(75);
                bottomLayout.setVisibility(View.GONE);
            }

            if (paramInfo != null) {
                currentPosition = paramInfo.getPosition();

                if (paramInfo.getPicBeans() != null && paramInfo.getPicBeans().size() > 0) {
                    // Each source bean is copied into a new McPicBean so the pager works on its
                    // own objects; only the path and the remote URL are carried over.
                    for (int i = 0; i < paramInfo.getPicBeans().size(); i++) {
                        McPicBean picBean = new McPicBean();
                        picBean.originalPath = paramInfo.getPicBeans().get(i).originalPath;
                        picBean.remoteUrl = paramInfo.getPicBeans().get(i).remoteUrl;
                        picBeans.add(picBean);
                    }
                } else {
                    LogUtils2.error("image_studio", "PreviewActivity initData() mCameraSdkParameterInfo.getPicBeans() == null ");
                }
            } else {
                LogUtils2.error("image_studio", "PreviewActivity initData() mCameraSdkParameterInfo == null ");
            }

            // Shows a 1-based counter, such as "3/5" for currentPosition 2 of five pictures; with
            // one picture or none a fixed resource string is used instead.
            if (picBeans != null && picBeans.size() > 1) {
                titleTextView.setText((currentPosition + 1) + "/" + picBeans.size());
            } else {
                titleTextView.setText(getText(R.string.ims_preview_num));
            }

            // Page 3 gives the adapter the same list as both the shown and the selected pictures,
            // page 2 the cached selection, and any other page no selection list.
            if (fromPage == 3) {
                adapter = new PicturePreviewAdapter(this, picBeans, picBeans, lastIndex, fromPage);
            } else if (fromPage == 2) {
                adapter = new PicturePreviewAdapter(this, picBeans, selectedBeans, lastIndex, fromPage);
            } else {
                adapter = new PicturePreviewAdapter(this, picBeans, null, lastIndex, fromPage);
            }

            viewPager.setAdapter(adapter);
            // Called after setAdapter so the pager has pages to move to.
            viewPager.setCurrentItem(currentPosition);
            adapter.setPreviewCallback(this);
        }
    }

    /**
     * Same steps as initDataFromIntent, fed from the saved ImsPreviewImageInfo; the argument must
     * be non-null, as it is read from on the first line.
     */
    private void initDataFromBundle(ImsPreviewImageInfo imsPreviewImageInfo) {

        LogUtils2.debug("image_studio", "PreviewActivity initDataFromBack() ...");
        paramInfo = imsPreviewImageInfo.mcImageParameterInfo;
        fromPage = imsPreviewImageInfo.mFromWhichPageToPreview;
        isSelectPicture = imsPreviewImageInfo.isSelect;
        LogUtils2.debug("image_studio",
            "PreviewActivity initDataFromBack mFromWhichPageToPreview = " + fromPage + ">>>>isSelectPic"
                + isSelectPicture);

        if (fromPage == 1) {
            titleTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(ResourceStrings.getString2(R.string.ims_delete));
            rightTextView.setWidth(62);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            // As on first start, the saved parameter object is replaced by the cached one whenever
            // fromPage is not 1.
            paramInfo = ImageStudioCache.getInstance(getApplicationContext()).getParamInfo();
            if ((ImageStudioCache.getInstance(getApplicationContext()).getImageInfos() != null) && (
                ImageStudioCache.getInstance(getApplicationContext()).getImageInfos().size() > 0)) {
                if (paramInfo != null) {
                    selectedBeans = paramInfo.createPicBeanList(
                        ImageStudioCache.getInstance(getApplicationContext()).getImageInfos());
                } else {
                    LogUtils2.error("image_studio", "PreviewActivity initDataFromBack()  mCameraSdkParameterInfo == null ");
                }
            }
            titleTextView.setVisibility(View.GONE);

            if (paramInfo != null) {
                lastIndex = paramInfo.getAlreadySelectNum() - 1;

                if (paramInfo.getPicBeans() != null && paramInfo.getPicBeans().size() > 0) {
                    if (isSelectPicture) {
                        rightTextView.setEnabled(true);
                        rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step_brackets)
                            + selectedBeans.size() + getText(R.string.ims_finish_right_brackets));
                    } else {

                        rightTextView.setEnabled(false);
                        rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step));
                    }
                }
            }

            rightTextView.setWidth(75);
            bottomLayout.setVisibility(View.GONE);
        }

        if (paramInfo != null) {
            currentPosition = paramInfo.getPosition();

            if (paramInfo.getPicBeans() != null && paramInfo.getPicBeans().size() > 0) {
                for (int i = 0; i < paramInfo.getPicBeans().size(); i++) {
                    McPicBean picBean = new McPicBean();
                    picBean.originalPath = paramInfo.getPicBeans().get(i).originalPath;
                    picBean.remoteUrl = paramInfo.getPicBeans().get(i).remoteUrl;
                    picBeans.add(picBean);
                }
            } else {
                LogUtils2.error("image_studio",
                    "PreviewActivity initData() mCameraSdkParameterInfo.getPicBeans() == null ");
            }
        } else {
            LogUtils2.error("image_studio", "PreviewActivity initData() mCameraSdkParameterInfo == null ");
        }

        if (picBeans != null && picBeans.size() > 1) {
            titleTextView.setText((currentPosition + 1) + "/" + picBeans.size());
        } else {
            titleTextView.setText(getText(R.string.ims_preview_num));
        }

        if (fromPage == 3) {
            adapter = new PicturePreviewAdapter(this, picBeans, picBeans, lastIndex, fromPage);
        } else if (fromPage == 2) {
            adapter = new PicturePreviewAdapter(this, picBeans, selectedBeans, lastIndex, fromPage);
        } else {
            adapter = new PicturePreviewAdapter(this, picBeans, null, lastIndex, fromPage);
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        adapter.setPreviewCallback(this);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When AppInfoUtils.isAlwaysFinishActivities reports true, the selection is handed
                // over through ImageStudioCache instead of a result Intent: each selected bean
                // becomes an ImageInfo marked selected with its path and position, and the cache
                // mode is set to 3 before finishing.
                boolean isOpen = AppInfoUtils.isAlwaysFinishActivities(McPreviewActivity.this);
                LogUtils2.debug("image_studio", "previewactivity isOpen = " + isOpen);
                if (isOpen) {
                    List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                    if (adapter != null && adapter.getSelectedPicBeans() != null
                        && adapter.getSelectedPicBeans().size() > 0) {
                        for (int i = 0; i < adapter.getSelectedPicBeans().size(); i++) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.path = adapter.getSelectedPicBeans().get(i).originalPath;
                            imageInfo.selected = true;
                            imageInfo.position = adapter.getSelectedPicBeans().get(i).position;
                            imageInfos.add(imageInfo);
                        }
                    }

                    ImageStudioCache.getInstance(McPreviewActivity.this.getApplicationContext())
                        .setSelectedImages(imageInfos);
                    ImageStudioCache.getInstance(McPreviewActivity.this.getApplicationContext())
                        .setMode(3);
                    McPreviewActivity.this.finish();
                } else {
                    McPreviewActivity.this.finishWithResult();
                }
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Page 1 deletes the shown picture; the other pages move on with the current
                // selection.
                if (fromPage == 1) {
                    deletePicture();
                } else {
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Older systems skip the filter screen, post the selected beans on the
                        // "produce_photo_pick" tag and close.
                        EventBus.getDefault().post(adapter.getSelectedPicBeans(), "produce_photo_pick");
                        finish();
                    } else {
                        startFilterActivity(filterMode);
                    }
                }
            }
        });

        previewTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startFilterActivity(cropMode);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps currentPosition in step with the pager, so deletePicture removes the picture
            // being shown, and refreshes the counter.
            @Override public void onPageSelected(int position) {
                currentPosition = position;
                viewPager.setCurrentItem(position);
                titleTextView.setText((currentPosition + 1) + "/" + picBeans.size());
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always returns through finishWithResult and consumes the event, unlike the
        // back button, which may take the cache path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pick mode returns the adapter's current selection, or selectedBeans when no adapter was
     * built; page 1 sets no result, so the caller gets the default cancelled result.
     */
    public void finishWithResult() {

        if (fromPage != 1) {
            Intent intent = new Intent();
            intent.putExtra("extra_camerasdk_parameter", adapter != null ? adapter.getSelectedPicBeans() : selectedBeans);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (picBeans != null) {
            picBeans.clear();
            picBeans = null;
        }
    }

    /**
     * Posts a StickerDeleteEvent on "produce_delete_picture", removes the picture at
     * currentPosition from paramInfo's own list and returns the whole shortened paramInfo. The
     * index fits that list because picBeans was copied from it in the same order; deleting page 2
     * of 4, for example, returns three pictures.
     */
    public void deletePicture() {

        EventBus.getDefault().post(StickerDeleteEvent.obtain(), "produce_delete_picture");

        paramInfo.getPicBeans().remove(currentPosition);
        paramInfo.setPicBeans(paramInfo.getPicBeans());

        Intent intent = new Intent();
        intent.putExtra("extra_camerasdk_parameter", paramInfo);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    private void startFilterActivity(int mode) {

        // Nothing opens without paramInfo or when paramInfo holds an empty list.
        if (paramInfo == null || paramInfo.getPicBeans() != null && paramInfo.getPicBeans().size() == 0) {
            return;
        }

        // Resets the position so the filter screen opens at its first picture; when paramInfo came
        // from the cache, the cached object changes too.
        paramInfo.setPosition(0);

        if (mode == filterMode) {
            // Filter mode forwards only the chosen pictures; crop mode forwards paramInfo's full
            // list unchanged.
            paramInfo.setPicBeans(adapter.getSelectedPicBeans());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", paramInfo);
        // Tells McFilterImageActivity that it was opened from this preview.
        bundle.putInt("from_which_page", 1);
        Intent intent = new Intent(this.getApplicationContext(), McFilterImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override public void onPreviewClick() {
        toggleBars();
    }

    /**
     * The adapter calls this when the selection changes; the right button is enabled and shows the
     * count only while at least one picture is selected.
     */
    @Override public void onSelectionChanged(ArrayList<McPicBean> selectList) {
        LogUtils2.debug("image_studio", "selectList.size() = " + selectList.size());
        if (selectList != null) {
            if (selectList.size() > 0) {
                rightTextView.setEnabled(true);
                rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step_brackets) + selectList.size()
                    + getText(R.string.ims_finish_right_brackets));
            } else {
                rightTextView.setEnabled(false);
                rightTextView.setText(ResourceStrings.getString2(R.string.ims_edit_next_step));
            }
        }
    }

    private void toggleBars() {
        // INVISIBLE keeps the bars' layout space, so the pager does not resize when they hide.
        if (toolbar2.getVisibility() == View.VISIBLE) {
            toolbar2.setVisibility(View.INVISIBLE);
        } else {
            toolbar2.setVisibility(View.VISIBLE);
        }

        // The bottom bar only toggles on page 1, the only page where it is shown.
        if (fromPage == 1) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the finished list in paramInfo, returns it as the RESULT_OK Intent and closes this
     * screen.
     */
    public void onPreviewFinished(ArrayList<McPicBean> picBeans) {
        LogUtils2.debug("image_studio", "previewactivity getPreviewFilterComplate = ");
        paramInfo.setPicBeans(picBeans);
        Bundle data = new Bundle();
        data.putSerializable("extra_camerasdk_parameter", paramInfo);
        Intent mIntent = new Intent();
        mIntent.putExtras(data);
        setResult(RESULT_OK, mIntent);

        finish();
    }

    @Subscriber(tag = "produce_preview") @Keep
    public void finishPreviewEvent(ArrayList<McPicBean> picBeans){

        LogUtils2.debug("image_studio", "finishPreviewEvent list.size() -------->"+picBeans.size());
        onPreviewFinished(picBeans);
    }
}
