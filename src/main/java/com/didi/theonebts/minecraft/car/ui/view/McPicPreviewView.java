/*
 * Drives a full-screen picture preview pager whose page index means different things depending on
 * the mode given to setData. bindViews must run first, because it looks up the pager, title and
 * back views, attaches the page listener, and wires the back button to onTap. setData reads useFor
 * and sets the first title. In mode 0 the pages of every album in albumList run back to back, so a
 * page index is mapped to an album by subtracting each album's total in turn. In that mode, page
 * changes can call the controller's onHide or onRelease, and postSelection posts the current album
 * index on EventBus.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.view.CustomViewPager;
import com.didi.theonebts.minecraft.car.adapter.McPicPreviewPagerAdapter;
import com.didi.theonebts.minecraft.car.controller.CarPageCallback;
import com.didi.theonebts.minecraft.car.model.McPicAlbumInfo;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.car.state.CarStateHolder;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 图片预览
 */
public class McPicPreviewView implements OnRefreshListener, McPicPreviewPagerAdapter.TapListener {

    private CustomViewPager viewPager;

    private TextView titleView;

    private ImageView backView;

    private FragmentActivity activity;

    private CarPageCallback controller;

    /** 车型相册名称 */
    private String albumName = "";

    /** 车型相册总数 */
    private int albumTotal;

    private int usage;

    private static final int MODE_ALBUM = 1;

    private static final int MODE_LIST = 2;

    public ArrayList<McPicAlbumInfo> albumList;

    /**
     * Starts at -1 so that the first selected page, at index 0 or above, always counts as forward
     * paging.
     */
    private int lastPosition = -1;

    private int scrollDirection;

    private boolean autoLoad = true;

    public McPicPreviewView(FragmentActivity activity) {
        this.activity = activity;
    }

    public void bindViews(View root) {
        viewPager = (CustomViewPager) root.findViewById(R.id.mc_pic_preview_pager);
        titleView = (TextView) root.findViewById(R.id.mc_pic_preview_title);
        backView = (ImageView) root.findViewById(R.id.mc_pic_preview_back);
        viewPager.addOnPageChangeListener(pageListener);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onTap();
            }
        });
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mode 1 shows a 1-based page number over the adapter's page count.
            if (usage == MODE_ALBUM) {
                titleView.setText(String.format(
                        titleView.getContext().getString(R.string.mc_pic_preview_title),
                        position + 1,
                        viewPager.getAdapter().getCount()
                ));
            } else if (usage == 0) {
                updateTitleForPosition(position);

                // Forward paging near the adapter's end calls onHide, but only while autoLoad is
                // true; onRefresh calls the same method.
                if (position > lastPosition) {
                    scrollDirection = 1;
                    if (autoLoad && ((McPicPreviewPagerAdapter) viewPager.getAdapter())
                            .isNearEnd(position)) {
                        controller.onHide();
                    }
                } else if (position >= 0) {
                    if (((McPicPreviewPagerAdapter) viewPager.getAdapter()).isNearStart(position))
                    controller.onRelease();
                }
                // Saved after the comparisons so the next selection is compared with this page.
                lastPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Walks albumList subtracting totals until the remainder turns negative. For example, with
     * totals 5 and 8, position 7 gives 7-5=2, which is not negative, so absPos becomes 2. Then 2-8
     * is negative, so the second album is chosen and the title shows 3 of 8. A position past the
     * sum of all totals leaves album null and the title unchanged.
     */
    private void updateTitleForPosition(int position) {
        McPicAlbumInfo album = null;
        int absPos = position;

        for (McPicAlbumInfo albumInfo : albumList) {
            position = absPos - albumInfo.total;
            if (position < 0) {
                album = albumInfo;
                break;
            } else {
                absPos = position;
            }
        }

        if (album != null) {
            titleView.setText(String.format(
                    titleView.getContext().getString(R.string.mc_car_pic_preview_title),
                    album.albumName,
                    absPos + 1,
                    album.total
            ));
        }
    }

    /**
     * Uses the same subtraction as updateTitleForPosition but returns the album's list index. It
     * returns -1 when albumList is null or the position is past every album.
     */
    private int findAlbumIndex(int position) {
        if (albumList != null) {
            for (int i = 0; i < albumList.size(); i++) {
                position -= albumList.get(i).total;
                if (position < 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Needs bindViews first, because every mode touches titleView or backView. In mode 0,
     * curPositon is shown 1-based against the current album's total. Mode 2 hides the title and
     * back button, and any other value leaves the views as they are.
     */
    public void setData(McPicPreviewData data) {
        this.usage = data.useFor;
        int curPositon = data.curPositon;
        if (usage == 0) {
            this.albumList = data.picAlbumData.albumList;
            albumName = data.getCurAlbum().albumName;
            albumTotal = data.getCurAlbum().total;
            titleView.setText(String.format(
                    titleView.getContext().getString(R.string.mc_car_pic_preview_title),
                    albumName,
                    curPositon + 1,
                    albumTotal));
        } else if (usage == MODE_ALBUM) {
            titleView.setText(String.format(
                    titleView.getContext().getString(R.string.mc_pic_preview_title),
                    curPositon + 1,
                    data.imgList.size()));
        } else if (usage == MODE_LIST) {
            titleView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面销毁时解除与控制器的关联
     */
    public void release() {
        controller = null;
    }

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Hands this view to the adapter as its tap listener, so a tap on a page goes back just like
     * the back button.
     */
    public McPicPreviewPagerAdapter.TapListener getActionCallback() {
        return this;
    }

    @Override
    public void onTap() {
        activity.onBackPressed();
    }

    public void postSelection() {
        // Only mode 0 has albums to report; the posted index is -1 if the current page falls
        // outside them.
        if (usage == 0) {
            EventBus.getDefault().post(new CarStateHolder(findAlbumIndex(viewPager.getCurrentItem())));
        }
    }

    @Override
    public void onRefresh() {
        // The controller is null before setController and after release, so this call is skipped
        // then.
        if (controller != null) {
            controller.onHide();
        }
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setController(CarPageCallback controller) {
        this.controller = controller;
    }
}
