/*
 * Numbers the six work-order templates 1 to 6 and wraps them in an IntDef annotation, so lint
 * limits values marked @WorkTemplateId to these constants.
 */
package com.dalvivo.work.ui.worktemplate.bean

import androidx.annotation.IntDef

/**
 * Because all six constants are listed, lint rejects any other literal at annotated sites, such as
 * 0 or 7.
 */
@IntDef(
        WorkTemplateId.TEMPLATE_CAR_DETAIL, WorkTemplateId.TEMPLATE_PICKING_CAR, WorkTemplateId.TEMPLATE_OPERATING_CAR,
        WorkTemplateId.TEMPLATE_COMPLETE_WORK, WorkTemplateId.TEMPLATE_COMPLETED_WORK, WorkTemplateId.TEMPLATE_REVIEW_WORK)
@Retention(AnnotationRetention.SOURCE)
annotation class WorkTemplateId {

    /**
     * These const values 1 to 6 are the same numbers as ViewElementId 1 to 6. A bare Int cannot
     * show which set it came from; only the annotation on its declaration tells them apart.
     */
    companion object {


        /**
         * --------------------------------
         * 车辆详情
         */
        const val TEMPLATE_CAR_DETAIL = 1

        /**
         * --------------------------------
         * 取车中
         */
        const val TEMPLATE_PICKING_CAR = 2

        /**
         * --------------------------------
         * 运营中
         */
        const val TEMPLATE_OPERATING_CAR = 3


        /**
         * --------------------------------
         * 完成工单
         */
        const val TEMPLATE_COMPLETE_WORK = 4


        /**
         * --------------------------------
         * 已完成
         */
        const val TEMPLATE_COMPLETED_WORK = 5


        /**
         * --------------------------------
         * 审核
         */
        const val TEMPLATE_REVIEW_WORK = 6
    }

}
