package com.dalvivo.base.util

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * 友盟分析工具类
 */
object AnalyticsUtils {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: AnalyticsUtils
        get() = this


    /**
     * fragment、activity等pause
     */
    fun recordPause(context: Context) {
        // Pair each call with recordResume for the same context.
        MobclickAgent.onPause(context)
    }

    /**
     * fragment、activity等resume
     */
    fun recordResume(context: Context) {
        MobclickAgent.onResume(context)
    }

}
