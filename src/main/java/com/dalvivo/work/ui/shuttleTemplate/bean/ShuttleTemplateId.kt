/*
 * Groups the integer ids of the shuttle template screens as constants in the companion of an
 * annotation class, so callers use them as plain Int values.
 */
package com.dalvivo.work.ui.shuttleTemplate.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * With SOURCE retention the annotation leaves nothing at runtime; only the constants matter.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ShuttleTemplateId{
    companion object {
        /**车辆详情*/
        const val TEMPLATE_CAR_DETAIL = 1
        /**前往取车*/
        const val TEMPLATE_PICKING_CAR = 2
        /**取车*/
        const val TEMPLATE_PICK_CAR = 3
        /**取车订单详情*/
        const val TEMPLATE_PICK_CAR_ORDER = 6
        /**送车订单详情*/
        const val TEMPLATE_SEND_CAR_ORDER = 7
        /**待支付*/
        const val TEMPLATE_UN_PAY = 8
        /**完成工单*/
        const val TEMPLATE_COMPLETE_WORK = 9
        /**未完成*/
        const val TEMPLATE_UN_COMPLETE = 10
    }
}
