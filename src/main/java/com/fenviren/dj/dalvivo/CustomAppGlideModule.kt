/*
 * Glide setup found through the annotation processor: the memory cache is capped at 10 MB,
 * manifest module scanning is turned off, and a custom String to InputStream loader is prepended
 * so String models reach it before Glide's built-in String loaders.
 */
package com.fenviren.dj.dalvivo

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.dalvivo.base.image.loader.StringStreamLoaderFactory
import java.io.InputStream

@GlideModule(glideName = "GlideRequestFactory")
class CustomAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 × 1024 × 10 is 10,485,760 bytes.
        val memoryCacheSizeBytes = 1024 * 1024 * 10 // 10 MB
        builder.setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(String::class.java, InputStream::class.java, StringStreamLoaderFactory())
    }
}
