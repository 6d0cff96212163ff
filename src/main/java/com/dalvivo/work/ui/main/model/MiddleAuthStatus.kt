/*
 * Integer codes 11 to 17 for intermediate authentication states, kept apart from the 1–4 values in
 * RealAuthStatus; SOURCE retention means the annotation only marks Int usages.
 */
package com.dalvivo.work.ui.main.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * describe：中间状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class MiddleAuthStatus {
    companion object {
        const val DM_PRACTICAL_SUCCESS = 11//灰名单+实操培训初始化
        const val COMPANY_ING = 12//公司线培训中
        const val COMPANY_ING_LINETRAIN_INIT = 13//公司线培训中+线下培训初始化
        const val COMPANY_SUCCESS = 14//公司线培训完成
        /**
         * These two are separate codes for the same init and free states held in
         * IgnoreOffTrainStatus.
         */
        const val IGNOREOFFTRAIN_INIT = 15//智能网联线下培训初始化
        const val IGNOREOFFTRAIN_FREE = 16//智能网联线下培训闲置
        const val NEW_DM_NOT_SUCCESS = 17//新公司灰名单实操培训
    }
}
