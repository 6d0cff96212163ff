/*
 * Integer codes for offline-training hold states; SOURCE retention drops the annotation at compile
 * time.
 */
package com.dalvivo.work.ui.main.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class IgnoreOffTrainStatus {
    companion object {
        const val INIT = 0//初始化中间状态
        const val FREE = 1//持有状态，空闲
    }
}
