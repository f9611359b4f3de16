/*
 * Shows a full-screen pager of pictures, with one page view per picture inflated up front, and
 * lets the user check at most nine pictures minus those already chosen before. getPageView takes
 * the stored view for a position and attaches it if it is detached. It then wires the check toggle
 * and the page tap, and numbers the check mark by the picture's place in selectedPictures. Last it
 * loads the image from its remote URL, or else from its local path. Toggling a check edits
 * selectedPictures, reports the list through PreviewCallback and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, every page is then rebound, and suppressImageLoad
 * skips the local reload for the next bind only.
 */
package com.didi.theonebts.imagestudio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.imagestudio.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePreviewAdapter extends
        PagerAdapter {

    private Context context;
    /**
     * One view per picture, indexed by page position. A view stays in this list after destroyItem
     * removes it from the pager, so scrolling back reuses it.
     */
    private List<View> views = new ArrayList<View>();
    // 缓存当前的图片集合pictures 以便选用。 默认最多选用9张
    private ArrayList<McPicBean> pictures = new ArrayList<McPicBean>();

    private int mode = 0; // 预览模式: 1 表示查看模式(隐藏check layout)， 其他表示选择模式(check layout显示)

    // 当前选中的图片
    private ArrayList<McPicBean> selectedPictures;

    private PreviewCallback listener; // 选中变化和点击预览页的回调

    // 为 true 时下一次绑定页卡不重新加载本地图片
    private boolean suppressImageLoad = false;

    /**
     * Count of pictures chosen before this screen; the selection limit is 9 minus this. For
     * example, 3 preselected pictures allow 6 more.
     */
    private int preselectedCount = 0;   //已经选中

    public PicturePreviewAdapter(Context context, ArrayList<McPicBean> allPictures,
            ArrayList<McPicBean> selectedPictures, int preselectedCount, int mode) {
        this.context = context;
        this.pictures = allPictures;
        this.mode = mode;
        this.preselectedCount = preselectedCount;
        this.selectedPictures = selectedPictures;
        // A null list becomes an empty one so that the loops and size checks below can run without
        // a null test.
        if (this.selectedPictures == null) {
            this.selectedPictures = new ArrayList<McPicBean>();
        }

        //将布局文件转化成View
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // views mirrors allPictures one to one, and getPageView relies on this when it indexes
        // views by page position.
        if (allPictures != null && allPictures.size() > 0) {
            for (int i = 0; i < allPictures.size(); i++) {
                View view = inflater.inflate(R.layout.ims_list_item_preview_image, null);
                views.add(view);
            }
        } else {
            LogUtils2.error("image_studio", "ImagePagerAdapter picBeans == null ");
        }
    }

    @Override
    public int getCount() {
        //返回列表个数（页卡数量）
        return pictures.size();
    }

    //当创建一个页卡时会调用
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getPageView(container, position);
    }

    public View getPageView(ViewGroup container, final int position) {
        // 未添加到容器时才添加
        View view = views.get(position);
        try {
            // Adds the view only when it is detached. destroyItem removes it, so a page scrolled
            // back into range is added again. Any exception from the cast or the add is printed,
            // and binding goes on.
            if (view.getParent() == null) {
                ViewPager pager = (ViewPager) container;
                pager.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //页卡选中 选中框
        final RelativeLayout checkLayout = (RelativeLayout) view
            .findViewById(R.id.mc_ll_check);
        // The click listener is set again on every bind, so it replaces the earlier one and
        // captures this bind's position.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.debug("image_studio", "checkRelativeLayout ----> ");
                // 切换当前图片的选中状态
                McPicBean picBean = pictures.get(position);

                //当前图片在已选列表中的索引
                int index = -1;
                //查找之前的图片中是未选中状态，还是选中状态
                for (int i = 0; i < selectedPictures.size(); i++) {
                    McPicBean bean = selectedPictures.get(i);
                    // Matches by isSameImage, while the numbering further down matches by
                    // originalPath.
                    if (bean.isSameImage(picBean)) {
                        index = i;
                        break;
                    }
                }

                // A negative count is clamped to 0, so the limit never rises above nine.
                if (preselectedCount < 0) {
                    preselectedCount = 0;
                }

                // 限制最多选择9张照片
                if (selectedPictures.size() >= (9 - preselectedCount) && index == -1) {
                    ToastHelper.showShortInfo(context, ResourceStrings.getFormattedString(
                            R.string.ims_picture_message_max_num, 9 - preselectedCount));
                    return;
                }
                // 已选中则移除，否则添加
                if (index >= 0) {
                    selectedPictures.remove(index);
                } else {
                    //添加元素
                    selectedPictures.add(picBean);
                }

                // listener must have been set by this point, since it is called without a null
                // check.
                if (selectedPictures != null && selectedPictures.size() <= 9) {
                    listener.onSelectionChanged(selectedPictures);
                }
                // 通知更新
                suppressImageLoad = true;
                notifyDataSetChanged();
            }
        });

        //找到页卡中的TextView对象，使其显示当前图片的状态
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.mc_image);
        //找到CheckTv
        final TextView checkText = (TextView) view.findViewById(R.id.mc_check_tv);

        // Cleared first because the view is reused across binds and may still show an earlier
        // number.
        checkText.setText(""); //先隐藏，再根据selectedPics 里边的设置
        checkText.setBackgroundResource(R.drawable.ims_select_normal);

        //当前图片
        final McPicBean picture = pictures.get(position);
        //根据已选列表显示序号
        if (selectedPictures != null && selectedPictures.size() > 0) {
            for (int i = 0; i < selectedPictures.size(); i++) {
                McPicBean bean = selectedPictures.get(i);
                //如果选中图片已经超过 9 张即不可以添加
                if (bean.originalPath.equals(picture.originalPath)) {
                    // The shown number is the list index plus one. Example: with 5 preselected the
                    // limit is 4, so a picture at index 4 would show 5; instead it gets the toast
                    // and stays unchecked.
                    if (i + 1 > 9 - preselectedCount) {
                        ToastHelper.showShortInfo(context, ResourceStrings.getFormattedString(
                                R.string.ims_picture_message_max_num, 9 - preselectedCount));
                        break;
                    }
                    checkText.setText(String.valueOf(i + 1));
                    checkText.setSelected(true);
                    checkText.setBackgroundResource(R.drawable.ims_select_press);
                    //找到后就跳出循环
                    break;
                }
            }
        }

        // 点击页面切换选中框的显示
        RelativeLayout bg = (RelativeLayout) view
            .findViewById(R.id.mc_root_layout);
        // A tap notifies the listener, then toggles the check layout outside view-only mode. The
        // mode block below sets visibility again on every bind.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreviewClick();

                // In mode 1 a tap always hides the check layout; in other modes it flips between
                // shown and hidden.
                if (mode == 1 || checkLayout.getVisibility() == View.VISIBLE) {
                    checkLayout.setVisibility(View.GONE);
                } else {
                    checkLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        if (mode == 1) {
            checkText.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        } else { // 其他模式显示 check layout
            checkText.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
        }

        String path = "";
        String url = "";
        if (pictures != null && pictures.size() > 0) {
            LogUtils2.debug("image_studio",
                    "ImagePagerAdapter mPicBeans.get(position).originalPath = "
                            + pictures.get(position).originalPath);
            LogUtils2
                .debug("image_studio",
                        "ImagePagerAdapter mPicBeans.get(position).remoteUrl = "
                                + pictures.get(position).remoteUrl);
            // Both values are read here from the picture at this position.
            path = pictures.get(position).originalPath;
            url = pictures.get(position).remoteUrl;
        } else {
            LogUtils2.error("image_studio", "ImagePagerAdapter instantiateItem mPicBeans == null ");
        }
        // A remote URL takes priority over the local path. It is decoded as a bitmap through a
        // SimpleTarget with no placeholder and is not affected by suppressImageLoad, so URL pages
        // load again on every bind.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                .asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    showBitmap((Bitmap) resource, glideAnimation);
                }

                public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        Log.e("image_studio", " ImagePagerAdapter  bitmap == null ");
                    }
                }
            });
            // The flag is cleared on every path, so one suppression request affects a single bind
            // only.
            suppressImageLoad = false;
        } else {
            //选中状态变化引起的刷新不重新加载图片
            if (!suppressImageLoad) {
                //按照路径加载图片
                Glide.with(context)
                    .load(new File(path))
                    .fitCenter()
                    .into(photoView);
            }
            suppressImageLoad = false;
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and rebuilt on notifyDataSetChanged, which is how
        // check numbers on neighboring pages refresh after a toggle.
        return POSITION_NONE;
    }

    /**
     * Removes the view from the pager only; views still holds it, so getPageView can attach the
     * same view again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //移除当前页卡
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Same as getSelectedPictures. */
    public ArrayList<McPicBean> getSelectedPicBeans() {
        return getSelectedPictures();
    }

    /** Same as setListener. */
    public void setPreviewCallback(PreviewCallback listener) {
        setListener(listener);
    }

    public ArrayList<McPicBean> getSelectedPictures() {
        return selectedPictures;
    }

    public void setListener(PreviewCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference; the next bind numbers check marks from the new list.
     */
    public void setSelectedPictures(ArrayList<McPicBean> selectedPictures) {
        this.selectedPictures = selectedPictures;
    }

    public interface PreviewCallback {
        //选中列表变化时回调
        void onSelectionChanged(ArrayList<McPicBean> selectedPictures);

        //点击预览页时回调
        void onPreviewClick();
    }
}
