/*
 * Lets ARouter rewrite route paths: forString returns a path's mapped value from a map built empty
 * in init, or the path itself, and URIs pass through unchanged.
 */
package com.dalvivo.base.router

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService
import java.util.HashMap

@Route(path = "/service/PathReplaceServiceImpl")
class PathReplaceServiceImpl : PathReplaceService {
    private var replacements: MutableMap<String, String>? = null

    /**
     * For normal path.
     *
     * @param path raw path
     */
    override fun forString(path: String): String? {
        //路由跳转用
        if (replacements!!.containsKey(path)) {
            return replacements!![path]
        }
        return path
    }


    /**
     * forString dereferences the map with !!, so this must run before any lookup.
     */
    override fun init(context: Context) {
        replacements = HashMap()
    }

    override fun forUri(uri: Uri): Uri {
        return uri
    }

    companion object
}
