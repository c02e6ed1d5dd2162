package com.lorvirio.alarmmobile.android.util;

/**
 * One cached response with the time it was stored. Invalidating keeps the data readable but marks
 * it as out of date.
 */
class ResponseCacheItem<T> {

    private final T mData;

    private final long mCachedAtMillis;

    private volatile boolean mValid = true;

    ResponseCacheItem(T data) {
        mData = data;
        mCachedAtMillis = System.currentTimeMillis();
    }

    T getData() {
        return mData;
    }

    long getCachedAtMillis() {
        return mCachedAtMillis;
    }

    boolean isValid() {
        return mValid;
    }

    void invalidate() {
        mValid = false;
    }
}
