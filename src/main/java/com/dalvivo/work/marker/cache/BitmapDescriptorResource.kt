/*
 * Wraps a map SDK BitmapDescriptor as a Glide Resource, so it can sit in a Glide-style LRU memory
 * cache that weighs entries with getSize. The companion wrap returns null for a null descriptor
 * instead of building a resource.
 */
package com.dalvivo.work.marker.cache

import com.amap.api.maps.model.BitmapDescriptor
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.Util

class BitmapDescriptorResource(private val descriptor: BitmapDescriptor) : Resource<BitmapDescriptor> {

    /**
     * 获取 BitmapDescriptor
     */
    override fun get(): BitmapDescriptor {
        return descriptor
    }

    /**
     * Bitmap 进行回收
     */
    override fun recycle() {
        // After this call, get still returns the same descriptor but its bitmap is recycled.
        // MarkerBitmapCache.getCachedBitmap treats such entries as misses.
        descriptor.bitmap.recycle()
    }

    /**
     * 库所要求的大小
     */
    override fun getSize(): Int {
        // Byte size of the wrapped bitmap, the same unit as the byte limit MarkerLruCache is built
        // with.
        return Util.getBitmapByteSize(descriptor.bitmap)
    }

    /**
     * 资源类型
     */
    override fun getResourceClass(): Class<BitmapDescriptor> {
        return BitmapDescriptor::class.java
    }

    companion object {

        /**
         * @param descriptor 需要包装的资源
         * @return Bitmap 包装后的资源
         */
        fun wrap(descriptor: BitmapDescriptor?): BitmapDescriptorResource? {
            descriptor ?: return null
            return BitmapDescriptorResource(descriptor)
        }
    }
}
