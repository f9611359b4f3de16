/*
 * Lets the user apply filters and stickers to a set of pictures, one pager page per picture, then
 * saves or composes the results. onCreate reads the parameters and picture list from the intent,
 * binds views, wires listeners and then builds one EfectFragment per picture plus the filter and
 * sticker lists, so the listeners and pages rely on picBeans and the views set up earlier.
 * currentIndex, updated when a page is chosen, picks which fragment and which picture record get
 * filter and sticker clicks. Finishing runs on an IO thread that builds new picture records or
 * fills a shared bitmap cache, reports back by activity result or EventBus, and closes the
 * activity.
 */
package com.didi.theonebts.imagestudio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.adapter.FilterEffectAdapter;
import com.didi.theonebts.imagestudio.adapter.FragmentPageAdapter;
import com.didi.theonebts.imagestudio.adapter.StickerAdapter;
import com.didi.theonebts.imagestudio.filter.ImageFilter;
import com.didi.theonebts.imagestudio.filter.util.ImageFilterTools;
import com.didi.theonebts.imagestudio.fragment.EfectFragment;
import com.didi.theonebts.imagestudio.model.FilterItem;
import com.didi.theonebts.imagestudio.model.FilterStickerInfo;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.model.StickerDeleteEvent;
import com.didi.theonebts.imagestudio.util.FilterStickerProvider;
import com.didi.theonebts.imagestudio.view.CustomViewPager;
import com.didi.theonebts.imagestudio.view.HorizontalListView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McFilterImageActivity extends McImsBaseActivity
        implements FragmentPageAdapter.PageSelectListener {
    private LinearLayout effectLayout, stickerLayout;
    private ImageView backButton, effectImage, stickerImage;
    private TextView titleText, finishText, effectText, stickerText;
    private HorizontalListView effectListView, stickerListView;
    private CustomViewPager viewPager;
    private FragmentPageAdapter pagerAdapter;
    private FilterEffectAdapter effectAdapter;
    private StickerAdapter stickerAdapter;
    private ArrayList<FilterItem> effectInfos;
    private ArrayList<FilterStickerInfo> stickerInfos;
    private ArrayList<Fragment> fragments;
    private Fragment currentFragment = null;
    /**
     * Index of the picture being edited; it selects both a fragment and a picBeans entry, so the
     * two lists must stay the same length and order.
     */
    private int currentIndex = 0;
    /**
     * Starting page from the parameters, later kept equal to the chosen page; it also picks the
     * first current fragment, so it must be below the number of pictures.
     */
    private int position;
    /**
     * When 1, results are also posted to the preview tag, not only the photo-pick tag.
     */
    private int fromWhichPage;
    private BtsDialog loadingDialog;

    /**
     * Starts as an empty parameter object so it stays non-null when reading the intent throws
     * before the assignment.
     */
    private McImageParameterInfo parameterInfo = new McImageParameterInfo();

    /**
     * Replaced only when the parameters carry a non-empty picture list; otherwise it stays empty.
     */
    private ArrayList<McPicBean> picBeans = new ArrayList<McPicBean>();

    public McFilterImageActivity() {
        effectInfos = new ArrayList<FilterItem>();
        stickerInfos = new ArrayList<FilterStickerInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        initListeners();
        initFilterPages();
        // Registration lets deleteStickerEvent receive its tag; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ims_activity_filter_image;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The base onCreate calls this right after setContentView, before this class's init steps,
        // so the toolbar view already exists.
        toolbar.setDarkStyle(true, 0.2f).setToolbarView(R.id.mc_filter_toolbar).setColor(R.color.ims_white).init();
    }

    private void initData() {
        // Any exception while reading the extras is only logged, and the defaults above stay in
        // place.
        try {
            parameterInfo =
                    (McImageParameterInfo) getIntent()
                            .getSerializableExtra("extra_camerasdk_parameter");
            fromWhichPage = getIntent().getIntExtra("from_which_page", 0);
            LogUtils2.debug("image_studio", "McFilterImageActivity mFromWhichPage = " + fromWhichPage);

            if (parameterInfo != null) {
                position = parameterInfo.getPosition();
                LogUtils2.debug("image_studio",
                        "McFilterImageActivity mPosition = " + parameterInfo.getPosition());
                // An empty list is treated like null: picBeans keeps its empty value and no pages
                // are built later.
                if (parameterInfo.getPicBeans() != null && parameterInfo.getPicBeans().size() > 0) {
                    picBeans = parameterInfo.getPicBeans();
                } else {
                    LogUtils2.error("image_studio",
                            "PreviewActivity initData() mCameraSdkParameterInfo.getPicBeans() == null ");
                }
            } else {
                parameterInfo = new McImageParameterInfo();
                LogUtils2.error("image_studio",
                        "PreviewActivity initData() mCameraSdkParameterInfo == null ");
            }

        } catch (Exception e) {
            LogUtils2.error("image_studio", "McFilterImageActivity e =" + e);
        }
    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.ims_filter_vp);
        effectLayout = (LinearLayout) findViewById(R.id.ims_effect_layout);
        stickerLayout = (LinearLayout) findViewById(R.id.ims_sticker_layout);
        effectImage = (ImageView) findViewById(R.id.ims_effect_image);
        stickerImage = (ImageView) findViewById(R.id.ims_sticker_image);
        effectText = (TextView) findViewById(R.id.ims_effect_tv);
        stickerText = (TextView) findViewById(R.id.ims_sticker_tv);

        // The effect tab starts selected, matching what the effectLayout click handler sets.
        effectText.setTextColor(getResources().getColor(R.color.ims_text_filter));
        effectText.setSelected(true);
        effectImage.setSelected(true);
        stickerImage.setSelected(false);

        backButton = (ImageView) findViewById(R.id.ims_btn_back);
        titleText = (TextView) findViewById(R.id.ims_actionbar_title);
        finishText = (TextView) findViewById(R.id.ims_title_right_text);
        finishText.setVisibility(View.VISIBLE);

        effectListView = (HorizontalListView) findViewById(R.id.effect_listview);

        stickerListView = (HorizontalListView) findViewById(R.id.sticker_listview);

        if (picBeans != null) {
            // With 3 pictures the title reads "1/3" and the finish button shows the finish text
            // followed by "(3)".
            titleText.setText("1/" + picBeans.size());
            finishText.setText(getString(R.string.ims_finish_text) + "(" + picBeans.size() + ")");
        } else {
            LogUtils2.error("image_studio", "McFilterImageActivity imageList == null ");
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageStudioCache.getInstance(getApplicationContext()).setMode(4);
                finish();
            }
        });

        effectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching tabs only swaps which list is visible; INVISIBLE keeps the hidden
                // list's space in the layout.
                effectListView.setVisibility(View.VISIBLE);
                stickerListView.setVisibility(View.INVISIBLE);
                effectText.setTextColor(getResources().getColor(R.color.ims_text_filter));
                stickerText.setTextColor(getResources().getColor(R.color.ims_text_66666));
                effectText.setSelected(true);
                stickerText.setSelected(false);
                effectImage.setSelected(true);
                stickerImage.setSelected(false);
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                effectListView.setVisibility(View.INVISIBLE);
                stickerListView.setVisibility(View.VISIBLE);
                effectText.setTextColor(getResources().getColor(R.color.ims_text_66666));
                stickerText.setTextColor(getResources().getColor(R.color.ims_text_filter));
                effectText.setSelected(false);
                stickerText.setSelected(true);
                effectImage.setSelected(false);
                stickerImage.setSelected(true);
            }
        });

        finishText.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                ImageStudioCache.getInstance(getApplicationContext()).setMode(1);
                showBuildingDialog();
            }
        });

        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, final int position, long arg3) {
                // The scroll runs 200 ms later through a Handler on the main thread; with
                // 100-pixel items and position 3 the offset is 100*2 - 25 = 175.
                effectAdapter.setSelectedPosition(position);
                final int width = view.getWidth();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        effectListView.scrollToOffset(width * (position - 1) - width / 4);
                    }
                }, 200);
                // The filter is built for every click, including position 0, where it is not used.
                FilterItem item = effectInfos.get(position);
                ImageFilter imageFilter =
                        ImageFilterTools.createFilter(getApplicationContext(), item.getFilterType());
                LogUtils2.debug("image_studio",
                        "filter effect current = " + currentIndex + "  >>>fragments.size() ="
                                + fragments.size());
                // Position 0 applies a bare ImageFilter to the current page and leaves that
                // picture's isUseFilter flag untouched.
                if (position == 0) {
                    ImageFilter emptyFilter = new ImageFilter();
                    ((EfectFragment) fragments.get(currentIndex)).applyFilter(emptyFilter);
                } else {
                    ((EfectFragment) fragments.get(currentIndex)).applyFilter(imageFilter);
                    picBeans.get(currentIndex).isUseFilter = true;
                }
            }
        });

        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The chosen sticker goes onto the current page, and the picture is marked as
                // using stickers until a delete event clears the flag.
                String stickerPath = stickerInfos.get(position).getStickerPath();
                int stickerId = stickerInfos.get(position).getStickerId();
                ((EfectFragment) fragments.get(currentIndex)).addSticker(stickerId, stickerPath);
                picBeans.get(currentIndex).isUseSticker = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed whenever the activity pauses, including when the save
        // thread calls finish.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picture list is emptied once the activity is gone; the shared cache keeps its own
        // list.
        if (picBeans != null) {
            picBeans.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the page adapter when a page is chosen: the filter list goes back to its first
     * item and scrolls to the start, then position and currentIndex follow the page; choosing page
     * 1 of 3 sets the title to "2/3".
     */
    @Override
    public void onPageChosen(int position) {
        if (effectAdapter != null) {
            effectAdapter.setSelectedPosition(0);
        }
        if (effectListView != null) {
            effectListView.scrollToOffset(0);
        }
        this.position = position;
        currentIndex = position;
        LogUtils2.debug("image_studio",
                "McFilterImageActivity onPageSelected i = " + position + ">>>mPosition ="
                        + this.position);
        viewPager.setCurrentItem(position);
        titleText.setText((this.position + 1) + "/" + picBeans.size());
        finishText.setText(getString(R.string.ims_finish_text) + "(" + picBeans.size() + ")");
    }

    private void initFilterPages() {
        // The crop flag is true only in single mode with a cropped image, and each fragment
        // receives it.
        boolean existCropStatue = parameterInfo.isSingleMode() && parameterInfo.isCroperImage();
        fragments = new ArrayList<Fragment>();
        if (picBeans != null && picBeans.size() > 0) {
            for (int i = 0; i < picBeans.size(); i++) {
                // A non-empty remote URL is preferred; otherwise the page loads the local original
                // path.
                if (!TextUtils.isEmpty(picBeans.get(i).remoteUrl)) {
                    EfectFragment fragment =
                            EfectFragment.newInstance(picBeans.get(i).remoteUrl, existCropStatue);
                    fragments.add(fragment);
                } else {
                    EfectFragment fragment =
                            EfectFragment.newInstance(picBeans.get(i).originalPath, existCropStatue);
                    fragments.add(fragment);
                }
            }
        } else {
            LogUtils2.error("image_studio", "filter imageList == null ");
        }

        // The pager adapter is set even with no pictures, but the rest of the setup below needs at
        // least one fragment, so effectAdapter can stay null; onPageChosen checks for that.
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), viewPager, fragments);
        pagerAdapter.setPageSelectListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        if (fragments != null && fragments.size() > 0) {
            currentFragment = fragments.get(position);
            // Before currentFragment moves to the new page, sticker edit mode on the page being
            // left is ended.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (currentFragment != null) {
                        ((EfectFragment) currentFragment).resetStickerEditMode();
                    }
                    currentFragment = fragments.get(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            effectInfos = FilterStickerProvider.getFilterItems();
            stickerInfos = FilterStickerProvider.getStickerItems();
            effectAdapter = new FilterEffectAdapter(this, effectInfos);
            stickerAdapter = new StickerAdapter(this, stickerInfos);
            effectListView.setAdapter(effectAdapter);
            stickerListView.setAdapter(stickerAdapter);
        }
    }

    private void showBuildingDialog() {
        loadingDialog =
                BtsDialogFactory.showProgressDialogByRes(this, R.string.ims_images_building, false);
        // The dialog is shown and sticker edit mode on the visible page is ended before the save
        // thread starts.
        loadingDialog.show("filter_image_page");

        if (currentFragment != null) {
            ((EfectFragment) currentFragment).resetStickerEditMode();
        }
        saveImages();
    }

    private void saveImages() {
        // Everything below, including setResult and finish, runs on the IO thread.
        IoThreader.execute(new Runnable() {

            @Override
            public void run() {
                ArrayList<McPicBean> list = new ArrayList<McPicBean>();
                // A return type of 0 writes filtered files and builds new records; any other value
                // fills the shared bitmapCache instead and leaves the list empty.
                if (parameterInfo.getRetType() == 0) {
                    // 保存
                    for (int i = 0; i < picBeans.size(); i++) {
                        // Only pages the pager has attached produce a new file; the rest pass
                        // their original record through, so with 3 pictures and page 2 never
                        // attached the list holds two new records and the third original.
                        if (fragments.get(i).isAdded()) {
                            McPicBean bean = new McPicBean();
                            bean.originalPath = ((EfectFragment) fragments.get(i)).saveFilteredImage();
                            bean.isUseFilter = picBeans.get(i).isUseFilter;
                            bean.isUseSticker = picBeans.get(i).isUseSticker;
                            list.add(bean);
                        } else {
                            list.add(picBeans.get(i));
                        }
                    }
                } else {
                    // 给bitmapcache赋值
                    McImageParameterInfo.bitmapCache.clear();
                    for (int i = 0; i < picBeans.size(); i++) {
                        if (fragments.get(i).isAdded()) {
                            Bitmap bitmap = ((EfectFragment) fragments.get(i)).composeBitmap();
                            McImageParameterInfo.bitmapCache.add(bitmap);
                        }
                    }
                }

                // 结果信息传递
                if (parameterInfo.isNetPath) {
                    LogUtils2.debug("image_studio",
                            "McFilterImageActivity netpicture list.size() = " + list.size());
                    Bundle mBundle = new Bundle();
                    Intent intent = new Intent();
                    mBundle.putSerializable("extra_camerasdk_parameter", parameterInfo);
                    intent.putExtras(mBundle);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    LogUtils2.debug("image_studio",
                            "McFilterImageActivity localpicture list.size() = " + list.size());
                    // Local results are stored in the shared cache and posted to the photo-pick
                    // tag, and to the preview tag only when opened from page 1.
                    ImageStudioCache.getInstance(getApplicationContext()).setPicBeans(list);
                    if (fromWhichPage == 1) {
                        EventBus.getDefault().post(list, "produce_preview");
                    }
                    EventBus.getDefault().post(list, "produce_photo_pick");
                }
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.debug("image_studio",
                "McFilterImageActivity onActivityResult  requestCode = " + requestCode);
        // Both result codes act on the page at currentIndex; a 10000 result with no data is
        // ignored.
        if (resultCode == 10001) {
            ((EfectFragment) fragments.get(currentIndex)).addCachedSticker();
        } else if (resultCode == 10000) {
            if (data != null) {
                FilterStickerInfo stickerInfo = (FilterStickerInfo) data.getSerializableExtra("info");
                ((EfectFragment) fragments.get(currentIndex)).addSticker(0, stickerInfo.getFilePath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscriber(tag = "produce_delete_sticker")
    @Keep
    public void deleteStickerEvent(StickerDeleteEvent deleteEvent) {
        // Clears the flag on the current picture, whether or not other stickers remain on it.
        picBeans.get(currentIndex).isUseSticker = false;
    }
}
