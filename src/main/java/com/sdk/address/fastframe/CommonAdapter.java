package com.sdk.address.fastframe;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sdk.poibase.ListItemBase;

import java.util.HashSet;
import java.util.List;

/**
 * 通用Adapter
 */
public abstract class CommonAdapter<T extends ListItemBase> extends BaseAdapter {

    /**
     * 适配器构造器管理Map
     */
    protected SparseArray<Integer> mTypeMap = new SparseArray<Integer>();

    /**
     * 最近一次交给ListView的类型数
     */
    private int mViewTypeCount = 1;

    protected Context mContext;
    protected List<T> mData;

    /**
     * Holder of the row being built in getView. findViewById reads from it, so it refers to the
     * current row only while assemble runs.
     */
    private ViewHolder currentHolder;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param data    数据列表
     */
    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        buildTypeMap(data);
    }

    public void refreshView(List<T> data) {
        mData = data;
        // Layout ids seen before keep their type, since ListView recycles rows by type; new ids are
        // added after them.
        buildTypeMap(data);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<T> getData() {
        return mData;
    }

    //multi能根据getViewTypeCount重新构造构造视图层级列表
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // A recycled row brings back its holder from the tag. This relies on getItemViewType
        // giving rows with different layouts different types, so a row is never reused for another
        // layout.
        currentHolder = ViewHolder.obtain(mContext, convertView, parent, item.getLayoutId());
        assemble(getItem(position), position);
        return currentHolder.getRootView();
    }

    //multi
    //最少大于1
    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an empty or null list still reports 1. ListView
        // reads the count only in setAdapter, so it is kept for getItemViewType.
        mViewTypeCount = Math.max(mTypeMap.size(), 1);
        return mViewTypeCount;
    }

    /**
     * 根据不同的LayoutID映射出差异的ViewType 如果total=2 那么根据layoutID不同将返回0（包含某layoutID的ViewType为 0),1（不包含前者
     * 的ViewType 为1）视需求而定layoutID，适用场景：RecyclerView ListView
     *
     * @param position
     */
    //multi
    @Override
    public int getItemViewType(int position) {
        Integer type = getItem(position) == null ? null : mTypeMap.get(getItem(position).getLayoutId());
        // A layout added after ListView read the count is not recycled (-1, IGNORE_ITEM_VIEW_TYPE).
        return type == null || type >= mViewTypeCount ? -1 : type;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 填充方法
     *
     * @param data     当前项数据
     * @param position 当前项位置
     */
    public abstract void assemble(T data, int position);

    protected View findViewById(int id) {
        return currentHolder == null ? null : currentHolder.findView(id);
    }

    //整理type和layoutid的关系key是layout（原数据），value是type(新数据)
    private void buildTypeMap(List<T> dataList) {
        if (dataList == null) {
            return;
        }

        // 唯一映射关系
        HashSet<Integer> prefectMap = new HashSet<Integer>();
        // 从实例集合中，取出layoutId
        for (T obj : dataList) {
            prefectMap.add(obj.getLayoutId());
        }

        // 映射关系建立
        int index = mTypeMap.size();
        for (Integer key : prefectMap) {
            if (mTypeMap.get(key) == null) {
                mTypeMap.put(key, index);
                index++;
            }
        }
    }

    /**
     * 通用ViewHolder
     */
    static class ViewHolder {

        private SparseArray<View> viewCache = new SparseArray<View>();
        private View rootView;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The holder is kept as the row's tag, so obtain can recover it from a recycled
            // convertView.
            rootView.setTag(this);
        }

        static ViewHolder obtain(Context context, View convertView, ViewGroup parent,
                                 int layoutId) {
            return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView
                    .getTag();
        }

        /**
         * 获取缓存View
         *
         * @param viewResId ..
         * @return ..
         */
        View findView(int viewResId) {
            // Lookups are cached per id. An id that is not found caches null and is searched again
            // on the next call.
            View targetView = viewCache.get(viewResId);
            if (targetView == null) {
                targetView = rootView.findViewById(viewResId);
                viewCache.put(viewResId, targetView);
            }
            return targetView;
        }

        View getRootView() {
            return rootView;
        }
    }
}
