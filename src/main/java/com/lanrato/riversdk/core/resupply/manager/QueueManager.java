package com.lanrato.riversdk.core.resupply.manager;

import com.lanrato.riversdk.core.resupply.model.ResupplyTask;

import java.util.LinkedList;

/**
 * Resupply tasks waiting to be sent, first in first out.
 */
public class QueueManager {
    private final LinkedList<ResupplyTask> queue = new LinkedList<>();

    public synchronized void add(ResupplyTask task) {
        queue.addLast(task);
    }

    public synchronized void insert(ResupplyTask task, int index) {
        queue.add(Math.min(Math.max(index, 0), queue.size()), task);
    }

    /**
     * The first task, or null when empty.
     */
    public synchronized ResupplyTask pop() {
        return queue.pollFirst();
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }

    public synchronized void clear() {
        queue.clear();
    }
}
