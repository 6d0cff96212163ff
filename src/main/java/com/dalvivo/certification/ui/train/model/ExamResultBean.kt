/*
 * One exam's outcome: training record, start and end times as strings, correct and wrong counts,
 * and a pass flag. Because it is Serializable, writing it fails if commoditiesId or shelvesId
 * holds a non-serializable object.
 */
package com.dalvivo.certification.ui.train.model

import java.io.Serializable

/**
 * Only passed and orderId are var, so they can change after construction. orderId defaults to
 * null.
 */
data class ExamResultBean(
    /**
     * 培训记录ID
     */
    val trainId: Int,
    /**
     * 考试开启时间
     */
    val beginTime: String,
    /**
     * 考试结束时间
     */
    val endTime: String,
    /**
     * 做对的题数
     */
    val correctQuestionNumber: Int,
    /**
     * 做错的题数
     */
    val wrongQuestionNumber: Int,
    /**
     * 是否已通过
     */
    var passed: Boolean,

    /**
     * 培训步骤编码
     */
    val trainStepCode:Int?,
    /**
     * 商品 ID
     */
    val commoditiesId:Any?,
    /**
     * 货架 ID
     */
    val shelvesId:Any?,
    val salesClassification:Int?,
    var orderId: String? = null
): Serializable
