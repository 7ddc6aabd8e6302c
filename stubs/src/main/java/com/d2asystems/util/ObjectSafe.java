// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One read/write lock per key (e.g. an order's remote id); the caller locks and unlocks what it
 * gets. lock() write-locks every key known at that moment and unlock() releases those of them that
 * the calling thread still holds; remove(key) takes a key out and hands back its lock.
 */
public class ObjectSafe {

    private final HashMap<String, ReentrantReadWriteLock> locks = new HashMap<String, ReentrantReadWriteLock>();
    private final ThreadLocal<ArrayList<ReentrantReadWriteLock>> lockedAll = new ThreadLocal<ArrayList<ReentrantReadWriteLock>>();

    private synchronized ReentrantReadWriteLock getLock(String key) {
        ReentrantReadWriteLock lock = locks.get(key);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            locks.put(key, lock);
        }
        return lock;
    }

    public ReentrantReadWriteLock.ReadLock readLock(String key) {
        return getLock(key).readLock();
    }

    public ReentrantReadWriteLock.WriteLock writeLock(String key) {
        return getLock(key).writeLock();
    }

    /**
     * Takes key out of the safe and returns its lock (a new one if the key was unknown).
     */
    public synchronized ReentrantReadWriteLock remove(String key) {
        ReentrantReadWriteLock lock = locks.remove(key);
        return lock == null ? new ReentrantReadWriteLock() : lock;
    }

    /**
     * Write-locks every key in the safe.
     */
    public void lock() {
        ArrayList<ReentrantReadWriteLock> all;
        synchronized (this) {
            all = new ArrayList<ReentrantReadWriteLock>(locks.values());
        }
        for (ReentrantReadWriteLock lock : all)
            lock.writeLock().lock();
        lockedAll.set(all);
    }

    /**
     * Releases the write locks taken by lock() that this thread still holds.
     */
    public void unlock() {
        ArrayList<ReentrantReadWriteLock> all = lockedAll.get();
        lockedAll.remove();
        if (all == null)
            return;
        for (ReentrantReadWriteLock lock : all) {
            if (lock.isWriteLockedByCurrentThread())
                lock.writeLock().unlock();
        }
    }
}
