/*
 * Holds at most one response per response class in memory, keyed by the canonical name of that
 * class. Callers store a response, then fetch, invalidate or drop it by passing its class. The map
 * is a ConcurrentHashMap, so single calls may come from different threads.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.ConcurrentHashMap;

class PersistentCache {

    private ConcurrentHashMap<String, ResponseCacheItem<?>> mResponseCache;

    PersistentCache() {
        BaseLogger.i("Cache initialized");
        mResponseCache = new ConcurrentHashMap<>();
    }

    public <T extends BaseResponse> void cacheResponse(T response) {
        if(response != null){
            BaseLogger.v("Caching new " + response.getClass().getCanonicalName());
            // The key comes from the response's runtime class, so caching a second response of the
            // same class replaces the first, and a lookup by a superclass will not find it.
            mResponseCache.put(response.getClass().getCanonicalName(), new ResponseCacheItem<>(response));
        } else {
            BaseLogger.v("Trying to cache null object.");
        }
    }

    public <T extends BaseResponse> T getCachedResponse(Class<T> clazz) {
        ResponseCacheItem item = mResponseCache.get(clazz.getCanonicalName());

        T response = null;

        if (item != null) {
            try {
                BaseLogger.v("Returning cached " + clazz.getCanonicalName());
                // A ClassCastException here is caught and turned into null, so a caller cannot
                // tell a mismatched entry from a missing one.
                response = clazz.cast(item.getData());
            } catch (ClassCastException e) {
                BaseLogger.w(e, "Invalid cached response");
                response = null;
            }
        }

        return response;
    }

    /**
     * Clears cache for the given class.
     *
     * @param responseClass response class
     * @param <T>           Any sub class of BaseResponse
     */
    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
        ResponseCacheItem item = mResponseCache.get(responseClass.getCanonicalName());

        if (item != null) {
            BaseLogger.v("Clearing cache for new " + responseClass.getCanonicalName());
            mResponseCache.remove(responseClass.getCanonicalName());
        }
    }

    <T extends BaseResponse> void invalidateCachedResponse(Class<T> clazz) {
        ResponseCacheItem item = mResponseCache.get(clazz.getCanonicalName());
        if (item != null) {
            // The entry stays in the map and only its own state changes, unlike
            // clearCachedResponse, which removes it.
            item.invalidate();
        }
    }

    void clearCache() {
        mResponseCache.clear();
    }

    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> clazz) {
        // Returns true for every class, whatever the cache holds.
        return true;
    }
}
