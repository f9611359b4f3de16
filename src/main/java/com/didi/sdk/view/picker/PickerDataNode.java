/*
 * One node of the picker's tree: data is the item shown in its wheel, and pointList holds the
 * nodes for the next wheel under it. A null or empty pointList ends that branch, and a null node
 * in any list makes PickerBase throw.
 */
package com.didi.sdk.view.picker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * 树形数据节点
 *
 * @param <T>
 */
public class PickerDataNode<T extends IPickerData> {
    public PickerDataNode() {
    }

    public PickerDataNode(@NonNull T data) {
        this.data = data;
    }

    public PickerDataNode(@NonNull T data, @Nullable List<PickerDataNode<T>> pointList) {
        this.data = data;
        this.pointList = pointList;
    }

    /**
     * 当前节点上的数据
     */
    @NonNull
    public T data;

    /**
     * 当前节点的子节点
     */
    @Nullable
    public List<PickerDataNode<T>> pointList;
}
