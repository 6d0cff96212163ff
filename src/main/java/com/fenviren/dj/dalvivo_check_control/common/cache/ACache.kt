package com.fenviren.dj.dalvivo_check_control.common.cache

import android.content.Context
import java.io.File

/**
 * Small string cache kept as files under the app's cache dir ("ACache"), one file a key.
 * Values survive app restarts until the system clears the cache dir.
 */
class ACache private constructor(private val dir: File) {

    private fun fileOf(key: String?) = File(dir, (key ?: "").hashCode().toString())

    fun put(key: String?, value: String) {
        fileOf(key).writeText(value)
    }

    /** Null when nothing was put under this key. */
    fun getAsString(key: String?): String? {
        val file = fileOf(key)
        return if (file.exists()) file.readText() else null
    }

    companion object {
        private val caches = HashMap<String, ACache>()

        @JvmStatic
        @Synchronized
        fun get(context: Context): ACache {
            val dir = File(context.cacheDir, "ACache")
            return caches.getOrPut(dir.absolutePath) {
                dir.mkdirs()
                ACache(dir)
            }
        }
    }
}
