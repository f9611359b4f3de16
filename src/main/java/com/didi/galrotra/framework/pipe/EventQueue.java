/*
 * Priority queue of PipeEvents ordered by ascending getPriority; as an Observable it notifies its
 * observer, the pipe, once its size reaches capacity.
 */
package com.didi.galrotra.framework.pipe;

import java.util.Comparator;
import java.util.Observable;
import java.util.PriorityQueue;

/**
 * 事件队列
 */
class EventQueue extends Observable {
    PriorityQueue<PipeEvent> queue;
    int capacity;

    /**
     * Counts every offer and is not lowered by poll.
     */
    int count = 0;

    EventQueue(int capacity) {
        this.queue = new PriorityQueue<>(capacity, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PipeEvent lrl = (PipeEvent) lhs;
                PipeEvent rrl = (PipeEvent) rhs;
                // Ascending order: priorities 5, -1, 3 are polled as -1, 3, 5; equal priorities
                // come out in no set order.
                return (lrl.getPriority() > rrl.getPriority()) ? 1 : ((lrl.getPriority() < rrl.getPriority()) ? -1 : 0);
            }
        });
        // Capacity must be at least 1, since PriorityQueue rejects a smaller initial capacity
        // above.
        this.capacity = capacity;
    }

    void offer(PipeEvent event) {
        queue.add(event);
        count++;
        // Uses ==, so observers are notified only by the offer that brings the size exactly to
        // capacity.
        if (queue.size() == capacity) {
            // Without setChanged, notifyObservers does nothing.
            setChanged();
            notifyObservers();
        }
    }

    PipeEvent poll() {
        return queue.poll();
    }
}
