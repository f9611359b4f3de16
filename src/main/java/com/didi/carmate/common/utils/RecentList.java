/*
 * Keeps up to capacity items in most-recent-first order: new items and retrieved items go to index
 * 0, and the oldest item falls off the end. The backing list is a synchronized wrapper, and the
 * multi-step updates also lock on it so that each one runs as a single step.
 */
package com.didi.carmate.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 前 n 个最近相关对象的记录
 *
 */
public class RecentList<E> {

    List<E> items;
    private int capacity = 10;

    public RecentList(int capacity) {
        this.capacity = capacity;
        items = Collections.synchronizedList(new ArrayList<E>(capacity));
    }

    /**
     * 添加一个记录
     *
     * @param item 记录内容
     */
    public void add(E item) {
        synchronized (items) {
            // At most one item is removed per add, so after setCapacity lowers the limit, the list
            // shrinks only as new items arrive.
            if (items.size() >= capacity) {
                items.remove(items.size() - 1);
            }
            items.add(0, item);
        }
    }

    /**
     * 取出一个记录，并把该记录放到首位
     *
     * @param i 记录序号
     * @return 记录内容
     */
    public E getAndMoveToFront(int i) {
        synchronized (items) {
            // Throws IndexOutOfBoundsException for i outside 0..size()-1; the item is moved to
            // index 0.
            E ret = items.get(i);
            items.remove(ret);
            items.add(0, ret);
            return ret;
        }
    }

    public boolean contains(E item) {
        return items.contains(item);
    }

    public E get(int i) {
        return items.get(i);
    }

    public int size() {
        return items.size();
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

}
