/*
 * Base RecyclerView holder for profile rows: the constructor inflates the given layout against the
 * parent without attaching it and keeps the parent so subclasses can reach its Context, and each
 * subclass fills its views in bind.
 */
package com.didi.carmate.blord.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

/**
 * Item的ViewHolder的基类
 */
public abstract class BaseProfileViewHolder extends RecyclerView.ViewHolder {

    protected ViewGroup parent;

    public BaseProfileViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.parent = parent;
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public abstract void bind(ProfileBgItem item);
}
