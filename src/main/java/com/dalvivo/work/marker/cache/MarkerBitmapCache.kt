/*
 * Keeps one process-wide cache of marker bitmaps keyed by Glide Key, so markers with the same key
 * reuse one BitmapDescriptor instead of rendering a view again. The single instance is created
 * once in the companion, and its init sizes a MarkerLruCache in bytes. Callers use
 * getOrCreateBitmap, which returns a cached descriptor if its bitmap is still usable, and
 * otherwise renders the given view and stores the result under the key.
 */
package com.dalvivo.work.marker.cache

import android.view.View
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.dalvivo.base.ext.getAppContext

class MarkerBitmapCache {

    /**
     * LRU缓存
     */
    private var cache: MarkerLruCache

    /**
     * 默认缓存大小
     */
    init {
        val builder = MemorySizeCalculator.Builder(getAppContext())
        val calculator = builder.build()
        // Glide derives memoryCacheSize in bytes from the device's memory class and screen size,
        // so the LRU limit matches the byte weights from BitmapDescriptorResource.getSize.
        val size = calculator.memoryCacheSize
        cache = MarkerLruCache(size.toLong())
    }

    companion object {
        private val instance = MarkerBitmapCache()

        fun getInstance(): MarkerBitmapCache {
            return instance
        }
    }

    /**
     * 获取 标记点缓存类
     */
    private fun getCache(): MarkerLruCache? {
        return cache
    }

    /**
     * 优先从cache中获取BitmapDescriptor
     *
     * @param key  MarkerKey
     */
    private fun getCachedBitmap(key: Key): BitmapDescriptor? {
        val markerCache = getCache()
        if (markerCache != null && markerCache.contains(key)) {
            val resource = markerCache[key]
            val descriptor = resource?.get()
            // A recycled bitmap cannot be drawn, so such an entry counts as a miss.
            // getOrCreateBitmap then renders a new one and puts it under the same key, replacing
            // the stale entry.
            if (descriptor?.bitmap?.isRecycled?.not() == true) {
                return descriptor
            }
        }
        return null
    }

    /**
     * get or create a BitmapDescriptor
     *
     * @param key  MarkerKey
     * @param view View that used to draw Bitmap
     * @return bitmapCache
     */
    fun getOrCreateBitmap(key: Key, view: View): BitmapDescriptor? {
        //先从cache中拿
        var bitmapCache = getCachedBitmap(key)
        //如果cache中没有，则创建BitmapDescriptor并存入cache
        if (bitmapCache == null) {
            bitmapCache = createViewBitmap(view)
            // The key object itself is stored, so changing its row or column afterwards would make
            // this entry unreachable.
            getCache()?.put(key, BitmapDescriptorResource.wrap(bitmapCache))
        }
        return bitmapCache
    }

    private fun createViewBitmap(view: View?): BitmapDescriptor? {
        return if (view != null) {
            BitmapDescriptorFactory.fromView(view)
        } else {
            null
        }
    }
}
