/*
 * Integer codes for real-name verification progress, from 1 (initial) to 4 (failed); SOURCE
 * retention drops the annotation after compilation.
 */
package com.dalvivo.work.ui.main.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * describe：实名认证状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RealAuthStatus {
    companion object {
        const val INIT = 1//初始化
        const val ING = 2//认证中
        const val SUCCESS = 3//认证成功
        const val FAILED = 4//认证失败
    }
}
