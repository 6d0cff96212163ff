/*
 * Wraps an AMap BitmapDescriptor as a Glide Resource so it can be stored in a Glide-style memory
 * cache, with size and recycling both acting on the descriptor's bitmap.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.cache

import com.amap.api.maps.model.BitmapDescriptor
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.Util

class BitmapDescriptorResource(private val descriptor: BitmapDescriptor) :
    Resource<BitmapDescriptor> {
    override fun getResourceClass(): Class<BitmapDescriptor> {
        return BitmapDescriptor::class.java
    }

    override fun get(): BitmapDescriptor {
        return descriptor
    }

    override fun getSize(): Int {
        return Util.getBitmapByteSize(descriptor.bitmap)
    }

    override fun recycle() {
        descriptor.bitmap.recycle()
    }

    companion object {
        /**
         * Returns null for a null descriptor, so a failed creation can be passed straight to a
         * cache put.
         */
        fun wrap(descriptor: BitmapDescriptor?): BitmapDescriptorResource? {
            return if (descriptor == null) null else BitmapDescriptorResource(
                descriptor
            )
        }
    }
}
