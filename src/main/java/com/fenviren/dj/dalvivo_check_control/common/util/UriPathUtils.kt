package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Turns a picked or captured image uri into a file path.
 */
object UriPathUtils {

    /**
     * A content uri is resolved through MediaStore's DATA column; any other uri, or a content uri
     * the resolver cannot answer, gives uri.path.
     */
    @Suppress("DEPRECATION")
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "content") {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        if (!path.isNullOrEmpty()) return path
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return uri.path
    }
}
