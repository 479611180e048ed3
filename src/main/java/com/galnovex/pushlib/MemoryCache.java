/*
 * Keeps one process-wide String-to-Object map behind getMemoryCache. The instance is held both by
 * a static field and by a SoftReference, and getMemoryCache builds a fresh instance whenever the
 * reference is empty.
 */
package com.galnovex.pushlib;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
    private HashMap<String, Object> mCache = new HashMap<>();
    private static MemoryCache memoryCache = new MemoryCache();
    private static SoftReference softReference = new SoftReference(memoryCache);

    public static MemoryCache getMemoryCache() {
        if (softReference.get() == null) {
            memoryCache = new MemoryCache();
            softReference = new SoftReference(memoryCache);
        }
        return (MemoryCache) softReference.get();
    }

    public Object getValue(String key) {
        if (mCache == null) {
            return null;
        }
        if (mCache.containsKey(key)) {
            return mCache.get(key);
        }
        return null;
    }

    public void putValue(String key, Object value) {
        if (mCache != null) {
            mCache.put(key, value);
        }
    }

    public void removeValue(String key) {
        if (mCache != null) {
            mCache.remove(key);
        }
    }

    /**
     * Nulls the map, so this instance then returns null from getValue and ignores puts. Clearing
     * the reference makes the next getMemoryCache return a new instance, while holders of the old
     * one keep the emptied one.
     */
    public void clear() {
        if (mCache != null) {
            mCache.clear();
            mCache = null;
        }
        memoryCache = null;
        if (softReference.get() == this) {
            softReference.clear();
        }
    }

}
