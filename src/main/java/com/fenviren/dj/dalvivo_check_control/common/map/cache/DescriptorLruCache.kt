/*
 * A Glide LruCache that also meets Glide's MemoryCache interface, storing descriptor resources by
 * key and shrinking when memory-trim callbacks arrive.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.cache

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.util.LruCache

class DescriptorLruCache(size: Long) : LruCache<Key, BitmapDescriptorResource?>(size),
    MemoryCache {

    override fun put(key: Key, resource: Resource<*>?): Resource<*>? {
        // The cast accepts only BitmapDescriptorResource or null; any other Resource type throws
        // ClassCastException.
        return super.put(key, resource as BitmapDescriptorResource?)
    }

    @SuppressLint("InlinedApi")
    override fun trimMemory(level: Int) {
        // TRIM_MEMORY_BACKGROUND (40) up to just below MODERATE (60) halves the limit, so a
        // maxSize of 100 trims to 50; lower levels leave the cache untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // Entire app is backgrounded, clear memory.
            clearMemory()
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // App is in the background list, trim the cache to half.
            trimToSize(maxSize / 2)
        }
    }

    override fun setResourceRemovedListener(listener: MemoryCache.ResourceRemovedListener) {}

}
