/*
 * Keeps one shared cache of marker bitmap descriptors, keyed by Glide Key. getOrCreateDescriptor
 * first looks for a usable cached descriptor; on a miss it renders the given View into a new
 * descriptor and stores it under that key, and clear empties the cache. The single instance is
 * built when the companion object is first used, and its cache limit comes from Glide's
 * MemorySizeCalculator.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.cache

import android.view.View
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.fenviren.dj.dalvivo_check_control.common.extra.getContext

class DescriptorCacheManager {
    private var cache: DescriptorLruCache? = null

    init {
        // MemorySizeCalculator derives its memory cache size from the device's memory, so the
        // limit differs between devices.
        val calculator = MemorySizeCalculator.Builder(getContext()).build()
        cache = DescriptorLruCache(calculator.memoryCacheSize.toLong())
    }

    /**
     * 清除所有cache
     */
    fun clear() {
        getCache()?.clearMemory()
    }

    /**
     * @work  get Cache
     */
    private fun getCache(): DescriptorLruCache? {
        return cache
    }

    private fun getCachedDescriptor(key: Key): BitmapDescriptor? {
        val cache = getCache()
        if (cache != null && cache.contains(key)) {
            val desc: BitmapDescriptorResource? = cache.get(key)
            val descriptor = desc?.get()
            val bitmap = descriptor?.bitmap
            // Only reuse a descriptor whose bitmap is still usable
            if (bitmap != null && !bitmap.isRecycled) {
                return descriptor
            }
        }
        return null
    }

    fun getOrCreateDescriptor(key: Key, view: View): BitmapDescriptor? {
        var descriptor = getCachedDescriptor(key)
        // A miss also covers an entry whose bitmap was recycled; the newly created descriptor then
        // replaces that stale entry under the same key.
        if (descriptor == null) {
            descriptor = createDescriptor(view)
            getCache()?.put(key, BitmapDescriptorResource.wrap(descriptor))
        }
        return descriptor
    }

    private fun createDescriptor(view: View?): BitmapDescriptor? {
        return if (view != null) {
            BitmapDescriptorFactory.fromView(view)
        } else {
            null
        }
    }

    companion object {
        private val instance = DescriptorCacheManager()

        fun getInstance(): DescriptorCacheManager {
            return instance
        }
    }
}
