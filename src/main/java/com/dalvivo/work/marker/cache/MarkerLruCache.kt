package com.dalvivo.work.marker.cache

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.util.LruCache

/**
 * LRU store for marker descriptors. put must only receive BitmapDescriptorResource or null, or the
 * cast throws.
 */
class MarkerLruCache(size: Long) : LruCache<Key, BitmapDescriptorResource>(size), MemoryCache {
    override fun put(key: Key, resource: Resource<*>?): Resource<*>? {
        return super.put(key, resource as BitmapDescriptorResource?)
    }

    /**
     * 为了及时释放内存
     * 当 Level >= 40 的时候释放掉一半内存, 当 Level >= 60 的时候 清空缓存
     *
     * @param level 内存清理级别
     */
    @SuppressLint("InlinedApi")
    override fun trimMemory(level: Int) {
        // Moderate pressure or worse empties the cache. Background pressure halves it, e.g.
        // maxSize 1000 trims to 500.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory()
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(maxSize / 2)
        }
    }

    // Entries are weighed in bytes, the unit of the size limit, so the cache evicts in time.
    override fun getSize(item: BitmapDescriptorResource?): Int = item?.size ?: super.getSize(item)

    // 无需监听资源移除
    override fun setResourceRemovedListener(listener: MemoryCache.ResourceRemovedListener) {}
}
