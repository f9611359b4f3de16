/*
 * Keeps a list of picture beans in a McDragSortLayout, one McDragItemView per bean, and reads the
 * list back out in the order of the grid cells. Every write path ends in setData, which clears the
 * layout, refills it from a list and caps the real pictures at MAX_COUNT. Every read path starts
 * from getAllPicBeans, which sorts copies of the content views by getIndex. Many of the public
 * methods are aliases that call one of these two paths.
 */
package com.didi.theonebts.minecraft.common.widget;

import com.didi.theonebts.imagestudio.model.McPicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 把图片列表放进 McDragSortLayout：每张图一个 McDragItemView，“添加”格（isAdd）总在最后。
 * 最多 MAX_COUNT 张图片；取出的图片按格子顺序排列，不含“添加”格。
 */
public class PicGridAdapter {

    public static final int MAX_COUNT = 9;

    private final McDragSortLayout layout;

    public PicGridAdapter(McDragSortLayout layout) {
        this.layout = layout;
    }

    /**
     * 清空后按给定顺序放入全部格子（含调用方给的“添加”格）。
     */
    public void setData(List<McPicBean> beans) {
        // Both the item views and the content view list are cleared, so the index given to each
        // new view starts at 0 again.
        layout.removeAllItems();
        layout.getContentViews().clear();
        if (beans != null) {
            int pics = 0;
            for (McPicBean bean : beans) {
                // Null beans are dropped, and real pictures after the ninth are dropped. Add cells
                // are never counted, so a list of 10 pictures plus one add cell keeps the first 9
                // pictures and the add cell.
                if (bean == null || (!bean.isAdd && pics >= MAX_COUNT)) {
                    continue;
                }
                if (!bean.isAdd) {
                    pics++;
                }
                // A new view's index is the number of content views at the moment it is created.
                layout.appendItem(new McDragItemView(layout.getContext(), bean, layout.getContentViews().size()));
            }
        }
        // A layout pass is requested even when the list is null or empty, so the cleared grid is
        // redrawn.
        layout.requestLayout();
    }

    public void setPicBeans(List<McPicBean> beans) {
        setData(beans);
    }

    /** 预览页返回的新列表（末尾带“添加”格）整体替换 */
    public void resetPicBeans(List<McPicBean> beans) {
        setData(beans);
    }

    public void addPics(List<McPicBean> beans) {
        setData(beans);
    }

    /**
     * 选图页新选的图片追加在“添加”格之前，超出 MAX_COUNT 的丢弃。
     */
    public void addPicBeans(List<McPicBean> beans) {
        if (beans == null) {
            return;
        }
        // Reads the current cells in grid order, so pictures the user has dragged keep their new
        // order in front of the appended ones.
        List<McPicBean> all = getAllPicBeans();
        List<McPicBean> merged = new ArrayList<>();
        McPicBean addBean = null;
        for (McPicBean bean : all) {
            if (bean.isAdd) {
                // If several add cells exist, only the last one read is kept; all others are
                // dropped from the merged list.
                addBean = bean;
            } else {
                merged.add(bean);
            }
        }
        merged.addAll(beans);
        // When the grid had no add cell, a new add cell is created so the merged list always ends
        // with one.
        if (addBean == null) {
            addBean = new McPicBean();
            addBean.isAdd = true;
        }
        merged.add(addBean);
        // setData then trims the merged list: with 7 pictures already in the grid and 4 new ones,
        // the first 9 pictures are kept and the add cell stays last.
        setData(merged);
    }

    public void replacePics(List<McPicBean> beans) {
        addPicBeans(beans);
    }

    /** 全部格子（含“添加”格），按格子顺序 */
    public List<McPicBean> getAllPicBeans() {
        List<McDragItemView> views = new ArrayList<>(layout.getContentViews());
        Collections.sort(views, new Comparator<McDragItemView>() {
            @Override
            public int compare(McDragItemView lhs, McDragItemView rhs) {
                // Sorts in ascending order of the stored index, which is the order of the cells
                // rather than the order the views were added.
                return lhs.getIndex() - rhs.getIndex();
            }
        });
        List<McPicBean> beans = new ArrayList<>();
        for (McDragItemView view : views) {
            // Views with no bean are skipped, so the result can be shorter than the number of
            // views.
            if (view.getBean() != null) {
                beans.add(view.getBean());
            }
        }
        return beans;
    }

    /** 已放入的图片（不含“添加”格），按格子顺序 */
    public List<McPicBean> getPicBeans() {
        List<McPicBean> pics = new ArrayList<>();
        for (McPicBean bean : getAllPicBeans()) {
            if (!bean.isAdd) {
                pics.add(bean);
            }
        }
        return pics;
    }

    public List<McPicBean> getPicList() {
        return getPicBeans();
    }

    /**
     * Returns a fresh ArrayList each time, so the caller can change it without touching the grid.
     */
    public ArrayList<McPicBean> getPicBeanList() {
        return new ArrayList<>(getPicBeans());
    }

    public ArrayList<McPicBean> getPicBeansForPreview() {
        return new ArrayList<>(getPicBeans());
    }

    public List<McPicBean> getSelectedPicBeans() {
        return getPicBeans();
    }

    public List<McPicBean> getSelectedPics() {
        return getPicBeans();
    }

    /** 选图页的上限；选图页自己再减去已选张数（setAlreadySelectNum） */
    public int getMaxCount() {
        return MAX_COUNT;
    }

    public int getRemainingCount() {
        return MAX_COUNT;
    }
}
