/*
 * Queues timestamped samples and trims the queue through Utils.removeExpired with capacity after
 * each stored add. It can also reject samples that arrive within minInterval of the last stored
 * one. The ConcurrentLinkedQueue backing lets snapshot copy the items without removing them, while
 * drain empties the queue.
 */
package com.didichuxing.tracklib.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didichuxing.tracklib.model.Timestamped;
import com.didichuxing.tracklib.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 按时间跨度保留数据的缓冲区
 */
public class TimedBuffer<T extends Timestamped> {

    /**
     * capacity is passed to Utils.removeExpired as the allowed span, in the same units as the
     * timestamps.
     */
    private long capacity;
    private Queue<T> queue = new ConcurrentLinkedQueue<>();
    private long minInterval = 0;
    private T last;
    private T lastStored;

    public TimedBuffer(long capacity) {
        this.capacity = capacity;
    }

    /**
     * Null is ignored. last is updated even when a sample is rejected, while intervals are measured
     * from the latest sample stored.
     */
    public void add(T data) {
        if (data != null) {
            if (isIntervalValid(data)) {
                queue.add(data);
                lastStored = data;
                Utils.removeExpired(queue, capacity);
            }
            last = data;
        }
    }

    private boolean isIntervalValid(@NonNull T data) {
        if (minInterval > 0 && lastStored != null) {
            long interval = data.getTimeStamp() - lastStored.getTimeStamp();
            // Equal or backward timestamps pass. For example, with minInterval 100 and the last
            // stored sample at 1000, a sample at 1050 is rejected and one at 1100 is kept.
            if (interval > 0 && interval < minInterval) {
                return false;
            }
        }
        return true;
    }

    public List<T> snapshot() {
        return new ArrayList<>(queue);
    }

    /**
     * Polls until the queue returns null, so items added by another thread during the loop may
     * also be taken.
     */
    public List<T> drain() {
        List<T> result = new LinkedList<>();
        while (true) {
            T val = queue.poll();
            if (val != null) {
                result.add(val);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * last and lastStored survive clear, so the interval check keeps measuring from the sample
     * stored before clearing.
     */
    public void clear() {
        queue.clear();
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public T peek() {
        return queue.peek();
    }

    public void setMinInterval(long ms) {
        minInterval = ms;
    }

    @Nullable
    public T getLast(){
        return last;
    }
}
