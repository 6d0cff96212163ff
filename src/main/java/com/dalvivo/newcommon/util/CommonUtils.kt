/*
 * Holds a helper that cancels a coroutine job and tolerates null, and a formatter that adds the
 * yuan unit.
 */
package com.dalvivo.newcommon.util

import kotlinx.coroutines.Job

fun cancelJob(job: Job?): Unit? {
    return job?.run {
        try {
            // Only an active, not yet cancelled job is cancelled, and exceptions are swallowed.
            if (isActive) {
                if (!isCancelled) {
                    cancel()
                }
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * 添加 价格单位 [元]
 * @param text 金额
 * @return 金额和单位组合字符串
 */
fun appendYuan(text: String?): String {
    // Text already holding 元 is returned unchanged, null becomes "", and "12" becomes "12 元".
    if (text != null && text.contains("元")) return text
    return if (text == null) "" else "$text 元"
}
