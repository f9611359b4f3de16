/*
 * Inflates a row layout once per new row and tags the root view with its holder, so a recycled row
 * returns the same holder. Child views are looked up by id once and then cached in a SparseArray.
 */
package com.didi.carmate.common.widget.list;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@Deprecated
public class ViewHolder {

    private View convertView;
    private final SparseArray<View> views = new SparseArray<>();


    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The cast assumes any non-null convertView was created by this class and still carries
        // its holder as the tag.
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(@IdRes final int viewId) {
        View view = views.get(viewId);
        // A null result from findViewById is stored too, but it still reads as a miss next time,
        // so the lookup is repeated.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the real view class, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }
}
