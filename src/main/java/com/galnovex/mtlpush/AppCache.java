/*
 * Holds one shared key/value map that the push code uses to keep pending data between calls.
 * getAppCache returns the instance behind a soft reference, and it builds a new instance and a new
 * reference when that reference returns null. Values are stored as plain Objects, so readers check
 * their type.
 */
package com.galnovex.mtlpush;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AppCache {
    private static AppCache appCache = new AppCache();
    private static SoftReference softReference = new SoftReference(appCache);
    private HashMap<String, Object> mCache = new HashMap<>();


    public static AppCache getAppCache() {
        if (softReference.get() == null) {
            appCache = new AppCache();
            softReference = new SoftReference(appCache);
        }
        return (AppCache) softReference.get();
    }

    public Object getValue(String key) {
        if (mCache == null)
            return null;

        // A missing key and a key mapped to null both give null.
        if (mCache.containsKey(key))
            return mCache.get(key);

        return null;
    }

    public void setValue(String key, Object value) {
        if (mCache != null) {
            mCache.put(key, value);
        }
    }

    public void removeValue(String key){
        if (mCache != null){
            mCache.remove(key);
        }
    }

}
